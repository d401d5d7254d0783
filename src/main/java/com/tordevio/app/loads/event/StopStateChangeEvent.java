package com.tordevio.app.loads.event;

/**
 * Posted when a stop's details are expanded or collapsed.
 */
public class StopStateChangeEvent {

    private Long stopNumber;
    private boolean expanded;

    /**
     * The stop is named by its internal stop number.
     */
    public StopStateChangeEvent(Long stopNumber, boolean expanded) {
        this.stopNumber = stopNumber;
        this.expanded = expanded;
    }

    public Long stopNumber() {
        return stopNumber;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
