/*
 * Runs as a lifecycle service. Creation only logs the server home. Start creates and starts the
 * queues stored in the database, fetches the configuration key, and then runs agent server
 * authentication when the auth flag is true. Stop and destroy do nothing.
 */
package com.me.as.onpremise.server.service;

import com.adventnet.mfw.service.Service;
import com.adventnet.persistence.DataObject;
import com.me.as.framework.server.queue.ASQueueHandler;
import com.me.as.framework.server.util.ASComponentUtil;
import com.me.as.framework.server.util.ASSystemPropertiesHandler;
import com.me.as.onpremise.server.auth.ASAuthService;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Used to initialize and start the queues and, when enabled, the agent server authentication.
 */
public class ASComponentService implements Service {

    private static final Logger LOGGER = Logger.getLogger("ASAgentServerComponentLogger");

    public void create(DataObject dataObject) throws Exception {
        final String serverHome = ASSystemPropertiesHandler.getServerHome();

        LOGGER.log(Level.INFO, "_____________________________________________________________________________________________");
        LOGGER.log(Level.INFO, "Creating Agent Server Component Service...");
        LOGGER.log(Level.INFO, "SERVER_HOME = {0} ", serverHome);
        LOGGER.log(Level.INFO, "_____________________________________________________________________________________________");
    }

    public void start() throws Exception {
        ASQueueHandler.createAndStartQueuesFromDB();
        // The return value is discarded, and this call runs before the flag check on the next
        // line.
        ASComponentUtil.getASConfigurationKey();
        // parseBoolean gives false for null or for any text other than a case-insensitive "true",
        // so authentication is skipped unless the flag is exactly that.
        if (Boolean.parseBoolean(ASComponentUtil.asAuthEnable)) {
            ASAuthService.getInstance().handleAuthentication();
        }
        LOGGER.log(Level.INFO, "*****************Starting Agent Server Component Service*************");
    }

    public void stop() throws Exception {
    }

    public void destroy() throws Exception {
    }
}
