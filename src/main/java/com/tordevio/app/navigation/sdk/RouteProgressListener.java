package com.tordevio.app.navigation.sdk;

/**
 * Use this class and register it when you want to know when progress along the route is made.
 */
public interface RouteProgressListener {

	/**
	 * Notifies of updated progress along the route.
	 * 
	 * @param routeProgress
	 *            Information about the progress along the route
	 */
	public void onRouteProgressUpdated(RouteProgress routeProgress);
}
