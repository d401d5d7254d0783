package com.tordevio.app.navigation.sdk;

import com.here.sdk.core.Location;

/**
 * Represents a HERE SDK-based navigable location.
 */
public class NavigableLocation {
  /**
   * Unadjusted location. Both fields default to null until assigned.
   */
  public Location originalLocation;
  /**
   * Map-matched counterpart of the location above, kept alongside it.
   */
  public MapMatchedLocation mapMatchedLocation;
}
