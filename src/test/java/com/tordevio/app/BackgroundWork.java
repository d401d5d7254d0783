package com.tordevio.app;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Lets the app's WorkManager work run under Robolectric, as the document uploads need: Robolectric's
 * network is connected but not validated, which WorkManager's CONNECTED constraint asks for too.
 * WorkManager itself starts with the manifest's providers (StartApp.installProviders).
 */
public final class BackgroundWork {
    private BackgroundWork() {
    }

    public static void start(android.app.Application app) {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }
}
