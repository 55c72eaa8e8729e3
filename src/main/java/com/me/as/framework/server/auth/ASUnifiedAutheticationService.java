/*
 * Contract for checking HTTP requests: authentication under a named auth type, and authorization,
 * each giving a boolean.
 */
package com.me.as.framework.server.auth;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ASUnifiedAutheticationService {

    boolean authentication(HttpServletRequest request, HttpServletResponse response, String authType);

    boolean authorization(HttpServletRequest request, HttpServletResponse response);
}
