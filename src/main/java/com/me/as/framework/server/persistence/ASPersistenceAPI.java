/*
 * Wraps one Persistence instance, made with the wrapper and returned on every call.
 */
package com.me.as.framework.server.persistence;

import com.adventnet.persistence.Persistence;

public class ASPersistenceAPI {

    private final Persistence persistence = new Persistence();

    public Persistence getPersistence() {
        return persistence;
    }
}
