package com.tordevio.app.mytruck.event;

/**
 * Posted when the "/truck" request fails; the stored truck is left as it was.
 */
public class TruckSynchronizeFailedEvent {
}
