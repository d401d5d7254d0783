/*
 * Drives the action-request and workflow bottom sheets against a StubServer seeded for DRIVER1.
 * Before each test the server starts, the app is pointed at it, and launch and signIn land on the
 * dashboard the tests share. Sheets are found by fragment tag through sheet, which counts a
 * fragment only once its view exists. Each check polls with StartApp.waitUntil, since syncs finish
 * only as the paused main looper runs. Changes made on the server (drop, put) reach the app only
 * after a messages sync started through a WorkflowManager's conversation manager. The load test
 * ends by handing the stop form's result back to the load screen by hand.
 */
package com.tordevio.app.bottomsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.tordevio.app.AppProcess;
import com.tordevio.app.Application;
import com.tordevio.app.R;
import com.tordevio.app.StartApp;
import com.tordevio.app.loads.LoadDetailActivity;
import com.tordevio.app.loads.StopView;
import com.tordevio.app.login.LoginActivity;
import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.app.messaging.NewConversationFormActivity;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.messaging.forms.FormFragment;
import com.tordevio.server.StubServer;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The bottom sheets against the stand-in backend: the action request the backend has pending for
 * the driver, over the dashboard and the team login; and a load's workflow action that carries its
 * form's values, sent from the formless sheet, then a stop's through its form.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ActionSheetsTest {
    private StubServer mServer;
    private AppCompatActivity mDashboard;

    @Before
    public void signIn() throws IOException {
        mServer = StubServer.start(0);
        StartApp.pointAt(mServer.baseUrl());
        // Every test starts from the activity the sign-in opens, cast here because sheet and the
        // fragment lookups need an AppCompatActivity.
        mDashboard = (AppCompatActivity) StartApp.signIn(StartApp.launch(), "DRIVER1", "truck1234");
    }

    @After
    public void stopServer() {
        mServer.stop();
        // Runs on every outcome, so a failed test still stops its server and ends the app's
        // process.
        AppProcess.end();
    }

    @Test
    public void thePendingActionRequestShowsOverTheDashboardAndItsActionOpensItsForm() {
        // The request arrives with a messages sync after sign-in, so this waits up to 30 seconds
        // for the sheet and its title to be shown.
        assertTrue(StartApp.waitUntil(() -> sheet(mDashboard, "ActionRequestFragment") != null
                && sheet(mDashboard, "ActionRequestFragment").getView().findViewById(R.id.action_request_title).isShown(), 30_000));
        View request = sheet(mDashboard, "ActionRequestFragment").getView();
        assertEquals("Confirm your pre-trip inspection", text(request, R.id.action_request_title));
        assertEquals("Please send today's pre-trip inspection before you roll.", text(request, R.id.action_request_body));
        assertTrue(request.findViewById(R.id.snooze_button).isShown());
        // Only the fixed prefix of the snooze label is compared.
        assertTrue(text(request, R.id.snooze_button).startsWith("Snooze until "));

        // A team login, as the HOS card opens it, is in front when the messages sync again: the
        // request shows over it too.
        Activity teamLogin = StartApp.start(new Intent(mDashboard, LoginActivity.class).putExtra("ARG_TEAM_LOGIN", true));
        // A WorkflowManager is built here only to reach its conversation manager; sync(true)
        // starts a messages sync now instead of waiting for one.
        new WorkflowManager((Application) mDashboard.getApplication()).mConversationManager.sync(true);
        assertTrue(StartApp.waitUntil(() -> sheet(teamLogin, "ActionRequestFragment") != null, 30_000));

        // The button comes from the dashboard's sheet view captured earlier, not from the one over
        // the team login.
        Button send = request.findViewById(R.id.action_request_action_1);
        assertEquals("Send inspection", send.getText().toString());
        // One action, one button, drawn on the action's own background (no tint hides it).
        assertFalse(request.findViewById(R.id.action_request_action_2).isShown());
        assertNull(send.getBackgroundTintList());
        send.performClick();
        // The form is started from the dashboard, with the form code and the request's uuid as
        // extras.
        Intent form = shadowOf(mDashboard).getNextStartedActivity();
        assertEquals(NewConversationFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("INSPECTION", form.getStringExtra("ARG_FORM_CODE"));
        assertEquals("57b81272-8b57-4a7a-b224-a18c8fd74b66", form.getStringExtra("ARG_ACTION_REQUEST_UUID"));
        // After a short settle, the dashboard no longer has the sheet: the click closes it.
        StartApp.settle(300);
        assertEquals(null, sheet(mDashboard, "ActionRequestFragment"));
    }

    @Test
    public void aRequestTheBackOfficeTakesBackTellsTheDriverNoResponseIsNeeded() {
        assertTrue(StartApp.waitUntil(() -> sheet(mDashboard, "ActionRequestFragment") != null
                && sheet(mDashboard, "ActionRequestFragment").getView().findViewById(R.id.action_request_title).isShown(), 30_000));
        View request = sheet(mDashboard, "ActionRequestFragment").getView();

        // Taken back while the sheet shows: the next messages sync deletes it here.
        mServer.drop("DRIVER1", "57b81272-8b57-4a7a-b224-a18c8fd74b66");
        // After the drop, this sync is what brings the deletion to the app.
        new WorkflowManager((Application) mDashboard.getApplication()).mConversationManager.sync(true);
        // The view captured before the sync is polled, so the notice must appear in the sheet that
        // is already open.
        assertTrue("The sheet did not show that no response is needed",
                StartApp.waitUntil(() -> request.findViewById(R.id.error_view).isShown(), 30_000));
        assertEquals("A response is no longer required.", text(request, R.id.error_view));
        assertFalse(request.findViewById(R.id.action_request_title).isShown());
        // The sheet then closes on its own while the main looper runs, within 20 seconds.
        assertTrue(StartApp.waitUntil(() -> sheet(mDashboard, "ActionRequestFragment") == null, 20_000));
    }

    @Test
    public void anActionRequestWithoutASnoozeShowsWithItsActionAndNoSnoozeButton() {
        assertTrue(StartApp.waitUntil(() -> sheet(mDashboard, "ActionRequestFragment") != null, 30_000));
        // The back office takes the pre-trip request back and sends one that can't be snoozed: it
        // has no snooze.
        JsonObject weekly = mServer.entities("DRIVER1", "action_request").get("57b81272-8b57-4a7a-b224-a18c8fd74b66");
        // The seeded request's JSON is reused for the new request, with its snooze removed and a
        // new uuid and title.
        weekly.remove("snooze");
        weekly.addProperty("uuid", "3e7a1c52-9b04-4d6f-8a21-5c9e0b7d4f13");
        weekly.addProperty("title", "Confirm your weekly inspection");
        // Dropping the old uuid and putting the changed object leaves the server with a different
        // request for the next sync to send.
        mServer.drop("DRIVER1", "57b81272-8b57-4a7a-b224-a18c8fd74b66");
        mServer.put("DRIVER1", "action_request", weekly);
        new WorkflowManager((Application) mDashboard.getApplication()).mConversationManager.sync(true);

        // The sheet shows the new request, with its action and without a snooze button.
        assertTrue(StartApp.waitUntil(() -> sheet(mDashboard, "ActionRequestFragment") != null
                && "Confirm your weekly inspection".equals(text(sheet(mDashboard, "ActionRequestFragment").getView(), R.id.action_request_title)), 30_000));
        View request = sheet(mDashboard, "ActionRequestFragment").getView();
        assertTrue(request.findViewById(R.id.action_request_title).isShown());
        assertTrue(request.findViewById(R.id.action_request_action_1).isShown());
        assertEquals("Send inspection", text(request, R.id.action_request_action_1));
        // GONE, not merely hidden, so the button also takes no room in the sheet.
        assertEquals("A request without a snooze has no snooze button",
                View.GONE, request.findViewById(R.id.snooze_button).getVisibility());
    }

    @Test
    public void aLoadsActionWithItsValuesGoesFromTheFormlessSheetAndAStopsThroughItsForm() {
        // The forms come with the messaging sync, after which the pending request shows.
        assertTrue(StartApp.waitUntil(() -> sheet(mDashboard, "ActionRequestFragment") != null, 30_000));
        // Loads are synchronized here and L1001 awaited before its detail screen is started with
        // ARG_LOAD_ID.
        LoadManager loads = new WorkflowManager((Application) mDashboard.getApplication()).mLoadManager;
        loads.synchronize(true);
        assertTrue(StartApp.waitUntil(() -> loads.getLoad("L1001") != null, 30_000));
        LoadDetailActivity detail = (LoadDetailActivity) StartApp.start(
                new Intent(mDashboard, LoadDetailActivity.class).putExtra(LoadDetailActivity.ARG_LOAD_ID, "L1001"));
        // The depart button is matched by its shown label, and it appears only once the screen
        // shows the load.
        assertTrue(StartApp.waitUntil(() -> button(detail.getWindow().getDecorView(), "Depart with 22 pieces") != null, 10_000));

        // This click opens the formless BottomSheetFragment; after 300 ms of settling, it must be
        // there.
        button(detail.getWindow().getDecorView(), "Depart with 22 pieces").performClick();
        StartApp.settle(300);
        assertNotNull(sheet(detail, "BottomSheetFragment"));
        // The DEPART form's values pass its rules here; the backend takes the action and the load
        // comes back as its workflow leaves it.
        assertTrue(StartApp.waitUntil(() -> "In transit".equals(loads.getLoad("L1001").getStatus()), 30_000));
        // After the depart: stop 1 has departed, stop 2 is current, and no workflows are pending.
        Load load = loads.getLoad("L1001");
        assertEquals("Departed", load.getStop(1L).getStopStatus());
        assertTrue(load.getStop(2L).getCurrent());
        assertFalse(load.hasPendingWorkflows());
        // It closes two seconds (of the main looper's clock) after the action went.
        assertTrue(StartApp.waitUntil(() -> sheet(detail, "BottomSheetFragment") == null, 20_000));

        // The next stop's action without its values goes through its form, whose result the
        // load's screen sends.
        assertTrue(StartApp.waitUntil(() -> stopView(detail.getWindow().getDecorView(), 2L) != null, 10_000));
        // Arrived on stop 2 starts its form for a result with request code 7002, instead of
        // sending at once.
        button(stopView(detail.getWindow().getDecorView(), 2L), "Arrived").performClick();
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(7002, started.requestCode);
        // The form screen is built from the captured intent so that the test can fill it; its form
        // fragment is found by tag.
        NewConversationFormActivity arrival = (NewConversationFormActivity) StartApp.start(started.intent);
        FormFragment form = (FormFragment) arrival.getSupportFragmentManager().findFragmentByTag("TAG_FORM_FRAGMENT");
        // The TRAILER field is filled only after getFormVersion is no longer null.
        assertTrue(StartApp.waitUntil(() -> form.getFormVersion() != null, 20_000));
        ((EditText) form.getView().findViewWithTag("TRAILER")).setText("53102");
        // Sending should finish the form; its result code and intent are then handed to the load
        // screen with receiveResult, the way a finished activity's result would come back.
        shadowOf(arrival).clickMenuItem(R.id.action_send);
        assertTrue(StartApp.waitUntil(arrival::isFinishing, 20_000));
        shadowOf(detail).receiveResult(started.intent, shadowOf(arrival).getResultCode(), shadowOf(arrival).getResultIntent());
        // The load screen sends the form's result, and the load moves to At stop with stop 2
        // arrived.
        assertTrue(StartApp.waitUntil(() -> "At stop".equals(loads.getLoad("L1001").getStatus()), 30_000));
        assertEquals("Arrived", loads.getLoad("L1001").getStop(2L).getStopStatus());
        assertFalse(loads.getLoad("L1001").hasPendingWorkflows());
    }

    /**
     * Depth-first search for the first shown StopView whose stop has the given number; it returns
     * null when none matches, including while a view has no stop yet.
     */
    private static StopView stopView(View view, long stopNumber) {
        if (view instanceof StopView && ((StopView) view).getStop() != null
                && ((StopView) view).getStop().getStopNumber() == stopNumber && view.isShown()) {
            return (StopView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                StopView found = stopView(((ViewGroup) view).getChildAt(i), stopNumber);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Gives the tagged fragment only once its view exists, so a sheet still being created counts
     * as absent; the cast requires the tagged fragment to be a DialogFragment.
     */
    private static DialogFragment sheet(Activity activity, String tag) {
        Fragment found = ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        return found != null && found.getView() != null ? (DialogFragment) found : null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for the first shown Button whose text equals the label exactly;
     * contentEquals compares it with the button's CharSequence as it stands.
     */
    private static Button button(View view, String label) {
        if (view instanceof Button && label.contentEquals(((Button) view).getText()) && view.isShown()) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
