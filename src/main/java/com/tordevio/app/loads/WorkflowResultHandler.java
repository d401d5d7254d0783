package com.tordevio.app.loads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.tordevio.app.R;
import com.tordevio.app.action.ActionUtil;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.loads.event.PendingWorkflowActionStartedEvent;
import com.tordevio.app.loads.event.WorkflowActionFinishedEvent;
import com.tordevio.app.loads.event.WorkflowResponseEvent;
import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.loads.Stop;
import com.tordevio.sdk.loads.dao.WorkflowAction;
import com.tordevio.sdk.loads.event.SynchronizeEndedEvent;
import com.tordevio.sdk.loads.event.SynchronizeFailedEvent;
import com.tordevio.sdk.util.Action;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.UUID;

/**
 * Class for handling the result of a {@link WorkflowAction} being check off.
 */
public class WorkflowResultHandler {
    private static final String LOG_TAG = WorkflowResultHandler.class.getName();

    private Context mContext;
    private Load mLoad;
    private LoadManager mLoadManager;
    private WorkflowManager mWorkflowManager;

    /** Whether an outstanding refresh after a Workflow Action exists */
    private boolean mIsRefreshing;

    /**
     * Constructor
     *
     * @param context   an Android Context
     * @param manager   an instance of a SDK's {@link LoadManager}
     * @param wfManager an instance of a SDK's {@link WorkflowManager}
     */
    public WorkflowResultHandler(Context context, LoadManager manager, WorkflowManager wfManager) {
        mContext = context;
        mLoadManager = manager;
        mWorkflowManager = wfManager;
    }

