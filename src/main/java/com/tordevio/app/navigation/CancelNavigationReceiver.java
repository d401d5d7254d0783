package com.tordevio.app.navigation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tordevio.app.navigation.event.StopNavigationEvent;
import com.tordevio.app.navigation.event.StopServiceEvent;

import de.greenrobot.event.EventBus;

/**
 * The cancel action of the navigation notification: guidance and its service stop, and the
 * notification goes away.
 */
public class CancelNavigationReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = CancelNavigationReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(LOG_TAG, "Navigation cancelled from the notification.");
        EventBus.getDefault().post(new StopNavigationEvent());
        EventBus.getDefault().post(new StopServiceEvent());
        NavigationNotification.cancel(context);
    }
}
