package com.tordevio.app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.tordevio.app.Backend;
import com.tordevio.app.StartApp;
import com.tordevio.app.loads.LocationUpdateService;
import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.loads.event.SynchronizeEndedEvent;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Location updates of DRIVER1's load L1001 (every 15 minutes, background allowed) against the
 * stand-in backend: the first as soon as the loads come, the next when a fix arrives (through
 * LocationReceiver) once the interval has passed; they go up with the sync.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingManagerTest {
    private static final long MINUTE = 60_000L;

    private Backend backend;
    private LoadManager loads;
    private long fixNanos;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aTrackedLoadReportsThePositionAtOnceAndAgainOnceItsIntervalIsDue() throws IOException {
        StartApp.setUpDevice();
        backend = Backend.signIn("DRIVER1", "truck1234");
        report(41.5712, -93.6021, false);
        syncLoads();
        // Tracking starts with the loads, under its foreground service, and reports at once.
        awaitSent(1);
        assertEquals(List.of("41.5712,-93.6021"), positions());
        Intent service = shadowOf(backend.app).getNextStartedService();
        assertEquals(LocationUpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals("Trip tracking", service.getStringExtra("loadName"));
        assertEquals("15", service.getStringExtra("interval"));

        // A fix before the 15 minutes are up sends nothing.
        report(41.5400, -93.6300, false);
        backend.sync();
        assertEquals(1, sent().size());

        // The next fix after them reports where the truck is then; a mock fix only says so.
        lastUpdate(16);
        report(41.4000, -93.7000, false);
        awaitSent(2);
        lastUpdate(16);
        report(41.3000, -93.7500, true);
        awaitSent(3);
        assertEquals(List.of("41.5712,-93.6021", "41.4,-93.7", "MOCK_LOCATION"), positions());
    }

    @Test
    public void aLoadWithoutAnIntervalReportsEveryThirtyMinutes() throws IOException {
        StartApp.setUpDevice();
        backend = Backend.signIn("DRIVER1", "truck1234");
        // The back office sends L1001 tracked with no interval.
        backend.server.dispatch("DRIVER1", JsonParser.parseString("{\"id\": \"L1001\", \"order_number\": \"1001\", "
                + "\"active\": true, \"location_updates_enabled\": true, \"location_updates_active\": true, "
                + "\"location_updates_display_name\": \"Trip tracking\", \"allow_background_location_updates\": true}")
                .getAsJsonObject());
        report(41.5712, -93.6021, false);
        syncLoads();
        awaitSent(1);
        assertEquals("30", shadowOf(backend.app).getNextStartedService().getStringExtra("interval"));

        lastUpdate(16);
        report(41.4000, -93.7000, false);
        backend.sync();
        assertEquals(1, sent().size());
        lastUpdate(31);
        report(41.3000, -93.7500, false);
        awaitSent(2);
        assertEquals(List.of("41.5712,-93.6021", "41.3,-93.75"), positions());
    }

    @Test
    public void withoutLocationPermissionTheUpdateSaysSoAndNothingIsAskedOfTheLocationManager() throws IOException {
        backend = Backend.signIn("DRIVER1", "truck1234");
        shadowOf(backend.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        syncLoads();
        awaitSent(1);
        assertEquals(List.of("PERMISSION_DENIED"), positions());
        assertTrue(shadowOf(locations()).getLocationUpdatePendingIntents().isEmpty());
    }

    private void syncLoads() {
        loads = new WorkflowManager(backend.app).mLoadManager;
        loads.synchronize(true);
        backend.await(SynchronizeEndedEvent.class);
    }

    /** Dates the load's last update the given minutes back, as if they had passed since. */
    private void lastUpdate(int minutesAgo) {
        Load load = loads.getLoad("L1001");
        load.setLocationUpdatedAt(new Date(new Date().getTime() - minutesAgo * MINUTE));
        loads.updateLoad(load);
    }

    /** A network fix, five minutes after the last (the tracking asks for no more). */
    private void report(double lat, double lng, boolean mock) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(30);
        fix.setMock(mock);
        fix.setTime(System.currentTimeMillis());
        fixNanos = Math.max(SystemClock.elapsedRealtimeNanos(), fixNanos + 5 * MINUTE * 1_000_000L);
        fix.setElapsedRealtimeNanos(fixNanos);
        shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations()).simulateLocation(fix);
        StartApp.settle(500);
    }

    private LocationManager locations() {
        return (LocationManager) backend.app.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Syncs until the backend has the given number of updates. */
    private void awaitSent(int count) {
        StartApp.waitUntil(() -> {
            backend.sync();
            return sent().size() >= count;
        }, 30_000);
        assertEquals(positions().toString(), count, sent().size());
    }

    /** The location updates the backend has of the load, oldest first. */
    private List<JsonObject> sent() {
        List<JsonObject> sent = new ArrayList<>(backend.server.entities("DRIVER1", "location_update").values());
        sent.sort(Comparator.comparing(update -> update.get("created_at").getAsString()));
        return sent;
    }

    /** Each update's position, or its error. */
    private List<String> positions() {
        List<String> positions = new ArrayList<>();
        for (JsonObject update : sent()) {
            assertEquals("L1001", update.get("load_reference").getAsString());
            if (update.get("reading") != null && update.get("reading").isJsonObject()) {
                JsonObject at = update.getAsJsonObject("reading").getAsJsonObject("location");
                positions.add(at.get("latitude").getAsDouble() + "," + at.get("longitude").getAsDouble());
            } else {
                positions.add(update.get("error_code").getAsString());
            }
        }
        return positions;
    }
}
