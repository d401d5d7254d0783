/*
 * Checks where app links lead once DRIVER1 is signed in against a StubServer and the loads have
 * synced. follow() first confirms the package manager resolves the ACTION_VIEW link to
 * DeepLinkActivity. It then starts that activity explicitly, waits for the next started activity
 * and requires DeepLinkActivity to be finishing. The list test skips the link and builds
 * LoadListActivity directly with the failed-link extra. Teardown stops the server and then ends
 * the app process.
 */
package com.tordevio.app.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tordevio.app.AppProcess;
import com.tordevio.app.Config;
import com.tordevio.app.StartApp;
import com.tordevio.app.dashboard.DashboardActivity;
import com.tordevio.app.loads.LoadDetailActivity;
import com.tordevio.app.loads.LoadListActivity;
import com.tordevio.app.loads.TripPlannerActivity;
import com.tordevio.app.loads.event.UpdateLoadsEvent;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.server.StubServer;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/**
 * The app's links (tordevio://<client key>/...) through DeepLinkActivity, signed in against the
 * stand-in backend once its loads are synced.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DeepLinkActivityTest {
    private StubServer mServer;
    private Application mApp;

    @Before
    public void signIn() throws IOException {
        mServer = StubServer.start(0);
        StartApp.pointAt(mServer.baseUrl());
        // The application whose shadow records the activities started in every test.
        mApp = RuntimeEnvironment.getApplication();
        StartApp.signIn(StartApp.launch(), "DRIVER1", "truck1234");
        // The loads, as a load_changed push brings them to the dashboard (nothing else syncs them
        // after a sign-in).
        EventBus.getDefault().post(new UpdateLoadsEvent());
        // The sync is judged done when LOADS_LAST_SYNCED, in the preferences named after the
        // client key, turns positive. Zero is the default read while nothing has synced, and the
        // wait allows up to 40 seconds.
        String clientKey = new Config().getClientKey();
        assertTrue(StartApp.waitUntil(() -> mApp.getSharedPreferences(clientKey, Context.MODE_PRIVATE)
                .getLong(LoadManager.LOADS_LAST_SYNCED, 0) > 0, 40_000));
    }

    @After
    public void stopServer() {
        mServer.stop();
        // The app process is ended after the server stops, so the next test starts from a fresh
        // process.
        AppProcess.end();
    }

    @Test
    public void aLoadLinkOpensTheLoad() {
        Intent opened = follow("tordevio://tmctrans/driver/loads/994");

        assertEquals(LoadDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The order number from the link's last segment is passed on as a string.
        assertEquals("994", opened.getStringExtra("ARG_ORDER_NUMBER"));
    }

    @Test
    public void aPlannedLoadOpensTheTripPlannerAnUnknownOneTheListAndOtherLinksTheDashboard() {
        Intent planned = follow("tordevio://tmctrans/driver/loads/1001");
        assertEquals(TripPlannerActivity.class.getName(), planned.getComponent().getClassName());
        // The link carries order number 1001, but the trip planner receives the load's id,
        // "L1001".
        assertEquals("L1001", planned.getStringExtra("ARG_LOAD_ID"));

        Intent unknown = follow("tordevio://tmctrans/driver/loads/5555");
        assertEquals(LoadListActivity.class.getName(), unknown.getComponent().getClassName());
        // Load 5555 is not among the synced loads, so the list opens with the number under
        // failed-load-deeplink.
        assertEquals("5555", unknown.getStringExtra("failed-load-deeplink"));

        // A dashboard link, a truck link and an unknown path all fall back to the dashboard. The
        // link is the assertion message, so a failure names it.
        for (String link : new String[] {"tordevio://tmctrans/dashboard", "tordevio://tmctrans/driver/trucks/7", "tordevio://tmctrans/a/b"}) {
            assertEquals(link, DashboardActivity.class.getName(), follow(link).getComponent().getClassName());
        }
    }

    @Test
    public void aLinkedLoadTheListFindsOpensOnceAndTheListStaysWhenTheDriverComesBack() {
        // The list as an unknown load's link opens it, here for load 994, which the list has.
        Intent intent = new Intent(mApp, LoadListActivity.class).putExtra(LoadListActivity.FAIL_LOAD_DEEPLINK, "994");
        ActivityController<LoadListActivity> list = Robolectric.buildActivity(LoadListActivity.class, intent).setup();
        // The wait's result goes unchecked; if nothing starts, the assertion below fails on a null
        // intent.
        StartApp.waitUntil(() -> shadowOf(mApp).peekNextStartedActivity() != null, 10_000);
        assertEquals(LoadDetailActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());

        // Back from the load: the list refreshes and stays.
        list.pause().stop().restart().start().resume();
        StartApp.settle(1_000);
        // A second after resuming nothing more has started, so the linked load is not opened a
        // second time.
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    /** Opens the link as the system does and returns the screen it leads to. */
    private Intent follow(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Checks that the manifest's intent filter resolves the link; the start below then names
        // the class explicitly.
        assertEquals(DeepLinkActivity.class.getName(), mApp.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // Earlier starts are cleared so that the wait below sees only this link's result.
        shadowOf(mApp).clearNextStartedActivities();
        Activity deepLink = StartApp.start(view.setClass(mApp, DeepLinkActivity.class));
        StartApp.waitUntil(() -> shadowOf(mApp).peekNextStartedActivity() != null, 10_000);
        assertTrue(deepLink.isFinishing());
        return shadowOf(mApp).getNextStartedActivity();
    }
}
