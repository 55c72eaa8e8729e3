package com.me.as.framework.server.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache of this JVM; it starts empty at every start.
 */
public class ASCacheAccessImpl implements ASCacheAccessAPI {

    private final Map<String, Object> cacheMap = Collections.synchronizedMap(new HashMap<>());

    @Override
    public Object getCache(String cacheName) {
        return cacheMap.get(cacheName);
    }

    @Override
    public void putCache(String cacheName, Object value) {
        cacheMap.put(cacheName, value);
    }
}
