package com.tordevio.app.navigation.sdk;

/**
 * Represents a possible lane.
 */
public class Lane {
}
