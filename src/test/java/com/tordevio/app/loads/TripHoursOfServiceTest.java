/*
 * A Robolectric test that follows DRIVER1's hours of service from the trip planner to navigation
 * against a StubServer. It signs in, syncs loads through a WorkflowManager's LoadManager, and
 * opens the planner for L1001. Times are matched with a pattern rather than exact text because the
 * Drive clock counts down from the moment the server started. The driving time the driver sets in
 * the HOS options dialog must then appear in the planner's summary. Navigating to the last stop
 * must show three clocks: Drive, Shift and Cycle.
 */
package com.tordevio.app.loads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tordevio.app.Application;
import com.tordevio.app.R;
import com.tordevio.app.StartApp;
import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.app.navigation.NavigationActivity;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.loads.Stop;
import com.tordevio.server.StubServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Hours of service on DRIVER1's trip, against the stand-in backend: the trip planner's HOS options
 * start from the driving time the status's Drive clock leaves, the time the driver sets instead is
 * what the planner's HOS bar then shows, and navigating to the load's last stop shows the clocks in
 * navigation's strip.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TripHoursOfServiceTest {
    /** The Drive clock's eight hours left, less the seconds since the backend started. */
    private static final String EIGHT_HOURS = "8:00|7:5\\d";

    private StubServer mServer;

    @Before
    public void startServer() throws IOException {
        // No AppProcess.end follows in stopServer here; each test only starts and stops its own
        // server.
        mServer = StubServer.start(0);
        StartApp.pointAt(mServer.baseUrl());
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void theDriverSetsTheTripsDrivingTimeAndNavigationShowsTheClocks() {
        // signIn returns the dashboard, whose application the WorkflowManager and the planner's
        // intent use.
        Activity dashboard = StartApp.signIn(StartApp.launch(), "DRIVER1", "truck1234");
        // The WorkflowManager is created only to reach its LoadManager, which holds L1001 once
        // synced.
        LoadManager loads = new WorkflowManager((Application) dashboard.getApplication()).mLoadManager;
        // The planner needs L1001 in the LoadManager, so the test waits for the sync before
        // opening it.
        loads.synchronize(true);
        assertTrue(StartApp.waitUntil(() -> loads.getLoad("L1001") != null, 30_000));
        TripPlannerActivity planner = (TripPlannerActivity) StartApp.start(
                new Intent(dashboard, TripPlannerActivity.class).putExtra(TripPlannerActivity.ARG_LOAD_ID, "L1001"));
        TextView summary = planner.findViewById(R.id.summary_hos);
        // EIGHT_HOURS accepts "8:00", or "7:5" followed by one digit, such as "7:58", to allow for
        // the seconds since the server started.
        assertTrue(StartApp.waitUntil(() -> summary.isShown() && summary.getText().toString().matches(EIGHT_HOURS), 30_000));

        planner.findViewById(R.id.show_hos_button).performClick();
        StartApp.settle(200);
        // The options dialog is found through the activity's fragment manager by the tag
        // fragment_settings.
        DialogFragment options = (DialogFragment) planner.getFragmentManager().findFragmentByTag("fragment_settings");
        View dialog = options.getView();
        TextView duration = dialog.findViewById(R.id.duration_value);
        assertTrue(duration.getText().toString().matches(EIGHT_HOURS));
        assertEquals("Now", ((TextView) dialog.findViewById(R.id.start_time_value)).getText().toString());

        duration.performClick();
        TimePicker picker = dialog.findViewById(R.id.duration_time_picker);
        // The picker starts from the time left in whole minutes (7:59 and some seconds).
        assertEquals(7 * 60 + 59, picker.getCurrentHour() * 60 + picker.getCurrentMinute(), 3);
        picker.setCurrentHour(5);
        picker.setCurrentMinute(30);
        dialog.findViewById(R.id.duration_time_save).performClick();
        // Saving copies the picked 5 h 30 min into the duration field at once.
        assertEquals("5:30", duration.getText().toString());
        // After the save the show-HOS box is checked.
        assertTrue(((CheckBox) dialog.findViewById(R.id.show_hos)).isChecked());
        dialog.findViewById(R.id.hos_done_button).performClick();
        // The planner's summary changes to 5:30 only after the done button closes the dialog.
        assertTrue(StartApp.waitUntil(() -> "5:30".contentEquals(summary.getText()), 30_000));

        List<Stop> stops = loads.getLoad("L1001").getSortedStopList();
        // The sorted stop list ends with the load's last stop, which is the navigation target.
        planner.navigateToStop(stops.get(stops.size() - 1));
        Intent navigate = shadowOf(planner).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), navigate.getComponent().getClassName());
        Activity navigation = StartApp.start(navigate);
        ViewGroup strip = navigation.findViewById(R.id.hos_container);
        // The strip is shown once the clocks arrive, with one child view per clock.
        assertTrue(StartApp.waitUntil(() -> strip.isShown() && strip.getChildCount() == 3, 30_000));
        List<String> clocks = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            clocks.add(((TextView) strip.getChildAt(i).findViewById(R.id.item_label)).getText() + " "
                    + ((TextView) strip.getChildAt(i).findViewById(R.id.item_value)).getText());
        }
        // Drive and Shift may have ticked down by seconds, so they are matched by pattern; Cycle
        // must read exactly 29:00.
        assertTrue(clocks.toString(), clocks.get(0).matches("Drive (" + EIGHT_HOURS + ")")
                && clocks.get(1).matches("Shift (10:00|9:5\\d)") && clocks.get(2).equals("Cycle 29:00"));
    }
}
