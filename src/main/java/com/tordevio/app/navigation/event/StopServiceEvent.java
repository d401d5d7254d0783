package com.tordevio.app.navigation.event;

/**
 * Asks NavigationService to leave the foreground and stop.
 */
public class StopServiceEvent {
}
