/*
 * Checks that token parameters written by ASAuthUtils are stored and can be read back, including
 * from a fresh JVM.
 */
package com.me.as.onpremise.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.me.as.onpremise.server.auth.ASAuthUtils;

import java.util.Map;

import org.junit.jupiter.api.Test;

class ASAuthUtilsTest {

    /**
     * Child-process entry point: prints the stored value for the name in the first argument, which
     * runInNewJvm returns.
     */
    public static void main(String[] args) {
        System.out.print(ASAuthUtils.getTokenParam(args[0]));
    }

    @Test
    void tokenParamIsReadBackFromTheDatabaseAlsoInANewJvm() throws Exception {
        ASTestSupport.createServerHome();
        assertNull(ASAuthUtils.getTokenParam("auth_token"));
        ASAuthUtils.addTokenParam(Map.of("auth_token", "stored value"));
        // Written as auth_token and read back as AUTH_TOKEN, so names match regardless of case.
        assertEquals("stored value", ASAuthUtils.getTokenParam("AUTH_TOKEN"));
        assertNull(ASAuthUtils.getTokenParam("dynamic_key"));
        // The child JVM starts with nothing in memory, so its answer must come from storage under
        // the shared server home.
        assertEquals("stored value", ASTestSupport.runInNewJvm(ASAuthUtilsTest.class, "auth_token"));
    }
}
