/*
 * Implements PositionProvider as a provider that is not a simulator and reports no last known
 * location. Starting, stopping and setting a route take no action, and no listener passed in is
 * kept or called. Only the single-listener start writes a debug log entry.
 */
package com.tordevio.app.navigation;

import android.location.Location;
import android.location.LocationListener;
import android.util.Log;

import com.here.sdk.core.GeoCoordinates;

import java.util.List;

public class HEREPositioningProvider implements PositionProvider {

    private static final String LOG_TAG = HEREPositioningProvider.class.getName();

    @Override
    public boolean isSimulator() {
        return false;
    }

    @Override
    public Location getLastKnownLocation() {
        return null;
    }

    @Override
    public void startLocating(LocationListener locationListener) {
        Log.d(LOG_TAG, "startLocating()");

    }

    @Override
    public void startLocating(List<LocationListener> list) {

    }

    @Override
    public void setRoute(List<GeoCoordinates> list) {

    }

    @Override
    public void stopLocating() {

    }
}
