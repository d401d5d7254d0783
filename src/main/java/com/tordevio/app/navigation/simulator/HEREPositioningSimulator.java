/*
 * Holds the start and stop calls for simulated positioning along a stop's route. startLocating
 * reads the stop's simulated GPX path and writes it to the debug log under the class-name tag, and
 * stopLocating takes no action.
 */
package com.tordevio.app.navigation.simulator;

import android.content.Context;
import android.util.Log;

import com.tordevio.sdk.loads.Stop;
import com.here.sdk.core.LocationListener;
import com.here.sdk.core.errors.InstantiationErrorException;

import java.io.IOException;

/**
 * A simulator for HERE positioning.
 */
public class HEREPositioningSimulator {

    private static final String LOG_TAG = HEREPositioningSimulator.class.getName();

    public static final double SPEED = 60;
    public static final double SPEED_FACTOR = 1;

    public void startLocating(Context context, LocationListener listener, Stop stop) throws InstantiationErrorException, IOException {
        // A null stop throws a NullPointerException here, before anything is logged.
        String destinationPath = stop.getEleosSimulatedGpx();
        Log.d(LOG_TAG, "Destination path for GPX simulation file: " + destinationPath);
    }

    public void stopLocating() {
    }
}
