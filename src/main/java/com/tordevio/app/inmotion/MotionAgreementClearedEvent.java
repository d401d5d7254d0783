package com.tordevio.app.inmotion;

/**
 * Posted when the driver's in-motion agreement no longer holds, so the saved agreements are
 * marked cleared.
 */
public class MotionAgreementClearedEvent {
}
