package com.tordevio.app.loads.event;

/**
 * Posted when the add-stop view drops the place it had selected.
 */
public class AddStopClearedEvent {
}
