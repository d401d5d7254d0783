package com.tordevio.sdk.scanning.event;

/**
 * Posted when removing a favorite recipient failed.
 */
public class FavoriteDeleteFailedEvent {
}
