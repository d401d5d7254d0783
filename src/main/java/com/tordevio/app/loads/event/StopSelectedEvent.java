package com.tordevio.app.loads.event;

/**
 * Posted when a stop is selected, to show its route and scroll the list to it.
 */
public class StopSelectedEvent {

    private Long stopNumber;
    private boolean zoom;

    /**
     * The stop is named by its internal stop number.
     */
    public StopSelectedEvent(Long stopNumber, boolean zoom) {
        this.stopNumber = stopNumber;
        this.zoom = zoom;
    }

    public Long stopNumber() {
        return stopNumber;
    }

    public boolean shouldZoom() {
        return zoom;
    }
}
