package com.tordevio.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Listens to connectivity changes and posts NetworkAquiredEvent on the app's event bus when a
 * connection comes back. The sticky broadcast delivered at registration only records the state.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = NetworkStateReceiver.class.getName();

    private boolean mConnected = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        boolean wasConnected = mConnected;
        mConnected = connected;
        Log.d(LOG_TAG, "Network connected: " + connected);

        if (connected && !wasConnected && !isInitialStickyBroadcast()) {
            ((Application) context.getApplicationContext()).getEventBus().post(new NetworkAquiredEvent());
        }
    }
}
