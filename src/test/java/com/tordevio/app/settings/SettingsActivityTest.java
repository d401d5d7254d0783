/*
 * Exercises SettingsActivity with a fresh StubServer per test and the looper in paused mode, so
 * main-looper work waits until it is run; each UI step is therefore followed by a wait. The first
 * test signs in, follows the notices link, toggles a setting while the app points at a stopped
 * server, then points back and posts RequestVerifyEvent to see the kept change sent and cleared.
 * The second signs in a team driver as well, saves a push token, and checks that the logout menu
 * wipes both identities, the token and the last-sync time before starting LoginActivity. find
 * walks the settings container depth-first.
 */
package com.tordevio.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tordevio.app.AppProcess;
import com.tordevio.app.Config;
import com.tordevio.app.Prefs;
import com.tordevio.app.R;
import com.tordevio.app.StartApp;
import com.tordevio.app.login.LoginActivity;
import com.tordevio.app.push.MessageSubscriptionManager;
import com.tordevio.sdk.auth.AuthManager;
import com.tordevio.sdk.auth.event.RequestVerifyEvent;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.server.StubServer;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * The settings screen against the stand-in backend: its form (the identity's settings form, with the
 * identity's custom values) goes up through verify, its notices link opens the notices screen and
 * its menu logs out.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsActivityTest {
    /**
     * Started before each test on port 0. The address actually used is read back through baseUrl.
     */
    private StubServer mServer;
    private Application mApp;

    @Before
    public void startServer() throws IOException {
        mServer = StubServer.start(0);
        // The app points at this server before anything signs in. The first test repoints it later
        // and then restores it.
        StartApp.pointAt(mServer.baseUrl());
        mApp = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        mServer.stop();
        AppProcess.end();
    }

    @Test
    public void aChangedSettingGoesUpThroughVerifyAndIsKeptUntilAVerifyGetsThrough() throws IOException {
        StartApp.signIn(StartApp.launch(), "DRIVER1", "truck1234");
        Activity settings = StartApp.start(new Intent(mApp, SettingsActivity.class));
        // The form fills in after sign-in, so the first shown checkbox appearing is taken to mean
        // it is ready.
        assertTrue(StartApp.waitUntil(() -> find(settings, CheckBox.class, v -> true) != null, 20_000));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mApp);

        // The notices link opens the notices screen.
        TextView notices = find(settings, TextView.class, v -> v.getText().toString().equals(mApp.getString(R.string.pref_title_notices)));
        ((Spanned) notices.getText()).getSpans(0, notices.length(), URLSpan.class)[0].onClick(notices);
        Intent link = shadowOf(mApp).getNextStartedActivity();
        // Resolving the intent through the package manager checks that the manifest maps the link
        // to SoftwareNoticesActivity.
        assertEquals(SoftwareNoticesActivity.class.getName(),
                mApp.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // Robolectric does not launch the recorded intent, so it is started explicitly here. Its
        // web view must then have loaded NOTICES_URL.
        Activity noticesScreen = StartApp.start(link.setClass(mApp, SoftwareNoticesActivity.class));
        assertEquals(SoftwareNoticesActivity.NOTICES_URL,
                shadowOf((android.webkit.WebView) noticesScreen.findViewById(R.id.notices_web_view)).getLastLoadedUrl());

        // Changed while the server can't be reached: kept, and the screen says the update failed.
        CheckBox spokenAlerts = find(settings, CheckBox.class, v -> true);
        assertFalse(spokenAlerts.isChecked());
        // A server that is started and then stopped at once leaves a base URL with nothing
        // listening, so the update triggered by the click cannot connect.
        StubServer gone = StubServer.start(0);
        gone.stop();
        StartApp.pointAt(gone.baseUrl());
        spokenAlerts.performClick();
        TextView status = settings.findViewById(R.id.update_time);
        assertTrue(StartApp.waitUntil(() -> status.getText().toString().equals(mApp.getString(R.string.update_failed)), 20_000));
        // The change that failed is held in default shared preferences under PREF_SAVED_SETTINGS.
        assertTrue(preferences.contains(SettingsActivity.PREF_SAVED_SETTINGS));

        // The next verify (a resume) takes it up; the identity comes back with it.
        StartApp.pointAt(mServer.baseUrl());
        // Triggers the verify through the default EventBus. The key disappearing is the sign that
        // the held change went through.
        EventBus.getDefault().post(new RequestVerifyEvent());
        assertTrue(StartApp.waitUntil(() -> !preferences.contains(SettingsActivity.PREF_SAVED_SETTINGS), 20_000));
        JsonObject custom = Prefs.getIdentity(mApp).getCustom();
        // spoken_alerts is now true from the toggle, while home_terminal still holds its existing
        // value.
        assertTrue(custom.get("spoken_alerts").getAsBoolean());
        assertEquals("Des Moines", custom.get("home_terminal").getAsString());
    }

    @Test
    public void theLogoutMenuClearsTheSessionAndOpensTheLoginScreen() {
        StartApp.signIn(StartApp.launch(), "DRIVER1", "truck1234");
        JsonObject team = new JsonObject();
        team.addProperty("username", "DRIVER2");
        team.addProperty("password", "team5678");
        // Logs DRIVER2 in as well through AuthManager. The wait ends once a team identity is
        // stored.
        new AuthManager(mApp).login(team, true);
        assertTrue(StartApp.waitUntil(() -> Prefs.getTeamIdentity(mApp) != null, 20_000));
        MessageSubscriptionManager.Companion.saveToken(mApp, "push-token");
        IConfig config = new Config();
        // Confirms that a last-synced value exists before logout, so finding it null afterwards
        // shows that logout cleared it.
        assertNotNull(AuthManager.getLastSynced(mApp, config));
        Activity settings = StartApp.start(new Intent(mApp, SettingsActivity.class));
        // Drops the activities started by sign-in and by the settings launch, so the next intent
        // read is the one logout starts.
        shadowOf(mApp).clearNextStartedActivities();

        shadowOf(settings).clickMenuItem(R.id.logout_menu);

        // peek leaves the intent queued, so the get that follows still returns it.
        assertTrue(StartApp.waitUntil(() -> shadowOf(mApp).peekNextStartedActivity() != null, 20_000));
        Intent login = shadowOf(mApp).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra(LoginActivity.ARG_FINISH, false));
        // Each store is checked empty in turn: both identities, the push token and the last-synced
        // time.
        assertNull(Prefs.getIdentity(mApp));
        assertNull(Prefs.getTeamIdentity(mApp));
        assertNull(MessageSubscriptionManager.Companion.getToken(mApp));
        assertNull(AuthManager.getLastSynced(mApp, config));
    }

    /**
     * Searches only under settings_container, so views outside the form never match.
     */
    private static <T extends View> T find(Activity activity, Class<T> type, Predicate<T> test) {
        return find(activity.findViewById(R.id.settings_container), type, test);
    }

    private static <T extends View> T find(View view, Class<T> type, Predicate<T> test) {
        // Checks a parent before its children. Only shown views match, and a view that fails the
        // predicate still has its children searched. Returns null when nothing matches, which the
        // waits treat as not ready yet.
        if (type.isInstance(view) && view.isShown() && test.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
