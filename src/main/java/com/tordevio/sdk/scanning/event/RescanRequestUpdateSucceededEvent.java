package com.tordevio.sdk.scanning.event;

/**
 * Posted when a rescan request was declined or completed on the backend.
 */
public class RescanRequestUpdateSucceededEvent {
}
