package com.tordevio.sdk.loads.event;

/**
 * Posted when the to-dos were synchronized and stored.
 */
public class TodoListChangedEvent {
}
