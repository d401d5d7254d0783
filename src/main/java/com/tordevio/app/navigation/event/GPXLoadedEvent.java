/*
 * Marker event with no fields; its type alone carries the signal.
 */
package com.tordevio.app.navigation.event;

public class GPXLoadedEvent {
    public GPXLoadedEvent() {

    }
}
