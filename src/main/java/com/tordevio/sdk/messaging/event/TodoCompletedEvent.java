package com.tordevio.sdk.messaging.event;

/**
 * Posted when a to-do completion has been stored.
 */
public class TodoCompletedEvent {
}
