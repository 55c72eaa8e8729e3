/*
 * Contract for the token mode: whether each resource needs its own token.
 */
package com.me.as.framework.server.auth;

public interface ASTokenAPI {

    boolean needUniqueToken();

    String type();
}
