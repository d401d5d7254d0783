package com.tordevio.app.loads.event;

import com.tordevio.sdk.loads.Stop;

/**
 * Posted when a place is picked in the add-stop view, to show it on the map.
 */
public class AddStopSelectedEvent {

    private Stop stop;

    /**
     * A null stop stands for the driver's current location.
     */
    public AddStopSelectedEvent(Stop stop) {
        this.stop = stop;
    }

    public Stop getStop() {
        return stop;
    }
}
