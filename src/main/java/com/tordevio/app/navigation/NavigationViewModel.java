/*
 * Keeps navigation screen state in a ViewModel and limits how often reroutes are accepted.
 */
package com.tordevio.app.navigation;

import android.util.Log;

import androidx.lifecycle.ViewModel;

import com.here.sdk.core.GeoCoordinates;

public class NavigationViewModel extends ViewModel {

    private static final String LOG_TAG = NavigationViewModel.class.getCanonicalName();

    public boolean isMuted = false;
    public boolean isTruckRestrictionsShown = false;
    public boolean isTrafficShown = false;
    public int distanceToGo;
    public long timeToGo;
    // Reroute logic
    public long lastRerouteTime;
    public GeoCoordinates lastReroutePosition;

    /**
     * Allows a reroute only when at least 5000 ms have passed since the last allowed one, and the
     * new position is not more than 0 and less than 100 away from the last allowed position. Only
     * allowed calls update the stored time and place. Example: a last reroute at 10000 ms and a
     * call at 13000 ms give 3000 < 5000, so the result is false.
     */
    public boolean shouldReroute(GeoCoordinates geoPos) {
        boolean result = true;

        long currentTime = System.currentTimeMillis();
        long timeSinceLastReroute = (currentTime - lastRerouteTime);
        if ((currentTime - lastRerouteTime) < 5000) {
            Log.d(LOG_TAG, "Skip reroute due to time: " + timeSinceLastReroute);
            result = false;
        }

        double distanceFromLast = (lastReroutePosition != null) ? lastReroutePosition.distanceTo(geoPos) : 0;
        if ((distanceFromLast > 0) && (distanceFromLast < 100)) {
            Log.d(LOG_TAG, "Skip reroute due to distance: " + distanceFromLast);
            result = false;
        }

        if (result) {
            lastReroutePosition = geoPos;
            lastRerouteTime = currentTime;
        }

        return result;
    }
}
