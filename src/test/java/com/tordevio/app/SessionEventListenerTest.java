/*
 * Drives sign-in through the app's real login screen against a StubServer started anew for each
 * test. It watches the default EventBus for verify results and the application's started
 * activities for a jump to the login screen. Each test signs in, clears what sign-in recorded,
 * then provokes a verify or a logout broadcast and waits for its effect. After every test the
 * server is stopped and then AppProcess.end runs.
 */
package com.tordevio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tordevio.app.login.LoginActivity;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.auth.event.LogoutEvent;
import com.tordevio.sdk.auth.event.RequestVerifyEvent;
import com.tordevio.sdk.auth.event.VerifyFailedEvent;
import com.tordevio.sdk.auth.event.VerifySucceededEvent;
import com.tordevio.server.StubServer;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * The session as SessionEventListener keeps it against the stand-in backend: the document-backend
 * sign-in that follows a sign-in, the verify of each resume and what its failures mean, and the
 * OpenCab identity provider's logout broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SessionEventListenerTest {
    /**
     * Replaced in the second test by a server restarted on the same port, so stopServer stops
     * whichever server is current at the end.
     */
    private StubServer mServer;
    private android.app.Application mApp;
    /**
     * Copy-on-write so that events added by the onEvent methods while first() iterates cause no
     * ConcurrentModificationException; it holds only the two verify event types those methods
     * take.
     */
    private final List<Object> mEvents = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws IOException {
        mServer = StubServer.start(0);
        StartApp.pointAt(mServer.baseUrl());
        mApp = RuntimeEnvironment.getApplication();
        // Registered before any sign-in so the first verify's result is caught; greenrobot
        // EventBus finds the onEvent methods by their name and parameter type.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopServer() {
        mServer.stop();
        AppProcess.end();
    }

    public void onEvent(VerifySucceededEvent event) {
        mEvents.add(event);
    }

    public void onEvent(VerifyFailedEvent event) {
        mEvents.add(event);
    }

    @Test
    public void aSignInAlsoSignsIntoTheDocumentBackendAndTheDashboardVerifiesOnResume() {
        StartApp.signIn(StartApp.launch(), "DRIVER1", "truck1234");

        // The second sign-in shows only in the identity stored in Prefs, so the wait reads Prefs
        // afresh on each poll rather than holding one Authentication.
        assertTrue(StartApp.waitUntil(() -> Prefs.getIdentity(mApp).isDriveAxleAuthenticated(), 20_000));
        Authentication session = Prefs.getIdentity(mApp);
        assertEquals("driver1@example.com", session.getDriveAxleAuthentication().getEmail());
        assertNotNull(session.getDriveAxleAuthentication().getAccessToken());

        assertTrue(StartApp.waitUntil(() -> first(VerifySucceededEvent.class) != null, 20_000));
        assertEquals("DRIVER1", first(VerifySucceededEvent.class).getAuthentication().getUsername());
        // A later verify keeps the document backend's sign-in.
        StartApp.settle(2000);
        assertTrue(Prefs.getIdentity(mApp).isDriveAxleAuthenticated());
    }

    @Test
    public void anUnreachableVerifyKeepsTheSessionAndARefusedOneEndsIt() throws IOException {
        StartApp.signIn(StartApp.launch(), "DRIVER1", "truck1234");
        assertTrue(StartApp.waitUntil(() -> first(VerifySucceededEvent.class) != null, 20_000));
        // Lets sign-in's follow-up work finish, then drops the activities and events it produced,
        // so the checks below see only what the next verify causes.
        StartApp.settle(2000);
        shadowOf(mApp).clearNextStartedActivities();
        mEvents.clear();

        // With the server down the verify cannot reach it; isBadLogin false marks that failure,
        // and the session must survive it with no screen started.
        mServer.stop();
        EventBus.getDefault().post(new RequestVerifyEvent());
        assertTrue(StartApp.waitUntil(() -> first(VerifyFailedEvent.class) != null, 20_000));
        assertFalse(first(VerifyFailedEvent.class).isBadLogin());
        StartApp.settle(1000);
        assertEquals("DRIVER1", Prefs.getIdentity(mApp).getUsername());
        assertNull(shadowOf(mApp).getNextStartedActivity());

        // Started anew, the server knows no session: the sign-in has expired.
        mServer = StubServer.start(mServer.port());
        EventBus.getDefault().post(new RequestVerifyEvent());
        assertTrue(StartApp.waitUntil(() -> shadowOf(mApp).peekNextStartedActivity() != null, 20_000));
        Intent login = shadowOf(mApp).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(mApp.getString(R.string.label_login_expired), login.getStringExtra(LoginActivity.ARG_MESSAGE));
        assertNull(Prefs.getIdentity(mApp));
    }

    @Test
    public void aSignInOnAnotherDeviceEndsThisSessionAtTheNextVerify() throws IOException {
        StartApp.signIn(StartApp.launch(), "DRIVER1", "truck1234");
        assertTrue(StartApp.waitUntil(() -> first(VerifySucceededEvent.class) != null, 20_000));
        StartApp.settle(1000);
        assertEquals("DRIVER1", Prefs.getIdentity(mApp).getUsername());
        shadowOf(mApp).clearNextStartedActivities();

        // Signs DRIVER1 in directly over HTTP with a different install_id, as another device
        // would, without going through the app under test.
        HttpURLConnection other = (HttpURLConnection) new URL(mServer.baseUrl() + "/authenticate").openConnection();
        other.setRequestMethod("POST");
        other.setDoOutput(true);
        other.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = other.getOutputStream()) {
            out.write("{\"username\": \"DRIVER1\", \"password\": \"truck1234\", \"install_id\": \"another-device\"}"
                    .getBytes(StandardCharsets.UTF_8));
        }
        // Checked before the verify so a failed second sign-in cannot be mistaken for the session
        // ending for another reason.
        assertEquals(200, other.getResponseCode());

        EventBus.getDefault().post(new RequestVerifyEvent());
        assertTrue(StartApp.waitUntil(() -> shadowOf(mApp).peekNextStartedActivity() != null, 20_000));
        Intent login = shadowOf(mApp).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(mApp.getString(R.string.label_login_expired), login.getStringExtra(LoginActivity.ARG_MESSAGE));
        assertNull(Prefs.getIdentity(mApp));
    }

    @Test
    public void theOpenCabLogoutBroadcastEndsOnlyASessionFromAnOpenCabIdentityProvider() {
        StartApp.signIn(StartApp.launch(), "DRIVER1", "truck1234");
        shadowOf(mApp).clearNextStartedActivities();

        mApp.sendBroadcast(new Intent(IdentityChangedReceiver.ACTION_DRIVER_LOGOUT));
        // No reaction can only be shown by waiting a fixed time, here one second, before checking
        // that identity and started activities are unchanged.
        StartApp.settle(1000);
        assertEquals("DRIVER1", Prefs.getIdentity(mApp).getUsername());
        assertNull(shadowOf(mApp).getNextStartedActivity());

        // Signed out and in again as DRIVER2, whose identity comes from an OpenCab identity provider.
        EventBus.getDefault().post(new LogoutEvent());
        // LogoutEvent leads the app to start a login screen; StartApp.start brings it up so the
        // second sign-in goes through its form once the username field exists.
        StartApp.waitUntil(() -> shadowOf(mApp).peekNextStartedActivity() != null, 20_000);
        Activity login = StartApp.start(shadowOf(mApp).getNextStartedActivity());
        StartApp.waitUntil(() -> login.findViewById(R.id.username) != null, 20_000);
        StartApp.signIn(login, "DRIVER2", "team5678");
        assertEquals("DRIVER2", Prefs.getIdentity(mApp).getUsername());
        shadowOf(mApp).clearNextStartedActivities();

        mApp.sendBroadcast(new Intent(IdentityChangedReceiver.ACTION_DRIVER_LOGOUT));
        assertTrue(StartApp.waitUntil(() -> shadowOf(mApp).peekNextStartedActivity() != null, 20_000));
        assertEquals(LoginActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        assertNull(Prefs.getIdentity(mApp));
    }

    /**
     * Returns the earliest recorded event of the given type, in arrival order, or null when none
     * has arrived yet; the waits poll this until it turns non-null.
     */
    private <T> T first(Class<T> type) {
        for (Object event : mEvents) {
            if (type.isInstance(event)) {
                return type.cast(event);
            }
        }
        return null;
    }
}
