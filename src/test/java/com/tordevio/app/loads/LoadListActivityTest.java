/*
 * Robolectric tests of LoadListActivity, in both its active and history modes, against a
 * StubServer started before each test, with the app signed in as DRIVER1. The tests wait on row
 * counts and visible texts with StartApp.waitUntil because the main looper is paused and rows
 * arrive after a sync. Server-side changes are made with takeActionOnBackend, a PUT straight to
 * the server that LoadDetailActivityTest also calls. The app then learns of them either by a
 * simulated pull-to-refresh gesture, for which frames are drawn by hand, or by a load_changed push
 * handed to PushJobIntentService. One test runs under the large qualifier to get the two-pane
 * layout.
 */
package com.tordevio.app.loads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.tordevio.app.AppProcess;
import com.tordevio.app.Application;
import com.tordevio.app.R;
import com.tordevio.app.StartApp;
import com.tordevio.app.push.PushJobIntentService;
import com.tordevio.server.StubServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import de.greenrobot.event.SubscriberExceptionEvent;

/**
 * The load list against the stand-in backend, signed in as the seed's first driver: its active
 * load with the link to the history, the history with its finished load, the list kept in step
 * with the backend by pull to refresh and by a load_changed push, and on a tablet the chosen load
 * selected beside its detail.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoadListActivityTest {
    private StubServer mServer;
    private final Application mApp = (Application) RuntimeEnvironment.getApplication();
    /**
     * Filled only while the test object is registered on the app's EventBus, in the push test.
     */
    private final List<SubscriberExceptionEvent> mFailures = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws IOException {
        // Same setup as the detail tests: a fresh server, the app pointed at it, then a sign-in as
        // the seed's first driver.
        mServer = StubServer.start(0);
        StartApp.pointAt(mServer.baseUrl());
        StartApp.signIn(StartApp.launch(), "DRIVER1", "truck1234");
    }

    @After
    public void stopServer() {
        mServer.stop();
        // Ends the app process after the server is stopped, so state from this test does not carry
        // into the next.
        AppProcess.end();
    }

    @Test
    public void activeLoadsLinkToTheHistoryAndEachLoadOpens() {
        // true selects the active loads; openList returns at once, and rows appear only once the
        // load sync finishes.
        LoadListActivity active = openList(true);
        ListView rows = active.getFragment().getListView();
        StartApp.waitUntil(() -> rows.getCount() == 3, 10_000);
        // The sync error header, the active load, the history link.
        assertEquals("L1001", active.getFragment().getLoadAt(1).getId());
        assertTrue(StartApp.visibleTexts(active).containsAll(List.of("Midwest Grain Co.", "Show history")));
        // Prairie Packaging belongs to the finished load L0994, so it must not appear in the
        // active list.
        assertFalse(StartApp.visibleTexts(active).contains("Prairie Packaging"));

        // The active load plans its trip (the backend gives HERE credentials).
        clickRow(rows, 1);
        // Read from the application shadow, not the activity's, because the started intent is
        // recorded there.
        Intent planner = shadowOf(mApp).getNextStartedActivity();
        assertEquals(TripPlannerActivity.class.getName(), planner.getComponent().getClassName());
        assertEquals("L1001", planner.getStringExtra("ARG_LOAD_ID"));

        // Row 2 is the history link, which opens another LoadListActivity rather than a detail.
        clickRow(rows, 2);
        Intent history = shadowOf(mApp).getNextStartedActivity();
        // The default of true makes a missing extra fail, so the extra must be present and false.
        assertFalse(history.getBooleanExtra(LoadListActivity.ACTIVE_LOADS, true));
        LoadListActivity past = (LoadListActivity) StartApp.start(history);
        assertEquals("History", past.getTitle().toString());
        ListView pastRows = past.getFragment().getListView();
        // Two rows: the header and L0994, the only finished load.
        StartApp.waitUntil(() -> pastRows.getCount() == 2, 10_000);
        assertEquals("L0994", past.getFragment().getLoadAt(1).getId());

        clickRow(pastRows, 1);
        Intent detail = shadowOf(mApp).getNextStartedActivity();
        assertEquals(LoadDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("L0994", detail.getStringExtra("ARG_LOAD_ID"));
    }

    @Test
    public void pullToRefreshAndALoadChangedPushBringTheBackendsChanges() throws IOException {
        LoadListActivity list = openList(true);
        StartApp.waitUntil(() -> StartApp.visibleTexts(list).contains("Dispatched"), 10_000);

        // Arrive is taken on the server first, so "At stop" can come only from the refresh, not
        // from any local state.
        takeActionOnBackend(mServer, mApp, "L1001", "arrive");
        // The gesture goes to the fragment's root view, which handles the pull.
        pullToRefresh(list.getFragment().getView());
        assertTrue(StartApp.waitUntil(() -> StartApp.visibleTexts(list).contains("At stop"), 10_000));

        // A phone has no detail pane to update, and the screen handles the sync's end all the same.
        mApp.getEventBus().register(this);
        takeActionOnBackend(mServer, mApp, "L1001", "depart");
        Bundle push = new Bundle();
        push.putString("type", "load_changed");
        push.putString("load_id", "L1001");
        Robolectric.buildService(PushJobIntentService.class).create().get().processMessage(push);
        assertTrue(StartApp.waitUntil(() -> StartApp.visibleTexts(list).contains("In transit"), 10_000));
        // Only failures whose subscriber is this list activity count; exceptions from other
        // subscribers on the bus do not fail the test.
        assertTrue(mFailures.toString(), mFailures.stream().noneMatch(f -> f.causingSubscriber == list));
    }

    @Test
    @Config(qualifiers = "large")
    public void onATabletTheChosenLoadStaysSelectedBesideItsDetail() {
        // With the large qualifier the list and detail panes are side by side, so a click fills
        // the detail pane instead of starting an activity.
        LoadListActivity past = openList(false);
        ListView rows = past.getFragment().getListView();
        StartApp.waitUntil(() -> rows.getCount() == 2, 10_000);

        clickRow(rows, 1);
        StartApp.waitUntil(() -> past.getDetailFragment() != null && past.getDetailFragment().getView() != null, 5_000);
        assertEquals("L0994", past.getFragment().getSelectedLoadId());
        assertEquals("L0994", past.getDetailFragment().mLoad.getId());
        assertTrue(StartApp.visibleTexts(past).contains("Capital Box Warehouse"));
        // The teaser view is hidden once a load's detail is in its place.
        assertEquals(View.GONE, past.findViewById(R.id.load_teaser).getVisibility());
    }

    /** A subscriber that threw. */
    public void onEvent(SubscriberExceptionEvent event) {
        mFailures.add(event);
    }

    /**
     * Returns the started list at once, before any rows have been filled.
     */
    private LoadListActivity openList(boolean active) {
        Intent intent = new Intent(mApp, LoadListActivity.class);
        intent.putExtra(LoadListActivity.ACTIVE_LOADS, active);
        return (LoadListActivity) StartApp.start(intent);
    }

    private static void clickRow(ListView rows, int position) {
        // performItemClick needs the row's child view, so this waits up to 5 seconds until at
        // least position + 1 rows have been laid out.
        StartApp.waitUntil(() -> rows.getChildCount() > position, 5_000);
        rows.performItemClick(rows.getChildAt(position), position, rows.getItemIdAtPosition(position));
        // Lets the main looper run the click's work for 200 ms before the caller checks started
        // intents.
        StartApp.settle(200);
    }

    /** A finger pulls the list down from its top and lets go. */
    private static void pullToRefresh(View layout) {
        // Every event has the same down time; event times advance 1 ms per pixel moved, so the
        // finger moves at a steady speed.
        long time = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Twenty moves of 60 px each, from y = 60 to y = 1200, each 60 ms after the one before,
        // then the finger lifts at 1300 ms, far enough down to pass the pull threshold.
        for (int y = 60; y <= 1200; y += 60) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 1300, MotionEvent.ACTION_UP, x, 1200, 0));
        // The spinner's animation ends, and the refresh starts, as the screen draws its frames at
        // their times (which Robolectric's window does not).
        Canvas screen = new Canvas(Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888));
        try {
            // View.mAttachInfo and its mDrawingTime are framework fields that are not public;
            // reflection sets the drawing time to the current clock before each frame.
            Field attachInfo = View.class.getDeclaredField("mAttachInfo");
            attachInfo.setAccessible(true);
            Object info = attachInfo.get(layout);
            Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
            drawingTime.setAccessible(true);
            // Ten frames, each followed by 100 ms on the looper, give the animation about one
            // second of frame times to end and start the refresh.
            for (int frame = 0; frame < 10; frame++) {
                drawingTime.setLong(info, SystemClock.uptimeMillis());
                layout.draw(screen);
                StartApp.settle(100);
            }
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field surfaces as a test error that carries the reflection
            // failure as its cause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * What the dispatcher's side does: the backend takes a workflow action on the load's current
     * stop, as it does for any device of the driver, and its load changes.
     */
    static void takeActionOnBackend(StubServer server, Application app, String loadId, String actionCode) throws IOException {
        // Each call uses a new random UUID in the path, so repeated actions on the same load never
        // share an id.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl()
                + "/loads/" + loadId + "/actions/" + UUID.randomUUID()).openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", "Token token=" + app.getAuthentication().getToken());
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            // The action always targets stop number 1, the load's first stop.
            out.write(("{\"action_code\":\"" + actionCode + "\",\"stop_number\":1}").getBytes(StandardCharsets.UTF_8));
        }
        // Only a 200 status counts; any other status fails the calling test before the app is
        // asked to catch up.
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }
}
