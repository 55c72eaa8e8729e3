/*
 * Starts ASExampleServer once on a free port for all tests. It checks that the agent key line is
 * accepted and other headers refused, and that /register hands out the same token in encrypted
 * form.
 */
package com.me.as.onpremise.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.me.as.framework.server.factory.ASApiFactoryProvider;
import com.me.as.onpremise.example.ASExampleServer;

import java.util.HashSet;

import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ASExampleServerTest {

    private static Tomcat tomcat;
    private static int port;

    @BeforeAll
    static void start() throws Exception {
        ASTestSupport.createServerHome();
        tomcat = ASExampleServer.start(0);
        // Port 0 lets the system choose, and the connector reports the port it actually bound.
        port = tomcat.getConnector().getLocalPort();
    }

    @AfterAll
    static void stop() throws Exception {
        tomcat.stop();
    }

    @Test
    void agentKeyLineGets200AndAWrongOrMissingHeader401() throws Exception {
        String header = ASTestSupport.basic(ASTestSupport.agentKeyLine());
        assertEquals(200, ASTestSupport.status(port, header));
        // A token that is wrong or missing gets 401 from the server's auth check.
        assertEquals(401, ASTestSupport.status(port, ASTestSupport.basic("1:wrong")));
        assertEquals(401, ASTestSupport.status(port, null));
        // The right header is still accepted after the cached set is emptied, so acceptance does
        // not rest on the cache alone.
        ASApiFactoryProvider.getCacheAccessAPI().putCache("http_auth_token", new HashSet<String>());
        assertEquals(200, ASTestSupport.status(port, header));
    }

    @Test
    void registrationHandsOutTheAgentKeyTokenEncrypted() throws Exception {
        assertEquals(ASTestSupport.agentKeyLine(), "1:" + ASTestSupport.registeredToken(port, ""));
        // Under the repo's default settings a resourceId changes nothing: both requests give the
        // agent key token.
        assertEquals(ASTestSupport.agentKeyLine(), "1:" + ASTestSupport.registeredToken(port, "?resourceId=7"));
    }
}
