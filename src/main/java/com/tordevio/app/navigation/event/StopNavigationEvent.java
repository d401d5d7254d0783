package com.tordevio.app.navigation.event;

/**
 * Asks the navigation screen to stop guidance, from the notification's cancel action, a logout or
 * a new navigation started elsewhere.
 */
public class StopNavigationEvent {
}
