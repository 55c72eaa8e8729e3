/*
 * Runs ASComponentService.start against a new server home in each test. It checks the agent key
 * file and the cached auth header when auth is on, that nothing is written when asAuthEnable is
 * false, and that a worker thread starts for a queue row. The main method lets a child JVM run
 * start on the same home.
 */
package com.me.as.onpremise.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.as.framework.server.factory.ASApiFactoryProvider;
import com.me.as.onpremise.server.auth.ASAuthUtils;
import com.me.as.onpremise.server.service.ASComponentService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ASComponentServiceTest {

    public static void main(String[] args) throws Exception {
        new ASComponentService().start();
    }

    @Test
    void firstStartStoresTheTokenAndALaterStartInANewJvmWritesTheSameLine() throws Exception {
        Path agentKey = ASTestSupport.createServerHome().resolve("conf/Tomcat/Agent.key");
        new ASComponentService().start();
        String line = ASTestSupport.agentKeyLine();
        // The line is resource id 1, a colon, then a non-empty token.
        assertTrue(line.matches("1:.+"));
        // The cache holds the Basic header form of that line, the same form ASTestSupport.status
        // sends.
        assertTrue(((Set<?>) ASApiFactoryProvider.getCacheAccessAPI().getCache("http_auth_token")).contains(ASTestSupport.basic(line)));
        // Deleting the file makes the child JVM write it again, so equal lines show that the token
        // was kept in storage and not just in memory.
        Files.delete(agentKey);
        ASTestSupport.runInNewJvm(ASComponentServiceTest.class);
        assertEquals(line, ASTestSupport.agentKeyLine());
    }

    @Test
    void authDisabledWritesNoAgentKey() throws Exception {
        Path home = ASTestSupport.createServerHome("asAuthEnable", "false");
        new ASComponentService().start();
        assertFalse(Files.exists(home.resolve("conf/Tomcat/Agent.key")));
        assertNull(ASAuthUtils.getTokenParam("auth_token"));
    }

    @Test
    void startStartsAWorkerForEachQueueInTheDatabase() throws Exception {
        ASTestSupport.createServerHome("asAuthEnable", "false");
        Row queueRow = new Row("ASQueue");
        queueRow.set("QUEUE_NAME", "ASTestQueue");
        DataObject queueDO = new DataObject();
        queueDO.addRow(queueRow);
        // The row is inserted into the database under this server home before start reads the
        // queue table.
        DataAccess.add(queueDO);
        new ASComponentService().start();
        // Worker threads are named after their queue, so a thread with this name shows that the
        // row was picked up.
        assertTrue(Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName().equals("ASTestQueue")));
    }
}
