package com.tordevio.app.loads.event;

/**
 * Posted when the add-stop view closes.
 */
public class AddStopClosedEvent {
}
