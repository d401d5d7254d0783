/*
 * Delivers device location to Android LocationListeners through LocationManager. It uses GPS when
 * GPS is enabled and the device has it, and the network provider otherwise. Listeners are held in
 * a list from startLocating until stopLocating. Starting again while any are held throws, so
 * stopLocating, which unregisters and empties the list, must come first. getLastKnownLocation uses
 * the same manager and returns null until a start gets past the permission check.
 */
package com.tordevio.app.navigation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.here.sdk.core.GeoCoordinates;

import java.util.ArrayList;
import java.util.List;

public class PlatformPositioningProvider implements PositionProvider {

    public static final String LOG_TAG = PlatformPositioningProvider.class.getCanonicalName();

    /**
     * Minimum time between updates given to requestLocationUpdates, together with a minimum
     * distance of 1 metre.
     */
    public static final int LOCATION_UPDATE_INTERVAL_IN_MS = 100;

    private List<LocationListener> locationListeners;
    private Context context;
    private LocationManager locationManager;

    public PlatformPositioningProvider(Context context) {
        this.context = context;
    }

    /**
     * Starts location updates for the given listener, if location permission is granted.
     */
    @Override
    public void startLocating(LocationListener locationListener) {
        // Wraps the single listener so both overloads share the same checks and registration.
        List<LocationListener> listeners = new ArrayList<>();
        listeners.add(locationListener);
        startLocating(listeners);
    }

    @Override
    public void startLocating(List<LocationListener> locationListeners) {
        // Only a non-empty list blocks a start. After stopLocating, or after a start that ended at
        // the permission check, starting again is allowed.
        if ((this.locationListeners != null) && (this.locationListeners.size() > 0)) {
            throw new RuntimeException("Please stop locating before starting again.");
        }

        // Either fine or coarse permission is enough. With neither, the method returns without
        // storing the listeners or obtaining the manager.
        if (ActivityCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.d(LOG_TAG, "Positioning permissions denied.");
            return;
        }

        if (this.locationListeners == null) {
            this.locationListeners = new ArrayList<>();
        }
        this.locationListeners.addAll(locationListeners);

        // Get the location manager from the Android OS.
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);

        // Register each listener with GPS if available, otherwise with the network provider.
        for(LocationListener locationListener : this.locationListeners) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) == true &&
                 this.context.getPackageManager().hasSystemFeature(
                 PackageManager.FEATURE_LOCATION_GPS) == true) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        LOCATION_UPDATE_INTERVAL_IN_MS, 1, locationListener);
            } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        LOCATION_UPDATE_INTERVAL_IN_MS, 1, locationListener);
            } else {
                // With no usable provider, stopLocating removes any listeners already registered
                // in this loop and clears the list, and the loop ends, so a later start is
                // accepted.
                Log.w(LOG_TAG, "Positioning not possible.");
                stopLocating();
                break;
            }
        }
    }

    /**
     * Gets the last known location. Will be null in case no location was known before or no location provider was enabled before.
     * @return Last retrieved location.
     */
    @Override
    public Location getLastKnownLocation() {
        if (locationManager == null) {
            return null;
        }
        // A GPS fix is preferred; the network fix is used only when GPS has none.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    @Override
    public void stopLocating() {
        if (locationManager == null) {
            return;
        }

        // Remove all previously added listeners.
        if (this.locationListeners != null) {
            for(LocationListener locationListener : this.locationListeners) {
                locationManager.removeUpdates(locationListener);
            }
            this.locationListeners.clear();
        }
    }

    @Override
    public boolean isSimulator() {
        return false;
    }

    @Override
    public void setRoute(List<GeoCoordinates> route) {
        // Not supported.
    }
}
