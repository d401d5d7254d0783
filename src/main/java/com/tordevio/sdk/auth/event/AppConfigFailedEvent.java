package com.tordevio.sdk.auth.event;

/**
 * Posted when the app config could not be loaded, after the retries are spent or on a 4xx reply.
 */
public class AppConfigFailedEvent {
}
