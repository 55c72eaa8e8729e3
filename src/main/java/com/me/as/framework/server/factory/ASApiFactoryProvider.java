/*
 * Keeps one shared instance per API in a concurrent map keyed by a settings key or a fixed name.
 * Because of computeIfAbsent, the first caller creates the instance and later calls get the same
 * object for the life of the JVM. The crypto, auth and token instances are built reflectively
 * through a no-argument constructor.
 */
package com.me.as.framework.server.factory;

import com.me.as.framework.server.auth.ASAuthAPI;
import com.me.as.framework.server.auth.ASAuthConstants;
import com.me.as.framework.server.auth.ASTokenAPI;
import com.me.as.framework.server.cache.ASCacheAccessAPI;
import com.me.as.framework.server.cache.ASCacheAccessImpl;
import com.me.as.framework.server.crypto.ASCryptoAPI;
import com.me.as.framework.server.persistence.ASPersistenceAPI;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Creates each API once. The implementations of the crypto, auth and token APIs are named by
 * class in the server's settings.
 */
public class ASApiFactoryProvider {

    /**
     * Keyed by settings key for the reflective APIs and by cache or persistence for the others. A
     * creation that throws stores nothing, so the next call tries again.
     */
    private static final Map<String, Object> API_MAP = new ConcurrentHashMap<>();

    public static ASCryptoAPI getCryptoAPI() {
        return (ASCryptoAPI) API_MAP.computeIfAbsent("CRYPTO_API_CLASS", ASApiFactoryProvider::createFromSettings);
    }

    public static ASAuthAPI getAsAuthAPI() {
        return (ASAuthAPI) API_MAP.computeIfAbsent("AUTH_API_CLASS", ASApiFactoryProvider::createFromSettings);
    }

    public static ASTokenAPI getTokenAPI() {
        return (ASTokenAPI) API_MAP.computeIfAbsent("TOKEN_API_CLASS", ASApiFactoryProvider::createFromSettings);
    }

    public static ASCacheAccessAPI getCacheAccessAPI() {
        return (ASCacheAccessAPI) API_MAP.computeIfAbsent("cache", key -> new ASCacheAccessImpl());
    }

    public static ASPersistenceAPI getPersistenceAPI() {
        return (ASPersistenceAPI) API_MAP.computeIfAbsent("persistence", key -> new ASPersistenceAPI());
    }

    /**
     * Reads the settings file again on each creation and instantiates the class named under the
     * key, for example TOKEN_API_CLASS set to com.me.as.onpremise.server.auth.ASUniqueToken in a
     * test.
     */
    private static Object createFromSettings(String key) {
        String className = ASAuthConstants.getProperty().getProperty(key);
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            // Any reflective failure, such as an unknown class or a constructor that cannot be
            // called, becomes an unchecked exception whose message holds the key and the class
            // name.
            throw new IllegalStateException("Cannot create " + key + " " + className, ex);
        }
    }
}
