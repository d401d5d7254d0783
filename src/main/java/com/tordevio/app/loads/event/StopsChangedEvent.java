package com.tordevio.app.loads.event;

/**
 * Posted when stops were added or edited.
 */
public class StopsChangedEvent {
}
