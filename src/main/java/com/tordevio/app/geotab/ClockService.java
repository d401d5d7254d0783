package com.tordevio.app.geotab;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.tordevio.app.geotab.event.RequestClocksEvent;
import com.tordevio.app.geotab.event.RequestDriverEvent;
import com.tordevio.sdk.util.inject.InjectingApplication;

import de.greenrobot.event.EventBus;

/**
 * Keeps the hours-of-service clocks current while no screen asks for them: while started it
 * requests the active driver and the clocks every REFRESH_INTERVAL ms. The answers reach the
 * driver status callbacks, which speak the clock alerts.
 */
public class ClockService extends Service {

    private static final String LOG_TAG = ClockService.class.getName();
    private static final int REFRESH_INTERVAL = 60 * 1000;

    protected Handler mHandler;

    protected final Runnable mRequestClocks = new Runnable() {
        @Override
        public void run() {
            Log.d(LOG_TAG, "Requesting clocks");
            EventBus.getDefault().post(new RequestDriverEvent());
            EventBus.getDefault().post(new RequestClocksEvent());
            mHandler.postDelayed(this, REFRESH_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        ((InjectingApplication) getApplicationContext()).getAppComponent().inject(this);
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start restarts the loop rather than adding a second one.
        mHandler.removeCallbacks(mRequestClocks);
        mHandler.post(mRequestClocks);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mRequestClocks);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
