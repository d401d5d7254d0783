package com.tordevio.sdk.loads.event;

/**
 * Posted when a load (or to-do) synchronization request goes out.
 */
public class SynchronizeStartedEvent {
}
