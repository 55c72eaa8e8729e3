package com.me.as.onpremise.server.auth;

import com.me.as.framework.server.auth.ASTokenAPI;

/**
 * A token policy that always picks the shared-token path and reports its type as "basic".
 */
public class ASDefaultToken implements ASTokenAPI {

    @Override
    public boolean needUniqueToken() {
        return false;
    }

    @Override
    public String type() {
        return "basic";
    }

}
