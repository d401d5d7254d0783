package com.tordevio.app.geotab.event;

/**
 * Tells whether team driving (a second driver) may be offered.
 */
public class DriverCountEvent {
    private final boolean mShow;

    public DriverCountEvent(boolean show) {
        mShow = show;
    }

    public boolean getShow() {
        return mShow;
    }
}
