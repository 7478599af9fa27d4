package ch.alveto.model;

import lejos.remote.ev3.RemoteEV3;

/**
 * REQUIRED: LeJOS + LeJOS EV3 Agent (rmiregistry)
 */
class Hardware {
 
    /**
     * Shared by InputHW and OutputHW; only the first constructor connects.
     * The address comes from the system property ev3.host ("host" or "host:port").
     */
    protected static RemoteEV3 brick = null;
    
    protected Hardware() {
        try {            
            // If connecting fails, the exception is thrown on and brick stays null, so workWithHW
            // fails and keeps the simulator.
            if (brick == null)
                brick = new RemoteEV3(System.getProperty("ev3.host", "172.16.11.20"));     
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }              
    }
}
