package com.tordevio.app.loads.event;

/**
 * Asks for the weather of the stops that show it to be fetched again.
 */
public class RequestWeatherEvent {
}
