/*
 * Keeps the process in the foreground during guidance. Each start command shows the navigation
 * notification through startForeground, and a StopServiceEvent on the default EventBus removes it
 * and stops the service. The service subscribes to the bus in onCreate and unsubscribes in
 * onDestroy, so the stop event reaches it only while it exists. It cannot be bound.
 */
package com.tordevio.app.navigation;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.tordevio.app.navigation.event.StopServiceEvent;
import com.tordevio.sdk.util.inject.InjectingApplication;

import de.greenrobot.event.EventBus;

/**
 * Keeps the app in the foreground while guidance runs, under the navigation notification, until a
 * StopServiceEvent arrives.
 */
public class NavigationService extends Service {
    private static final String LOG_TAG = NavigationService.class.getName();

    @Override
    public void onCreate() {
        super.onCreate();
        ((InjectingApplication) getApplication()).getAppComponent().inject(this);
        // EventBus refuses a second registration of the same subscriber, which is why the check is
        // needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(LOG_TAG, "onStartCommand()");
        startForeground(NavigationNotification.NOTIFICATION_ID,
                NavigationNotification.createNotification(this, null));
        // Because the service is not sticky, the system does not restart it after killing it; only
        // a new start call brings it back.
        return START_NOT_STICKY;
    }

    public void onEvent(StopServiceEvent event) {
        Log.d(LOG_TAG, "StopServiceEvent received.");
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
