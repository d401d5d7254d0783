package com.tordevio.app.loads.event;

/**
 * Event to notify when a stop was deleted from the load.
 */
public class StopDeletedEvent {
    /**
     * Carries no data, so subscribers learn only that a stop was deleted.
     */
    public StopDeletedEvent() {
    }

}
