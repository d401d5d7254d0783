package com.tordevio.app.inmotion;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.tordevio.app.AppMode;
import com.tordevio.app.Application;
import com.tordevio.app.Prefs;
import com.tordevio.sdk.auth.Authentication;

import de.greenrobot.event.EventBus;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decides the lock state from the GPS speed and the driver status, and posts InMotionEvent when
 * begin() is called and whenever the state changes while watching.
 *
 * <p>The speed is the average of the GPS fixes of the sample window (the identity's
 * androidInMotionSampleWindow in seconds, DEFAULT_SAMPLE_WINDOW when unset), in metres per second
 * like the threshold. In order:
 * <ul>
 * <li>the driver status says driving: LOCKED;</li>
 * <li>no location permission: LOCKED_GPS_DENIED; GPS switched off: LOCKED_GPS_OFF; the latest fix
 * from a mock provider: LOCKED_MOCK_LOCATIONS;</li>
 * <li>a known speed above the threshold: UNLOCKED when the status says this driver is not driving
 * (a team driver drives), LOCKED_STATUS_UNKNOWN when the last status request failed, else LOCKED;
 * at or below it: UNLOCKED;</li>
 * <li>no speed: UNLOCKED when the status says not driving or the driver has agreed to go on,
 * otherwise LOCKED_GPS_UNKNOWN when there are fixes without speed and LOCKED_ALL_UNKNOWN when
 * there is no fix at all.</li>
 * </ul>
 * The agreement holds only while the speed is unknown and the status does not say driving; when it
 * ends, MotionAgreementClearedEvent is posted.
 */
public class InMotionDetectorReferenceImpl implements InMotionDetector, LocationListener {

    private static final String LOG_TAG = InMotionDetectorReferenceImpl.class.getName();
    private static final Logger LOG = LoggerFactory.getLogger(InMotionDetectorReferenceImpl.class);

    /**
     * Seconds of fixes the speed is taken from when the identity sets no window.
     */
    static final int DEFAULT_SAMPLE_WINDOW = 30;

    @Inject protected EventBus mEventBus;
    @Inject protected AppMode mAppMode;
    @Inject protected DriverStatusManager mDriverStatusManager;

    protected Application mApplication;
    protected LocationManager mLocationManager;
    protected Handler mHandler;

    protected float mSpeedThreshold;
    protected boolean mActive = false;
    protected boolean mListening = false;
    protected boolean mAgreed = false;
    protected Boolean mDriving;
    protected boolean mStatusFailed = false;
    protected HOSInfo mHOS;
    protected InMotionState mState = InMotionState.UNLOCKED;

