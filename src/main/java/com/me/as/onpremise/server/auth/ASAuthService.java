package com.me.as.onpremise.server.auth;

import com.me.as.framework.server.factory.ASApiFactoryProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ASAuthService {

    private static ASAuthService asAuthService = new ASAuthService();
    
    private ASAuthService() {
    }
    public static ASAuthService getInstance() {
        return asAuthService;
    }

    /**
     * Generates the agent auth token and dynamic key if they are not in the DB,
     * then writes the token to the key file and the cache.
     *
     * @throws Exception
     */
    public void handleAuthentication() throws Exception {
        Logger agentAuthLogger = Logger.getLogger("AgentServerAuthLogger");		
        String authTokenFromDB = ASAuthUtils.getTokenParam("auth_token");
        String dynamicKeyFromDB = ASAuthUtils.getTokenParam("dynamic_key");
        String token;
        /**
         * If tokens are not present in DataBase Generate new keys and store in
         * DB.
         */
        if (authTokenFromDB==null && dynamicKeyFromDB==null) {
           
            String keyForEncryption = ASApiFactoryProvider.getAsAuthAPI().generateDynamicKey();

            // This token is what goes into Agent.key and the cache. The DB keeps it encrypted
            // again under keyForEncryption.
            token = ASApiFactoryProvider.getAsAuthAPI().generateDynamicKey();
            token = ASApiFactoryProvider.getCryptoAPI().encrypt(token, ASApiFactoryProvider.getAsAuthAPI().generateDynamicKey());

            String encryptedAPIKey = ASApiFactoryProvider.getCryptoAPI().encrypt(token, keyForEncryption);

            // Stored the same way it is read back, through decrypt(..., null) in the else branch
            // and in ASAgentAuthenticator.
            String encryptedDynamicKey = ASApiFactoryProvider.getCryptoAPI().encrypt(keyForEncryption, null);

            // Checked before storing, so a null value never reaches the DB.
            if (encryptedAPIKey == null || encryptedDynamicKey == null) {
                throw new NullPointerException("encrypted API key or encrypted dynamic key is null");
            }

            agentAuthLogger.log(Level.INFO, "Encrypted tokens generated and going to write in table.");
            agentAuthLogger.log(Level.INFO, "encryptedApiKey generated");
            agentAuthLogger.log(Level.INFO, "encryptedDynamicKey generated");

            Map<String, String> securityParamMap = new HashMap<>();
            securityParamMap.put("auth_token", encryptedAPIKey);
            securityParamMap.put("dynamic_key", encryptedDynamicKey);
            ASAuthUtils.addTokenParam(securityParamMap);
             
        } else {// in this case tokens are already present in DB so we only have to write it in the file
            // The dynamic key must be decrypted first because it is the key for the auth token.
            String decryptedDynamicKey = ASApiFactoryProvider.getCryptoAPI().decrypt(dynamicKeyFromDB, null);
            token = ASApiFactoryProvider.getCryptoAPI().decrypt(authTokenFromDB, decryptedDynamicKey);
            agentAuthLogger.log(Level.INFO, "Tokens already present in DB and going to write in file and cache");
        }
        // A null or empty token writes nothing to the file or the cache.
        if(token!=null && !token.isEmpty()){
            ASAuthUtils.addAuthProps(token);
            agentAuthLogger.log(Level.INFO, "Tokens written in file successfully");
        }
    }
}
