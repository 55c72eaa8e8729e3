/*
 * Contract for a handler that takes a slot provider and returns one.
 */
package com.me.as.framework.server.agent.slot;

public interface ASAgentSlotProviderInitializeHandler {

    ASAgentSlotProvider initializationHandler(ASAgentSlotProvider slotProvider);
}
