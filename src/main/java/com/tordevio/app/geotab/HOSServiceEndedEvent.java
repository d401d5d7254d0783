package com.tordevio.app.geotab;

/**
 * Posted when the floating HOS clock service has stopped.
 */
public class HOSServiceEndedEvent {
}
