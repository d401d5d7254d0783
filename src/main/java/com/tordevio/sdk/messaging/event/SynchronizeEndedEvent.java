package com.tordevio.sdk.messaging.event;

/**
 * Posted when a sync has ended, whether it succeeded or failed.
 */
public class SynchronizeEndedEvent {
}
