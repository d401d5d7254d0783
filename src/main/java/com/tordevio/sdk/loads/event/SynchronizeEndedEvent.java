package com.tordevio.sdk.loads.event;

/**
 * Posted when a load synchronization finished and the new loads are stored.
 */
public class SynchronizeEndedEvent {
}
