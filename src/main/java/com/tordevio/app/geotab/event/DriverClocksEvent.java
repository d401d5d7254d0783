package com.tordevio.app.geotab.event;

import com.tordevio.app.inmotion.HOSInfo;

/**
 * Carries the clocks read from an hours-of-service provider.
 */
public class DriverClocksEvent {
    private final HOSInfo mHOS;

    public DriverClocksEvent(HOSInfo hos) {
        mHOS = hos;
    }

    public HOSInfo getHOS() {
        return mHOS;
    }
}
