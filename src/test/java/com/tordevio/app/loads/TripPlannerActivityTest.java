package com.tordevio.app.loads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordevio.app.Backend;
import com.tordevio.app.R;
import com.tordevio.app.StartApp;
import com.tordevio.app.loads.event.UpdateLoadsEvent;
import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.loads.Stop;
import com.tordevio.sdk.loads.event.SynchronizeEndedEvent;
import com.tordevio.sdk.messaging.dao.RoutePreference;
import com.here.sdk.core.GeoCoordinates;
import com.here.sdk.core.Point2D;
import com.here.sdk.mapview.MapMarker;
import com.here.sdk.mapview.MapView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TripPlannerActivityTest {
    private Backend backend;
    private WorkflowManager workflows;

    @Before
    public void signIn() throws Exception {
        backend = Backend.signIn("DRIVER1", "truck1234");
        StartApp.setUpDevice();
        workflows = new WorkflowManager(backend.app);
        LoadManager loads = workflows.mLoadManager;
        loads.synchronize(true);
        assertTrue(StartApp.waitUntil(() -> loads.getLoad("L1001") != null, 20_000));
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void theLoadsRouteIsDrawnWithItsPolicyResultsAndMutesHold() {
        TripPlannerActivity planner = open("L1001");
        TextView overview = planner.findViewById(R.id.work_overview_text);
        assertEquals("176 mi 3 hrs, 11 min", overview.getText().toString());
        assertEquals(1, planner.getRoutes().size());
        PolicyButton policies = planner.findViewById(R.id.policy_button);
        assertTrue(StartApp.waitUntil(() -> "0/2".contentEquals(policies.description.getText()), 10_000));

        // Both violations muted, the drive time's with the reason it asks for.
        policies.performClick();
        RecyclerView list = policyList(planner);
        assertEquals(2, list.getChildCount());
        PolicyView distance = (PolicyView) list.getChildAt(0);
        PolicyView driveTime = (PolicyView) list.getChildAt(1);
        assertEquals("Trip of 150 miles or less", ((TextView) distance.findViewById(R.id.policy_title)).getText().toString());
        distance.findViewById(R.id.policy_mute).performClick();
        assertEquals(View.GONE, distance.findViewById(R.id.policy_mute_reason).getVisibility());
        driveTime.findViewById(R.id.policy_mute).performClick();
        assertEquals(View.VISIBLE, driveTime.findViewById(R.id.policy_mute_reason).getVisibility());
        ((EditText) driveTime.findViewById(R.id.policy_mute_reason)).setText("Team run");
        ((View) list.getParent()).getRootView().findViewById(R.id.policy_done_button).performClick();
        assertTrue(StartApp.waitUntil(() -> workflows.mConversationManager.getRoutePreferences("L1001").size() == 2, 10_000));

        // Shown again, the mutes stand.
        policies.performClick();
        list = policyList(planner);
        assertEquals(2, list.getChildCount());

        // A planner opened again reads them back and applies them to the new plan's results.
        planner.finish();
        TripPlannerActivity again = open("L1001");
        PolicyButton policiesAgain = again.findViewById(R.id.policy_button);
        assertTrue(StartApp.waitUntil(() -> "0/2".contentEquals(policiesAgain.description.getText()), 10_000));
        assertEquals(R.drawable.policy_button_error, shadowOf(policiesAgain.getBackground()).getCreatedFromResId());
    }

    @Test
    public void pointsOfInterestAlongTheRouteTheHoursOfServiceRangeThenNavigation() {
        TripPlannerActivity planner = open("L1001");

        // The weigh stations layer: the two stations on I-35 lie within a mile of the route.
        shadowOf(planner).clickMenuItem(R.id.menu_search);
        StartApp.settle(300);
        View search = ((DialogFragment) planner.getFragmentManager().findFragmentByTag("fragment_settings")).getView();
        ViewGroup layers = search.findViewById(R.id.image_container);
        assertEquals("Weigh stations", ((TextView) layers.getChildAt(0).findViewById(R.id.layer_text)).getText().toString());
        layers.getChildAt(0).performClick();
        search.findViewById(R.id.hos_done_button).performClick();
        assertTrue(StartApp.waitUntil(() -> planner.getSearchResults() != null && !planner.getSearchResults().isEmpty(), 10_000));
        List<MapMarker> pois = planner.getSearchResults();
        assertEquals(2, pois.size());
        assertEquals(40.844, pois.get(0).getCoordinates().latitude, 1e-6);
        assertEquals(39.867, pois.get(1).getCoordinates().latitude, 1e-6);

        // One hour of driving left: the backend's range ends 88.6 km along the route.
        planner.findViewById(R.id.show_hos_button).performClick();
        StartApp.settle(300);
        View options = ((DialogFragment) planner.getFragmentManager().findFragmentByTag("fragment_settings")).getView();
        options.findViewById(R.id.duration_value).performClick();
        android.widget.TimePicker picker = options.findViewById(R.id.duration_time_picker);
        picker.setCurrentHour(1);
        picker.setCurrentMinute(0);
        options.findViewById(R.id.duration_time_save).performClick();
        options.findViewById(R.id.hos_done_button).performClick();
        // Until the new range is planned, the planner still reports the circle of the one before.
        assertTrue(StartApp.waitUntil(() -> planner.getHOSPosition() != null
                && Math.abs(planner.getHOSPosition().latitude - 40.805) < 0.001, 30_000));
        assertEquals(88_560.0 / 282_498, planner.getRoutes().get(0).getPolyline().getProgress(), 0.001);

        // The delivery chosen on the map is the one navigation opens for.
        StartApp.settle(1000);
        tap(planner, new GeoCoordinates(39.1307, -94.5285));
        assertTrue(planner.hasSelectedStop());
        planner.findViewById(R.id.route_to_stop).performClick();
        Intent navigation = shadowOf(planner).getNextStartedActivity();
        Bundle trip = navigation.getBundleExtra("ARG_BUNDLE");
        assertEquals("KC Food Distribution", ((Stop) trip.getParcelable("ARG_DESTINATION")).getName());
        assertEquals("L1001", trip.getString("ARG_LOAD_ID"));
        assertTrue(trip.getString("ARG_TRIP_PLAN_UUID") != null);
        assertFalse(StartApp.start(navigation).isFinishing());
    }

    @Test
    public void aDifficultManeuverAvoidedThenIgnoredAndTheChoiceComesBack() {
        TripPlannerActivity planner = open("L1001");
        long straight = planner.getRoutes().get(0).getLength();
        // The backend flags the rail underpass on the way; the stop list offers it.
        List<ManeuverView> flagged = maneuvers(planner);
        assertEquals(1, flagged.size());
        assertEquals("Rail underpass north of Bethany, 13 ft 2 in clearance", flagged.get(0).description.getText().toString());
        flagged.get(0).button.performClick();
        StartApp.settle(300);
        View map = planner.findViewById(R.id.map_view);
        assertEquals("Route around", ((TextView) map.findViewById(R.id.info_button_1)).getText().toString());
        map.findViewById(R.id.info_button_1).performClick();
        assertTrue(StartApp.waitUntil(() -> planner.getRoutes().size() == 1 && planner.getRoutes().get(0).getLength() > straight, 30_000));
        assertTrue(maneuvers(planner).isEmpty());
        // The choice is saved off the main thread, one preference for the maneuver.
        assertTrue(StartApp.waitUntil(() -> "avoid".equals(savedDecision()), 10_000));

        // Opened again, the planner routes round it from the saved choice.
        planner.finish();
        TripPlannerActivity again = open("L1001");
        assertTrue(again.getRoutes().get(0).getLength() > straight);

        // Its marker brings the choice back; ignored, the route goes straight through again.
        StartApp.settle(1000);
        tap(again, new GeoCoordinates(40.35095, -94.0653));
        View mapAgain = again.findViewById(R.id.map_view);
        assertEquals("Ignore", ((TextView) mapAgain.findViewById(R.id.info_button_2)).getText().toString());
        mapAgain.findViewById(R.id.info_button_2).performClick();
        assertTrue(StartApp.waitUntil(() -> again.getRoutes().size() == 1 && again.getRoutes().get(0).getLength() == straight, 30_000));
        assertTrue(maneuvers(again).isEmpty());
        assertTrue(StartApp.waitUntil(() -> "ignore".equals(savedDecision()), 10_000));
    }

    /** The decision of the load's one saved route preference, or how many there are when not one. */
    private String savedDecision() {
        List<RoutePreference> saved = workflows.mConversationManager.getRoutePreferences("L1001");
        return saved.size() == 1 ? saved.get(0).getRouteDecision() : String.valueOf(saved.size());
    }

    @Test
    public void aStopAndAViaMovedOnTheMap() {
        TripPlannerActivity planner = open("L1001");
        LoadManager loads = workflows.mLoadManager;
        MapView map = planner.findViewById(R.id.map_view);

        // The pickup's pin moved a little west, where the map is then centred.
        StartApp.settle(1000);
        tap(planner, new GeoCoordinates(41.5712, -93.6021));
        assertTrue(planner.hasSelectedStop());
        Button movePin = planner.findViewById(R.id.move_pin_button);
        movePin.performClick();
        map.getCamera().lookAt(new GeoCoordinates(41.5712, -93.6121));
        movePin.performClick();
        assertTrue(StartApp.waitUntil(() -> loads.getLoad("L1001").getStop(1L).getLocation().getLongitude() == -93.6121, 30_000));

        // The route planned again from there (planning closes any window open on the map).
        assertTrue(StartApp.waitUntil(() -> routeFollows(planner, loads.getLoad("L1001").getSortedStopList()), 30_000));

        // A via added by a long press on the way. A stop's move goes by the server's copy of the
        // load, so the via is moved once the backend has it and the load's push brought it back.
        longPress(planner, new GeoCoordinates(40.5, -94.0));
        ((View) map.findViewById(R.id.info_button_2)).performClick();
        // Selected once its change went up with the messages (until then the pickup still is).
        assertTrue(StartApp.waitUntil(() -> planner.getFragment().mStopViews.stream()
                .anyMatch(view -> view.getStop().isVia() && view.isActivated()), 30_000));
        assertTrue(StartApp.waitUntil(() -> backend.server.entities("DRIVER1", "load_change").values().stream()
                .anyMatch(change -> "add_via".equals(change.get("command").getAsString())), 30_000));
        backend.clear();
        backend.app.getEventBus().post(new UpdateLoadsEvent());
        backend.await(SynchronizeEndedEvent.class);
        assertEquals(3, workflows.getServerLoad("L1001").getStops().size());
        StartApp.settle(1000);
        movePin.performClick();
        map.getCamera().lookAt(new GeoCoordinates(40.4, -94.1));
        movePin.performClick();
        assertTrue(StartApp.waitUntil(() -> via(loads.getLoad("L1001")).getLocation().getLatitude() == 40.4, 30_000));
        assertEquals(-94.1, via(loads.getLoad("L1001")).getLocation().getLongitude(), 1e-9);
    }

    @Test
    public void aViaMovedDownAndUpThenDeletedThroughItsMenu() {
        TripPlannerActivity planner = open("L1001");
        StartApp.settle(1000);
        longPress(planner, new GeoCoordinates(40.5, -94.0));
        ((View) planner.findViewById(R.id.map_view).findViewById(R.id.info_button_2)).performClick();
        assertTrue(StartApp.waitUntil(() -> backend.server.entities("DRIVER1", "load_change").values().stream()
                .anyMatch(change -> "add_via".equals(change.get("command").getAsString())), 30_000));
        assertSameOrder(planner, List.of("Midwest Grain Elevator", "Via point", "KC Food Distribution"));

        // The via, between pickup and delivery, moved down: it then ends the trip, and can go no further down.
        View menu = stopMenu(planner, 1);
        assertTrue(menu.findViewById(R.id.stop_menu_move_up).isEnabled());
        menu.findViewById(R.id.stop_menu_move_down).performClick();
        assertTrue(StartApp.waitUntil(() -> planner.getFragment().mStopViews.get(2).getStop().isVia(), 30_000));
        assertSameOrder(planner, List.of("Midwest Grain Elevator", "KC Food Distribution", "Via point"));
        menu = stopMenu(planner, 2);
        assertFalse(menu.findViewById(R.id.stop_menu_move_down).isEnabled());

        menu.findViewById(R.id.stop_menu_move_up).performClick();
        assertTrue(StartApp.waitUntil(() -> planner.getFragment().mStopViews.get(1).getStop().isVia(), 30_000));
        assertSameOrder(planner, List.of("Midwest Grain Elevator", "Via point", "KC Food Distribution"));

        stopMenu(planner, 1).findViewById(R.id.stop_menu_delete).performClick();
        assertTrue(StartApp.waitUntil(() -> planner.getFragment().mStopViews.size() == 2, 30_000));
        assertSameOrder(planner, List.of("Midwest Grain Elevator", "KC Food Distribution"));
    }

    /**
     * The backend's load has the stops in that order, and after the next load sync so have the
     * planner's stop list and its drawn route.
     */
    private void assertSameOrder(TripPlannerActivity planner, List<String> names) {
        assertEquals(names, serverStops());
        StartApp.settle(500);
        List<Stop> stops = new ArrayList<>();
        planner.getFragment().mStopViews.forEach(view -> stops.add(view.getStop()));
        assertEquals(names, stops.stream().map(Stop::getName).collect(Collectors.toList()));
        assertTrue(StartApp.waitUntil(() -> routeFollows(planner, stops), 30_000));
    }

    /** Whether the drawn route passes the stops in their order. */
    public static boolean routeFollows(TripPlannerActivity planner, List<Stop> stops) {
        List<GeoCoordinates> line = new ArrayList<>();
        planner.getRoutes().values().forEach(route -> line.addAll(route.getGeometry()));
        int at = 0;
        for (Stop stop : stops) {
            GeoCoordinates where = new GeoCoordinates(stop.getLocation().getLatitude(), stop.getLocation().getLongitude());
            while (at < line.size() && line.get(at).distanceTo(where) > 100) {
                at++;
            }
            if (at == line.size()) {
                return false;
            }
        }
        return true;
    }

    /** The menu of the planner's stop row at that position. */
    private static View stopMenu(TripPlannerActivity planner, int position) {
        View icon = planner.getFragment().mStopViews.get(position).findViewById(R.id.stop_menu_icon);
        assertTrue(icon.isShown() && icon.getWidth() > 0 && icon.getHeight() > 0);
        icon.performClick();
        StartApp.settle(300);
        return ((StopMenuDialog) planner.getSupportFragmentManager().findFragmentByTag(StopMenuDialog.TAG)).getView();
    }

    /** The load's stops in order, as the backend returns the load once the app has synced. */
    private List<String> serverStops() {
        backend.clear();
        backend.app.getEventBus().post(new UpdateLoadsEvent());
        backend.await(SynchronizeEndedEvent.class);
        List<String> names = new ArrayList<>();
        for (Stop stop : workflows.getServerLoad("L1001").getSortedStopList()) {
            names.add(stop.getName());
        }
        return names;
    }

    @Test
    public void aStopsRecommendationIgnoredThenAccepted() {
        TripPlannerActivity planner = open("L1001");
        LoadManager loads = workflows.mLoadManager;
        View map = planner.findViewById(R.id.map_view);

        // Selected, the delivery asks at once whether to go to the truck gate its recommendation names.
        StartApp.settle(1000);
        tap(planner, new GeoCoordinates(39.1307, -94.5285));
        assertEquals("Trucks use the north gate on Front St. Route to the truck gate instead?",
                ((TextView) map.findViewById(R.id.info_label)).getText().toString());
        map.findViewById(R.id.info_button_2).performClick();
        assertTrue(StartApp.waitUntil(() -> loads.getLoad("L1001").getStop(2L).getRecommendations().get(0).isIgnored(), 30_000));
        assertEquals(39.1307, loads.getLoad("L1001").getStop(2L).getLocation().getLatitude(), 0);

        // Its pin asks again; accepted, the delivery moves there.
        StartApp.settle(1000);
        tap(planner, new GeoCoordinates(39.1321, -94.526));
        assertEquals("Accept", ((TextView) map.findViewById(R.id.info_button_1)).getText().toString());
        map.findViewById(R.id.info_button_1).performClick();
        assertTrue(StartApp.waitUntil(() -> loads.getLoad("L1001").getStop(2L).getLocation().getLatitude() == 39.1321, 30_000));
        assertEquals(-94.526, loads.getLoad("L1001").getStop(2L).getLocation().getLongitude(), 0);
        assertFalse(loads.getLoad("L1001").getStop(2L).getRecommendations().get(0).isIgnored());
    }

    private static Stop via(com.tordevio.sdk.loads.Load load) {
        for (Stop stop : load.getStops()) {
            if (stop.isVia()) {
                return stop;
            }
        }
        return null;
    }

    private TripPlannerActivity open(String loadId) {
        TripPlannerActivity planner = (TripPlannerActivity) StartApp.start(
                new Intent(backend.app, TripPlannerActivity.class).putExtra(TripPlannerActivity.ARG_LOAD_ID, loadId));
        TextView overview = planner.findViewById(R.id.work_overview_text);
        assertTrue(StartApp.waitUntil(() -> !planner.getRoutes().isEmpty() && overview.getText().toString().contains(" mi "), 30_000));
        return planner;
    }

    /** The difficult maneuvers the stop list offers for a decision. */
    private static List<ManeuverView> maneuvers(TripPlannerActivity planner) {
        List<ManeuverView> found = new ArrayList<>();
        collect(planner.findViewById(R.id.load_detail_container), found);
        return found;
    }

    private static void collect(View view, List<ManeuverView> found) {
        if (view instanceof ManeuverView && view.isShown()) {
            found.add((ManeuverView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** A tap on the map where the coordinates are shown. */
    private static void tap(TripPlannerActivity planner, GeoCoordinates at) {
        Point2D point = planner.getPosition(at);
        View map = planner.findViewById(R.id.map_view);
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, (float) point.x, (float) point.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, (float) point.x, (float) point.y, 0));
        // Past the double-tap timeout, so the tap is confirmed as a single one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
        StartApp.settle(300);
    }

    /** A long press on the map where the coordinates are shown. */
    private static void longPress(TripPlannerActivity planner, GeoCoordinates at) {
        Point2D point = planner.getPosition(at);
        View map = planner.findViewById(R.id.map_view);
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, (float) point.x, (float) point.y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        map.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, (float) point.x, (float) point.y, 0));
        StartApp.settle(300);
    }

    private RecyclerView policyList(TripPlannerActivity planner) {
        StartApp.settle(300);
        DialogFragment dialog = (DialogFragment) planner.getFragmentManager().findFragmentByTag("TAG_POLICY_DIALOG");
        return dialog.getView().findViewById(R.id.policy_list);
    }
}
