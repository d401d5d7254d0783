/*
 * Callback pair for GPS signal loss and its later restoration.
 */
package com.tordevio.app.navigation.sdk;

public interface GpsSignalListener {
    void onGpsLost();
    void onGpsRestored();
}
