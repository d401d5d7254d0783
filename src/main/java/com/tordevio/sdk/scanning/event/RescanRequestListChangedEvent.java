package com.tordevio.sdk.scanning.event;

/**
 * Posted when the rescan requests were fetched again; RescanManager.getRequests() holds them.
 */
public class RescanRequestListChangedEvent {
}
