package com.tordevio.app.mytruck.event;

/**
 * Posted after the truck from "/truck" has been stored; readers load it again.
 */
public class TruckChangedEvent {
}
