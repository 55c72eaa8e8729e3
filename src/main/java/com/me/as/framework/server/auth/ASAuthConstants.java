package com.me.as.framework.server.auth;

import com.me.as.framework.server.util.ASSystemPropertiesHandler;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ASAuthConstants {

    private static final Logger LOGGER = Logger.getLogger("ASAuthConstantsLogger");

    /**
     * The server's settings, read from conf/as.properties under the server home on each call. A
     * read failure is logged and gives empty settings.
     */
    public static Properties getProperty() {
        Properties properties = new Properties();
        try (Reader reader = new FileReader(ASSystemPropertiesHandler.getServerHome() + "/conf/as.properties")) {
            properties.load(reader);
        } catch (IOException ex) {
            LOGGER.log(Level.SEVERE, "Error in reading the server settings", ex);
        }
        return properties;
    }
}
