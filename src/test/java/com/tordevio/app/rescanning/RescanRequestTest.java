/*
 * Tests rescan requests in Robolectric; a server is started and a driver signed in through the
 * launched app before each test. The first test opens request 17 and makes a decline fail by
 * pointing the document backend at a closed port. It then declines again after pointing back, and
 * checks that a fresh list leaves the request out. The second test opens a request from a load's
 * list, recreates the detail screen and syncs again. decline drives the reason dialog in both
 * tests.
 */
package com.tordevio.app.rescanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.tordevio.app.AppProcess;
import com.tordevio.app.Application;
import com.tordevio.app.Config;
import com.tordevio.app.R;
import com.tordevio.app.StartApp;
import com.tordevio.server.StubServer;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Declining the seed's rescan request of load 994 with one of its reasons, against the stand-in
 * document backend.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RescanRequestTest {
    private StubServer mServer;
    private final Application mApp = (Application) RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws IOException {
        mServer = StubServer.start(0);
        StartApp.pointAt(mServer.baseUrl());
        StartApp.signIn(StartApp.launch(), "DRIVER1", "truck1234");
    }

    @After
    public void stopServer() {
        mServer.stop();
        AppProcess.end();
    }

    @Test
    public void aRequestIsDeclinedWithAReasonOnceTheBackendCanBeReached() throws IOException {
        Intent intent = new Intent(mApp, RescanRequestDetailActivity.class);
        intent.putExtra(RescanRequestDetailActivity.ARG_RESCAN_REQUEST_ID, "17");
        RescanRequestDetailActivity detail = (RescanRequestDetailActivity) StartApp.start(intent);
        assertTrue(StartApp.waitUntil(() -> StartApp.visibleTexts(detail).contains("Page 2 is too dark to read."), 10_000));

        // Unreachable, the decline fails: the driver is told and the request stays.
        try (ServerSocket closed = new ServerSocket(0)) {
            // Only this base URL changes here; pointAt later points the app back at the server.
            Config.setDriveAxleBaseUrl("http://127.0.0.1:" + closed.getLocalPort() + "/driveaxle");
        }
        decline(detail, "Already sent again");
        assertTrue(StartApp.waitUntil(() -> StartApp.visibleTexts(detail)
                .contains("Your message could not be sent. Please try again later."), 10_000));
        // The error dialog is dismissed so that the next decline's reason dialog is the latest
        // dialog.
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(detail.isFinishing());
        // After the failed decline, the manager still holds the one request.
        assertEquals(1, detail.mRescanManager.getRequests().size());

        StartApp.pointAt(mServer.baseUrl());
        decline(detail, "Already sent again");
        // A successful decline closes the screen and empties the manager's list.
        assertTrue(StartApp.waitUntil(detail::isFinishing, 10_000));
        assertTrue(detail.mRescanManager.getRequests().isEmpty());
        // The backend has it declined: a new list leaves it out.
        RescanRequestListActivity list = (RescanRequestListActivity) StartApp.start(
                new Intent(mApp, RescanRequestListActivity.class));
        // A fixed wait, since an empty list gives no count to poll for.
        StartApp.settle(1_000);
        assertEquals(0, ((ListView) list.findViewById(android.R.id.list)).getCount());
    }

    @Test
    public void aRequestOpenedFromALoadKeepsItsIdsAcrossARotation() {
        Intent forLoad = new Intent(mApp, RescanRequestListActivity.class);
        forLoad.putExtra(RescanRequestListActivity.ARG_LOAD_ID, "L0994");
        RescanRequestListActivity list = (RescanRequestListActivity) StartApp.start(forLoad);
        ListView requests = list.findViewById(android.R.id.list);
        assertTrue(StartApp.waitUntil(() -> requests.getCount() == 1, 10_000));
        // Clicking only records the next activity; the detail screen is built from that intent so
        // that the IDs it carries reach it.
        requests.performItemClick(requests.getChildAt(0), 0, 0);
        ActivityController<RescanRequestDetailActivity> controller = Robolectric.buildActivity(
                RescanRequestDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        assertTrue(StartApp.waitUntil(() -> StartApp.visibleTexts(controller.get())
                .contains("Page 2 is too dark to read."), 10_000));

        // Rotated, then the next sync ends: the request is shown again, not reported missing.
        RescanRequestDetailActivity detail = controller.recreate().get();
        RescanRequestDetailFragment restored = detail.getFragment();
        detail.mRescanManager.synchronize();
        String notFound = "The rescan request could not be loaded.";
        // Waits until either a new fragment replaces the restored one or the not-found text
        // appears, whichever the sync causes first.
        assertTrue(StartApp.waitUntil(() -> detail.getFragment() != restored
                || StartApp.visibleTexts(detail).contains(notFound), 10_000));
        assertFalse("The rotated screen reported its request missing", StartApp.visibleTexts(detail).contains(notFound));
        assertTrue(StartApp.visibleTexts(detail).contains("Page 2 is too dark to read."));
    }

    /** Taps Decline, picks the reason and confirms. */
    private static void decline(RescanRequestDetailActivity detail, String reason) {
        detail.findViewById(R.id.button_decline).performClick();
        StartApp.settle(200);
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = reasons.getListView();
        // Clicks each item whose text equals the reason; if none matches, the enabled check below
        // is expected to fail.
        for (int i = 0; i < list.getCount(); i++) {
            if (reason.equals(list.getItemAtPosition(i).toString())) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        assertTrue(reasons.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        reasons.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
