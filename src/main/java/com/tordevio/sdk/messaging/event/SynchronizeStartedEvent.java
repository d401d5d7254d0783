package com.tordevio.sdk.messaging.event;

/**
 * Posted when a sync starts.
 */
public class SynchronizeStartedEvent {
}
