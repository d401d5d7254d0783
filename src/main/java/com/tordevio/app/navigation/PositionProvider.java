package com.tordevio.app.navigation;

import android.location.Location;
import android.location.LocationListener;

import com.here.sdk.core.GeoCoordinates;

import java.util.List;

public interface PositionProvider {

    /**
     * Starts location updates for the given listener.
     */
    void startLocating(LocationListener locationListener);

    /**
     * Registers every listener in the list.
     */
    void startLocating(List<LocationListener> locationListener);

    /**
     * Removes all registered listeners.
     */
    void stopLocating();

    /**
     * Gives a route to providers that can use one. Other providers may ignore it.
     */
    void setRoute(List<GeoCoordinates> route);

    /**
     * Gets the last known location. Will be null in case no location was known before or no location provider was enabled before.
     * @return Last retrieved location.
     */
    Location getLastKnownLocation();

    /**
     * True when positions are simulated instead of coming from the device.
     */
    boolean isSimulator();
}
