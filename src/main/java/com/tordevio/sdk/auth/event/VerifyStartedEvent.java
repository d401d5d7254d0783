package com.tordevio.sdk.auth.event;

/**
 * Posted when a verify request is queued, before its outcome.
 */
public class VerifyStartedEvent {
}
