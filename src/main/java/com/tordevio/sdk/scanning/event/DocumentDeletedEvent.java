package com.tordevio.sdk.scanning.event;

/**
 * Posted when a sent document was hidden on the backend.
 */
public class DocumentDeletedEvent {
}
