package com.tordevio.sdk.loads.event;

/**
 * Posted when a load synchronization failed; the loads stored before stay as they were.
 */
public class SynchronizeFailedEvent {
}
