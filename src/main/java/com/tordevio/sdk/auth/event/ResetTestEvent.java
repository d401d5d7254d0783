package com.tordevio.sdk.auth.event;

/**
 * Clears stored data and the identity without the full logout teardown.
 */
public class ResetTestEvent {
}
