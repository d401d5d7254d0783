package com.tordevio.app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordevio.app.Backend;
import com.tordevio.app.R;
import com.tordevio.app.StartApp;
import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.app.navigation.event.LaneGuidanceLoadedEvent;
import com.tordevio.app.navigation.event.NavigationEvent;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.loads.Stop;
import com.tordevio.sdk.loads.event.SynchronizeEndedEvent;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Turn-by-turn navigation to DRIVER4's delivery against the stand-in backend, the truck's GPS fed
 * through the platform LocationManager once a second. Load L3001 runs east from the warehouse to
 * a gate (a via with a geofence), turns right there and ends 1.9 km south at the receiving yard.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {
    private static final double[] WAREHOUSE = {41.5868, -93.6250};

    private Backend backend;
    private LoadManager loads;
    private final List<NavigationEvent> events = new CopyOnWriteArrayList<>();
    private long fixNanos;

    @Before
    public void signIn() throws Exception {
        StartApp.setUpDevice();
        backend = Backend.signIn("DRIVER4", "city3456");
        loads = new WorkflowManager(backend.app).mLoadManager;
        loads.synchronize(true);
        backend.await(SynchronizeEndedEvent.class);
        backend.app.getEventBus().register(this);
    }

    @After
    public void stopBackend() {
        backend.app.getEventBus().unregister(this);
        backend.stop();
    }

    public void onEvent(NavigationEvent event) {
        events.add(event);
    }

    @Test
    public void guidanceTakesTheDriverThroughTheGateToTheStop() {
        NavigationActivity nav = overview(3);
        assertEquals("Current location", text(nav, R.id.start_text));
        assertEquals("East Side Distribution", text(nav, R.id.end_text));
        assertEquals("2.5 mi", text(nav, R.id.route_summary_dist));
        assertEquals("3 min", text(nav, R.id.route_summary_time));

        // The first start asks for the driver's agreement; agreed, guidance starts under the
        // foreground service.
        nav.findViewById(R.id.startNavigation).performClick();
        agree();
        assertTrue(nav.findViewById(R.id.maneuver_container).isShown());
        assertFalse(nav.findViewById(R.id.navigation_container).isShown());
        assertEquals(NavigationService.class.getName(), shadowOf(backend.app).getNextStartedService().getComponent().getClassName());

        // East toward the gate at 45 mph: the right turn ahead is announced, then its lanes shown.
        drive(41.5868, -93.6190, 90);
        assertEquals("65", text(nav, R.id.speed_limit));
        assertEquals("45", text(nav, R.id.speed));
        assertEquals(icon("turn_right_quite"), nav.findViewById(R.id.maneuver_icon).getTag());
        assertEquals("1.0 mi", text(nav, R.id.maneuver_distance));
        // Distance and time to go in their own labels.
        assertEquals("2.1 mi", text(nav, R.id.miles_navigation));
        assertEquals("2 min", text(nav, R.id.minutes_navigation));
        assertEquals("In 1 mile, turn right", lastSpoken());
        drive(41.5868, -93.6094, 90);
        assertEquals("In 1/2 of a mile, turn right", lastSpoken());
        drive(41.5868, -93.6045, 90);
        ViewGroup lanes = nav.findViewById(R.id.lane_info);
        assertEquals(3, lanes.getChildCount());
        drive(41.5868, -93.6020, 90);
        drive(41.5868, -93.6010, 90);
        assertEquals("Now turn right", lastSpoken());

        // Through the gate and round the corner, its geofence entered; then off the route to the
        // east, which asks the backend for a new route from there and leaves the gate behind.
        drive(41.5868, -93.6005, 90);
        drive(41.5862, -93.6000, 180);
        assertEquals(0, lanes.getChildCount());
        assertEquals("East Side Distribution", text(nav, R.id.maneuver_text));
        drive(41.5855, -93.6000, 180);
        backend.clear();
        drive(41.5840, -93.5975, 180);
        assertTrue(happened(NavigationEvent.Type.OFF_ROUTE));
        // The new route's lanes are asked for once it is in place.
        backend.await(LaneGuidanceLoadedEvent.class);
        drive(41.5830, -93.5975, 180);
        assertEquals("You will arrive at East Side Distribution in 1 mile", lastSpoken());
        drive(41.5800, -93.5975, 180);

        // Along the new route into the receiving yard, to the stop.
        drive(41.5760, -93.5990, 180);
        drive(41.5730, -93.5995, 180);
        drive(41.5722, -93.6000, 180);
        drive(41.5713, -93.6000, 180);
        drive(41.5707, -93.6000, 180);
        assertEquals("You have arrived at East Side Distribution", lastSpoken());
        drive(41.5700, -93.6000, 180);
        assertTrue(StartApp.waitUntil(nav::isFinishing, 30_000));
        assertEquals(Activity.RESULT_OK, shadowOf(nav).getResultCode());
        assertEquals(3L, shadowOf(nav).getResultIntent().getLongExtra(NavigationActivity.STOP_NUMBER_ARRIVED, 0));
        assertTrue(happened(NavigationEvent.Type.ARRIVE));

        // The geofences crossed went out with the sync as location updates of the load, in order.
        // Each crossing starts a sync, or queues one behind the running one: give a loaded machine time.
        assertTrue(StartApp.waitUntil(() -> backend.server.entities("DRIVER4", "location_update").size() >= 3, 60_000));
        List<JsonObject> sent = new ArrayList<>(backend.server.entities("DRIVER4", "location_update").values());
        sent.sort(Comparator.comparing(update -> update.get("created_at").getAsString()));
        List<String> crossings = new ArrayList<>();
        for (JsonObject update : sent) {
            JsonObject reading = update.getAsJsonObject("reading");
            crossings.add(reading.get("geofence_id").getAsString() + " " + reading.get("type").getAsString());
            assertEquals("L3001", update.get("load_reference").getAsString());
        }
        assertEquals(List.of("G31 geofence_entered", "G31 geofence_exited", "G32 geofence_entered"), crossings);
    }

    @Test
    public void theDriverListsTheRouteReportsAnIssueAndStopsFromTheExitAndTheNotification() {
        NavigationActivity nav = overview(3);
        // The route list: each maneuver with its instruction and the length it runs.
        nav.findViewById(R.id.route_list_overview).performClick();
        StartApp.settle(300);
        RouteListDialogFragment list = (RouteListDialogFragment) nav.getFragmentManager().findFragmentByTag(NavigationActivity.TAG_ROUTE_LIST);
        RecyclerView rows = list.mBinding.routeList;
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            listed.add(text(rows.getChildAt(i), R.id.route_action_instruction) + ", " + text(rows.getChildAt(i), R.id.route_action_distance));
        }
        assertEquals(List.of("Head out toward East Side Distribution, 1.3 mi", "Turn right, 1.2 mi",
                "Arrive at East Side Distribution, 0 ft"), listed);
        list.mBinding.doneButton.performClick();
        StartApp.settle(300);

        // Guidance runs in the foreground under the navigation notification.
        nav.findViewById(R.id.startNavigation).performClick();
        agree();
        NavigationService service = Robolectric.buildService(NavigationService.class,
                shadowOf(backend.app).getNextStartedService()).create().startCommand(0, 1).get();
        assertEquals(NavigationNotification.NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());

        // An issue reported from the road goes to the backend with the load and the position.
        drive(41.5868, -93.6190, 90);
        nav.findViewById(R.id.btn_report_issue).performClick();
        assertTrue(StartApp.waitUntil(() -> backend.server.reports().size() == 1, 20_000));
        JsonObject details = backend.server.reports().get(0).getAsJsonObject("report").getAsJsonObject("details");
        assertEquals("L3001", details.get("load_reference").getAsString());
        assertEquals(-93.619, details.getAsJsonObject("location").get("longitude").getAsDouble(), 1e-6);
        assertTrue(StartApp.waitUntil(() -> text(nav, R.id.btn_report_issue).equals(nav.getString(R.string.report_issue_button_label)), 10_000));

        // Back asks first; stopping ends guidance and its service and returns to the overview.
        nav.onBackPressed();
        StartApp.settle(300);
        ExitDialogFragment exit = (ExitDialogFragment) nav.getSupportFragmentManager().findFragmentByTag("ExitDialogFragment");
        ((AlertDialog) exit.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        StartApp.settle(300);
        assertTrue(nav.findViewById(R.id.startNavigationContainer).isShown());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(happened(NavigationEvent.Type.STOP));

        // Agreed once, the next start needs no agreement; the notification's action stops it too.
        nav.findViewById(R.id.startNavigation).performClick();
        StartApp.settle(300);
        assertFalse(ShadowDialog.getLatestDialog() instanceof LegalDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(nav.findViewById(R.id.maneuver_container).isShown());
        NavigationService again = Robolectric.buildService(NavigationService.class,
                shadowOf(backend.app).getNextStartedService()).create().startCommand(0, 1).get();
        drive(41.5868, -93.6170, 90);
        NotificationManager notifications = backend.app.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(notifications).getNotification(NavigationNotification.NOTIFICATION_ID);
        assertNotNull(shown);
        assertEquals(nav.getString(R.string.nav_notification_cancel), shown.actions[0].title.toString());
        try {
            shown.actions[0].actionIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        StartApp.settle(300);
        assertTrue(nav.findViewById(R.id.startNavigationContainer).isShown());
        assertTrue(shadowOf(again).isStoppedBySelf());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void onTheRunToAltoonaAWeighStationIsAnnouncedAndAFasterRouteOffered() {
        // The stop in Altoona has the backend polled for a better route every 2 s of guidance.
        NavigationActivity nav = overview(4);
        nav.findViewById(R.id.startNavigation).performClick();
        agree();
        // The poll's answer (a "polling-route") is offered, spoken and shown with its action.
        String faster = nav.getString(R.string.traffic_reroute_message);
        assertTrue(StartApp.waitUntil(() -> StartApp.visibleTexts(nav).contains(faster), 15_000));
        assertTrue(spoken().contains(faster));
        TextView reroute = nav.findViewById(R.id.snackbar_action);
        assertEquals(nav.getString(R.string.traffic_reroute_button_label), reroute.getText().toString());
        reroute.performClick();
        StartApp.settle(500);
        assertFalse(StartApp.visibleTexts(nav).contains(faster));

        // The weigh station the corridor search found along the route is announced twice on the
        // way: within 2 miles and within half a mile.
        drive(41.6040, -93.5769, 70);
        assertTrue(spoken().contains("Weigh station in 1.8 mi"));
        drive(41.6138, -93.5497, 70);
        assertTrue(spoken().contains("Weigh station in 0.3 mi"));
        assertEquals(2, count(NavigationEvent.Type.WEIGH_STATION_ALERT));

        nav.onBackPressed();
        StartApp.settle(300);
        ExitDialogFragment exit = (ExitDialogFragment) nav.getSupportFragmentManager().findFragmentByTag("ExitDialogFragment");
        ((AlertDialog) exit.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        StartApp.settle(300);
        assertTrue(nav.findViewById(R.id.startNavigationContainer).isShown());
    }

    /** Opens navigation to the stop as the load screens do, at the warehouse, and waits for the route. */
    private NavigationActivity overview(long stopNumber) {
        Load load = loads.getLoad("L3001");
        Bundle bundle = new Bundle();
        for (Stop stop : load.getStops()) {
            if (stop.getInternalStopNumber() == stopNumber) {
                bundle.putParcelable(NavigationActivity.ARG_DESTINATION, stop);
            }
        }
        bundle.putString(NavigationActivity.ARG_LOAD_ID, load.getId());
        bundle.putString(NavigationActivity.ARG_LOAD_VERSION_UUID, load.getLoadVersionUuid());
        Intent intent = new Intent(backend.app, NavigationActivity.class).putExtra(NavigationActivity.ARG_BUNDLE, bundle);
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
        // The parked truck's GPS reports until the route is there.
        for (int i = 0; i < 60 && !(nav.findViewById(R.id.startNavigationContainer).isShown() && text(nav, R.id.end_text).length() > 0); i++) {
            fix(WAREHOUSE[0], WAREHOUSE[1], 0, 0);
        }
        assertTrue(nav.findViewById(R.id.startNavigationContainer).isShown());
        return nav;
    }

    private void agree() {
        StartApp.settle(200);
        AlertDialog legal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(legal instanceof LegalDialog && legal.isShowing());
        legal.getButton(Dialog.BUTTON_POSITIVE).performClick();
        StartApp.settle(200);
    }

    /** The truck's next GPS fix at 20 m/s (45 mph). */
    private void drive(double lat, double lng, float bearing) {
        fix(lat, lng, 20, bearing);
    }

    /** A GPS fix, a second after the last (the provider gives one a second at most). */
    private void fix(double lat, double lng, float speed, float bearing) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setSpeed(speed);
        fix.setBearing(bearing);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fixNanos = Math.max(SystemClock.elapsedRealtimeNanos(), fixNanos + 1_000_000_000L);
        fix.setElapsedRealtimeNanos(fixNanos);
        LocationManager manager = (LocationManager) backend.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
        StartApp.settle(300);
    }

    private boolean happened(NavigationEvent.Type type) {
        return count(type) > 0;
    }

    private int count(NavigationEvent.Type type) {
        int n = 0;
        for (NavigationEvent event : events) {
            n += event.getType() == type ? 1 : 0;
        }
        return n;
    }

    private static List<String> spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    private static String lastSpoken() {
        List<String> spoken = spoken();
        return spoken.isEmpty() ? null : spoken.get(spoken.size() - 1);
    }

    private Integer icon(String maneuver) {
        return NavigationUtil.getManeuverIconResourceId(backend.app, maneuver);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
