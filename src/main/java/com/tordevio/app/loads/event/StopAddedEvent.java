package com.tordevio.app.loads.event;

import com.tordevio.sdk.loads.Stop;

/**
 * Posted when the driver adds the place picked in the add-stop view as a stop.
 */
public class StopAddedEvent {

    private Stop stop;

    /**
     * A null stop stands for the driver's current location.
     */
    public StopAddedEvent(Stop stop) {
        this.stop = stop;
    }

    public Stop getStop() {
        return stop;
    }
}
