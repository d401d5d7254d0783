/*
 * Receives a linked intent, looks up the load named by its order number and opens the trip
 * planner, the load list or the load detail screen for that load, then finishes.
 */
package com.tordevio.app.loads;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tordevio.app.Application;
import com.tordevio.app.R;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.util.inject.InjectingActivity;
import com.tordevio.sdk.util.inject.InjectingApplication;

import javax.inject.Inject;

public class LoadHandlerActivity extends InjectingActivity {

    private static final String LOG_TAG = LoadHandlerActivity.class.getName();

    @Inject
    protected LoadManager mLoadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((InjectingApplication) getApplicationContext())
                .getAppComponent()
                .inject(this);

        // On tablet layouts the details are shown inside the list screen.
        boolean bigScreen = getResources().getBoolean(R.bool.is_tablet);

        Log.d(LOG_TAG, "onCreate(): " + (savedInstanceState == null));

        if (getIntent().getData() != null) {
            // The order number is the second path segment; a path with fewer than two segments
            // gives null, and no lookup is made.
            String orderNumber = getIntent().getData().getPathSegments().size() > 1
                    ? getIntent().getData().getPathSegments().get(1) : null;

            Load load = orderNumber != null ? mLoadManager.getLoadByOrderNumber(orderNumber) : null;
            if (load == null) {
                Log.w(LOG_TAG, "No load found for Order number: " + orderNumber);
            }

            Application app = (Application)getApplication();
            // The trip planner is chosen only when app.hasHereCredentials() holds and the load has
            // the trip planner enabled.
            if(app.hasHereCredentials() && load != null && load.isTripPlannerEnabled()) {
                Intent intent = new Intent(this, TripPlannerActivity.class);
                intent.putExtra("ARG_LOAD_ID", load.getId());
                startActivity(intent);
            } else if (load != null && bigScreen) {
                Intent intent = new Intent(this, LoadListActivity.class);
                if (load != null) {
                    intent.putExtra(LoadDetailActivity.ARG_LOAD_ID, load.getId());
                }
                startActivity(intent);
            } else {
                // A load that was not found reaches LoadDetailActivity without an id, which leads
                // to its generic not-found alert once the fetch completes.
                Intent intent = new Intent(this, LoadDetailActivity.class);
                if (load != null) {
                    intent.putExtra(LoadDetailActivity.ARG_LOAD_ID, load.getId());
                }
                startActivity(intent);
            }

            // Finishes after forwarding, so this routing activity does not remain in the task.
            finish();
        }
    }
}
