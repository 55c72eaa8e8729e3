/*
 * Sets a static flag shared by every instance to mark the agent slot provider as set up, then logs
 * it.
 */
package com.me.as.framework.server.agent.slot;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ASAgentSlotProvider {

    private static final Logger LOGGER = Logger.getLogger("ASAgentSlotLogger");

    public static boolean isInitialized;

    public void initialize() {
        isInitialized = true;
        LOGGER.log(Level.INFO, "Agent slot provider initialized");
    }
}
