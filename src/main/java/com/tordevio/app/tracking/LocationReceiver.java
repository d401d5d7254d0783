package com.tordevio.app.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.tordevio.sdk.util.inject.InjectingApplication;

import javax.inject.Inject;

/**
 * Receives the location fixes TrackingManager asks for while load location updates run, and has
 * it send the updates that are due, without restarting their timers.
 */
public class LocationReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = LocationReceiver.class.getName();

    @Inject protected TrackingManager mTrackingManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        ((InjectingApplication) context.getApplicationContext()).getAppComponent().inject(this);
        Location location = intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
        if (location == null) {
            Log.d(LOG_TAG, "No location in broadcast, skipping");
            return;
        }
        Log.d(LOG_TAG, "onReceive(): " + location.getLatitude() + ", " + location.getLongitude());
        mTrackingManager.checkTimers(false);
    }
}