    /**
     * Register for event bus events.
     */
    public void registerForEvents() {
        // EventBus throws if the same subscriber registers twice, so register only when not yet
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregister for event bus events.
     */
    public void unregisterForEvents() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Set the Load being acted upon.
     *
     * @param load the load that a {@link Action} might be performed upon
     */
    public void setLoad(Load load) {
        mLoad = load;
    }

    /**
     * Get the Load being acted upon.
     *
     * @return mLoad Load that a {@link Action} might be checked off
     */
    public Load getLoad() {
        return mLoad;
    }

    /**
     * Method for cleaning up pointers.
     */
    public void destroy() {
        mContext = null;
    }

    /**
     * Handle the result of a {@link WorkflowAction} on a load
     *
     * @param requestCode the request code sent back from activity.startActivityForResult.
     * Shows whether we should handle the result ourselves
     * @param resultCode the result code sent back from activity.startActivityForResult
     * @param data the data sent back from activity.startActivityForResult
     *
     * @return boolean returns true if the result was handled
     */
    public boolean handle(int requestCode, int resultCode, Intent data) {
        if (mLoad == null) {
            Log.i(LOG_TAG, "No load set in WorkflowHandler.");
            return false;
        }

        Log.d(LOG_TAG, "handle: " + requestCode + " - " + resultCode);
        // Request code 6666 marks a load-level action. Codes 7000 to 8887 mark stop-level actions,
        // with the stop number as the offset, so 7003 means stop 3. Any other code is left to the
        // caller by returning false.
        if (requestCode == LoadDetailActivity.LOAD_ACTION_BUTTON_RESULT_ID) {
            // Result of a workflow action on a load, not on a stop
            if (resultCode != Activity.RESULT_CANCELED) {
                // The trigger time is stamped and saved only for a non-cancelled result.
                // handleAction still runs for a cancelled one.
                mLoad.setActionTriggered(new Date());
                Log.d(LOG_TAG, "Load action triggered: " + mLoad.getActionTriggered());
                mLoadManager.updateLoad(mLoad);
            }

            handleAction(resultCode, data);
        } else if (requestCode >= LoadDetailActivity.STOP_ACTION_BUTTON_RESULT_ID &&
              requestCode < 8888) {
            // Result of a workflow action on a stop; the stop number is encoded in the request code
            long stopNo = requestCode - LoadDetailActivity.STOP_ACTION_BUTTON_RESULT_ID;
            // A stop number the load lacks gives null. Nothing is stamped then, but the result is
            // still passed on.
            Stop stop = mLoad.getStop(stopNo);
            if (stop != null && resultCode != Activity.RESULT_CANCELED) {
                stop.setActionTriggered(new Date());
                Log.d(LOG_TAG, "Stop action triggered: " + stop.getActionTriggered());
                mLoadManager.updateLoad(mLoad);
            }

            handleAction(resultCode, data);
        } else {
            return false;
        }

        return true;
    }

    /**
     * Handle an action being checked off.
     *
     * @param resultCode the result code sent back from activity.startActivityForResult
     * @param intent the intent from the {@code startActivityForResult} call of
     * the check off activity.
     */
    private void handleAction(int resultCode, Intent intent) {
        Action action = null;
        String loadId = null;
        // -1 means "no stop extra". It becomes a null stop number below, which makes the action
        // load-level.
        long stopNumber = -1;
        WorkflowAction workflowAction = null;

        if (intent != null) {
            if (intent.hasExtra(ActionUtil.ARG_WORKFLOW_ACTION_VALUE)) {
                action = intent.getParcelableExtra(ActionUtil.ARG_WORKFLOW_ACTION_VALUE);
            }

            if (intent.hasExtra(ActionUtil.ARG_WORKFLOW_ACTION_LOAD_ID)) {
                loadId = intent.getStringExtra(ActionUtil.ARG_WORKFLOW_ACTION_LOAD_ID);
            }

            if (intent.hasExtra(ActionUtil.ARG_WORKFLOW_ACTION_STOP_NO)) {
                stopNumber = intent.getLongExtra(ActionUtil.ARG_WORKFLOW_ACTION_STOP_NO, -1);
            }
        }

        // A workflow action is built only when both the action and the load id came back in the
        // result.
        if (action != null && loadId != null) {
            // Attempt to create workflow action.
            workflowAction = createWorkflowAction(action, loadId, stopNumber != -1 ? stopNumber : null);
        }

        if (workflowAction != null) {
            Log.d(LOG_TAG, "Found WorkflowAction");
        } else {
            Log.d(LOG_TAG, "Could not find WorkflowAction");
        }

        // A cancelled result sends nothing and leaves the pending workflow actions on the load
        // untouched.
        if (resultCode != Activity.RESULT_CANCELED) {
            Log.d(LOG_TAG, "WorkflowAction received");

            // now strip off the data we need and continue
            if (intent != null && workflowAction != null) {
                String data = intent.getStringExtra("RESULT_WORKFLOW_ACTION_DATA");
                Log.d(LOG_TAG, "Found result: " + data);
                // The result's data replaces any data copied from the action in
                // createWorkflowAction.
                workflowAction.setData(data);

                String enteredUUID = intent.getStringExtra("RESULT_WORKFLOW_ACTION_UUID");
                // Validation status is set only when the validation flag extra is present. A
                // missing RESULT_SERVER_VALIDATED then counts as "not_validated".
                if (intent.hasExtra("ARG_ENABLE_SERVER_VALIDATION")) {
                    workflowAction.setServerValidationStatus(intent.getBooleanExtra("RESULT_SERVER_VALIDATED", false) ? "validated" :
                          "not_validated");
                } else {
                    Log.d(LOG_TAG, "not setting setServerValidationStatus");
                }
                workflowAction.setFormVersionUuid(enteredUUID);
                mWorkflowManager.send(workflowAction, mLoad);
            } else {
                // Reached when there is no intent or no workflow action could be built. All
                // pending workflow actions on the load are then cleared and saved.
                Log.w(LOG_TAG, "Unable to send WorkflowAction, intent is null");
                Analytics.logException(new Exception("Unable to send WorkflowAction, intent is null."));
                Toast.makeText(mContext, "Unable to send Workflow Action, please try again.", Toast.LENGTH_LONG)
                        .show();
                // Cancel pending action
                mLoad.clearWorkflowActions();
                mLoadManager.updateLoad(mLoad);
            }
        } else {
            Log.d(LOG_TAG, "WorkflowAction canceled");
        }
    }

    /**
     * Create a workflow action for the given load and action.
     *
     * @param action the workflow action
     * @param loadReference the load reference number
     * @param stopNumber the stop number, or null for a load-level action
     * @return workflowAction WorkflowAction created to be sent
     */
    public WorkflowAction createWorkflowAction(Action action, String loadReference, Long stopNumber) {
        WorkflowAction workflowAction = new WorkflowAction();
        workflowAction.setComposedAt(new Date());
        workflowAction.setActionCode(action.getCode());
        if (action.getData() != null) {
            workflowAction.setData(action.getData());
            // Gson's getAsJsonObject throws unless the data is a JSON object.
            workflowAction.setDataArchive(action.getData().getAsJsonObject().toString());
        }
        workflowAction.setLoadReference(loadReference);
        workflowAction.setStopNumber(stopNumber);
        // Each call gets a new random UUID, so handling the same result twice yields two distinct
        // actions.
        workflowAction.setUuid(UUID.randomUUID().toString());
        workflowAction.setAction(action);
        workflowAction.setActionJson(mWorkflowManager.getGson().toJson(action));
        return workflowAction;
    }

    /**
     * Event bus call-back for the result of sending a workflow action to the server.
     *
     * @param event the event with result data
     */
    public void onEvent(WorkflowResponseEvent event) {
        Log.d(LOG_TAG, "WorkflowResponseEvent(): " + event.getStatus());

        // With no load set, the load is looked up by the reference carried in the event.
        if (mLoad == null) {
            Log.d(LOG_TAG, "Load is null, refreshing");
            mLoad = mLoadManager.getLoad(event.getLoadReference());
        }

        if (mLoad == null) {
            Log.d(LOG_TAG, "Load is null, refreshing");
            mLoad = mLoadManager.getLoad(event.getLoadReference());
        }

        // On success, the finished event waits for the next synchronize end or failure, which
        // mIsRefreshing ties to this action. Errors and offline results post it at once.
        if (event.getStatus() == WorkflowManager.Status.SUCCESS) {
            // Kick off a refresh
            mIsRefreshing = true;
            mLoadManager.synchronize(true);
            Analytics.logEvent(Analytics.LoadsEvent.WORKFLOW_ACTION_ONLINE);
        } else {
            if (event.getStatus() == WorkflowManager.Status.ERROR) {
                Toast.makeText(mContext, R.string.workflow_error_message, Toast.LENGTH_LONG)
                        .show();
                Analytics.logEvent(Analytics.LoadsEvent.WORKFLOW_ACTION_ERROR);
            } else {
                Analytics.logEvent(Analytics.LoadsEvent.WORKFLOW_ACTION_OFFLINE);
            }

            mLoad = mLoadManager.getLoad(mLoad.getId());

            EventBus.getDefault().post(new WorkflowActionFinishedEvent(mLoad));
        }
    }

    /**
     * Event bus call-back for after successfully retrieving loads from the server.
     *
     * @param event the event with result data
     */
    public void onEvent(SynchronizeEndedEvent event) {
        Log.d(LOG_TAG, "load.SynchronizeEndedEvent(): " + mIsRefreshing);
        // Synchronize events are ignored until a load is known.
        if (mLoad == null) return;

        Load load = mLoadManager.getLoad(mLoad.getId());
        mLoad = load;

        // Pending actions are cleared only after a refresh this handler started, not after
        // unrelated synchronizations.
        if (mIsRefreshing) {
            load.clearWorkflowActions();
            mLoadManager.updateLoad(mLoad);

            // Post the finished event after a short delay on the main thread
            Handler handler = new Handler(Looper.getMainLooper());
            // The event is posted on the main thread after 500 ms. mIsRefreshing stays true until
            // then, so another SynchronizeEndedEvent in that window clears again and schedules a
            // second post.
            handler.postDelayed(() -> {
                EventBus.getDefault()
                    .post(new WorkflowActionFinishedEvent(mLoad));
                mIsRefreshing = false;
            }, 500);
        }
    }

    /**
     * Event bus call-back for after failing to retrieve loads from the server.
     *
     * @param event the event with result data
     */
    public void onEvent(SynchronizeFailedEvent event) {
        Log.d(LOG_TAG, "load.SynchronizeFailedEvent(): " + mIsRefreshing);
        if (mLoad == null) return;

        Load load = mLoadManager.getLoad(mLoad.getId());
        mLoad = load;

        // Unlike the success path, failure posts the finished event and resets the flag
        // immediately.
        if (mIsRefreshing) {
            load.clearWorkflowActions();
            mLoadManager.updateLoad(mLoad);

            EventBus.getDefault().post(new WorkflowActionFinishedEvent(mLoad));
            mIsRefreshing = false;
        }
    }

    /**
     * Runs on the main thread. The load is reloaded by the action's reference. A null stop number
     * stamps the load, otherwise the matching stop if it exists, and the finished event is posted
     * either way.
     */
    public void onEventMainThread(PendingWorkflowActionStartedEvent event) {
        Log.d(LOG_TAG, "PendingWorkflowActionStartedEvent()");
        WorkflowAction workflowAction = event.getWorkflowAction();
        mLoad = mLoadManager.getLoad(workflowAction.getLoadReference());

        if (workflowAction.getStopNumber() == null) {
            mLoad.setActionTriggered(new Date());
        } else {
            Stop stop = mLoad.getStop(workflowAction.getStopNumber());
            if (stop != null) {
                stop.setActionTriggered(new Date());
            }
        }
        mLoadManager.updateLoad(mLoad);

        EventBus.getDefault().post(new WorkflowActionFinishedEvent(mLoad));
    }
}
