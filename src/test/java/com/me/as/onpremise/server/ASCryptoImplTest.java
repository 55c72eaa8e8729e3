/*
 * Checks that ASCryptoImpl round-trips text and gives the same output for the same text and
 * password, a null password included. It also checks that bad input, and settings without the DLL
 * path, give null instead of an exception.
 */
package com.me.as.onpremise.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.me.as.framework.server.crypto.ASCryptoAPI;
import com.me.as.onpremise.server.crypto.ASCryptoImpl;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ASCryptoImplTest {

    @Test
    void decryptGivesBackWhatEncryptGaveAndTheSameTextEncryptsTheSame() throws Exception {
        ASTestSupport.createServerHome();
        ASCryptoAPI crypto = new ASCryptoImpl();
        String cipherText = crypto.encrypt("1:token", "ab12cd");
        assertNotEquals("1:token", cipherText);
        assertEquals("1:token", crypto.decrypt(cipherText, "ab12cd"));
        // Two separate calls give the same cipher text, so the result depends only on the text and
        // the password.
        assertEquals(crypto.encrypt("1:token", null), crypto.encrypt("1:token", null));
        assertEquals("1:token", crypto.decrypt(crypto.encrypt("1:token", null), null));
    }

    @Test
    void wrongPasswordOrTextOrNullGivesNull() throws Exception {
        ASTestSupport.createServerHome();
        ASCryptoAPI crypto = new ASCryptoImpl();
        // A password that differs only in its last character gives null, not garbled text.
        assertNull(crypto.decrypt(crypto.encrypt("1:token", "ab12cd"), "ab12ce"));
        assertNull(crypto.decrypt(crypto.encrypt("1:token", "ab12cd"), null));
        // Input that is not cipher text at all also comes back as null.
        assertNull(crypto.decrypt("not a cipher text", "ab12cd"));
        assertNull(crypto.decrypt(null, "ab12cd"));
        assertNull(crypto.encrypt(null, "ab12cd"));
    }

    @Test
    void missingDllPathGivesNull() throws Exception {
        // Overwrites the settings with asAuthEnable alone, dropping every other key that the
        // repo's settings carry.
        Files.writeString(ASTestSupport.createServerHome().resolve("conf/as.properties"), "asAuthEnable=true\n");
        ASCryptoAPI crypto = new ASCryptoImpl();
        assertNull(crypto.encrypt("1:token", "ab12cd"));
    }
}
