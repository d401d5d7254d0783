package com.tordevio.sdk.loads.event;

/**
 * Posted when a synchronization no longer lists a load, so the records kept for it (by its load
 * number) can be dropped.
 */
public class LoadDeletedEvent {

    private String loadNumber;

    public LoadDeletedEvent(String loadNumber) {
        this.loadNumber = loadNumber;
    }

    public String getLoadNumber() {
        return loadNumber;
    }
}
