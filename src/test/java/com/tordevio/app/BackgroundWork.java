package com.tordevio.app;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Lets the app's WorkManager work run under Robolectric, as the document uploads need. Robolectric's
 * network is connected but not validated, which WorkManager's CONNECTED constraint asks for too; and
 * its process may carry no name, so the app's process is named for WorkManager to run work in it.
 * The manifest does not start WorkManager yet, so it is initialised here, for each test's
 * Application: Robolectric keeps static state between tests, so the WorkManager of an earlier test's
 * Application is dropped first, as the system drops it with the app's process.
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
        for (String instance : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
            try {
                Field field = WorkManagerImpl.class.getDeclaredField(instance);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        WorkManager.initialize(app, new Configuration.Builder().setDefaultProcessName(app.getPackageName()).build());
    }
}
