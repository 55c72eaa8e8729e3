/*
 * Logs at info level with an explicitly given source class and method name.
 */
package com.me.as.framework.server.logger;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ASSyMLogger {

    public static void info(Logger logger, String sourceClass, String sourceMethod, String message) {
        logger.logp(Level.INFO, sourceClass, sourceMethod, message);
    }
}
