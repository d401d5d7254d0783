/*
 * Robolectric tests that drive LoadDetailActivity and the screens it opens (the stop map,
 * navigation, attachments, location sharing) against a StubServer started for each test. Before
 * each test the app is pointed at that server and signed in as DRIVER1. After each test the server
 * stops and AppProcess.end runs. The main looper is paused, so every step that waits on network or
 * background work goes through StartApp.waitUntil, which takes a condition and a timeout in
 * milliseconds and reports whether the condition came to hold. In one test the class registers
 * itself on the default EventBus and collects points-of-interest names and subscriber failures
 * into lists that later assertions read.
 */
package com.tordevio.app.loads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tordevio.app.AppProcess;
import com.tordevio.app.Application;
import com.tordevio.app.R;
import com.tordevio.app.StartApp;
import com.tordevio.app.push.PushJobIntentService;
import com.tordevio.app.search.event.PoiListReceivedEvent;
import com.tordevio.sdk.loads.Stop;
import com.tordevio.server.StubServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A load's detail against the stand-in backend, signed in as the seed's first driver: its stops
 * with their actions, details and weather, the map (the stop's, with the points of interest around
 * it) and navigation buttons of a load outside the trip planner, its attachments, its location
 * updates with the foreground service, a load_changed push, and what it shows when the backend is
 * out of reach or the load unknown.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoadDetailActivityTest {
    /**
     * Set in signIn and stopped in stopServer; the weather part of the first test also stops it
     * partway through, to make the backend unreachable.
     */
    private StubServer mServer;
    /**
     * The Robolectric application cast to the app's own Application type, which supplies the auth
     * token for direct requests and is the target of shadowOf for started activities and services.
     */
    private final Application mApp = (Application) RuntimeEnvironment.getApplication();
    /**
     * Filled by onEvent(PoiListReceivedEvent) and read inside waitUntil conditions; a
     * copy-on-write list lets those reads and the event deliveries share it without locking.
     */
    private final List<String> mPois = new CopyOnWriteArrayList<>();
    /**
     * Subscriber failures that the EventBus reports while this test object is registered.
     */
    private final List<SubscriberExceptionEvent> mFailures = new CopyOnWriteArrayList<>();

    @Before
    public void signIn() throws IOException {
        // Started with 0 as its argument, so the test never assumes an address and always reads it
        // back through baseUrl.
        mServer = StubServer.start(0);
        // Must come before the sign-in so that the login request, and every later request, reaches
        // this server.
        StartApp.pointAt(mServer.baseUrl());
        // The seed data's first driver; the loads L1001, L0994 and L0990 used below are looked up
        // under this account.
        StartApp.signIn(StartApp.launch(), "DRIVER1", "truck1234");
    }

    @After
    public void stopServer() {
        // The server is stopped before the app process is ended, so no background sync that is
        // still running can reach a server from an earlier test.
        mServer.stop();
        AppProcess.end();
    }

    @Test
    public void stopsWithTheirActionsDetailsWeatherMapNavigationAndAttachments() throws IOException {
        // open returns once the detail fragment has a view, but the stop rows may still be filling
        // in; L1001 is the active load, which the trip planner routes.
        LoadDetailActivity detail = open("L1001");
        assertEquals("Trip #1001", detail.getTitle().toString());
        // One StopView per stop of the load, in the fragment's order; L1001 has a pickup and a
        // delivery.
        List<StopView> stops = detail.getFragment().mStopViews;
        assertEquals(2, stops.size());
        StopView first = stops.get(0);
        assertEquals("Midwest Grain Elevator", text(first, R.id.stop_name));
        List<String> texts = StartApp.visibleTexts(detail);
        // The visible texts are the failure message, so a failing run shows what the screen did
        // show.
        assertTrue(texts.toString(), texts.containsAll(List.of("2 stops", "Arrived", "Departed", "Report a delay", "1 attachment")));
        // The trip planner routes this load: its stops show markers, not map and navigation.
        assertEquals(View.VISIBLE, first.findViewById(R.id.stop_icon).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.button_stop_map).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.button_navigation).getVisibility());

        // A stop's details start collapsed; clicking the header sets the stop's expanded flag
        // (stop number 1 is the first stop) and shows the contact, commodity and count.
        assertEquals(View.GONE, first.findViewById(R.id.layout_details).getVisibility());
        first.findViewById(R.id.button_header).performClick();
        assertTrue(detail.getFragment().mLoad.getStop(1L).isExpanded());
        assertTrue(StartApp.visibleTexts(detail).containsAll(List.of("Pat Miller", "Feed corn", "22")));

        // The weather is fetched in the background; the wait's result is not asserted, because the
        // text checks below fail anyway if the data never appears.
        first.findViewById(R.id.weather_button).performClick();
        StartApp.waitUntil(() -> first.findViewById(R.id.weather_data).isShown(), 10_000);
        Stop stop = first.getStop();
        // The expected values come from the same server endpoint, called with the stop's own
        // coordinates, rather than being written into the test. For example, a temperature of 72
        // with the unit F must read "72°F" on screen.
        JsonObject weather = get("/weather?latitude=" + stop.getLocation().getLatitude()
                + "&longitude=" + stop.getLocation().getLongitude());
        assertEquals(weather.get("description").getAsString(), text(first, R.id.weather_description));
        assertEquals(weather.get("temperature").getAsString() + "°" + weather.get("temperature_unit").getAsString(),
                text(first, R.id.weather_temperature));
        // Kept with the load until the next fetch.
        assertNotNull(detail.mLoadManager.getLoad("L1001").getStop(1L).getWeatherData());

        // Outside the trip planner a stop with a place has its map and navigation.
        LoadDetailActivity past = open("L0994");
        // The first stop of L0994, a past load, which the trip planner does not route, so its map
        // and navigation buttons are shown.
        StopView pickup = past.getFragment().mStopViews.get(0);
        pickup.findViewById(R.id.button_stop_map).performClick();
        // getNextStartedActivity consumes the intent it returns, so each later call sees only
        // activities started after it.
        Intent map = shadowOf(past).getNextStartedActivity();
        assertEquals(StopMapActivity.class.getName(), map.getComponent().getClassName());
        // The default of 0 makes a missing extra fail; the delta of 1e-9 requires the stop's exact
        // latitude.
        assertEquals(41.2565, map.getDoubleExtra("LATITUDE", 0), 1e-9);
        // The stop's map, titled by its type, asks the backend for the points of interest around it.
        EventBus.getDefault().register(this);
        // Starting the map activity is what sends the points-of-interest request; its result
        // arrives on the EventBus at onEvent(PoiListReceivedEvent).
        StopMapActivity stopMap = (StopMapActivity) StartApp.start(map);
        assertEquals("Pickup Map", stopMap.getTitle().toString());
        assertTrue(StartApp.waitUntil(() -> mPois.contains("Southside Truck Plaza"), 10_000));
        // Checked only after the expected point has arrived, so any exception a subscriber threw
        // while adding the markers is already recorded.
        assertTrue(mFailures.toString(), mFailures.isEmpty());
        pickup.findViewById(R.id.button_navigation).performClick();
        // Navigation is started for a result, and the request code ties its answer back to this
        // activity.
        ShadowActivity.IntentForResult navigation = shadowOf(past).getNextStartedActivityForResult();
        assertEquals(LoadDetailActivity.NAVIGATION_RESULT_ID, navigation.requestCode);
        // The route's arguments travel in one nested bundle under ARG_BUNDLE: the load id and the
        // destination stop as a Parcelable.
        Bundle route = navigation.intent.getBundleExtra("ARG_BUNDLE");
        assertEquals("L0994", route.getString("ARG_LOAD_ID"));
        assertEquals("Prairie Packaging", ((Stop) route.getParcelable("ARG_DESTINATION")).getName());

        // With the backend out of reach the next stop's weather shows its error and a retry.
        mServer.stop();
        // The second stop of the L1001 detail opened earlier; the server was stopped just above,
        // so this weather request cannot succeed.
        StopView second = stops.get(1);
        second.findViewById(R.id.weather_button).performClick();
        assertTrue(StartApp.waitUntil(() -> second.findViewById(R.id.weather_error).isShown(), 10_000));
        // On failure the error view replaces the data view rather than sitting beside it.
        assertFalse(second.findViewById(R.id.weather_data).isShown());

        // The server is already stopped at this point, so the attachment list below is shown
        // without a reachable backend.
        detail.findViewById(R.id.attachment_layout).performClick();
        Intent attachments = shadowOf(detail).getNextStartedActivity();
        assertEquals(AttachmentListActivity.class.getName(), attachments.getComponent().getClassName());
        AttachmentListActivity list = (AttachmentListActivity) StartApp.start(attachments);
        // Only 5 seconds are allowed here, against 10 seconds for waits that go through the
        // network.
        assertTrue(StartApp.waitUntil(() -> StartApp.visibleTexts(list).contains("Rate confirmation"), 5_000));
    }

    @Test
    public void locationUpdatesStopAndStartWithTheForegroundService() {
        LoadDetailActivity detail = open("L1001");
        LocationUpdateView updates = detail.findViewById(R.id.location_update_view);
        // Location sharing is on for L1001 when the screen opens.
        assertEquals("Your location is shared for Trip tracking every 15 minutes.", updates.description.getText().toString());

        // The first click turns sharing off. The load's flag clears, and the service is stopped
        // through a stopService call, which the application shadow records.
        updates.button.performClick();
        assertEquals("Share your location for Trip tracking?", updates.description.getText().toString());
        assertFalse(detail.mLoadManager.getLoad("L1001").isLocationUpdatesActive());
        Intent stopped = shadowOf(mApp).getNextStoppedService();
        assertEquals(LocationUpdateService.class.getName(), stopped.getComponent().getClassName());

        // Clears the recorded service starts, so the next getNextStartedService returns the start
        // caused by the click below and not an earlier one.
        shadowOf(mApp).clearStartedServices();
        updates.button.performClick();
        assertTrue(detail.mLoadManager.getLoad("L1001").isLocationUpdatesActive());
        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals(LocationUpdateService.class.getName(), started.getComponent().getClassName());

        // The service is built from the very intent the app started it with. startCommand(0, 1)
        // runs onStartCommand with no flags and start id 1, which is where the foreground
        // notification is posted.
        LocationUpdateService service = Robolectric.buildService(LocationUpdateService.class, started).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Sharing your location for Trip tracking",
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your location is sent every 15 minutes.",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Without location access the driver is sent to the settings.
        shadowOf(mApp).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The view is refreshed by hand from the load's current state after the permission is
        // denied, so that it reflects the new permission state.
        updates.updateView(detail.mLoadManager.getLoad("L1001"));
        assertEquals("Settings", updates.button.getText().toString());
        updates.button.performClick();
        // Clicking Settings starts the system location-source settings, which is checked by the
        // intent's action because it names no component.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(mApp).getNextStartedActivity().getAction());
    }

    @Test
    public void aLoadChangedPushShowsTheLoadAsTheBackendNowHasItAndAnUnknownLoadIsNotFound() throws IOException {
        LoadDetailActivity detail = open("L1001");
        // The status is read inside the load_detail container, so that a status view elsewhere on
        // the screen cannot match.
        assertEquals("Dispatched", text(detail.findViewById(R.id.load_detail), R.id.status));

        // Arrive is taken on stop 1 on the server only; the app learns of it solely through the
        // push that follows.
        LoadListActivityTest.takeActionOnBackend(mServer, mApp, "L1001", "arrive");
        Bundle push = new Bundle();
        push.putString("type", "load_changed");
        push.putString("load_id", "L1001");
        // The push's data is given straight to processMessage on a service that was created but
        // never started, just as a delivered message would carry the type and load_id keys.
        Robolectric.buildService(PushJobIntentService.class).create().get().processMessage(push);

        // The status changes only after the app has fetched the load again in response to the
        // push.
        assertTrue(StartApp.waitUntil(() -> "At stop".equals(text(detail.findViewById(R.id.load_detail), R.id.status)), 10_000));

        // A load the backend does not send: after fetching the loads the screen says so and closes.
        Intent intent = new Intent(mApp, LoadDetailActivity.class);
        // A load id the server does not return for this driver.
        intent.putExtra(LoadDetailActivity.ARG_LOAD_ID, "L0990");
        LoadDetailActivity unknown = (LoadDetailActivity) StartApp.start(intent);
        // The dialog appears only after the load fetch has finished without the id, hence the
        // network-length timeout.
        assertTrue(StartApp.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10_000));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Load L0990 could not be found.", shadowOf(alert).getMessage().toString());
        // The dialog's positive button is what makes the activity finish.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(StartApp.waitUntil(unknown::isFinishing, 2_000));
    }

    /**
     * The EventBus library used here finds subscriber methods by the public onEvent name and the
     * event type, so renaming this method or narrowing its visibility stops delivery. The class is
     * registered only in the first test.
     */
    public void onEvent(PoiListReceivedEvent event) {
        event.getPoiList().forEach(poi -> mPois.add(poi.getName()));
    }

    /** A subscriber that threw (the stop's map adding its markers). */
    public void onEvent(SubscriberExceptionEvent event) {
        mFailures.add(event);
    }

    /**
     * Opens the detail for one load id and waits up to 5 seconds for the fragment and its view.
     * The wait's result is ignored, so a slow screen shows up as a failure in the caller's next
     * lookup.
     */
    private LoadDetailActivity open(String loadId) {
        Intent intent = new Intent(mApp, LoadDetailActivity.class);
        intent.putExtra(LoadDetailActivity.ARG_LOAD_ID, loadId);
        LoadDetailActivity detail = (LoadDetailActivity) StartApp.start(intent);
        StartApp.waitUntil(() -> detail.getFragment() != null && detail.getFragment().getView() != null, 5_000);
        return detail;
    }

    private JsonObject get(String path) throws IOException {
        // Sends the app's own token in the header form the server expects, so the reply is the one
        // the signed-in driver gets.
        HttpURLConnection connection = (HttpURLConnection) new URL(mServer.baseUrl() + path).openConnection();
        connection.setRequestProperty("Authorization", "Token token=" + mApp.getAuthentication().getToken());
        // Asks for the reply in the locale the test runs under.
        connection.setRequestProperty("Accept-Language", Locale.getDefault().toString());
        // HttpURLConnection throws an IOException from getInputStream on an error status, which
        // fails the test. try-with-resources closes the reader on every path.
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    private static String text(View parent, int id) {
        // Throws if the id is missing under parent or is not a TextView; the text is returned as a
        // plain String.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
