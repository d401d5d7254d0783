/*
 * Runs the dashboard's hours-of-service card against a StubServer with the main looper paused, so
 * the card's periodic refresh runs only when refresh() advances the looper by
 * HOSFragment.REFRESH_INTERVAL. The first test registers a provider that always throws, signs
 * DRIVER3 in and hands the card a HOSInfo it builds itself. It then compares the drawn rows before
 * and after a refresh, and seeds the last log-report time to see whether a refresh stores a newer
 * one. The second test signs DRIVER1 in with its profile changed and only waits for the offline
 * text. Each test gets its own server, started in the @Before and stopped in the @After.
 */
package com.tordevio.app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonPrimitive;
import com.tordevio.app.Prefs;
import com.tordevio.app.R;
import com.tordevio.app.StartApp;
import com.tordevio.app.geotab.HoursOfServiceTest;
import com.tordevio.app.inmotion.HOSInfo;
import com.tordevio.sdk.loads.dao.LineItem;
import com.tordevio.server.StubServer;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencabstandard.provider.HOSContract;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * The dashboard's hours-of-service card between status updates, for DRIVER3 against the stand-in
 * backend: its refresh keeps each shown clock's value current in place, past the rows it does not
 * show and the dividers between drivers; and while the OpenCab provider fails it sends a log report
 * once the remote config's quiet period has passed, counted in whole hours across days.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HOSFragmentTest {
    /**
     * Milliseconds in an hour, used both for countdown ends and for back-dating the last report.
     */
    private static final long HOUR = 3600_000L;

    private StubServer mServer;

    @Before
    public void startServer() throws IOException {
        // Started anew for each test, so profile changes made by one test do not reach the next.
        mServer = StubServer.start(0);
        // Pointing the app at the server comes before any launch or sign-in in the tests.
        StartApp.pointAt(mServer.baseUrl());
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    /** The ELD app's OpenCab provider, installed but failing (its driver is not signed in). */
    public static class FailingProvider extends ContentProvider {
        /**
         * Whatever method name is passed, the call ends in an exception, so any call the app makes
         * to this provider fails.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            throw new IllegalStateException("No driver signed in");
        }

        @Override
        public boolean onCreate() {
            // Returning true reports a successful start, so the provider stays registered under
            // the authority it was created with.
            return true;
        }

        /**
         * Query, type, insert, delete and update answer with null or zero; call is the only
         * operation that fails outright.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * One clock row. The value type decides how the card shows the value: in the test, "countdown"
     * and "duration" rows are drawn and the "unknown" row is left out.
     */
    private static LineItem clock(String label, String value, String type) {
        LineItem item = new LineItem();
        item.setLabel(label);
        item.setValue(value);
        item.setValueType(type);
        return item;
    }

    /**
     * An ISO-8601 instant in UTC that lies millisLeft after now. For example, HOUR + 38_000 gives
     * a moment 1:00:38 ahead.
     */
    private static String countdown(long millisLeft) {
        return new DateTime(System.currentTimeMillis() + millisLeft, DateTimeZone.UTC).toString();
    }

    /**
     * Idling the paused looper for one interval runs the refresh the card has scheduled; the
     * half-second settle lets its background work finish before views or prefs are read.
     */
    private static void refresh() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HOSFragment.REFRESH_INTERVAL));
        StartApp.settle(500);
    }

    @Test
    public void theRefreshKeepsEachClockCurrentAndReportsComeAfterTheQuietPeriod() throws Exception {
        // The same throwing provider goes under both the plain OpenCab authority and a prefixed
        // one, so either lookup reaches a failing provider.
        for (String authority : new String[] {"com.example.eld." + HOSContract.AUTHORITY, HOSContract.AUTHORITY}) {
            Robolectric.buildContentProvider(FailingProvider.class).create(authority);
        }
        FragmentActivity dashboard = (FragmentActivity) StartApp.signIn(StartApp.launch(), "DRIVER3", "road9012");
        Context context = dashboard;
        // The test goes on only once the offline message is visible, waiting up to 30 seconds.
        assertTrue(StartApp.waitUntil(() -> dashboard.findViewById(R.id.offline_message_text).isShown(), 30_000));
        HOSFragment card = null;
        // If more than one HOSFragment is attached, the last one wins.
        for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HOSFragment) {
                card = (HOSFragment) fragment;
            }
        }

        // Clocks of the driver and the team driver; a row the card doesn't show sits between two.
        // Drive has 1:00:38 left: shown as 1:01 now and as 1:00 once nine seconds have passed.
        HOSInfo hos = new HOSInfo();
        // There is one inner list per driver, and the card draws "|" between them. Shift is 10 *
        // 3600 + 15 * 60 = 36900 seconds, shown as 10:15. Team drive has 2:00:20 left and shows as
        // 2:00.
        hos.setHosItemsList(List.of(
                List.of(clock("Drive", countdown(HOUR + 38_000), "countdown"), clock("Rest", "off", "unknown"),
                        clock("Shift", String.valueOf(10 * 3600 + 15 * 60), "duration")),
                List.of(clock("Team drive", countdown(2 * HOUR + 20_000), "countdown"))));
        hos.setState(HOSInfo.State.CURRENT);
        card.updateStatus(false, hos);
        ViewGroup container = dashboard.findViewById(R.id.hos_container);
        // HoursOfServiceTest.rows renders each row as "label value" and each divider as "|". The
        // Rest row is absent here.
        assertEquals(List.of("Drive 1:01", "Shift 10:15", "|", "Team drive 2:00"), HoursOfServiceTest.rows(container));
        // The countdown ends were computed from the wall clock, which idling the looper does not
        // move. Nine real seconds must pass to take Drive from 1:00:38 to 1:00:29, which shows as
        // 1:00.
        Thread.sleep(9000);
        refresh();
        assertEquals(List.of("Drive 1:00", "Shift 10:15", "|", "Team drive 2:00"), HoursOfServiceTest.rows(container));

        // The log report: at most one a day.
        Task<Void> defaults = FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("auto_capture_logs_frequency", 24L));
        // The defaults are set asynchronously, so the refreshes below must wait until they are in
        // place.
        assertTrue(StartApp.waitUntil(defaults::isComplete, 30_000));
        long lastReport = System.currentTimeMillis() - 5 * HOUR;
        Prefs.setAutoCaptureLogsDate(context, lastReport);
        refresh();
        // Five hours is under 24, so the stored date stays exactly as seeded.
        assertEquals("five hours after the last", lastReport, (long) Prefs.getAutoCaptureLogsDate(context, -1L));
        lastReport = System.currentTimeMillis() - 49 * HOUR;
        Prefs.setAutoCaptureLogsDate(context, lastReport);
        refresh();
        // Forty-nine hours is over 24, so a report is sent and a newer date is stored. The
        // assertion only needs it later than lastReport + 48 hours, that is, within the last hour.
        assertTrue("two days and an hour after the last", Prefs.getAutoCaptureLogsDate(context, -1L) > lastReport + 48 * HOUR);
    }

    @Test
    public void aPlainDriversCardPollsTheDriverStatus() {
        // No in-motion lock and no OpenCab: only the card itself asks for the driver status.
        mServer.changeProfile("DRIVER1", "in_motion_speed_threshold", new JsonPrimitive(0));
        Activity dashboard = StartApp.signIn(StartApp.launch(), "DRIVER1", "truck1234");
        TextView offline = dashboard.findViewById(R.id.offline_message_text);
        assertTrue("the status came", StartApp.waitUntil(() -> offline.isShown(), 30_000));
        // The visible text must be exactly the dashboard_hos_offline string.
        assertEquals(dashboard.getString(R.string.dashboard_hos_offline), offline.getText().toString());
    }
}
