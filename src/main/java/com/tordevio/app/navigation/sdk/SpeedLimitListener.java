package com.tordevio.app.navigation.sdk;

/**
 * To be notified when the current speed limit has changed.
 * 
 */
public interface SpeedLimitListener {

	/**
	 * @param speedLimit
	 *            Speed limit information
	 */
	public void onSpeedLimitUdpated(SpeedLimit speedLimit);
}
