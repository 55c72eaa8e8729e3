/*
 * Static helpers that move the shared agent token between three stores: the ASAuthToken table, the
 * Agent.key file, and the "http_auth_token" cache. getTokenParam and addTokenParam read and write
 * named table parameters. addAuthProps writes one "1:token" entry to the file first and then adds
 * its "Basic" header form to the cached set, the same form ASAgentAuthenticator compares against.
 */
package com.me.as.onpremise.server.auth;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.as.framework.server.cache.ASCacheAccessAPI;
import com.me.as.framework.server.factory.ASApiFactoryProvider;
import com.me.as.framework.server.util.ASSystemPropertiesHandler;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.codec.binary.Base64;

public class ASAuthUtils {

    private static final Logger LOGGER = Logger.getLogger("ASAuthUtils");

    private static ASAuthUtils asAuthUtils = new ASAuthUtils();

    private ASAuthUtils() {
    }

    public static ASAuthUtils getInstance() {
        return asAuthUtils;
    }

    public static String getTokenParam(String param) {

        try {
            // Returns PARAM_VALUE from the first row whose PARAM_NAME matches.
            Criteria criteria = new Criteria(Column.getColumn("ASAuthToken", "PARAM_NAME"), param, 0, false);
            DataObject systemParamsDO = DataAccess.get("ASAuthToken", criteria);
            Row systemParamRow = systemParamsDO.getRow("ASAuthToken");
            // A missing row and a database error both give null, so callers cannot tell them
            // apart.
            if (systemParamRow == null) {
                return null;
            }
            return (String) systemParamRow.get("PARAM_VALUE");
        } catch (Exception ex) {
            LOGGER.log(Level.WARNING, "Caught exception while retrieving Security Parameter:" + param + " from DB.", ex);
            return null;
        }
    }

    public static void addAuthProps(String token) throws IOException {
        // The fixed "1:" prefix makes the entry a name:token pair, for example token "abc" gives
        // "1:abc".
        String entryString = "1:" + token;

        // A write error is rethrown by writePassword, so the cache is not updated then.
        writePassword(entryString);
        addTokenToCache(entryString);

    }

    private static void addTokenToCache(String entryString) throws UnsupportedEncodingException {
        //cache management
        String resultToken = Base64.encodeBase64String(entryString.getBytes("UTF-8"));

        String authCacheName = "http_auth_token";
        resultToken = "Basic " + resultToken;

        ASCacheAccessAPI cacheApi = ASApiFactoryProvider.getCacheAccessAPI();
        Set<String> authTokenSet;

        // The new header is added to any entries already cached, so tokens cached earlier remain
        // accepted.
        if (cacheApi.getCache(authCacheName) == null) {
            authTokenSet = new HashSet<String>();
        } else {
            authTokenSet = (Set<String>) cacheApi.getCache(authCacheName);
        }
        authTokenSet.add(resultToken);
        cacheApi.putCache(authCacheName, authTokenSet);
    }

    private static void writePassword(String entryString) throws IOException {
        String tomcatPath = ASSystemPropertiesHandler.getProperty("server.home") + File.separator + "conf" + File.separator + "Tomcat" + File.separator;
        BufferedWriter out = null;
        try {
            // The file is opened with append set to false, so it holds only the newest entry even
            // though the cache may keep older ones. A failure while closing is only logged.
            out = new BufferedWriter(new FileWriter(tomcatPath + "Agent.key", false));
            out.write(entryString + "\n");

        } catch (IOException ex) {
            LOGGER.log(Level.SEVERE, "Caught exception while writing Agent.key", ex);
            throw ex;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    LOGGER.log(Level.SEVERE, "Caught exception while closing Input Stream", ex);
                }
            }
        }
    }

    /**
     * Adds one ASAuthToken row per map entry and inserts them all with a single DataAccess.add
     * call. Any failure is logged and rethrown to the caller.
     */
    public static void addTokenParam(Map<String, String> securityParamMap) throws DataAccessException {
        try {
            DataObject systemParamsDO = ASApiFactoryProvider.getPersistenceAPI().getPersistence().constructDataObject();

            Iterator<String> iterator = securityParamMap.keySet().iterator();
            while (iterator.hasNext()) {
                String paramName = iterator.next();
                Row systemParamRow = new Row("ASAuthToken");
                systemParamRow.set("PARAM_NAME", paramName);
                systemParamRow.set("PARAM_VALUE", securityParamMap.get(paramName));
                systemParamsDO.addRow(systemParamRow);
            }
            DataAccess.add(systemParamsDO);

        } catch (Exception ex) {
            Logger.getLogger("AgentServerAuthLogger").log(Level.WARNING, "Caught exception while updating security Parameter in DB.", ex);
            throw ex;
        }
    }

}
