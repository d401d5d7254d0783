package com.tordevio.app.geotab.event;

/**
 * Asks for the hours-of-service clocks; the answer comes back as DriverClocksEvent.
 */
public class RequestClocksEvent {
}
