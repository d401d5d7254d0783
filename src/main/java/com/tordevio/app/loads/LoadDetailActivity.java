/*
 * Shows one load's details, where the load is named either by an id or by an order number taken
 * from a link or an extra, and keeps those details current. onCreate resolves the identifier, and
 * initializeLoad then looks the load up in LoadManager. When the load is found, the title is set
 * and LoadDetailFragment is placed in the container. Otherwise a LoadTaskFragment with no view
 * fetches loads, and onLoadComplete tries the lookup again; if it still fails, an error alert is
 * shown and the activity finishes. An UpdateLoadsEvent starts a sync, and the sync's end or
 * failure event then pushes the load to the fragment.
 */
package com.tordevio.app.loads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;

import androidx.core.app.NavUtils;

import com.tordevio.app.Application;
import com.tordevio.app.InjectingActionBarMotionActivity;
import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.loads.event.UpdateLoadsEvent;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.loads.event.SynchronizeEndedEvent;
import com.tordevio.sdk.loads.event.SynchronizeFailedEvent;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.dao.VideoEvent;
import com.tordevio.sdk.scanning.RescanRequest;
import com.tordevio.sdk.util.SimpleAlert;
import com.tordevio.sdk.util.inject.InjectingApplication;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;

public class LoadDetailActivity extends InjectingActionBarMotionActivity implements LoadTaskFragment.Callbacks {
    private static final String LOG_TAG = LoadDetailActivity.class.getName();

    public static final String ARG_LOAD_ID = "ARG_LOAD_ID";
    public static final String ARG_ORDER_NUMBER = "ARG_ORDER_NUMBER";
    public static final int NAVIGATION_RESULT_ID = 4444;
    public static final int LOAD_ACTION_BUTTON_RESULT_ID = 6666;
    public static final int STOP_ACTION_BUTTON_RESULT_ID = 7000;
    public static final int STARTING_FEEDBACK_RESULT_ID = 8888;

    public static final String ARG_SCROLL_TO_CURRENT = "ARG_SCROLL_TO_CURRENT";

    protected static final String TAG_DETAIL_FRAGMENT = "TAG_DETAIL_FRAGMENT";
    protected static final String TAG_TASK_FRAGMENT = "TAG_TASK_FRAGMENT";

    /**
     * Order number from a deep link or from ARG_ORDER_NUMBER; once the load is found by it,
     * mLoadId is filled in as well.
     */
    protected String mOrderNumber;
    protected String mLoadId;
    protected Load mLoad;

    /**
     * True when the activity was opened by a link or an order number; onBackPressed then fades
     * instead of sliding.
     */
    protected boolean mWasLinked = false;

    /**
     * Stops handleLoadNotFound from stacking a second alert while one is already on screen.
     */
    private boolean mAlertShowing = false;
    /**
     * Set in onActivityResult and read in onPostResume, where it triggers a reload of the loads.
     */
    private boolean mReturningWithResult = false;

    @Inject
    protected LoadManager mLoadManager;

    @Inject
    protected ConversationManager mConversationManager;

