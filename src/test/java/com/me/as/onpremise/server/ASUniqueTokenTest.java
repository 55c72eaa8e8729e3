package com.me.as.onpremise.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.me.as.framework.server.crypto.ASCryptoAPI;
import com.me.as.framework.server.factory.ASApiFactoryProvider;
import com.me.as.onpremise.example.ASExampleServer;

import java.util.Properties;

import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.Test;

class ASUniqueTokenTest {

    @Test
    void tokensIssuedPerResourceAreAcceptedAndOthersRefused() throws Exception {
        ASTestSupport.createServerHome("TOKEN_API_CLASS", "com.me.as.onpremise.server.auth.ASUniqueToken");
        Tomcat tomcat = ASExampleServer.start(0);
        int port = tomcat.getConnector().getLocalPort();
        String firstToken = issuedToken(port, 1);
        String secondToken = issuedToken(port, 2);
        assertNotEquals(firstToken, secondToken);
        assertEquals(200, ASTestSupport.status(port, ASTestSupport.basic("1:" + firstToken)));
        assertEquals(200, ASTestSupport.status(port, ASTestSupport.basic("2:" + secondToken)));
        assertEquals(401, ASTestSupport.status(port, ASTestSupport.basic("1:" + firstToken + "x")));
        tomcat.stop();
    }

    private static String issuedToken(int port, long resourceId) throws Exception {
        ASCryptoAPI crypto = ASApiFactoryProvider.getCryptoAPI();
        Properties props = ASTestSupport.register(port, "?resourceId=" + resourceId);
        return crypto.decrypt(props.getProperty("VALUE1"), crypto.decrypt(props.getProperty("VALUE2"), null));
    }
}
