package com.tordevio.app.geotab.event;

/**
 * Asks for the active driver of the hours-of-service page; the answer comes back as
 * ActiveDriverEvent.
 */
public class RequestDriverEvent {
}
