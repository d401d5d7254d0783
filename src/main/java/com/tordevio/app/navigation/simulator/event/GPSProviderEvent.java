/*
 * Carries whether GPS is enabled; the flag is set once in the constructor and afterwards only
 * read.
 */
package com.tordevio.app.navigation.simulator.event;

/**
 * Provides information about user's GPS.
 */
public class GPSProviderEvent {

    private boolean enabled;

    public GPSProviderEvent(final boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
