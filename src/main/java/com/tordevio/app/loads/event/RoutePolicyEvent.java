package com.tordevio.app.loads.event;

/**
 * How a route policy check came back.
 */
public class RoutePolicyEvent {

    public enum Status {SUCCESS, NETWORK_FAILURE, SERVER_FAILURE}
}
