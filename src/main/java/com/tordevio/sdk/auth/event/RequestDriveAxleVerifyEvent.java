package com.tordevio.sdk.auth.event;

/**
 * Asks the session to verify its document-backend authentication.
 */
public class RequestDriveAxleVerifyEvent {
}
