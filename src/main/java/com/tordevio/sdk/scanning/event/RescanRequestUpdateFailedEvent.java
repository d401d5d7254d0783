package com.tordevio.sdk.scanning.event;

/**
 * Posted when the backend refused to decline or complete a rescan request.
 */
public class RescanRequestUpdateFailedEvent {
}
