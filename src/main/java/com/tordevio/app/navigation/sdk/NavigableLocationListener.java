package com.tordevio.app.navigation.sdk;

/**
 * Listens for updates with respect to the current {@link NavigableLocation}.
 */
public interface NavigableLocationListener {
  /**
   * Receives the raw and map-matched locations together as one update.
   */
  void onNavigableLocationUpdated(NavigableLocation navigableLocation);
}
