package com.tordevio.sdk.auth.event;

/**
 * Posted when a sign-in request is queued, before its outcome.
 */
public class LoginStartedEvent {
}
