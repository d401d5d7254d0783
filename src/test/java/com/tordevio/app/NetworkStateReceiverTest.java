package com.tordevio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tordevio.app.dashboard.DashboardActivity;
import com.tordevio.sdk.auth.event.VerifySucceededEvent;
import com.tordevio.sdk.messaging.event.SynchronizeStartedEvent;
import com.tordevio.sdk.messaging.event.SynchronizeSucceededEvent;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Connectivity coming back, as the system broadcasts it to the receiver the Application registers:
 * NetworkAquiredEvent, on which the session syncs everything while the app is in the foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {
    private Backend backend;
    private final List<Object> mEvents = new CopyOnWriteArrayList<>();

    @Before
    public void signIn() throws IOException {
        StartApp.setUpDevice();
        backend = Backend.signIn("DRIVER1", "truck1234");
        backend.app.getEventBus().register(this);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    public void onEvent(NetworkAquiredEvent event) {
        mEvents.add(event);
    }

    public void onEvent(VerifySucceededEvent event) {
        mEvents.add(event);
    }

    public void onEvent(SynchronizeStartedEvent event) {
        mEvents.add(event);
    }

    public void onEvent(SynchronizeSucceededEvent event) {
        mEvents.add(event);
    }

    @Test
    public void connectivityComingBackSyncsInTheForegroundOnly() {
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        // The dashboard's own syncs, the one its verify starts too, have ended.
        assertTrue(StartApp.waitUntil(() -> count(VerifySucceededEvent.class) > 0, 60_000));
        AppProcess.awaitNoSync();

        connectivity(false);
        mEvents.clear();
        connectivity(true);
        // A sync followed, however many more the dashboard queues behind it.
        assertTrue(StartApp.waitUntil(() -> count(SynchronizeSucceededEvent.class) > 0, 60_000));
        assertEquals(1, count(NetworkAquiredEvent.class));

        // Still connected: nothing came back.
        connectivity(true);
        StartApp.settle(1000);
        assertEquals(1, count(NetworkAquiredEvent.class));

        // In the background the sync waits for the app to come to the foreground.
        dashboard.pause().stop();
        AppProcess.awaitNoSync();
        connectivity(false);
        mEvents.clear();
        connectivity(true);
        StartApp.settle(3000);
        assertEquals(1, count(NetworkAquiredEvent.class));
        assertEquals(0, count(SynchronizeStartedEvent.class));
    }

    /**
     * The truck's LTE network as the system reports it, then its connectivity broadcast. (On Wi-Fi
     * Picasso sets its thread pool's core size above its maximum, which Android allows and the
     * JVM's ThreadPoolExecutor under Robolectric refuses.)
     */
    private void connectivity(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) backend.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED) : null);
        backend.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StartApp.settle(200);
    }

    private int count(Class<?> type) {
        int count = 0;
        for (Object event : mEvents) {
            if (type.isInstance(event)) {
                count++;
            }
        }
        return count;
    }
}
