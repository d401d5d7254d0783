package com.tordevio.app.inmotion;

/**
 * Watches whether the truck is moving and posts InMotionEvent with the lock state. It also keeps
 * the latest hours-of-service info, which it gets as a DriverStatusManager callback.
 */
public interface InMotionDetector extends DriverStatusManager.Callback {

    DriverStatusManager getDriverStatusManager();

    HOSInfo getHOS();

    void setHOS(HOSInfo hos);

    /**
     * Starts (or goes on) watching, locking above speedThreshold.
     */
    void begin(float speedThreshold);

    /**
     * Stops watching until the next begin(); the state reached is kept.
     */
    void suspend();

    /**
     * The driver agreed to go on while the speed is unknown; unlocks until it is known again.
     */
    void agree();

    /**
     * Forgets the state, the HOS info and any agreement, as at a new session.
     */
    void reset();
}
