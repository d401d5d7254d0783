package com.tordevio.app.navigation.sdk;

/**
 * Listener for deviations from the current route.
 */
public interface RouteDeviationListener {

	/**
	 * register this to know when a deviation from current route happens.
	 * 
	 * @param routeDeviation
	 *            This route deviation between current device location and expected route location
	 */
	public void onRouteDeviation(RouteDeviation routeDeviation);
}
