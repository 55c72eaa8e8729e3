/*
 * Returns the agent slot provider, creating one when none is passed in. If the provider class is
 * not yet flagged as initialized, it calls initialize and then checks the static flag every five
 * seconds for up to two minutes, returning the provider whether or not the flag got set. If the
 * flag is already set on entry, it returns null instead of a provider.
 */
package com.me.as.onpremise.server;

import com.me.as.framework.server.agent.slot.ASAgentSlotProvider;
import com.me.as.framework.server.agent.slot.ASAgentSlotProviderInitializeHandler;
import com.me.as.framework.server.logger.ASSyMLogger;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ASAgentSlotOPInitializeHandler implements ASAgentSlotProviderInitializeHandler {
    private static final Logger LOGGER = Logger.getLogger("ASAgentSlotLogger");

    @Override
    public ASAgentSlotProvider initializationHandler(ASAgentSlotProvider slotProvider) {
        long currTime;
        if (slotProvider==null){
            slotProvider = new ASAgentSlotProvider();
        }

        if(!ASAgentSlotProvider.isInitialized){
            slotProvider.initialize();
            ASSyMLogger.info(LOGGER,"ASAgentSlotOPInitializeHandler","initializationHandler","getInstance() invoked before initialized...");
            currTime = System.currentTimeMillis();
            long endTime = System.currentTimeMillis() + 120000; //no I18n
            while(currTime <endTime){
                try {
                    // The loop ends when the flag turns true or after 120000 ms, so the wait lasts
                    // at most about two minutes plus one five-second sleep. If the sleep throws,
                    // the error is logged, currTime is not refreshed, and polling goes on.
                    Thread.currentThread().sleep(5 * 1000);
                    currTime = System.currentTimeMillis();
                }
                catch(Exception ex){
                    LOGGER.log(Level.SEVERE,"Exception in ASAgentSlotProvider.initializationHandler ",ex);
                }
                if(ASAgentSlotProvider.isInitialized){
                    break;
                }
            }
            return slotProvider;
        }
        return null;
    }
}
