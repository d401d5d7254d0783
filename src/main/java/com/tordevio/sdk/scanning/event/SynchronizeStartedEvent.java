package com.tordevio.sdk.scanning.event;

/**
 * Posted when a document or rescan request fetch starts.
 */
public class SynchronizeStartedEvent {
}
