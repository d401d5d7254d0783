package com.tordevio.app.navigation.sdk;

/**
 * Information about the remaining travel time and the remaining travel distance in a section.
 */
public class SectionProgress {

	/**
	 * The remaining duration within this section, in seconds.
	 */
	public int remainingDurationInSeconds;

	/**
	 * The remaining distance within this section, in meters.
	 */
	public int remainingDistanceInMeters;

	/**
	 * The expected traffic delay, in seconds.
	 */
	public int trafficDelayInSeconds;

	/**
	 * The remaining duration within this section as a Duration object.
	 */
	public Duration remainingDuration;

	/**
	 * The expected traffic delay as a Duration object.
	 */
	public Duration trafficDelay;

}
