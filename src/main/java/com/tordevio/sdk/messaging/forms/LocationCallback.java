package com.tordevio.sdk.messaging.forms;

import android.location.Location;

/**
 * Gives location fields the device's last known location.
 */
public interface LocationCallback {

    /**
     * Null when no fix is known or location permission is denied.
     */
    Location getLocation();
}
