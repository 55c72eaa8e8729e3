/*
 * Loads the native library assymnative when the class initializes, and exposes its native string
 * encryption and decryption through one shared instance.
 */
package com.me.as.onpremise.server.auth;

public class ASNativeAccessProvider {
    private static ASNativeAccessProvider asNativeAccessProvider = new ASNativeAccessProvider();

    static {
        System.loadLibrary("assymnative");
    }
    
    private ASNativeAccessProvider() {
    }
    
    public static ASNativeAccessProvider getInstance() {
        return asNativeAccessProvider;
    }
    
    public native String getEncryptedString(String plainText, String password, String dllPath);
    public native String getDecryptedString(String cipherText, String password, String dllPath);
}
