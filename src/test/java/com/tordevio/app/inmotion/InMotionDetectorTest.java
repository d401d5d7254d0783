package com.tordevio.app.inmotion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.tordevio.app.Application;

import de.greenrobot.event.EventBus;

import java.time.Duration;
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
 * The in-motion detector's decision, as it posts it: the GPS speed against the threshold, GPS off,
 * no location permission, mock locations, the driver status, and the driver's agreement while the
 * speed is unknown. Fixes come from the device's location manager, statuses as DriverStatusManager
 * hands them to its callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class InMotionDetectorTest {
    private static final float THRESHOLD = 4.5f;

    private final List<InMotionState> mStates = new ArrayList<>();
    private int mAgreementsCleared;
    private Application mApp;
    private LocationManager mLocationManager;
    private InMotionDetectorReferenceImpl mDetector;

    @Before
    public void setUp() {
        mApp = (Application) RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        mLocationManager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        EventBus.getDefault().register(this);
        mDetector = new InMotionDetectorReferenceImpl(mApp);
    }

    @After
    public void tearDown() {
        mDetector.suspend();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(InMotionEvent event) {
        mStates.add(event.getState());
    }

    public void onEvent(MotionAgreementClearedEvent event) {
        mAgreementsCleared++;
    }

    private InMotionState posted() {
        shadowOf(Looper.getMainLooper()).idle();
        return mStates.get(mStates.size() - 1);
    }

    /**
     * A GPS fix of now, moving at the speed in m/s, or without a speed when null; the detector asks
     * for one every five seconds.
     */
    private InMotionState fix(Float speed, boolean mock) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.setLatitude(41.5868);
        location.setLongitude(-93.625);
        location.setTime(System.currentTimeMillis());
        if (speed != null) {
            location.setSpeed(speed);
        }
        location.setMock(mock);
        shadowOf(mLocationManager).simulateLocation(location);
        return posted();
    }

    private InMotionState status(Boolean driving) {
        HOSInfo hos = null;
        if (driving != null) {
            hos = new HOSInfo();
            hos.setState(HOSInfo.State.CURRENT);
        }
        // A failed status request reaches the callbacks with neither a status nor hours of service.
        mDetector.updateStatus(driving, hos);
        return posted();
    }

    @Test
    public void speedAgainstTheThresholdAndTheDriverStatus() {
        mDetector.begin(THRESHOLD);
        assertEquals("nothing known yet", InMotionState.LOCKED_ALL_UNKNOWN, posted());
        assertEquals(InMotionState.LOCKED_GPS_UNKNOWN, fix(null, false));
        assertEquals("at the threshold", InMotionState.UNLOCKED, fix(THRESHOLD, false));
        // The speed is the average of the window's fixes with a speed: (4.5 + 20) / 2.
        assertEquals(InMotionState.LOCKED, fix(20f, false));
        assertEquals(InMotionState.LOCKED_STATUS_UNKNOWN, status(null));
        assertEquals("a team driver drives", InMotionState.UNLOCKED, status(false));
        assertEquals(InMotionState.LOCKED, status(true));

        mDetector.reset();
        mDetector.begin(THRESHOLD);
        assertEquals("driving locks a stopped truck", InMotionState.LOCKED, status(true));
        assertEquals(InMotionState.LOCKED, fix(0f, false));
        assertEquals(InMotionState.UNLOCKED, status(false));
    }

    @Test
    public void gpsOffNoPermissionAndMockLocationsLock() {
        mDetector.begin(THRESHOLD);
        assertEquals(InMotionState.UNLOCKED, fix(0f, false));

        shadowOf(mLocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals(InMotionState.LOCKED_GPS_OFF, posted());
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals(InMotionState.UNLOCKED, posted());

        assertEquals(InMotionState.LOCKED_MOCK_LOCATIONS, fix(0f, true));
        assertEquals(InMotionState.UNLOCKED, fix(0f, false));

        shadowOf(mApp).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The detector looks again at its next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(InMotionState.LOCKED_GPS_DENIED, posted());
        assertEquals("the driver status still says driving", InMotionState.LOCKED, status(true));
    }

    @Test
    public void theAgreementHoldsWhileTheSpeedIsUnknownAndEndsWhenItIsKnown() {
        mDetector.begin(THRESHOLD);
        assertEquals(InMotionState.LOCKED_ALL_UNKNOWN, posted());
        mDetector.agree();
        assertEquals(InMotionState.UNLOCKED, posted());
        assertEquals(InMotionState.UNLOCKED, fix(null, false));
        assertEquals(0, mAgreementsCleared);

        assertEquals(InMotionState.LOCKED, fix(20f, false));
        assertEquals(1, mAgreementsCleared);

        // Once moving, agreeing changes nothing; the driver may agree again only while unknown.
        mDetector.agree();
        assertEquals(InMotionState.LOCKED, posted());
        mDetector.reset();
        mDetector.begin(THRESHOLD);
        mDetector.agree();
        assertEquals(InMotionState.UNLOCKED, posted());
        assertEquals(InMotionState.LOCKED, status(true));
        assertEquals("a driving status ends it too", 2, mAgreementsCleared);
    }
}
