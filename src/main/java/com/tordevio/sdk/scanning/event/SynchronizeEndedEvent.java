package com.tordevio.sdk.scanning.event;

/**
 * Posted when a document or rescan request fetch has ended, whether it succeeded or failed.
 */
public class SynchronizeEndedEvent {
}
