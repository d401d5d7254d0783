package com.tordevio.app.inmotion;

/**
 * A text pushed to be spoken to the driver while driving.
 */
public class TTSInMotionEvent {
    private final String mMessage;

    public TTSInMotionEvent(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
