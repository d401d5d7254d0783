package com.tordevio.app.inmotion;

/**
 * Posted by the in-motion detector whenever it decides the lock state.
 */
public class InMotionEvent {
    private final InMotionState mState;

    public InMotionEvent(InMotionState state) {
        mState = state;
    }

    public InMotionState getState() {
        return mState;
    }
}
