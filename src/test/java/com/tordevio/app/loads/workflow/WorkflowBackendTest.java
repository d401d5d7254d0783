/*
 * Drives WorkflowManager against a backend signed in afresh before each test and stopped after it.
 * Each test first syncs conversations and loads, then takes actions while Config's base URL points
 * where nothing answers. It then restores the backend's URL and processes pending workflows.
 * Results are observed through events that backend.await blocks for, or by polling load state.
 * Form validation blocks, so it runs on its own thread while the test idles the main looper.
 */
package com.tordevio.app.loads.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tordevio.app.Application;
import com.tordevio.app.Backend;
import com.tordevio.app.Config;
import com.tordevio.app.StartApp;
import com.tordevio.app.loads.WorkflowResultHandler;
import com.tordevio.app.loads.event.WorkflowResponseEvent;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.loads.event.SynchronizeEndedEvent;
import com.tordevio.sdk.loads.dao.WorkflowAction;
import com.tordevio.sdk.messaging.event.SynchronizeSucceededEvent;
import com.tordevio.sdk.util.Action;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * WorkflowManager against the stand-in backend of stubs/server: a form validated on the server, and
 * a stop's workflow action that, taken while offline, shows on the load at once by the load's
 * offline workflow script and goes up when pending workflows are processed.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkflowBackendTest {
    private Backend backend;
    private Application app;

    @Before
    public void signIn() throws IOException {
        // The dispatch in the third test targets the same driver code, so the added load reaches
        // this session.
        backend = Backend.signIn("DRIVER1", "truck1234");
        app = backend.app;
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aFormIsValidatedOnTheServerWithAnErrorForEachFailingField() {
        WorkflowManager workflows = new WorkflowManager(app);
        // The "Departed stop" form: PIECES is a required number.
        JsonObject values = new JsonObject();
        values.addProperty("PIECES", "many");
        // "many" fails the number rule, so the status is INVALID and the error map holds a message
        // under the field's key.
        WorkflowManager.ValidationResponse invalid = validate(workflows, values);
        assertEquals(WorkflowManager.ValidationStatus.INVALID, invalid.getValidationStatus());
        assertEquals("Must be a number", invalid.getResponse().getErrors().get("PIECES"));

        // addProperty replaces "many" on the same object, so only the value changes between the
        // two calls.
        values.addProperty("PIECES", "22");
        assertEquals(WorkflowManager.ValidationStatus.PASSED, validate(workflows, values).getValidationStatus());
    }

    @Test
    public void anActionTakenOfflineShowsOnTheLoadAndGoesUpWhenPendingWorkflowsAreProcessed() {
        WorkflowManager workflows = new WorkflowManager(app);
        // The manager's own LoadManager is used, so loads read here share its state.
        LoadManager loads = workflows.mLoadManager;
        sync(workflows);

        Load load = loads.getLoad("L1001");
        // The loop keeps the last action coded "arrive"; arrive stays null if the stop has none.
        Action arrive = null;
        for (Action action : load.getStop(1L).getActions()) {
            if ("arrive".equals(action.getCode())) {
                arrive = action;
            }
        }
        WorkflowAction workflowAction = new WorkflowResultHandler(app, loads, workflows)
                .createWorkflowAction(arrive, "L1001", 1L);

        // Nothing answers at the base URL.
        Config.setBaseUrl("http://127.0.0.1:1");
        // The send fails, so the response event reports FAILURE; the load still shows the action,
        // marked as pending.
        workflows.send(workflowAction, load);
        assertEquals(WorkflowManager.Status.FAILURE, backend.await(WorkflowResponseEvent.class).getStatus());
        Load offline = loads.getLoad("L1001");
        assertTrue(offline.hasPendingWorkflows());
        assertEquals("Arrived", offline.getStop(1L).getStopStatus());

        // The URL must be restored before processing, or the pending action would fail again.
        Config.setBaseUrl(backend.server.baseUrl());
        workflows.processAllPendingWorkflows();
        // Processing ends with a load synchronization, so waiting for its end event means the
        // server's copy is in place.
        backend.await(SynchronizeEndedEvent.class);
        Load synced = loads.getLoad("L1001");
        assertFalse(synced.hasPendingWorkflows());
        assertEquals("Arrived", synced.getStop(1L).getStopStatus());
        assertEquals("At stop", synced.getStatus());
        // The stored pending actions for the load are cleared as well as the load's flag.
        assertTrue(workflows.loadPendingWorkflowActions("L1001").isEmpty());
    }

    @Test
    public void oneRunSendsThePendingActionsOfEveryLoad() {
        // A second load dispatched to the driver, its first stop with the same arrival.
        backend.server.dispatch("DRIVER1", JsonParser.parseString("{id: 'L1002', order_number: '1002',"
                + " status: 'Dispatched', active: true, load_version_uuid: '0f5c2d7e-3b1a-4c8e-9d62-7a4b1e8f3c55',"
                + " workflow_code: 'standard', offline_workflow_javascript_url: '{base}/workflows/offline.js',"
                + " stops: [{stop_number: 1, internal_stop_number: 1, name: 'Capital Box Warehouse', current: true,"
                + " stop_status: 'Dispatched', actions: [{type: 'transaction-editor', label: 'Arrived', code: 'arrive',"
                + " properties: {'form-code': 'ARRIVE', 'workflow-action': true}}]}]}").getAsJsonObject());
        WorkflowManager workflows = new WorkflowManager(app);
        LoadManager loads = workflows.mLoadManager;
        sync(workflows);

        // The driver arrives at the first stop of each load while nothing answers at the base URL.
        Config.setBaseUrl("http://127.0.0.1:1");
        for (String id : new String[] {"L1001", "L1002"}) {
            Load load = loads.getLoad(id);
            for (Action action : load.getStop(1L).getActions()) {
                if ("arrive".equals(action.getCode())) {
                    // A new result handler is built for each action; only actions coded "arrive"
                    // are sent.
                    workflows.send(new WorkflowResultHandler(app, loads, workflows).createWorkflowAction(action, id, 1L), load);
                }
            }
            // Each send's response event is awaited before the next load, so every FAILURE belongs
            // to the load just sent.
            assertEquals(WorkflowManager.Status.FAILURE, backend.await(WorkflowResponseEvent.class).getStatus());
            assertTrue(loads.getLoad(id).hasPendingWorkflows());
        }

        Config.setBaseUrl(backend.server.baseUrl());
        workflows.processAllPendingWorkflows();
        // Both loads must clear, so this polls the two flags for at most 30 000 ms instead of
        // waiting on a single event.
        assertTrue("Both loads' arrivals go up", StartApp.waitUntil(() -> !loads.getLoad("L1001").hasPendingWorkflows()
                && !loads.getLoad("L1002").hasPendingWorkflows(), 30_000));
        assertTrue(workflows.loadPendingWorkflowActions("L1001").isEmpty());
        assertTrue(workflows.loadPendingWorkflowActions("L1002").isEmpty());
    }

    /** The loads' workflows come with the messaging sync, the offline script with the loads. */
    private void sync(WorkflowManager workflows) {
        // Each sync is awaited before the next one starts, so the load sync runs only after the
        // messaging sync has succeeded.
        workflows.mConversationManager.sync(true);
        backend.await(SynchronizeSucceededEvent.class);
        workflows.mLoadManager.synchronize(true);
        backend.await(SynchronizeEndedEvent.class);
    }

    /** validateForm blocks on its request, whose answer arrives on the main looper: it runs aside. */
    private WorkflowManager.ValidationResponse validate(WorkflowManager workflows, JsonObject values) {
        AtomicReference<WorkflowManager.ValidationResponse> result = new AtomicReference<>();
        // The request is made on a new thread because validateForm blocks until its answer, which
        // needs the main looper to run.
        new Thread(() -> result.set(workflows.validateForm("4c031b2a-4e9f-47d3-823c-1e934e598b9e", values))).start();
        long end = System.currentTimeMillis() + 30_000;
        // The loop idles the looper every 10 ms until a result arrives or 30 seconds pass; on
        // timeout it returns null.
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked so the helper needs no throws clause.
                throw new IllegalStateException(e);
            }
        }
        return result.get();
    }
}
