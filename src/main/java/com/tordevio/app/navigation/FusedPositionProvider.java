/*
 * Supplies device positions from Google Play fused location services to registered
 * LocationListener objects. The first startLocating call that leaves at least one listener
 * registered asks for high-accuracy updates every second on the main looper. Each update is stored
 * as the last known location and passed to every listener. stopLocating drops all listeners and
 * removes the update request.
 */
package com.tordevio.app.navigation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.here.sdk.core.GeoCoordinates;

import java.util.ArrayList;
import java.util.List;

public class FusedPositionProvider implements PositionProvider {

    private Context context;
    private Location lastLocation;
    private List<LocationListener> locationListeners;
    private FusedLocationProviderClient fusedLocationClient;
   /**
    * Runs on the main looper passed in startLocating; only the last location of each batch is
    * used.
    */
   private LocationCallback locationCallback = new LocationCallback() {
       @Override
       public void onLocationResult(LocationResult locationResult) {
           if (locationResult == null) {
               return;
           }
           Location lastLoc = locationResult.getLastLocation();
           lastLocation = lastLoc;

           if (locationListeners != null) {
               // A copy, since a listener may stop locating (arrival ends guidance) while the fix
               // is handed round.
               for (LocationListener ll : new ArrayList<>(locationListeners)) {
                   // A listener added twice is called twice for each fix.
                   ll.onLocationChanged(lastLoc);
               }
           }
       }
    };

    public FusedPositionProvider(Context ctx) {
        context = ctx;
    }

    @Override
    public boolean isSimulator() {
        return false;
    }

    @Override
    public Location getLastKnownLocation() {
       return lastLocation;
    }

    @Override
    public void startLocating(LocationListener locationListener) {
        // The list is created lazily and set back to null by stopLocating.
        if (locationListeners == null) {
            locationListeners = new ArrayList<>();
        }
        // A null listener is skipped; if no listeners are registered, no updates are requested.
        if(locationListener != null) locationListeners.add(locationListener);

        if(locationListeners.size() > 0) startLocating();
    }

    @Override
    public void startLocating(List<LocationListener> list) {
        if (locationListeners == null) {
            locationListeners = new ArrayList<>();
        }
        if(list != null) locationListeners.addAll(list);

        if(locationListeners.size() > 0) startLocating();
    }

    @Override
    public void setRoute(List<GeoCoordinates> list) {

    }

    public void startLocating() {
        // A new client and request are created on every call; the interval and fastest interval
        // are both 1000 ms.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        // Seeds getLastKnownLocation from the platform's cached fix, which can be null, before the
        // first update arrives.
        fusedLocationClient.getLastLocation().addOnSuccessListener((Location l) -> {
            lastLocation = l;
        });
    }

    @Override
    public void stopLocating() {
        // Safe to call without a prior start: both steps check for null first.
        if (locationListeners != null) {
            locationListeners.clear();
            locationListeners = null;
        }

        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }
}
