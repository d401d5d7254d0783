package com.tordevio.sdk.auth.event;

/**
 * Posted when the identity that OpenCab consumers can read has changed.
 */
public class OpenCabIdentityInformationChangedEvent {
}
