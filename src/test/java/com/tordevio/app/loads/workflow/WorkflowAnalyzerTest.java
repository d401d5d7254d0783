/*
 * Runs the offline workflow script through WorkflowAnalyzer on a load parsed with the SDK's Gson,
 * and checks the load it hands back. The first test builds one workflow action and one
 * move-location load change and traces both through a small script into the load's notes, status
 * and stop locations. The second test checks that a script that throws, a script that returns a
 * non-object and a missing script each give null.
 */
package com.tordevio.app.loads.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tordevio.app.loads.command.MoveLocationCommand;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.loads.Coordinate;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.loads.dao.WorkflowAction;
import com.tordevio.sdk.messaging.dao.LoadChange;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The offline transformation: the load's workflow script run over the server copy of a load and
 * the actions and load changes the server has not taken yet.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkflowAnalyzerTest {

    /**
     * For each change, in list order, the script appends the change's type and a space to
     * special_notes. A workflow action sets status to its action code, stop number, the identity's
     * username and the workflow argument joined by '/'. A move_location command copies the new
     * location onto the stop whose internal_stop_number matches the command's stop.
     */
    private static final String SCRIPT = "function transform(identity, load, changes, workflow) {\n"
            + "  changes.forEach(function(c) {\n"
            + "    load.special_notes = (load.special_notes || '') + c.type + ' ';\n"
            + "    if (c.type == 'workflow_action') {\n"
            + "      load.status = [c.action_code, c.stop_number, identity.username, workflow].join('/');\n"
            + "    } else if (c.command == 'move_location') {\n"
            + "      load.stops.forEach(function(s) {\n"
            + "        if (s.internal_stop_number == c.data.stop.internal_stop_number) s.location = c.data.location;\n"
            + "      });\n"
            + "    }\n"
            + "  });\n"
            + "  return load;\n"
            + "}";

    @Test
    public void pendingActionsAndLoadChangesAreAppliedToTheServerLoad() {
        Gson gson = LoadManager.createGson();
        Load load = gson.fromJson("{\"id\":\"L1\",\"status\":\"dispatched\",\"stops\":["
                + "{\"stop_number\":1,\"internal_stop_number\":11,\"location\":{\"latitude\":40.0,\"longitude\":-90.0}},"
                + "{\"stop_number\":2,\"internal_stop_number\":12,\"location\":{\"latitude\":42.0,\"longitude\":-92.0}}]}",
                Load.class);

        // The pin of the first stop is moved, as the trip planner records it.
        MoveLocationCommand command = new MoveLocationCommand(new Coordinate(41.5, -91.5));
        // The stop gives the command internal stop number 11, which is the value the script
        // matches stops against.
        command.setStop(load.getStops().get(0));
        LoadChange change = new LoadChange();
        change.setUuid("change-1");
        change.setLoadReference("L1");
        // The command string and its Gson JSON are what the script must see as c.command and
        // c.data for the location to move.
        change.setCommand(command.getCommandString());
        change.setDataJson(gson.toJson(command));

        WorkflowAction action = new WorkflowAction();
        action.setUuid("action-1");
        action.setLoadReference("L1");
        action.setStopNumber(2L);
        action.setActionCode("arrived");

        Authentication identity = gson.fromJson("{\"username\":\"driver7\",\"token\":\"t\"}", Authentication.class);
        // The list order, action before change, fixes the order of the types in the notes, and
        // "graph" is what the status ends with.
        Load transformed = new WorkflowAnalyzer(SCRIPT, new WorkflowErrorLogger())
                .transform(identity, load, Arrays.asList(action, change), "graph");

        // Each type adds its own trailing space, so the notes end with one.
        assertEquals("workflow_action load_change ", transformed.getSpecialNotes());
        assertEquals("arrived/2/driver7/graph", transformed.getStatus());
        assertEquals(41.5, transformed.getStops().get(0).getLocation().getLatitude(), 0);
        assertEquals(-91.5, transformed.getStops().get(0).getLocation().getLongitude(), 0);
        // The second stop has internal number 12, not 11, so its location stays at 42.0.
        assertEquals(42.0, transformed.getStops().get(1).getLocation().getLatitude(), 0);
        // The internal stop number survives the round trip through the script unchanged.
        assertEquals(Long.valueOf(11), transformed.getStops().get(0).getInternalStopNumber());
    }

    @Test
    public void aFailingScriptOrOneReturningNoObjectGivesNoLoad() {
        // The errors are reported to Crashlytics, which the app's provider starts in the app.
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            // FirebaseApp is started only when no app exists yet, because starting the default app
            // a second time throws.
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        }
        Load load = LoadManager.createGson().fromJson("{\"id\":\"L1\",\"stops\":[]}", Load.class);
        Authentication identity = new Authentication();
        assertNull(new WorkflowAnalyzer("function transform() { throw 'broken'; }", new WorkflowErrorLogger())
                .transform(identity, load, Arrays.asList(), null));
        assertNull(new WorkflowAnalyzer("function transform() { return 'done'; }", new WorkflowErrorLogger())
                .transform(identity, load, Arrays.asList(), null));
        assertNull(new WorkflowAnalyzer(null, new WorkflowErrorLogger())
                .transform(identity, load, Arrays.asList(), null));
    }
}
