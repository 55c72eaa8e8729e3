/*
 * Checks that the on-premise slot handler, given null, returns a provider and sets the shared
 * initialized flag.
 */
package com.me.as.onpremise.server;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.me.as.framework.server.agent.slot.ASAgentSlotProvider;

import org.junit.jupiter.api.Test;

class ASAgentSlotOPInitializeHandlerTest {

    @Test
    void returnsTheProviderInitialized() {
        assertNotNull(new ASAgentSlotOPInitializeHandler().initializationHandler(null));
        // The flag is static, so it stays set for the rest of the JVM.
        assertTrue(ASAgentSlotProvider.isInitialized);
    }
}
