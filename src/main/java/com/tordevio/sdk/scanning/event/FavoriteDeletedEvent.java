package com.tordevio.sdk.scanning.event;

/**
 * Posted when a favorite recipient was removed.
 */
public class FavoriteDeletedEvent {
}
