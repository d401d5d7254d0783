/*
 * Drives the signed-in dashboard through both sources of hours-of-service clocks. With no provider
 * installed, the test finishes speech start-up by hand and expects one spoken prompt. It then
 * follows the offline card to HOSActivity and plays the page's side of the JavaScript bridge. With
 * an OpenCab provider registered in Robolectric's package manager, it reads the card's rows and
 * the floating clock that HOSService shows once overlays are allowed. Each test gets its own
 * server on a free port.
 */
package com.tordevio.app.geotab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tordevio.app.R;
import com.tordevio.app.StartApp;
import com.tordevio.app.inmotion.HOSInfo;
import com.tordevio.server.StubServer;
import com.tordevio.sdk.loads.dao.LineItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencabstandard.provider.HOSContract;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWebView;

/**
 * Hours of service against the stand-in backend, for DRIVER3 on the road. From GET /driver_status
 * the clock running out is spoken, and the dashboard's card leads to the web page, which reports
 * the active driver and the clocks through its JavaScript bridge. With the ELD app's OpenCab
 * provider installed, the clocks come from it instead: the card shows the driver's and the team
 * driver's, and its button starts the floating clock with its notification.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HoursOfServiceTest {
    /**
     * The expected speech is this text, a colon with no space, then the clock sentence.
     */
    private static final String PROMPT = "You are close to an hours-of-service limit.";

    private StubServer mServer;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port. pointAt aims the app at it before the test
        // launches anything, so every request in the test reaches this server.
        mServer = StubServer.start(0);
        StartApp.pointAt(mServer.baseUrl());
    }

    @After
    public void stopServer() {
        // Stopping after each test frees the port and keeps one test's server from answering the
        // next.
        mServer.stop();
    }

    /** The ELD app's OpenCab hours-of-service provider (contract version 0.4). */
    public static class EldProvider extends ContentProvider {
        /**
         * Builds a DURATION clock whose value is whole seconds as text. The important flag also
         * sets limitsDrivingRange, so Drive is the only clock flagged at all.
         */
        static HOSContract.ClockData clock(String label, long seconds, boolean important) {
            HOSContract.ClockData clock = new HOSContract.ClockData();
            clock.label = label;
            clock.value = String.valueOf(seconds);
            clock.valueType = HOSContract.ClockData.ValueType.DURATION;
            clock.important = important;
            clock.limitsDrivingRange = important;
            return clock;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Every method and argument gets the same answer: the contract version plus the
            // driver's HOSData and the HOSTeamData, each serialised to a JSON string with Gson.
            Bundle result = new Bundle();
            result.putString(HOSContract.KEY_VERSION, "0.4");
            HOSContract.HOSData driver = new HOSContract.HOSData();
            // 7 * 3600 = 25200 s and 10 * 3600 + 15 * 60 = 36900 s. The card test expects them as
            // 7:00 and 10:15, that is, hours and minutes.
            driver.clocks = List.of(clock("Drive", 7 * 3600, true), clock("Shift", 10 * 3600 + 15 * 60, false));
            HOSContract.HOSData coDriver = new HOSContract.HOSData();
            // One co-driver with one clock, 11 * 3600 = 39600 s, which the card shows after the
            // divider as Team drive 11:00.
            coDriver.clocks = List.of(clock("Team drive", 11 * 3600, false));
            HOSContract.HOSTeamData team = new HOSContract.HOSTeamData();
            team.teamHosData = List.of(coDriver);
            result.putString(HOSContract.KEY_HOS, new Gson().toJson(driver));
            result.putString(HOSContract.KEY_HOS_TEAM, new Gson().toJson(team));
            return result;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as started. The other operations return null or
            // 0 and carry no data.
            return true;
        }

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

    /** The rows of a clock container, "label value" each, "|" for a divider between groups. */
    public static List<String> rows(ViewGroup container) {
        // Walks the container's direct children in order. A child without an item_label view
        // becomes "|", so for EldProvider the list is Drive 7:00, Shift 10:15, |, Team drive
        // 11:00.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView label = container.getChildAt(i).findViewById(R.id.item_label);
            TextView value = container.getChildAt(i).findViewById(R.id.item_value);
            rows.add(label == null ? "|" : label.getText() + " " + value.getText());
        }
        return rows;
    }

    @Test
    public void theStatusSpeaksTheClockRunningOutAndTheWebPageReportsThroughItsBridge() {
        Context app = RuntimeEnvironment.getApplication();
        Activity dashboard = StartApp.signIn(StartApp.launch(), "DRIVER3", "road9012");
        TextView offline = dashboard.findViewById(R.id.offline_message_text);
        // Waits up to 30 s for the offline card's message. The test then expects it to read
        // dashboard_hos_offline rather than show clock rows.
        assertTrue("the status came", StartApp.waitUntil(() -> offline.isShown(), 30_000));
        assertEquals(app.getString(R.string.dashboard_hos_offline), offline.getText().toString());

        // The speech engine gets ready after the status came: the clock under half an hour is spoken.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadowed engine does not finish initialising by itself, so the test fires onInit
        // with SUCCESS. Exactly one utterance must follow.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(1, shadowOf(tts).getSpokenTextList().size());
        assertTrue(shadowOf(tts).getLastSpokenText(),
                shadowOf(tts).getLastSpokenText().matches(PROMPT + ":Drive time runs out in \\d+ minutes"));

        dashboard.findViewById(R.id.layout_offline).performClick();
        // Polling with peek leaves the intent queued for getNextStartedActivity on the next line.
        assertTrue(StartApp.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 30_000));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HOSActivity.class.getName(), next.getComponent().getClassName());
        HOSActivity page = (HOSActivity) StartApp.start(next);
        ShadowWebView web = shadowOf(page.mWebView);
        // The page is loaded from the same server as the status, at its base URL plus /pages/hos.
        assertEquals(mServer.baseUrl() + "/pages/hos", web.getLastLoadedUrl());
        // The page loads.
        web.getWebViewClient().onPageFinished(page.mWebView, web.getLastLoadedUrl());
        // The script passes the page's eld status, as JSON text, and its driver to the bridge
        // object registered as Android.
        assertEquals("Android.clockCallback(JSON.stringify(eld.status()), eld.driver())", web.getLastEvaluatedJavascript());

        // The page answers the script through the bridge.
        WebAppInterface bridge = (WebAppInterface) web.getJavascriptInterface("Android");
        // Each callback takes a JSON string and the driver's username. The summary's name becomes
        // the activity title.
        bridge.summaryCallback("{\"name\": \"Robin Road\"}", "DRIVER3");
        bridge.clockCallback("{\"hoursOfService\": [{\"label\": \"Drive\", \"value\": \"2:05\", \"valueType\": \"string\"},"
                + " {\"label\": \"Break\", \"value\": \"0:45\", \"valueType\": \"string\"}]}", "DRIVER3");
        // Gives the callbacks' work time to reach the activity before the title and clocks are
        // checked.
        StartApp.settle(200);
        assertEquals("Robin Road", page.getTitle().toString());
        HOSInfo hos = page.mInMotionDetector.getHOS();
        List<String> clocks = new ArrayList<>();
        for (LineItem item : hos.getHosItems()) {
            clocks.add(item.getLabel() + " " + item.getValue());
        }
        assertEquals(List.of("Drive 2:05", "Break 0:45"), clocks);
        assertEquals("the status's page stays", mServer.baseUrl() + "/pages/hos", hos.url);
    }

    @Test
    public void anOpenCabProviderGivesTheClocksForTheCardAndTheFloatingClock() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ProviderInfo provider = new ProviderInfo();
        provider.packageName = "com.example.eld";
        provider.name = EldProvider.class.getName();
        // The authority is the package name, a dot and HOSContract.AUTHORITY. Installing the
        // package lists the provider, and buildContentProvider registers EldProvider under that
        // authority so calls to it are answered.
        provider.authority = "com.example.eld." + HOSContract.AUTHORITY;
        PackageInfo eld = new PackageInfo();
        eld.packageName = provider.packageName;
        eld.applicationInfo = new ApplicationInfo();
        eld.applicationInfo.packageName = provider.packageName;
        eld.providers = new ProviderInfo[] {provider};
        shadowOf(app.getPackageManager()).installPackage(eld);
        Robolectric.buildContentProvider(EldProvider.class).create(provider);

        Activity dashboard = StartApp.signIn(StartApp.launch(), "DRIVER3", "road9012");
        ViewGroup container = dashboard.findViewById(R.id.hos_container);
        // Waits up to 30 s for the card to be both shown and filled with rows.
        assertTrue(StartApp.waitUntil(() -> container.isShown() && container.getChildCount() > 0, 30_000));
        assertEquals(List.of("Drive 7:00", "Shift 10:15", "|", "Team drive 11:00"), rows(container));

        TextView toggle = dashboard.findViewById(R.id.hos_toggle_action);
        assertEquals(app.getString(R.string.dashboard_hos_show), toggle.getText().toString());
        // The overlay permission is granted before the click. The toggle's text then switches from
        // show to hide, and a service start is recorded.
        ShadowSettings.setCanDrawOverlays(true);
        toggle.performClick();
        assertEquals(app.getString(R.string.dashboard_hos_hide), toggle.getText().toString());
        // Robolectric only records the start, so the service is built from that intent and given
        // one start command with flags 0 and start id 1.
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        ServiceController<HOSService> controller = Robolectric.buildService(HOSService.class, start).create().startCommand(0, 1);
        HOSService service = controller.get();
        // The floating clock shows Drive, the first clock and the only one marked important, as
        // 7:00 from 25200 s.
        assertEquals("Drive", service.mType.getText().toString());
        assertEquals("7:00", service.mClock.getText().toString());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        // Keeps the last notification on HOSService.CHANNEL_ID and ignores notifications on other
        // channels.
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            if (HOSService.CHANNEL_ID.equals(n.getChannelId())) {
                notification = n;
            }
        }
        assertNotNull(notification);
        assertEquals("Drive", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("7:00", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Destroying the service ends it before the next test.
        controller.destroy();
    }
}
