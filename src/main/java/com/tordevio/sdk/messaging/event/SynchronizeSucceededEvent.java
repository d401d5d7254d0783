package com.tordevio.sdk.messaging.event;

/**
 * Posted when a sync succeeded.
 */
public class SynchronizeSucceededEvent {
}
