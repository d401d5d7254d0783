/*
 * Runs the trip planner and the stop map against a signed-in Backend after a forced load sync,
 * with the qualifier fixing the screen size and density. signIn blocks until load L1001 is stored,
 * so both tests start with it present. The first test types coordinates into the add-stop search,
 * adds the single result, and waits for the load to gain a third stop and for the route to pass
 * through it. The second starts StopMapActivity at given coordinates and awaits the
 * PoiListReceivedEvent that follows.
 */
package com.tordevio.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordevio.app.Backend;
import com.tordevio.app.R;
import com.tordevio.app.StartApp;
import com.tordevio.app.loads.AddStopView;
import com.tordevio.app.loads.StopMapActivity;
import com.tordevio.app.loads.TripPlannerActivity;
import com.tordevio.app.loads.TripPlannerActivityTest;
import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.app.search.event.PoiListReceivedEvent;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.loads.Stop;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Places for DRIVER1's load L1001 against the stand-in backend: a stop added to the trip from the
 * place search (the stand-in HERE search knows places by their coordinates), selected and routed
 * through once the backend has it, and the points of interest a stop's map shows around it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchTest {
    private Backend backend;
    /**
     * Taken from a WorkflowManager built on the app. The tests read loads through it, so it sees
     * whatever the sync stores.
     */
    private LoadManager loads;

    @Before
    public void signIn() throws Exception {
        backend = Backend.signIn("DRIVER1", "truck1234");
        StartApp.setUpDevice();
        loads = new WorkflowManager(backend.app).mLoadManager;
        // The sync completes in the background. The wait that follows is what guarantees L1001 can
        // be read before any test body runs.
        loads.synchronize(true);
        assertTrue(StartApp.waitUntil(() -> loads.getLoad("L1001") != null, 20_000));
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void aPlaceFoundByTheSearchIsAddedToTheTrip() {
        TripPlannerActivity planner = (TripPlannerActivity) StartApp.start(
                new Intent(backend.app, TripPlannerActivity.class).putExtra(TripPlannerActivity.ARG_LOAD_ID, "L1001"));
        // Waits for at least one planned route before the trip is edited, so that the later
        // re-planning can be observed.
        assertTrue(StartApp.waitUntil(() -> !planner.getRoutes().isEmpty(), 30_000));
        planner.findViewById(R.id.add_stop_button).performClick();
        // Gives the add-stop view time to appear before it is looked up.
        StartApp.settle(300);
        AddStopView add = planner.findViewById(R.id.add_stop_view);
        ((SearchView) add.findViewById(R.id.add_stop_search)).setQuery("40.5, -94.0", true);
        RecyclerView found = add.findViewById(R.id.add_stop_recycler);
        assertTrue(StartApp.waitUntil(() -> found.getChildCount() == 1, 10_000));
        // The result title prints the coordinates with six decimals, so 40.5 and -94.0 appear as
        // 40.500000 and -94.000000.
        assertEquals("40.500000, -94.000000", ((TextView) found.getChildAt(0).findViewById(R.id.highlightedTitle)).getText().toString());

        // Chosen and added, the place is a stop of the load once the backend took the change.
        found.getChildAt(0).performClick();
        add.getMAddButton().performClick();
        // The load had two stops, so a count of three means the new one was stored after the
        // backend accepted the change.
        assertTrue(StartApp.waitUntil(() -> loads.getLoad("L1001").getStops().size() == 3, 30_000));
        Stop added = null;
        for (Stop stop : loads.getLoad("L1001").getStops()) {
            // Exact double comparison works here because the stored values are the query's 40.5
            // and -94.0, and both are exactly representable.
            if (stop.getLocation().getLatitude() == 40.5 && stop.getLocation().getLongitude() == -94.0) {
                added = stop;
            }
        }
        assertNotNull(added);

        // The new stop is selected and the route planned again through it.
        assertTrue(StartApp.waitUntil(planner::hasSelectedStop, 30_000));
        List<Stop> through = List.of(added);
        // routeFollows comes from TripPlannerActivityTest. It is polled with the one-stop list
        // until the planner's route goes through the added stop.
        assertTrue(StartApp.waitUntil(() -> TripPlannerActivityTest.routeFollows(planner, through), 30_000));
        // Once the new route is in, the progress indicator must be gone.
        assertEquals(View.GONE, planner.findViewById(R.id.route_progress).getVisibility());
    }

    @Test
    public void aStopsMapAsksForThePointsOfInterestAroundIt() {
        Intent intent = new Intent(backend.app, StopMapActivity.class)
                .putExtra(StopMapActivity.LATITUDE_EXTRA, 41.5712)
                .putExtra(StopMapActivity.LONGITUDE_EXTRA, -93.6021)
                .putExtra(StopMapActivity.LABEL_EXTRA, "Midwest Grain Elevator");
        StartApp.start(intent);
        // Blocks until the app posts its points-of-interest event. The list is read in the order
        // it came back and must begin with these two names.
        List<Poi> near = backend.await(PoiListReceivedEvent.class).getPoiList();
        assertEquals("Southside Truck Plaza", near.get(0).getName());
        assertEquals("I-80 Weigh Station Eastbound", near.get(1).getName());
    }
}
