/*
 * Contract for password-based encryption and decryption of text strings.
 */
package com.me.as.framework.server.crypto;

public interface ASCryptoAPI {

    String encrypt(String plainText, String password);

    String decrypt(String cipherText, String password);
}
