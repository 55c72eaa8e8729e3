/*
 * Checks agent HTTP requests by their Authorization headers, using one shared instance. Each
 * header goes through isValid, which takes one of two paths. When the token API asks for unique
 * tokens, the token part of the Basic credential is encrypted with the stored dynamic key and
 * looked up in the ASAuthTokenResourceMapping table. Otherwise the whole header value must match a
 * cached set of accepted "Basic ..." strings, which is rebuilt from the Agent.key file when the
 * cache is empty. A request passes when at least one of its headers is valid.
 */
package com.me.as.onpremise.server.auth;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.me.as.framework.server.auth.ASUnifiedAutheticationService;
import com.me.as.framework.server.cache.ASCacheAccessAPI;
import com.me.as.framework.server.factory.ASApiFactoryProvider;
import com.me.as.framework.server.util.ASSystemPropertiesHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;

public class ASAgentAuthenticator implements ASUnifiedAutheticationService {
    private static final Logger LOGGER = Logger.getLogger("ASAgentServerAuthLogger");

    private Map<String, Long> authResourceMap = new HashMap<>();

    public static ASAgentAuthenticator asAgentAuthenticator = new ASAgentAuthenticator();

    /**
     * Both values are read and decrypted once, when the shared instance is built during class
     * initialization, and then stay fixed for the life of that instance.
     */
    String dyn = ASAuthUtils.getTokenParam("dynamic_key");
    String decryptedDynamickey = ASApiFactoryProvider.getCryptoAPI().decrypt(dyn, null);

    private ASAgentAuthenticator() {
    }

    public static ASAgentAuthenticator getInstance() {
        return asAgentAuthenticator;
    }

    private boolean isValidAuthResID(String base) {
        SelectQuery authresourceQuery = new SelectQueryImpl(Table.getTable("ASAuthTokenResourceMapping"));
        authresourceQuery.addSelectColumn(Column.getColumn(null, "*"));
        // Expects "Basic <base64 of name:token>". A value with no space, or a decoded value with
        // no colon, counts as not authenticated.
        try {
            String decodedBase = new String(Base64.decodeBase64(base.split(" ")[1]));
            // Only the text between the first and second colon is taken as the token, so a decoded
            // "1:abc" yields "abc".
            String tokenFromRequest = decodedBase.split(":")[1];
            LOGGER.log(Level.INFO, "before enc and db fetch: {0}", new Object[]{System.currentTimeMillis() / 1000});
            // The token is encrypted with the same decrypted dynamic key that ASAuthImpl uses
            // before it stores AUTH_TOKEN, and the result is compared with that column.
            String encryptToken = ASApiFactoryProvider.getCryptoAPI().encrypt(tokenFromRequest, decryptedDynamickey);
            Criteria criteria = new Criteria(Column.getColumn("ASAuthTokenResourceMapping", "AUTH_TOKEN"), encryptToken, 0);
            authresourceQuery.setCriteria(criteria);

            Persistence persistence = ASApiFactoryProvider.getPersistenceAPI().getPersistence();
            DataObject authresDO = persistence.get(authresourceQuery);
            Iterator itr = authresDO.getRows("ASAuthTokenResourceMapping");
            LOGGER.log(Level.INFO, "after enc and db fetch: {0}", new Object[]{System.currentTimeMillis() / 1000});

            // One matching row is enough for success; zero rows means not authenticated.
            if (!itr.hasNext()) {
                return false;
            }
        } catch (DataAccessException e) {
            LOGGER.log(Level.SEVERE, "Exception while getting values from DB ", e);
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean authentication(HttpServletRequest request, HttpServletResponse response, String authType) {
        return isAuthenticated(request, response, authType);
    }

    @Override
    public boolean authorization(HttpServletRequest request, HttpServletResponse response) {
        return false;
    }

    private boolean isAuthenticated(HttpServletRequest request, HttpServletResponse response, String authType) {

        Enumeration<String> authorizations = request.getHeaders("authorization");
        boolean isValid = false;

        if (authorizations.hasMoreElements()) {

            // Every header is checked even after one passes, and a single valid header makes the
            // request pass.
            while (authorizations.hasMoreElements()) {
                String base = authorizations.nextElement();
                if (isValid(base, authType)) {
                    isValid = true;
                }
            }

            if (!isValid) {
                LOGGER.log(Level.SEVERE, "Unauthorized 401");
                return false; // 401;
            } else {
                return true; // Ok 200;
            }
        } else {
            LOGGER.log(Level.SEVERE, "Unauthorized 401");
            return false; // 401 ;
        }
    }

    private boolean isValid(String base, String authType) {
        Boolean isValid = false;

        // When unique tokens are needed, any authType, null included, takes the unique path except
        // the value "false", which forces the shared-token path.
        if (ASApiFactoryProvider.getTokenAPI().needUniqueToken() && !"false".equals(authType)) {
            isValid = isValidAuthResID(base);
        } else {
            // Get Cache Manager instance
            ASCacheAccessAPI cacheAccessAPI = ASApiFactoryProvider.getCacheAccessAPI();

            // The shared path compares the raw header, such as "Basic MTphYmM=", with entries
            // built by ASAuthUtils.addTokenToCache or readAllAuthProps.
            Set<String> authTokenSet = (HashSet<String>) cacheAccessAPI.getCache("http_auth_token");
            if (authTokenSet == null || authTokenSet.isEmpty()) {
                // If the file is missing or empty, an empty set is cached, so the next request
                // finds it empty again and reads the file again.
                authTokenSet = readAllAuthProps();
                cacheAccessAPI.putCache("http_auth_token", authTokenSet);
            }

            if (authTokenSet.contains(base)) {
                isValid = true;
            }
        }
        return isValid;
    }

    public Set<String> readAllAuthProps() {
        // Reads server.home/conf/Tomcat/Agent.key. Any read error is logged as a warning and the
        // tokens gathered so far are returned, which means an empty set when the file is missing.
        String filePath = ASSystemPropertiesHandler.getProperty("server.home") + File.separator + "conf" + File.separator + "Tomcat" + File.separator;
        BufferedReader bufferedReader = null;
        String content;
        Set<String> authTokenSet = new HashSet<String>();
        File newFile = new File(filePath + "Agent.key");
        try {
            bufferedReader = new BufferedReader(new FileReader(newFile));
            while ((content = bufferedReader.readLine()) != null) {
                // Each line is encoded the same way addTokenToCache encodes an entry, so a file
                // line "1:abc" becomes "Basic MTphYmM=" and matches the header an agent would send
                // for it.
                authTokenSet.add("Basic " + Base64.encodeBase64String(content.getBytes("UTF-8")));
            }
        } catch (Exception ex) {
            LOGGER.log(Level.WARNING, "Error in getting Authprops", ex);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ex) {
                    LOGGER.log(Level.SEVERE, "Error in getting Authprops", ex);
                }
            }
        }
        return authTokenSet;
    }
}
