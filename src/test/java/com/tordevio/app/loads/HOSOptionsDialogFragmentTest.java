package com.tordevio.app.loads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tordevio.app.Application;
import com.tordevio.app.R;
import com.tordevio.app.StartApp;
import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.server.StubServer;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * The trip planner's hours-of-service options against the stand-in backend: for DRIVER1's load the
 * dialog starts from the driving time the status's Drive clock leaves, and the time the driver sets
 * instead is what the planner's HOS bar then shows.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HOSOptionsDialogFragmentTest {
    private StubServer mServer;

    @Before
    public void startServer() throws IOException {
        mServer = StubServer.start(0);
        StartApp.pointAt(mServer.baseUrl());
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void theDriverSetsTheDrivingTimeTheTripShows() {
        android.app.Activity dashboard = StartApp.signIn(StartApp.launch(), "DRIVER1", "truck1234");
        LoadManager loads = new WorkflowManager((Application) dashboard.getApplication()).mLoadManager;
        loads.synchronize(true);
        assertTrue(StartApp.waitUntil(() -> loads.getLoad("L1001") != null, 30_000));
        TripPlannerActivity planner = (TripPlannerActivity) StartApp.start(
                new Intent(dashboard, TripPlannerActivity.class).putExtra(TripPlannerActivity.ARG_LOAD_ID, "L1001"));
        TextView summary = planner.findViewById(R.id.summary_hos);
        assertTrue(StartApp.waitUntil(() -> summary.isShown() && "8:00".contentEquals(summary.getText()), 30_000));

        planner.findViewById(R.id.show_hos_button).performClick();
        StartApp.settle(200);
        DialogFragment options = (DialogFragment) planner.getFragmentManager().findFragmentByTag("fragment_settings");
        View dialog = options.getView();
        TextView duration = dialog.findViewById(R.id.duration_value);
        assertEquals("8:00", duration.getText().toString());
        assertEquals("Now", ((TextView) dialog.findViewById(R.id.start_time_value)).getText().toString());

        duration.performClick();
        TimePicker picker = dialog.findViewById(R.id.duration_time_picker);
        // The picker starts from the time left in whole minutes: 7:59 and some seconds.
        assertEquals(7 * 60 + 59, picker.getCurrentHour() * 60 + picker.getCurrentMinute(), 2);
        picker.setCurrentHour(5);
        picker.setCurrentMinute(30);
        dialog.findViewById(R.id.duration_time_save).performClick();
        assertEquals("5:30", duration.getText().toString());
        assertTrue(((CheckBox) dialog.findViewById(R.id.show_hos)).isChecked());
        dialog.findViewById(R.id.hos_done_button).performClick();

        assertTrue(StartApp.waitUntil(() -> "5:30".contentEquals(summary.getText()), 10_000));
    }
}
