package com.tordevio.app.inmotion;

/**
 * Lock state of the app while the truck may be moving. Activities save the state by ordinal, so
 * UNLOCKED stays first and new states go at the end.
 */
public enum InMotionState {
    UNLOCKED,
    /** Moving faster than the threshold, or the driver status says driving. */
    LOCKED,
    /** Moving, and the driver status request failed. */
    LOCKED_STATUS_UNKNOWN,
    /** No GPS fix and no driver status; the driver may agree to go on while stopped. */
    LOCKED_ALL_UNKNOWN,
    /** GPS is switched off. */
    LOCKED_GPS_OFF,
    /** Locations come from a mock provider, so the speed cannot be trusted. */
    LOCKED_MOCK_LOCATIONS,
    /** GPS fixes without a speed and no driver status; the driver may agree as above. */
    LOCKED_GPS_UNKNOWN,
    /** The app may not read the location. */
    LOCKED_GPS_DENIED
}
