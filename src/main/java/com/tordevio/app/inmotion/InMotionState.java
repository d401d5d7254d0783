package com.tordevio.app.inmotion;

/**
 * Lock state of the app while the truck may be moving. Activities save the state by ordinal, so
 * UNLOCKED stays first and new states go at the end.
 */
public enum InMotionState {
    UNLOCKED,
    /** Moving faster than the threshold, or the driver status says driving. */
    LOCKED,
    /** Moving, but the driver status could not be had. */
    LOCKED_STATUS_UNKNOWN,
    /** Neither the speed nor the driver status is known. */
    LOCKED_ALL_UNKNOWN,
    /** GPS is switched off. */
    LOCKED_GPS_OFF,
    /** Locations come from a mock provider, so the speed cannot be trusted. */
    LOCKED_MOCK_LOCATIONS,
    /** No speed is known yet; the driver may agree to go on while stopped. */
    LOCKED_GPS_UNKNOWN,
    /** The app may not read the location. */
    LOCKED_GPS_DENIED
}
