package com.tordevio.sdk.scanning.event;

/**
 * Posted when sharing a sent document with a recipient failed.
 */
public class DocumentResendFailedEvent {
}
