package com.tordevio.app.loads.event;

/**
 * Posted when the add-stop view opens, so it can search around the map's center.
 */
public class AddStopOpenedEvent {
}
