package com.tordevio.sdk.scanning.event;

/**
 * Posted when the backend refused to hide a sent document.
 */
public class DocumentDeleteFailedEvent {
}
