package com.tordevio.app.navigation.sdk;

/**
 * Describes a deviation of the current location from the route.
 */
public class RouteDeviation {

	/**
	 * Threshold used when deviation checking route
	 */
	public static final float DEVIATION_THRESHHOLD = 5f;

	/**
	 * Plain holder; unset fields stay null or 0.
	 */
	public NavigableLocation currentLocation;
	public NavigableLocation lastLocationOnRoute;
	public double fractionTraveled;
	public double speed;
}
