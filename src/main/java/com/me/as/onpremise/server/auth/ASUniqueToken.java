package com.me.as.onpremise.server.auth;

import com.me.as.framework.server.auth.ASTokenAPI;

/**
 * Unique-token mode. Each resource gets its own token, and agents are checked against the
 * per-resource mapping.
 */
public class ASUniqueToken implements ASTokenAPI {

    @Override
    public boolean needUniqueToken() {
        return true;
    }

    @Override
    public String type() {
        return "unique";
    }

}
