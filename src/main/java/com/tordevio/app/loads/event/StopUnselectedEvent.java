package com.tordevio.app.loads.event;

/**
 * Posted when the selected stop is unselected.
 */
public class StopUnselectedEvent {

    private Long stopNumber;

    /**
     * The stop is named by its internal stop number.
     */
    public StopUnselectedEvent(Long stopNumber) {
        this.stopNumber = stopNumber;
    }

    public Long stopNumber() {
        return stopNumber;
    }
}