    /**
     * Fixes of the sample window, oldest first.
     */
    protected final Deque<Location> mFixes = new ArrayDeque<>();

    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            evaluate(false);
            mHandler.postDelayed(this, getCheckInterval());
        }
    };

    public InMotionDetectorReferenceImpl(Application app) {
        mApplication = app;
        mApplication.getAppComponent().inject(this);
        mLocationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public DriverStatusManager getDriverStatusManager() {
        return mDriverStatusManager;
    }

    @Override
    public HOSInfo getHOS() {
        return mHOS;
    }

    @Override
    public void setHOS(HOSInfo hos) {
        mHOS = hos;
    }

    @Override
    public void begin(float speedThreshold) {
        Log.d(LOG_TAG, "begin(): " + speedThreshold);
        mSpeedThreshold = speedThreshold;
        mActive = true;

        mDriverStatusManager.addCallback(this, "InMotionDetector");
        if (!mDriverStatusManager.isActive()) {
            mDriverStatusManager.begin();
        }

        mHandler.removeCallbacks(mCheck);
        mHandler.postDelayed(mCheck, getCheckInterval());
        // Every begin posts the state, so a screen that has just resumed shows the lock it needs.
        evaluate(true);
    }

    @Override
    public void suspend() {
        Log.d(LOG_TAG, "suspend()");
        mActive = false;
        mHandler.removeCallbacks(mCheck);
        stopListening();
        mDriverStatusManager.removeCallback(this);
    }

    @Override
    public void reset() {
        Log.d(LOG_TAG, "reset()");
        suspend();
        mFixes.clear();
        mDriving = null;
        mStatusFailed = false;
        mHOS = null;
        mAgreed = false;
        mState = InMotionState.UNLOCKED;
        mEventBus.post(new InMotionEvent(mState));
    }

    /**
     * Ignored unless the speed is unknown.
     */
    @Override
    public void agree() {
        if (mState == InMotionState.LOCKED_GPS_UNKNOWN || mState == InMotionState.LOCKED_ALL_UNKNOWN) {
            LOG.info(Application.LOG_KEY_INMOTION + "Driver agreed while " + mState);
            mAgreed = true;
            evaluate(false);
        }
    }

    public InMotionState getState() {
        return mState;
    }

    /**
     * @see DriverStatusManager.Callback#updateStatus(Boolean, HOSInfo)
     */
    @Override
    public void updateStatus(Boolean driving, HOSInfo hos) {
        Log.d(LOG_TAG, "updateStatus(): " + driving);
        mDriving = driving;
        // A failed request reaches the callbacks with neither a status nor HOS.
        mStatusFailed = driving == null && hos == null;
        if (hos != null && hos.getState() != HOSInfo.State.FAILED) {
            mHOS = hos;
        }
        if (mActive) {
            evaluate(false);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        mFixes.addLast(location);
        if (mActive) {
            evaluate(false);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
        if (mActive) {
            evaluate(false);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (mActive) {
            evaluate(false);
        }
    }

    /**
     * Reads the inputs, decides the state and posts it when it changed (or always, with post).
     */
    protected void evaluate(boolean post) {
        boolean permitted = ContextCompat.checkSelfPermission(mApplication,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (permitted && !mListening) {
            startListening();
        }
        boolean gpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        dropOldFixes();
        Float speed = null;
        float sum = 0f;
        int count = 0;
        for (Location fix : mFixes) {
            if (fix.hasSpeed()) {
                sum += fix.getSpeed();
                count++;
            }
        }
        if (count > 0) {
            speed = sum / count;
        }
        boolean mock = !mFixes.isEmpty() && mFixes.getLast().isFromMockProvider();

        // The agreement ends once the speed or a driving status is known again.
        if (mAgreed && (speed != null || Boolean.TRUE.equals(mDriving))) {
            mAgreed = false;
            mEventBus.post(new MotionAgreementClearedEvent());
        }

        InMotionState state = decide(permitted, gpsEnabled, mock, !mFixes.isEmpty(), speed,
                mSpeedThreshold, mDriving, mStatusFailed, mAgreed);
        if (post || state != mState) {
            LOG.info(Application.LOG_KEY_INMOTION + "State: " + state + " (speed: " + speed
                    + ", threshold: " + mSpeedThreshold + ", driving: " + mDriving
                    + ", gps: " + gpsEnabled + ", permitted: " + permitted + ", mock: " + mock + ")");
            mState = state;
            mEventBus.post(new InMotionEvent(state));
        }
    }

    /**
     * The decision rules of the class comment.
     */
    static InMotionState decide(boolean permitted, boolean gpsEnabled, boolean mock, boolean hasFix,
                                Float speed, float threshold, Boolean driving, boolean statusFailed,
                                boolean agreed) {
        if (Boolean.TRUE.equals(driving)) {
            return InMotionState.LOCKED;
        }
        if (!permitted) {
            return InMotionState.LOCKED_GPS_DENIED;
        }
        if (!gpsEnabled) {
            return InMotionState.LOCKED_GPS_OFF;
        }
        if (mock) {
            return InMotionState.LOCKED_MOCK_LOCATIONS;
        }
        if (speed != null) {
            if (speed > threshold) {
                if (Boolean.FALSE.equals(driving)) {
                    return InMotionState.UNLOCKED;
                }
                return statusFailed ? InMotionState.LOCKED_STATUS_UNKNOWN : InMotionState.LOCKED;
            }
            return InMotionState.UNLOCKED;
        }
        if (driving != null || agreed) {
            return InMotionState.UNLOCKED;
        }
        return hasFix ? InMotionState.LOCKED_GPS_UNKNOWN : InMotionState.LOCKED_ALL_UNKNOWN;
    }

    private void dropOldFixes() {
        long oldest = System.currentTimeMillis() - getSampleWindow() * 1000L;
        Iterator<Location> i = mFixes.iterator();
        while (i.hasNext()) {
            if (i.next().getTime() < oldest) {
                i.remove();
            }
        }
    }

    private int getSampleWindow() {
        Authentication auth = Prefs.getIdentity(mApplication);
        if (auth != null && auth.getAndroidInMotionSampleWindow() > 0) {
            return auth.getAndroidInMotionSampleWindow();
        }
        return DEFAULT_SAMPLE_WINDOW;
    }

    /**
     * Milliseconds between checks and between GPS fixes; tests run faster.
     */
    private long getCheckInterval() {
        return mAppMode == AppMode.TEST ? 1000L : 5000L;
    }

    @SuppressWarnings("MissingPermission")
    private void startListening() {
        try {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, getCheckInterval(), 0f,
                    this, Looper.getMainLooper());
            mListening = true;
        } catch (Exception e) {
            Log.w(LOG_TAG, "Could not listen for locations: " + e.getMessage());
        }
    }

    private void stopListening() {
        if (mListening) {
            mLocationManager.removeUpdates(this);
            mListening = false;
        }
    }
}
