package com.tordevio.app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.tordevio.app.Backend;
import com.tordevio.app.R;
import com.tordevio.app.StartApp;
import com.tordevio.app.loads.LoadListActivity;
import com.tordevio.app.loads.StopMapActivity;
import com.tordevio.app.loads.event.UpdateLoadsEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The dashboard of the seed's first driver against the stand-in backend: its cards in one column
 * on a phone and in two on a large screen, the truck, message and load cards from the backend
 * (the loads once a push says they changed), built again when a verify brings another dashboard
 * (an info card among them), and the rating prompt of the identity's custom values once its
 * launches and days are reached.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {
    private Backend backend;

    @Before
    public void signIn() throws IOException {
        StartApp.setUpDevice();
        backend = Backend.signIn("DRIVER1", "truck1234");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void onAPhoneTheCardsStandInOneColumnAndAChangedDashboardRebuildsThem() {
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity dashboard = controller.get();
        assertNull(dashboard.findViewById(R.id.dashboard_container_1));
        ViewGroup column = dashboard.findViewById(R.id.dashboard_container);
        assertTrue(StartApp.waitUntil(() -> column.getChildCount() == 7, 10_000));
        // The truck card from GET /truck; a tap shows where the truck is.
        TextView truck = dashboard.findViewById(R.id.mytruck_text);
        assertTrue(StartApp.waitUntil(truck::isShown, 10_000));
        assertEquals("Unit 4521", truck.getText().toString());
        assertEquals("2022 Freightliner Cascadia, 53 ft dry van",
                ((TextView) dashboard.findViewById(R.id.mytruck_summary)).getText().toString());
        dashboard.findViewById(R.id.mytruck_layout).performClick();
        assertEquals(StopMapActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        // The fleet puts the pay first, keeps only the news beside it and adds a notice with its
        // image on the left and an action; the next verify (on resume) brings the new dashboard.
        backend.server.changeProfile("DRIVER1", "dashboard", JsonParser.parseString("[{\"type\": \"payroll\", \"header\": \"Settlements\"},"
                + " {\"type\": \"news\", \"header\": \"Company news\", \"properties\": {\"news-feed\": \"company\"}},"
                + " {\"type\": \"info\", \"header\": \"Notice\", \"properties\": {\"text\": \"Scales on I-80 are open.\","
                + " \"info-image\": {\"image\": {\"mdpi\": \"{base}/images/notice.png\"}, \"position\": \"left\"},"
                + " \"action\": {\"type\": \"load-list\"}}}]"));
        controller.pause().resume();
        assertTrue(StartApp.waitUntil(() -> headers(column).equals(Arrays.asList("Settlements", "Company news", "Notice")), 10_000));
        ViewGroup notice = (ViewGroup) column.getChildAt(2).findViewById(R.id.info_image).getParent();
        assertEquals("Scales on I-80 are open.", ((TextView) notice.findViewById(R.id.info_text)).getText().toString());
        column.getChildAt(2).findViewById(R.id.info_layout).performClick();
        assertEquals(LoadListActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "large")
    public void onALargeScreenTheCardsTakeTurnsInTwoColumns() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ViewGroup left = dashboard.findViewById(R.id.dashboard_container_1);
        ViewGroup right = dashboard.findViewById(R.id.dashboard_container_2);
        assertTrue(StartApp.waitUntil(() -> left.getChildCount() == 4 && right.getChildCount() == 3, 10_000));
        assertEquals(Arrays.asList("Current load", "To-dos", "Pay", "Company news"), headers(left));
        assertEquals(Arrays.asList("Messages", "Hours of service", "My truck"), headers(right));

        // The newest conversation from the sync.
        TextView contact = right.getChildAt(0).findViewById(R.id.label_contact);
        assertTrue(StartApp.waitUntil(contact::isShown, 20_000));
        assertEquals("Dispatch", contact.getText().toString());
        assertTrue(((TextView) right.getChildAt(0).findViewById(R.id.label_excerpt)).getText().toString().startsWith("Load 1001 is yours."));

        // A push says the loads changed: the dashboard syncs them and the card shows the current
        // load and a count per status.
        backend.app.getEventBus().post(new UpdateLoadsEvent());
        assertTrue(StartApp.waitUntil(() -> left.getChildAt(0).findViewById(R.id.layout_load).isShown(), 20_000));
        ViewGroup summaries = left.getChildAt(0).findViewById(R.id.dashboard_load_summaries);
        List<String> counts = new ArrayList<>();
        for (int i = 0; i < summaries.getChildCount(); i++) {
            counts.add(((TextView) summaries.getChildAt(i).findViewById(R.id.dashboard_summary_count)).getText() + " "
                    + ((TextView) summaries.getChildAt(i).findViewById(R.id.dashboard_summary_label)).getText());
        }
        assertEquals(Arrays.asList("1 Dispatched", "0 In transit"), counts);
    }

    @Test
    public void theRatingPromptComesOnceTheAppWasOpenedOftenEnoughOverEnoughDays() {
        // Seed: three launches and two days before prompting.
        launch().pause().stop().destroy();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The first launch was two days ago.
        backend.app.getSharedPreferences("rate_me_maybe", 0).edit()
                .putLong("since", System.currentTimeMillis() - 2 * 24 * 3600_000L).commit();
        launch().pause().stop().destroy();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        launch();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Enjoying the app?", shadowOf(prompt).getTitle().toString());
        assertEquals("A rating in the store helps other drivers find it.", shadowOf(prompt).getMessage().toString());
        assertEquals("Rate it", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Not now", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    private static ActivityController<DashboardActivity> launch() {
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        StartApp.settle(500);
        return controller;
    }

    /** The header of each card in the column, top to bottom. */
    static List<String> headers(ViewGroup column) {
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < column.getChildCount(); i++) {
            headers.add(((TextView) column.getChildAt(i).findViewById(R.id.label_heading)).getText().toString());
        }
        return headers;
    }
}
