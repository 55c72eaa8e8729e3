/*
 * Reads JVM system properties. The server home comes from server.home and is null when unset.
 */
package com.me.as.framework.server.util;

public class ASSystemPropertiesHandler {

    public static String getProperty(String name) {
        return System.getProperty(name);
    }

    public static String getServerHome() {
        return getProperty("server.home");
    }
}
