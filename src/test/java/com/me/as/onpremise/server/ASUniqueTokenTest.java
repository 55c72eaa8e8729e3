/*
 * Starts the example server in unique-token mode. It checks that resources 1 and 2 get different
 * tokens, that each is accepted with its own resource id, and that an altered token is refused.
 */
package com.me.as.onpremise.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.me.as.onpremise.example.ASExampleServer;

import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.Test;

class ASUniqueTokenTest {

    @Test
    void tokensIssuedPerResourceAreAcceptedAndOthersRefused() throws Exception {
        // The setting has to be in place before start, because the factory reads the token class
        // when it is first used.
        ASTestSupport.createServerHome("TOKEN_API_CLASS", "com.me.as.onpremise.server.auth.ASUniqueToken");
        Tomcat tomcat = ASExampleServer.start(0);
        int port = tomcat.getConnector().getLocalPort();
        String firstToken = ASTestSupport.registeredToken(port, "?resourceId=1");
        String secondToken = ASTestSupport.registeredToken(port, "?resourceId=2");
        assertNotEquals(firstToken, secondToken);
        assertEquals(200, ASTestSupport.status(port, ASTestSupport.basic("1:" + firstToken)));
        assertEquals(200, ASTestSupport.status(port, ASTestSupport.basic("2:" + secondToken)));
        // Appending one character to a valid token is enough to get 401.
        assertEquals(401, ASTestSupport.status(port, ASTestSupport.basic("1:" + firstToken + "x")));
        tomcat.stop();
    }
}
