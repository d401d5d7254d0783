package com.tordevio.app;

/**
 * Posted when the device gets a network connection back after having none.
 */
public class NetworkAquiredEvent {
}
