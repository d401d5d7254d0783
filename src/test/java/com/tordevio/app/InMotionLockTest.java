package com.tordevio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordevio.app.inmotion.InMotionLockDialog;
import com.tordevio.app.inmotion.InMotionState;
import com.tordevio.app.navigation.NavigationActivity;
import com.tordevio.sdk.loads.Stop;
import com.tordevio.sdk.messaging.MessagesSessionManager;
import com.tordevio.sdk.messaging.dao.MotionAgreement;
import com.tordevio.server.StubServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * The in-motion lock over the app's screens, against the stand-in backend: a driver whose status
 * says driving finds the dashboard covered by the lock dialog with the fleet's lock message and the
 * hours-of-service clocks. When the status can't be had and the speed is not known, the driver may
 * agree to go on, which is saved as a MotionAgreement and unlocks; once the truck moves the
 * agreement is cleared and the app locks again.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class InMotionLockTest {
    private static final String LOCK_MESSAGE = "Stop the truck to use the app.";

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

    private static InMotionLockDialog lockDialog(Activity activity) {
        InMotionLockDialog dialog = (InMotionLockDialog) ((InjectingActionBarMotionActivity) activity)
                .getSupportFragmentManager().findFragmentByTag("InMotionLockDialog");
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    private static String text(InMotionLockDialog dialog, int id) {
        View view = dialog.requireView().findViewById(id);
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    private static List<MotionAgreement> agreements() {
        return new MessagesSessionManager(RuntimeEnvironment.getApplication()).getMessagesSession()
                .getMotionAgreementDao().loadAll();
    }

    /** A GPS fix of the truck at the given speed. */
    private static void simulateSpeed(Context context, float speed) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.5868);
        fix.setLongitude(-93.625);
        fix.setSpeed(speed);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    @Test
    public void drivingLocksTheAppAndAnAgreementHoldsUntilTheTruckMoves() {
        InjectingActionBarMotionActivity dashboard =
                (InjectingActionBarMotionActivity) StartApp.signIn(StartApp.launch(), "DRIVER3", "road9012");
        Context context = dashboard;

        assertTrue(StartApp.waitUntil(() -> lockDialog(dashboard) != null
                && dashboard.getInMotionState() == InMotionState.LOCKED, 30_000));
        InMotionLockDialog dialog = lockDialog(dashboard);
        assertEquals(LOCK_MESSAGE, text(dialog, R.id.dialog_inmotion_text));
        assertNull("no reason and nothing to do while driving", text(dialog, R.id.dialog_inmotion_sub_text));
        assertEquals(View.GONE, dialog.requireView().findViewById(R.id.dialog_inmotion_action).getVisibility());
        ViewGroup clocks = dialog.requireView().findViewById(R.id.hos_container);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < clocks.getChildCount(); i++) {
            labels.add(((TextView) clocks.getChildAt(i).findViewById(R.id.item_label)).getText().toString());
        }
        assertEquals(List.of("Drive", "Shift", "Cycle"), labels);

        // The backend can't be reached: with no status and no GPS fix the speed is unknown.
        mServer.stop();
        dashboard.mInMotionDetector.getDriverStatusManager().fetch();
        assertTrue(StartApp.waitUntil(() -> context.getString(R.string.inmotion_all_unknown_text)
                .equals(text(lockDialog(dashboard), R.id.dialog_inmotion_sub_text)), 30_000));
        View agree = lockDialog(dashboard).requireView().findViewById(R.id.dialog_inmotion_action);
        assertEquals(context.getString(R.string.label_agree), ((TextView) agree).getText().toString());
        agree.performClick();
        assertTrue(StartApp.waitUntil(() -> lockDialog(dashboard) == null && agreements().size() == 1, 30_000));
        MotionAgreement agreement = agreements().get(0);
        assertEquals(LOCK_MESSAGE, agreement.getAgreementText());
        assertNotNull(agreement.getAgreedAt());
        assertNull(agreement.getClearedAt());

        // The truck moves off: the speed is known again, above the fleet's threshold.
        simulateSpeed(context, 20f);
        assertTrue(StartApp.waitUntil(() -> lockDialog(dashboard) != null
                && agreements().get(0).getClearedAt() != null, 30_000));
        assertEquals(context.getString(R.string.inmotion_status_unknown_text),
                text(lockDialog(dashboard), R.id.dialog_inmotion_sub_text));
    }

    @Test
    public void whileNavigatingTheLockLiftsOnceTheTruckStands() {
        InjectingActionBarMotionActivity dashboard =
                (InjectingActionBarMotionActivity) StartApp.signIn(StartApp.launch(), "DRIVER3", "road9012");
        Context context = dashboard;
        assertTrue(StartApp.waitUntil(() -> lockDialog(dashboard) != null
                && dashboard.getInMotionState() == InMotionState.LOCKED, 30_000));
        ((Application) dashboard.getApplication()).setNavigationDestination(new Stop());

        // The status can't be had any more: still locked, the app returns to the navigation.
        mServer.stop();
        dashboard.mInMotionDetector.getDriverStatusManager().fetch();
        assertTrue(StartApp.waitUntil(() -> shadowOf(dashboard).peekNextStartedActivity() != null, 30_000));
        assertEquals(NavigationActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        // A GPS fix shows the truck standing.
        simulateSpeed(context, 0f);
        assertTrue("the lock lifts", StartApp.waitUntil(() -> lockDialog(dashboard) == null
                && dashboard.getInMotionState() == InMotionState.UNLOCKED, 30_000));
        assertNull(shadowOf(dashboard).peekNextStartedActivity());
    }
}
