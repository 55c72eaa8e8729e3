/*
 * Encrypts and decrypts strings with a password by passing them to the native access provider
 * together with a library file path built from the server home. Each string-password call resolves
 * the grandparent of the absolute server.home directory and appends the configured DLL_PATH value.
 * When that property is absent, the call logs at info level and returns null.
 */
package com.me.as.onpremise.server.crypto;

import com.me.as.framework.server.auth.ASAuthConstants;
import com.me.as.framework.server.crypto.ASCryptoAPI;
import com.me.as.framework.server.util.ASSystemPropertiesHandler;
import com.me.as.onpremise.server.auth.ASNativeAccessProvider;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ASCryptoImpl implements ASCryptoAPI {

    private static final Logger LOGGER = Logger.getLogger("ASCryptoLogger");
    /**
     * Read once per instance, when the object is constructed, and treated as a path under the
     * server home's grandparent directory.
     */
    String dllPath = ASAuthConstants.getProperty().getProperty("DLL_PATH");

    public String encrypt(String plainText, Integer crEncType) {
        return null;
    }

    public String decrypt(String cipherText, Integer crEncType) {
        return null;
    }

    @Override
    public String encrypt(String plainText, String password) {
        // The two getParent steps climb from server.home to its grandparent; for example,
        // /opt/app/server/bin becomes /opt/app.
        String serverHomeAbsPath = new File(new File(new File(ASSystemPropertiesHandler.getProperty("server.home")).getAbsolutePath()).getParent()).getParent();
        String dllPath = serverHomeAbsPath + File.separator + this.dllPath;

        // Tests the field rather than the local variable of the same name built just above.
        if (this.dllPath == null) {
            LOGGER.log(Level.INFO, "DLL path not available..");
            return null;
        }
        return ASNativeAccessProvider.getInstance().getEncryptedString(plainText, password, dllPath);
    }

    @Override
    public String decrypt(String cipherText, String password) {
        String serverHomeAbsPath = new File(new File(new File(ASSystemPropertiesHandler.getProperty("server.home")).getAbsolutePath()).getParent()).getParent();
        String dllPath = serverHomeAbsPath + File.separator + this.dllPath;

        if (this.dllPath == null) {
            LOGGER.log(Level.INFO, "DLL path not available..");
            return null;
        }
        return ASNativeAccessProvider.getInstance().getDecryptedString(cipherText, password, dllPath);
    }

}
