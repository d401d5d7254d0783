/*
 * Robolectric tests of LoadManager's synchronize against a StubServer, run through a Backend
 * helper that signs in and waits for event-bus events. The test class also registers itself on the
 * app's bus to record every SynchronizeStartedEvent. The first test checks that a sync stores
 * loads with their stops and attachments and fetches the offline workflow script, and that reset
 * reloads the same data. The second edits local copies and changes a load on the server, then
 * checks what a forced sync replaces, keeps or deletes. It also checks that a failed sync leaves
 * the loads and the last-sync time unchanged.
 */
package com.tordevio.sdk.loads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tordevio.app.Backend;
import com.tordevio.app.StartApp;
import com.tordevio.sdk.loads.event.LoadDeletedEvent;
import com.tordevio.sdk.loads.event.ProcessLoadUpdatesEvent;
import com.tordevio.sdk.loads.event.SynchronizeEndedEvent;
import com.tordevio.sdk.loads.event.SynchronizeFailedEvent;
import com.tordevio.sdk.loads.event.SynchronizeStartedEvent;
import com.tordevio.server.StubServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * LoadManager's sync against the stand-in backend, signed in as the seed's first driver through
 * AuthManager: the loads it stores in the "com.tordevio.sdk.loads" database, and what a sync keeps
 * of the app's own copy.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadManagerTest {
    private Backend mBackend;
    private LoadManager mManager;
    /**
     * A copy-on-write list, as events may arrive on a thread other than the test's.
     */
    private final List<Object> mStarted = new CopyOnWriteArrayList<>();

    @Before
    public void signIn() throws Exception {
        mBackend = Backend.signIn("DRIVER1", "truck1234");
        // Registering on the app's bus is what routes start events to onEvent; the teardown
        // unregisters before stopping the backend.
        mBackend.app.getEventBus().register(this);
        mManager = new LoadManager(mBackend.app);
    }

    @After
    public void stopServer() {
        mBackend.app.getEventBus().unregister(this);
        mBackend.stop();
    }

    /** The syncs started, which Backend's events don't count. */
    public void onEvent(SynchronizeStartedEvent event) {
        mStarted.add(event);
    }

    @Test
    public void aSyncStoresTheBackendsLoadsAndTheirWorkflowScript() throws Exception {
        // Clearing both before syncing means events from earlier, such as any from sign-in, are
        // not counted.
        mBackend.clear();
        mStarted.clear();
        mManager.synchronize();
        // Without force nothing more is sent while the first fetch is out.
        mManager.synchronize();
        // Waits for both the end of the sync and the processing of load updates, because the loads
        // are read right after.
        mBackend.await(SynchronizeEndedEvent.class);
        mBackend.await(ProcessLoadUpdatesEvent.class);
        // Two synchronize calls must give exactly one start event.
        assertEquals(1, mStarted.size());
        assertNotNull(mManager.getLastSynced());

        assertEquals(Arrays.asList("L1001", "L0994"), ids(mManager.getLoads()));
        Load load = mManager.getLoadByOrderNumber("1001");
        assertEquals("Trip #", load.getDisplayIdentifierTitle());
        assertTrue(load.isActive() && load.isTripPlannerEnabled() && load.isLocationUpdatesActive());
        assertEquals(Integer.valueOf(15), load.getLocationUpdatesInterval());
        assertEquals("Rate confirmation", load.getAttachments().get(0).getTitle());
        assertEquals("Midwest Grain Elevator", load.getSortedStopList().get(0).getName());
        assertEquals("Pat Miller", load.getStop(1L).getContact().getName());
        // The server's stop window must begin after the current time for this to hold.
        assertTrue(load.getStop(1L).getTimeWindow().getFrom().after(new Date()));
        assertFalse(mManager.getLoad("L0994").isActive());

        String script;
        // The expected script is the resource file next to StubServer, read as UTF-8, so the
        // fetched text must match it exactly.
        try (InputStream in = StubServer.class.getResourceAsStream("offline_workflow.js")) {
            script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String url = load.getOfflineWorkflowJavascriptUrl();
        // The script arrives apart from the sync events, so the test polls for up to 20 seconds
        // until getJavascript returns it.
        assertTrue("Timed out", StartApp.waitUntil(() -> mManager.getJavascript(url) != null, 20_000));
        assertEquals(script, mManager.getJavascript(url));

        // Read again from the database alone.
        assertTrue(mBackend.app.getDatabasePath("com.tordevio.sdk.loads").exists());
        mManager.reset();
        assertEquals(Arrays.asList("L1001", "L0994"), ids(mManager.getLoads()));
        // The stop count after reset checks that nested stops are stored along with the load, not
        // just the load itself.
        assertEquals(2, mManager.getLoad("L1001").getStops().size());
    }

    @Test
    public void aSyncKeepsThePendingCopyAndStopStateAndDropsLoadsNoLongerSent() throws Exception {
        // Forced, so this sync runs even if another one is in flight.
        mManager.synchronize(true);
        mBackend.await(SynchronizeEndedEvent.class);

        // The driver opened the first stop and its weather.
        Load active = mManager.getLoad("L1001");
        active.getStop(1L).setExpanded(true);
        active.getStop(1L).setShowWeather(true);
        // updateLoad stores the app's copy; the expanded and weather flags are local view state
        // that the next sync must keep.
        mManager.updateLoad(active);
        // An action on the finished load could not be sent; the app shows it worked out locally.
        Load pending = mManager.getLoad("L0994");
        pending.setHasPendingWorkflows(true);
        // Keeps only the first sorted stop, so after the sync the kept copy can be told apart from
        // the server's two stops.
        pending.setStops(new ArrayList<>(pending.getSortedStopList().subList(0, 1)));
        mManager.updateLoad(pending);
        // A load the backend has since taken off the driver.
        Load gone = LoadManager.createGson().fromJson(
                LoadManager.createGson().toJson(active).replace("\"L1001\"", "\"L0990\""), Load.class);
        mManager.updateLoad(gone);
        assertEquals(Arrays.asList("L1001", "L0994", "L0990"), ids(mManager.getLoads()));

        // Changes L1001's state on the server directly, so the next sync brings a new status for
        // it.
        takeActionOnBackend("L1001", "arrive");
        mBackend.clear();
        mManager.synchronize(true);
        mBackend.await(SynchronizeEndedEvent.class);

        // A load held locally but missing from the sync reply is deleted, and LoadDeletedEvent
        // names it.
        assertEquals("L0990", mBackend.await(LoadDeletedEvent.class).getLoadNumber());
        assertNull(mManager.getLoad("L0990"));
        Load synced = mManager.getLoad("L1001");
        assertEquals("At stop", synced.getStatus());
        // The server's new status is taken, while the local flags on that same stop survive the
        // merge.
        assertTrue(synced.getStop(1L).isExpanded() && synced.getStop(1L).isShowWeather());
        Load kept = mManager.getLoad("L0994");
        // Because pending workflows are set, the app's edited copy is kept over the server's, with
        // its single stop.
        assertTrue(kept.hasPendingWorkflows());
        assertEquals(1, kept.getStops().size());
        // Only the backend's copy is replaced.
        assertEquals(2, mManager.mDao.load("L0994").getServerLoad(LoadManager.createGson()).getStops().size());

        // After reset the same holds from storage: L0990 stays gone and L0994 still shows one
        // stop.
        mManager.reset();
        assertEquals(Arrays.asList("L1001", "L0994"), ids(mManager.getLoads()));
        assertEquals(1, mManager.getLoad("L0994").getStops().size());

        // Unreachable, the backend's loads stay as last synced.
        String lastSynced = mManager.getLastSynced();
        // Stopping only the server makes the next forced sync fail; neither the loads nor the
        // last-synced time may change.
        mBackend.server.stop();
        mManager.synchronize(true);
        mBackend.await(SynchronizeFailedEvent.class);
        assertEquals(Arrays.asList("L1001", "L0994"), ids(mManager.getLoads()));
        assertEquals(lastSynced, mManager.getLastSynced());
    }

    /**
     * PUTs a workflow action to the server under a fresh random action id, authorised with the
     * session's API token, and requires a 200 reply; stop_number is always 1.
     */
    private void takeActionOnBackend(String loadId, String actionCode) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(mBackend.server.baseUrl() + "/loads/" + loadId
                + "/actions/" + UUID.randomUUID()).openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", "Token token=" + mBackend.app.getAuthentication().getToken());
        connection.setRequestProperty("Content-Type", "application/json");
        connection.getOutputStream().write(("{\"action_code\":\"" + actionCode + "\",\"stop_number\":1}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, connection.getResponseCode());
    }

    /**
     * Collects ids in list order, so the comparisons check order as well as content.
     */
    private static List<String> ids(List<Load> loads) {
        List<String> ids = new ArrayList<>();
        for (Load load : loads) {
            ids.add(load.getId());
        }
        return ids;
    }
}
