package com.me.as.onpremise.server.auth;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ASAuthHandler {
    
    private static final Logger LOGGER = Logger.getLogger("ASAuthHandlerLogger");
    private static ASAuthHandler asAuthHandler = new ASAuthHandler();
    
    private ASAuthHandler() {
    }
    public static ASAuthHandler getInstance() {
        return asAuthHandler;
    }
   
    public Boolean handleAuth(HttpServletRequest request, HttpServletResponse response) {
        // Authentication of incoming request
        ASAgentAuthenticator asAgentAuthenticator = ASAgentAuthenticator.getInstance();
        // Only authentication is done here. The null authType takes the unique-token path in
        // isValid when needUniqueToken returns true.
        return asAgentAuthenticator.authentication(request, response, null);
    }
}
