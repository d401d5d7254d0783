package com.tordevio.app.navigation.sdk;

/**
 * Holds speed limit information for current location / maneuvers along a route.
 */
public class SpeedLimit {

	/**
	 * The speed limit in meters per second.
	 */

	public Double speedLimitInMetersPerSecond;

	/**
	 * Constructor to convert speed from float to Double
	 * 
	 * @param speedLimitInMetersPerSecond
	 *            Speed in meters per second
	 */
	public SpeedLimit(float speedLimitInMetersPerSecond) {
		// Widening float to double is exact but keeps float error: 13.9f becomes
		// 13.899999618530273.
		this.speedLimitInMetersPerSecond = new Double(speedLimitInMetersPerSecond);
	}

}
