package com.tordevio.sdk.messaging.event;

/**
 * Posted when the driver's motion agreement has been stored.
 */
public class MotionAgreementSavedEvent {
}
