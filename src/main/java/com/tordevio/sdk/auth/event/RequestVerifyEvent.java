package com.tordevio.sdk.auth.event;

/**
 * Asks the session to verify the signed-in user (and team driver) with the server.
 */
public class RequestVerifyEvent {
}
