/*
 * Single no-argument callback, onDestinationReached, for implementers to react to arrival.
 */
package com.tordevio.app.navigation.sdk;

public interface DestinationReachedListener {
    void onDestinationReached();
}
