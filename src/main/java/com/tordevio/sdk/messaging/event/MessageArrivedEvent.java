package com.tordevio.sdk.messaging.event;

/**
 * Posted when a push message says new messages are waiting on the server.
 */
public class MessageArrivedEvent {
}