    @Inject
    protected EventBus mEventBus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "onCreate()");

        ((InjectingApplication) getApplicationContext())
                .getAppComponent()
                .inject(this);

        setContentView(R.layout.activity_load_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Order of precedence is intent data, then ARG_ORDER_NUMBER, then ARG_LOAD_ID. For intent
        // data the second path segment is used, so a path /loads/12345 yields the order number
        // "12345".
        if (getIntent().getData() != null) {
            mOrderNumber = getIntent().getData().getPathSegments().get(1);
            mWasLinked = true;
        } else if (getIntent().hasExtra(ARG_ORDER_NUMBER)) {
            mOrderNumber = getIntent().getStringExtra(ARG_ORDER_NUMBER);
            mWasLinked = true;
        } else if (getIntent().hasExtra(ARG_LOAD_ID)) {
            mLoadId = getIntent().getStringExtra(ARG_LOAD_ID);
        } else {
            Log.w(LOG_TAG, "No ARG_LOAD_ID specified.");
        }

        Application app = (Application) getApplication();
        // This runs before initializeLoad, so for a launch by order number the stored value is
        // null.
        app.setLastLoadId(mLoadId);

        if (!initializeLoad()) {
            loadLoads();
        } else {
            // The title is the load's own title prefix followed by its display identifier; the
            // load-number label replaces the prefix when the load has none.
            if (mLoad.getDisplayIdentifierTitle() != null) {
                setTitle(mLoad.getDisplayIdentifierTitle() + mLoad.getDisplayIdentifier());
            } else {
                setTitle(getString(R.string.label_load_number) + mLoad.getDisplayIdentifier());
            }

            // On recreation the fragment manager restores the detail fragment itself, so replacing
            // it again is skipped.
            if (savedInstanceState == null) {
                showLoadDetails();
            }
        }

        mConversationManager.sync(false);
    }

    /**
     * Looks the load up by id first and otherwise by order number. It returns false when neither
     * identifier is set or when the lookup finds nothing, which sends callers down the fetch path
     * or the not-found path.
     */
    protected boolean initializeLoad() {
        if (mLoadId != null) {
            mLoad = mLoadManager.getLoad(mLoadId);
        } else if (mOrderNumber != null) {
            mLoad = mLoadManager.getLoadByOrderNumber(mOrderNumber);
            if (mLoad != null) {
                // Stores the id so that showLoadDetails and the sync handlers, which look the load
                // up only by id, find this same load.
                mLoadId = mLoad.getId();
            }
        }

        return mLoad != null;
    }

    /**
     * A task fragment is added, with no container view, only when none exists under
     * TAG_TASK_FRAGMENT. An existing one is asked to refetch only while it holds no loads, so a
     * fetch that already finished is not repeated.
     */
    protected void loadLoads() {
        Log.d(LOG_TAG, "loadLoads()");
        if (getTaskFragment() == null) {
            LoadTaskFragment taskFragment = LoadTaskFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(taskFragment, TAG_TASK_FRAGMENT)
                    .commit();
        } else {
            if (getTaskFragment().getLoads() == null) {
                getTaskFragment().refetch();
            }
        }
    }

    protected void handleLoadNotFound() {
        // Reports the id when it is known and the order number otherwise; a null or blank
        // identifier gives the generic message and leaves the title unchanged.
        String identifier = mLoadId != null ? mLoadId : mOrderNumber;
        Log.e(LOG_TAG, "Load " + identifier + " not found. Showing LoadListActivity instead.");

        String message = getString(R.string.error_dialog_message);
        if (identifier != null && !identifier.trim().equals("")) {
            message = getString(R.string.error_dialog_message_load, identifier);
            setTitle(getString(R.string.label_load_number) + identifier);
        }

        if (!mAlertShowing) {
            mAlertShowing = true;

            Analytics.logEvent(Analytics.LoadsEvent.LOAD_DETAIL_NOT_FOUND);
            // Dismissing the alert clears the guard and finishes this activity.
            SimpleAlert.showAlert(this, getString(R.string.error_dialog_title), message, (dialog, which) -> {
                dialog.dismiss();
                mAlertShowing = false;
                finish();
            });
        }
    }

    protected void showLoadDetails() {
        // The scroll flag defaults to false when ARG_SCROLL_TO_CURRENT is absent.
        LoadDetailFragment load = LoadDetailFragment.newInstance(mLoadId, getIntent().getBooleanExtra(ARG_SCROLL_TO_CURRENT, false));

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.load_detail_container, load, TAG_DETAIL_FRAGMENT)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(this, LoadListActivity.class);
                // With an "active-loads" extra, this navigates up to the list and passes the flag
                // on, defaulting to true. Without it, the list is started with
                // FLAG_ACTIVITY_CLEAR_TOP, which clears any activities above an existing list in
                // the task.
                if (getIntent().hasExtra("active-loads")) {
                    intent.putExtra("active-loads", getIntent().getBooleanExtra("active-loads", true));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    NavUtils.navigateUpTo(this, intent);
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, LoadListActivity.class);
        // Only a launch carrying "active-loads" navigates up to the list; any other launch uses
        // the default back behaviour.
        if (getIntent().hasExtra("active-loads")) {
            intent.putExtra("active-loads", getIntent().getBooleanExtra("active-loads", true));
            NavUtils.navigateUpTo(this, intent);
        } else {
            super.onBackPressed();
        }

        if(mWasLinked) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPostResume() {
        // onActivityResult runs before the activity resumes, so the reload, which may commit a
        // fragment transaction, is held back until this point.
        super.onPostResume();

        if (mReturningWithResult) loadLoads();
        mReturningWithResult = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(LOG_TAG, "onActivityResult(): " + requestCode + ", " + resultCode);

        // A navigation result expands the arrived stop and scrolls to it only when the result is
        // RESULT_OK and the load has the trip planner enabled. Any other outcome marks the loads
        // for reloading in onPostResume. STOP_NUMBER_ARRIVED defaults to 0 when missing.
        if (requestCode == NAVIGATION_RESULT_ID) {
            if (resultCode == Activity.RESULT_OK && mLoad.isTripPlannerEnabled()) {
                Long stopNumber = data.getLongExtra("STOP_NUMBER_ARRIVED", 0L);
                mLoad.getStopByInternal(stopNumber).setExpanded(true);
                getFragment().scrollToStop(stopNumber);
            } else {
                mReturningWithResult = true;
            }
        } else if (requestCode == AttachmentListActivity.VIDEO_ATTACHMENT_REQUEST_CODE) {
            // Result of a video playback
            if (resultCode == Activity.RESULT_OK) {
                String completionType = data.getStringExtra("COMPLETION_EXTRA");
                long videoId = data.getLongExtra("VIDEO_ID", 0L);

                Log.d(LOG_TAG, "Received result, completion: " + completionType + ", " + videoId);
                // Any completion value other than "COMPLETE", including a missing one, is recorded
                // as a partial view.
                VideoEvent.Type type = VideoEvent.Type.PARTIAL;
                if("COMPLETE".equals(completionType)) {
                    type = VideoEvent.Type.COMPLETE;
                }

                mConversationManager.saveVideoEvent(videoId, type);
            }
        } else {
            // Every request code other than navigation and video playback is handed to the detail
            // fragment.
            getFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Starts a sync and sets isRefreshing, so that only the sync results following this event
     * update the fragment.
     */
    public void onEvent(UpdateLoadsEvent event) {
        Log.d(LOG_TAG, "UpdateLoadsEvent.");

        mLoadManager.synchronize();
        isRefreshing = true;

        Analytics.logEvent(Analytics.LoadsEvent.UPDATE_LOADS_RECEIVED);
    }

    /**
     * True from an UpdateLoadsEvent until the next sync end or failure event; sync events that
     * arrive while it is false are ignored.
     */
    private boolean isRefreshing = false;

    public void onEvent(SynchronizeEndedEvent e) {
        if (isRefreshing) {
            isRefreshing = false;
            Log.d(LOG_TAG, "SynchronizeEndedEvent()");
            // Reloads the load by id after a successful sync, so the fragment receives the
            // synchronized data.
            mLoad = mLoadManager.getLoad(mLoadId);
            getFragment().updateLoad(mLoad);
        }
    }

    public void onEvent(SynchronizeFailedEvent e) {
        if (isRefreshing) {
            isRefreshing = false;
            Log.d(LOG_TAG, "SynchronizeFailedEvent()");
            // On failure, the load held before the sync is passed to the fragment again.
            getFragment().updateLoad(mLoad);
        }
    }

    protected LoadDetailFragment getFragment() {
        return (LoadDetailFragment) getSupportFragmentManager().findFragmentByTag(TAG_DETAIL_FRAGMENT);
    }

    protected LoadTaskFragment getTaskFragment() {
        return (LoadTaskFragment) getSupportFragmentManager().findFragmentByTag(TAG_TASK_FRAGMENT);
    }

    @Override
    public void onLoadComplete(List<Load> loads, List<RescanRequest> requests, boolean fromCache) {
        Log.d(LOG_TAG, "onLoadComplete()");

        if (!initializeLoad()) {
            handleLoadNotFound();
            return;
        }

        // Setting the title and replacing the fragment are posted to the current thread's looper,
        // so they run after this callback returns. Any exception thrown there is logged at debug
        // level and swallowed.
        new Handler().post(() -> {
            try {
                if (mLoad.getDisplayIdentifierTitle() != null) {
                    setTitle(mLoad.getDisplayIdentifierTitle() + mLoad.getDisplayIdentifier());
                } else {
                    setTitle(getString(R.string.label_load_number) + mLoad.getDisplayIdentifier());
                }

                showLoadDetails();
            } catch (Exception exception) {
                Log.d(LOG_TAG, "Error calling showLoadDetails(): " + exception.getMessage());
            }
        });
    }
}
