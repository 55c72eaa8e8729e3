/*
 * Contract for a named cache: store and fetch one object per name.
 */
package com.me.as.framework.server.cache;

public interface ASCacheAccessAPI {

    Object getCache(String cacheName);

    void putCache(String cacheName, Object value);
}
