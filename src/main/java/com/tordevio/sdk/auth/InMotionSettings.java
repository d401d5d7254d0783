package com.tordevio.sdk.auth;

/**
 * The in-motion block of a user's authentication.
 */
public class InMotionSettings {
    /**
     * Shown when the driver overrides the in-motion lock.
     */
    public String overrideMessage;

    @Override
    public String toString() {
        return "InMotionSettings{overrideMessage='" + overrideMessage + "'}";
    }
}
