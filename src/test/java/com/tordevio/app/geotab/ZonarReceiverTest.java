/*
 * Sends the Zonar broadcasts to the application and checks, through Prefs, which identities remain
 * and which activity starts. The test subscribes to the default EventBus and gathers
 * VerifyTeamSucceededEvent instances in a CopyOnWriteArrayList, which the test polls while events
 * are added. A server on a free port is started and the app pointed at it before each test. After
 * each test, the app process is ended before the server stops.
 */
package com.tordevio.app.geotab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.tordevio.app.AppProcess;
import com.tordevio.app.Prefs;
import com.tordevio.app.R;
import com.tordevio.app.StartApp;
import com.tordevio.app.dashboard.DashboardActivity;
import com.tordevio.app.login.LoginActivity;
import com.tordevio.sdk.auth.AuthManager;
import com.tordevio.sdk.auth.event.RequestVerifyEvent;
import com.tordevio.sdk.auth.event.VerifyTeamSucceededEvent;
import com.tordevio.server.StubServer;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The two Zonar driver broadcasts that Application registers, against the stand-in backend: a
 * switch of the active driver with a team driver signed in swaps the drivers, without one it signs
 * out, as does the device's driver logout.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ZonarReceiverTest {
    private StubServer mServer;
    private Application mApp;
    private final List<VerifyTeamSucceededEvent> mTeamVerified = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws IOException {
        mServer = StubServer.start(0);
        StartApp.pointAt(mServer.baseUrl());
        mApp = RuntimeEnvironment.getApplication();
        // EventBus 2 finds handlers by the onEvent name, so registering makes the method below a
        // subscriber.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopServer() {
        // The switch's verifies are still under way: the server stops once they are answered.
        AppProcess.end();
        mServer.stop();
    }

    /**
     * Records each succeeded team verify. The test reads the first one.
     */
    public void onEvent(VerifyTeamSucceededEvent event) {
        mTeamVerified.add(event);
    }

    @Test
    public void switchingTheActiveDriverMakesTheVerifiedTeamDriverThePrimaryOne() {
        StartApp.signIn(StartApp.launch(), "DRIVER1", "truck1234");
        JsonObject team = new JsonObject();
        team.addProperty("username", "DRIVER2");
        team.addProperty("password", "team5678");
        // The next line waits for a team identity in Prefs, so this login with true is what signs
        // DRIVER2 in as the team driver.
        new AuthManager(mApp).login(team, true);
        assertTrue(StartApp.waitUntil(() -> Prefs.getTeamIdentity(mApp) != null, 20_000));

        // Each verify checks the team driver's session too.
        EventBus.getDefault().post(new RequestVerifyEvent());
        // Waiting for a succeeded verify of DRIVER2 makes sure the team session was checked before
        // the switch is sent.
        assertTrue(StartApp.waitUntil(() -> !mTeamVerified.isEmpty(), 20_000));
        assertEquals("DRIVER2", mTeamVerified.get(0).getAuthentication().getUsername());
        // Clearing recorded starts lets the peek below see only the activity the switch starts.
        shadowOf(mApp).clearNextStartedActivities();

        mApp.sendBroadcast(new Intent(ZonarReceiver.ACTION_SWITCH_ACTIVE_DRIVER));
        assertTrue(StartApp.waitUntil(() -> shadowOf(mApp).peekNextStartedActivity() != null, 20_000));
        // The identities trade places: DRIVER2 becomes primary and DRIVER1 the team driver. The
        // dashboard is started again, and a toast names the new driver.
        assertEquals(DashboardActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        assertEquals("DRIVER2", Prefs.getIdentity(mApp).getUsername());
        assertEquals("DRIVER1", Prefs.getTeamIdentity(mApp).getUsername());
        assertEquals("User switched to DRIVER2", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSwitchWithNoTeamDriverAndTheDevicesDriverLogoutSignOut() {
        StartApp.signIn(StartApp.launch(), "DRIVER1", "truck1234");
        // Clears the starts from sign-in so the switch's own start is the one awaited.
        shadowOf(mApp).clearNextStartedActivities();

        mApp.sendBroadcast(new Intent(ZonarReceiver.ACTION_SWITCH_ACTIVE_DRIVER));
        assertTrue(StartApp.waitUntil(() -> shadowOf(mApp).peekNextStartedActivity() != null, 20_000));
        // The login screen is started from its recorded intent so the test can sign in again on
        // it.
        Activity login = StartApp.start(shadowOf(mApp).getNextStartedActivity());
        assertEquals(LoginActivity.class, login.getClass());
        assertNull(Prefs.getIdentity(mApp));

        // The form's username field must exist before signIn can fill it.
        StartApp.waitUntil(() -> login.findViewById(R.id.username) != null, 20_000);
        StartApp.signIn(login, "DRIVER1", "truck1234");
        assertEquals("DRIVER1", Prefs.getIdentity(mApp).getUsername());
        shadowOf(mApp).clearNextStartedActivities();
        // The logout broadcast has the same result as a switch with no team driver: the login
        // screen starts and no identity is left.
        mApp.sendBroadcast(new Intent(ZonarReceiver.ACTION_DRIVER_LOGOUT));
        assertTrue(StartApp.waitUntil(() -> shadowOf(mApp).peekNextStartedActivity() != null, 20_000));
        assertEquals(LoginActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        assertNull(Prefs.getIdentity(mApp));
    }
}
