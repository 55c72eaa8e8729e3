/*
 * Builds the auth properties handed to agents. In shared-token mode it returns the stored
 * encrypted auth_token and dynamic_key as they are. In unique-token mode it makes a per-resource
 * token, encrypts it with the decrypted stored dynamic key, and records it in
 * ASAuthTokenResourceMapping, where ASAgentAuthenticator later looks it up.
 */
package com.me.as.onpremise.server.auth;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.as.framework.server.auth.ASAuthAPI;
import com.me.as.framework.server.factory.ASApiFactoryProvider;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.codec.binary.Base64;

public class ASAuthImpl implements ASAuthAPI {

    public static final Logger LOGGER = Logger.getLogger("AgentServerAuthLogger");

    @Override
    public Properties getAgentAuthProperties(Long resourceID, Long tenantID) {
        String auth = null;
        String dyn = null;

        // Both stored parameters must exist: Properties rejects null values, so a missing one
        // makes setProperty throw.
        if (!ASApiFactoryProvider.getTokenAPI().needUniqueToken()) {
            auth = ASAuthUtils.getTokenParam("auth_token");
            dyn = ASAuthUtils.getTokenParam("dynamic_key");
        } else {
            // The resource ID and a random hex key are joined as text, for example resource 101
            // and key "1a2b3c4d" give "1011a2b3c4d".
            String token = resourceID + "" + generateDynamicKey();
            // That string is encrypted with a second fresh random key that is not kept anywhere.
            // It is then encrypted again with the decrypted stored dynamic key, and that final
            // value is stored and returned.
            token = ASApiFactoryProvider.getCryptoAPI().encrypt(token, ASApiFactoryProvider.getAsAuthAPI().generateDynamicKey());
            dyn = ASApiFactoryProvider.getCryptoAPI().decrypt(ASAuthUtils.getTokenParam("dynamic_key"), null);
            auth = ASApiFactoryProvider.getCryptoAPI().encrypt(token, dyn);
            // A failed mapping insert is logged and thrown; no token is returned.
            addTokenToResourceMapping(resourceID, auth);
            LOGGER.log(Level.INFO, "Auth token generated for resource {0}", resourceID);
        }
        Properties props = new Properties();
        props.setProperty("VALUE1", auth);
        // VALUE2 is the dynamic key in its stored, still-encrypted form, not the decrypted key
        // used above.
        props.setProperty("VALUE2", ASAuthUtils.getTokenParam("dynamic_key"));
        return props;
    }

    private String generateKey(String authID) {
        try {

            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // A SHA-256 digest is 32 bytes, so the Base64 result is always 44 characters. If
            // hashing fails, null is returned.
            byte[] hashBytes = md.digest(authID.getBytes(StandardCharsets.UTF_8));

            return Base64.encodeBase64String(hashBytes);
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Exception at geenertekey ", e);
            return null;
        }
    }

    private void addTokenToResourceMapping(Long resourceID, String auth) {// auth is the encrypted token

        // One row links the resource to its encrypted token; lookups later match on AUTH_TOKEN
        // alone.
        Row r = new Row("ASAuthTokenResourceMapping");
        r.set("RESOURCE_ID", resourceID);
        r.set("AUTH_TOKEN", auth);

        try {
            //Data Holder holds all the rows created
            DataObject DO = ASApiFactoryProvider.getPersistenceAPI().getPersistence().constructDataObject();
            //adds a Row to the DataObject
            DO.addRow(r);
            //adds the rows of the DataObject to the db table
            ASApiFactoryProvider.getPersistenceAPI().getPersistence().add(DO);
        } catch (DataAccessException e) {
            LOGGER.log(Level.SEVERE, "exception while adding auth token", e);
            throw new IllegalStateException("auth token not stored for resource " + resourceID, e);
        }
    }

    @Override
    public Properties getInitialAuthProperties(Long tenantID) {
        // Returns the same shared stored values as the shared-token branch above, and likewise
        // needs both parameters to be present.
        String auth = ASAuthUtils.getTokenParam("auth_token");
        String dyn = ASAuthUtils.getTokenParam("dynamic_key");

        Properties props = new Properties();
        props.setProperty("VALUE1", auth);
        props.setProperty("VALUE2", dyn);
        return props;
    }

    @Override
    public boolean validateAgentAPIKey(Long resourceIdFromrequest) {
        return false;
    }

    @Override
    public String getAPIKey(Long customerID) throws Exception {
        return null;
    }

    @Override
    public String getTokenFromRequest(String encapikey) {
        return null;
    }

    @Override
    public String generateDynamicKey() {
        SecureRandom random = new SecureRandom();
        // Draws a uniform value from 0 to 2^32-1 and prints it as hex without leading zeros, so
        // the key is 1 to 8 characters long; for example 255 gives "ff".
        return new BigInteger(32, random).toString(16);
    }

    @Override
    public Properties getEncryptedAuthProperties(String deviceAPIKeyStr, String dynamicKey) throws Exception {
        return null;
    }
}
