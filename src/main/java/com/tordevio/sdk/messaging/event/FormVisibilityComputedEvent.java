package com.tordevio.sdk.messaging.event;

/**
 * Posted when a form has run its visibility script and shown or hidden its fields.
 */
public class FormVisibilityComputedEvent {
}
