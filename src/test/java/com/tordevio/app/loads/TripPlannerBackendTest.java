package com.tordevio.app.loads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.tordevio.app.Application;
import com.tordevio.app.R;
import com.tordevio.app.StartApp;
import com.tordevio.app.loads.event.StopAddedEvent;
import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.sdk.auth.AuthManager;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.loads.Stop;
import com.tordevio.server.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.here.sdk.core.GeoCoordinates;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The trip planner of a load of the stand-in backend (stubs/server): a stop the driver adds goes to
 * the backend as a load change, comes back on the load, is selected and the route planned through it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TripPlannerBackendTest {
    private StubServer server;
    private Application app;

    @Before
    public void startBackend() throws Exception {
        server = StubServer.start(0);
        StartApp.pointAt(server.baseUrl());
        app = (Application) RuntimeEnvironment.getApplication();
        StartApp.installProviders();
        // The pending action request of the seed plays its sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void aStopAddedOnTheTripComesBackOnTheLoadAndIsSelected() {
        JsonObject login = new JsonObject();
        login.addProperty("username", "DRIVER1");
        login.addProperty("password", "truck1234");
        new AuthManager(app).login(login, false);
        StartApp.waitUntil(() -> app.getAuthentication() != null, 20_000);
        LoadManager loads = new WorkflowManager(app).mLoadManager;
        loads.synchronize(true);
        assertTrue(StartApp.waitUntil(() -> loads.getLoad("L1001") != null, 20_000));

        TripPlannerActivity planner = (TripPlannerActivity) StartApp.start(
                new Intent(app, TripPlannerActivity.class).putExtra(TripPlannerActivity.ARG_LOAD_ID, "L1001"));
        assertTrue(StartApp.waitUntil(() -> "Trip #1001".contentEquals(planner.getTitle()), 20_000));

        // As the add-stop pane sends a place it found.
        Stop place = new Gson().fromJson(
                "{\"name\":\"Truck stop\",\"location\":{\"latitude\":40.5,\"longitude\":-94.0}}", Stop.class);
        app.getEventBus().post(new StopAddedEvent(place));

        assertTrue(StartApp.waitUntil(planner::hasSelectedStop, 30_000));
        assertEquals(3, loads.getLoad("L1001").getStops().size());
        Stop added = null;
        for (Stop stop : loads.getLoad("L1001").getStops()) {
            if (stop.isUserStop()) {
                added = stop;
            }
        }
        assertEquals("Truck stop", added.getName());

        // The route is planned again, through the added stop.
        GeoCoordinates through = new GeoCoordinates(40.5, -94.0);
        assertTrue(StartApp.waitUntil(() -> planner.getRoutes().values().stream().anyMatch(
                route -> route.getGeometry().stream().anyMatch(point -> point.distanceTo(through) < 100)), 30_000));
        assertEquals(View.GONE, planner.findViewById(R.id.route_progress).getVisibility());
    }
}
