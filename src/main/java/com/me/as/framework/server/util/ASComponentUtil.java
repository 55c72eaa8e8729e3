/*
 * Loads asAuthEnable from the settings into a static field, which stays null until the loader
 * runs.
 */
package com.me.as.framework.server.util;

import com.me.as.framework.server.auth.ASAuthConstants;

public class ASComponentUtil {

    public static String asAuthEnable;

    public static void getASConfigurationKey() {
        asAuthEnable = ASAuthConstants.getProperty().getProperty("asAuthEnable");
    }
}
