package com.tordevio.app.geotab.event;

/**
 * Names the driver the hours-of-service page reports as active.
 */
public class ActiveDriverEvent {
    private final String mName;

    public ActiveDriverEvent(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
