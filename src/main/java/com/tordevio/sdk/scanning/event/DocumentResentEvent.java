package com.tordevio.sdk.scanning.event;

/**
 * Posted when a sent document was shared with a recipient.
 */
public class DocumentResentEvent {
}
