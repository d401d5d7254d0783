package com.tordevio.sdk.loads.event;

import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.messaging.dao.RoutePreference;

import java.util.List;

/**
 * Carries a load as the backend last sent it, with the driver's saved route preferences for it,
 * to the screen that works the load.
 */
public class LoadWorkEvent {

    private Load load;
    private List<RoutePreference> preferences;

    /**
     * The load may be null when it could not be read in time.
     */
    public LoadWorkEvent(Load load, List<RoutePreference> preferences) {
        this.load = load;
        this.preferences = preferences;
    }

    public Load getLoad() {
        return load;
    }

    public List<RoutePreference> getPreferences() {
        return preferences;
    }
}
