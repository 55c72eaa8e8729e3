/*
 * Contract for agent authentication: auth property sets for a new agent or a given resource, API
 * key lookup and checks, dynamic keys and encrypted properties.
 */
package com.me.as.framework.server.auth;

import java.util.Properties;

public interface ASAuthAPI {

    Properties getAgentAuthProperties(Long resourceID, Long tenantID);

    Properties getInitialAuthProperties(Long tenantID);

    boolean validateAgentAPIKey(Long resourceIdFromrequest);

    String getAPIKey(Long customerID) throws Exception;

    String getTokenFromRequest(String encapikey);

    String generateDynamicKey();

    Properties getEncryptedAuthProperties(String deviceAPIKeyStr, String dynamicKey) throws Exception;
}
