package com.tordevio.sdk.loads.event;

/**
 * Posted when the to-do synchronization request failed.
 */
public class TodoSynchronizeFailedEvent {
}
