/*
 * Picks the active loads from LoadManager, chooses one to feature, and fills the card's summary
 * counts, load row, action buttons and current stop from it. loadLoads is the one refresh path:
 * onResume, a handled workflow result and the delayed re-check posted by showActionState all call
 * it, and it returns early until onCreateView has made mBinding. The chosen load is shared with
 * WorkflowResultHandler through setLoad; that handler listens for events only between onResume and
 * onPause and is destroyed in onDestroy.
 */
package com.tordevio.app.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tordevio.app.Application;
import com.tordevio.app.R;
import com.tordevio.app.action.ActionUtil;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.databinding.DashboardCardLoadBinding;
import com.tordevio.app.databinding.DashboardSummaryBinding;
import com.tordevio.app.loads.LoadDetailActivity;
import com.tordevio.app.loads.LoadListActivity;
import com.tordevio.app.loads.LoadListAdapter;
import com.tordevio.app.loads.StopViewHelper;
import com.tordevio.app.loads.TripPlannerActivity;
import com.tordevio.app.loads.WorkflowResultHandler;
import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.loads.Stop;
import com.tordevio.sdk.scanning.RescanManager;
import com.tordevio.sdk.util.DashboardItem;
import com.tordevio.sdk.util.inject.InjectingApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Dashboard card of the active loads: how many have each status of the item's "status-summaries"
 * (label to load status), and the current load (or else the first) with its actions and its
 * current stop. Results of the workflow actions it starts come back through onActivityResult,
 * which the dashboard forwards.
 */
public class LoadItemFragment extends DashboardFragment {

    @Inject protected LoadManager mLoadManager;
    @Inject protected RescanManager mRescanManager;
    @Inject protected WorkflowManager mWorkflowManager;

    protected DashboardCardLoadBinding mBinding;
    /**
     * Created once in onCreate; because the instance is retained, it outlives rebuilt views and
     * keeps the last load that loadLoads gave it.
     */
    protected WorkflowResultHandler mWorkflowResultHandler;
    /**
     * The featured load, or null when no load is active; openLoad and the action and stop views
     * read it.
     */
    protected Load mLoad;
    /**
     * Bound to the main looper so the delayed loadLoads runs on the UI thread, and cleared in
     * onDestroy.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    public static LoadItemFragment newInstance(DashboardItem item) {
        LoadItemFragment fragment = new LoadItemFragment();
        Bundle args = new Bundle();
        // The item travels in the fragment arguments, which Android restores when it recreates the
        // fragment.
        args.putParcelable("ARG_DASHBOARD_ITEM", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InjectingApplication) getActivity().getApplicationContext()).getAppComponent().inject(this);
        // Retained across configuration changes, so onCreate and its handler run once while
        // onCreateView rebuilds the views.
        setRetainInstance(true);
        mWorkflowResultHandler = new WorkflowResultHandler(getActivity(), mLoadManager, mWorkflowManager);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DashboardCardLoadBinding.inflate(inflater, container, false);
        setRootView(mBinding.getRoot());
        updateHeader(mBinding.getRoot());
        mBinding.layoutDashboardFooterAction.setOnClickListener(v -> {
            Analytics.logEvent(Analytics.DashboardEvent.DASHBOARD_LOAD_LIST);
            open(new Intent(getActivity(), LoadListActivity.class));
        });
        mBinding.layoutLoad.setOnClickListener(v -> openLoad());
        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground reloads from LoadManager, so changes made in the screens
        // opened from here show up.
        mWorkflowResultHandler.registerForEvents();
        loadLoads();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWorkflowResultHandler.unregisterForEvents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending re-check from showActionState so loadLoads does not run after destroy.
        mHandler.removeCallbacksAndMessages(null);
        mWorkflowResultHandler.destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The card is reloaded only when handle returns true; other results leave it as it is.
        if (mWorkflowResultHandler.handle(requestCode, resultCode, data)) {
            loadLoads();
        }
    }

    protected void open(Intent intent) {
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * The trip planner where the load and the map provider allow it, otherwise the load's detail.
     */
    protected void openLoad() {
        if (mLoad == null) {
            return;
        }
        Intent intent;
        if (((Application) getActivity().getApplication()).hasHereCredentials() && mLoad.isTripPlannerEnabled()) {
            Analytics.logEvent(Analytics.DashboardEvent.DASHBOARD_TRIP_PLANNER);
            intent = new Intent(getActivity(), TripPlannerActivity.class);
            intent.putExtra(TripPlannerActivity.ARG_LOAD_ID, mLoad.getId());
        } else {
            Analytics.logEvent(Analytics.DashboardEvent.DASHBOARD_LOAD_DETAILS);
            intent = new Intent(getActivity(), LoadDetailActivity.class);
            intent.putExtra(LoadDetailActivity.ARG_LOAD_ID, mLoad.getId());
            intent.putExtra(LoadDetailActivity.ARG_SCROLL_TO_CURRENT, true);
        }
        open(intent);
    }

    /**
     * Shows the stored loads as they now stand.
     */
    public void loadLoads() {
        if (mBinding == null) {
            return;
        }
        List<Load> loads = new ArrayList<>();
        for (Load load : mLoadManager.getLoads()) {
            if (load.isActive()) {
                loads.add(load);
            }
        }
        mLoad = null;
        // Keeps the first active load unless a later one is current; the first current load wins,
        // because once mLoad is current the test fails. For A (not current), B (current), C
        // (current) this picks B.
        for (Load load : loads) {
            if (mLoad == null || (load.isCurrent() && !mLoad.isCurrent())) {
                mLoad = load;
            }
        }
        // Passed on even when null, so the handler does not keep a load that is no longer active.
        mWorkflowResultHandler.setLoad(mLoad);

        showSummaries(loads);
        mBinding.layoutLoadMessage.setVisibility(mLoad == null ? View.VISIBLE : View.GONE);
        mBinding.dashboardLoadMessage.setText(R.string.dashboard_loads_empty);
        mBinding.dashboardLoadProgress.setVisibility(View.GONE);
        // All three sections follow whether there is a load; the branches below may hide the
        // action and stop parts again.
        int shown = mLoad == null ? View.GONE : View.VISIBLE;
        mBinding.layoutLoad.setVisibility(shown);
        mBinding.loadActionContainer.setVisibility(shown);
        mBinding.stopLayout.setVisibility(shown);
        if (mLoad == null) {
            return;
        }

        // Reuses the load list's row view for a one-item list, binding position 0 into the card's
        // existing summary view together with the rescan requests.
        LoadListAdapter.fromLoads(getActivity(), Collections.singletonList(mLoad), mRescanManager.getRequests(), false)
                .getView(0, mBinding.loadSummary.getRoot(), mBinding.layoutLoad);
        mBinding.loadCurrentIndicator.setBackgroundColor(getResources().getColor(
                mLoad.isCurrent() ? R.color.current_dispatch : android.R.color.transparent));

        // Old buttons are removed first, since loadLoads runs repeatedly and would otherwise stack
        // a new set on each refresh.
        if (mLoad.getActions() != null && mLoad.getActions().length > 0) {
            mBinding.loadActionLayout.actionLayout.removeAllViews();
            ActionUtil.addActionButtons(getActivity(), mBinding.loadActionLayout.getRoot(),
                    Arrays.asList(mLoad.getActions()), mResourceManager, mLoad, null, 2);
            showActionState(mBinding.loadActionLayout.getRoot(), mLoad.getActionTriggered());
        } else {
            mBinding.loadActionContainer.setVisibility(View.GONE);
        }

        Stop stop = mLoad.getCurrentStop();
        if (stop != null) {
            StopViewHelper.displayStop(getActivity(), mResourceManager, mLoad, stop, mBinding.stopLayout);
            // Here only the progress or error state of the stop's actions is set, and only when
            // the stop has actions.
            if (stop.getActions() != null && stop.getActions().length > 0) {
                showActionState(mBinding.stopActionLayout.getRoot(), stop.getActionTriggered());
            }
        } else {
            mBinding.stopLayout.setVisibility(View.GONE);
        }
    }

    /**
     * One count per label of the item's status summaries, of the loads whose status is its code.
     */
    protected void showSummaries(List<Load> loads) {
        // Cleared first so repeated calls rebuild the rows instead of adding to them.
        mBinding.dashboardLoadSummaries.removeAllViews();
        Map<String, String> summaries = mDashboardItem.getStatusSummaries();
        mBinding.dashboardLoadSummaries.setVisibility(summaries == null ? View.GONE : View.VISIBLE);
        if (summaries == null) {
            return;
        }
        for (Map.Entry<String, String> summary : summaries.entrySet()) {
            int count = 0;
            for (Load load : loads) {
                // The map value is compared with each load's status, ignoring case: for {"En
                // route" -> "in_transit"} and statuses IN_TRANSIT, in_transit and delivered, the
                // count is 2.
                if (summary.getValue().equalsIgnoreCase(load.getStatus())) {
                    count++;
                }
            }
            // Inflated with attachToParent true, so each entry is added to the summaries container
            // in the map's iteration order.
            DashboardSummaryBinding item = DashboardSummaryBinding.inflate(getLayoutInflater(), mBinding.dashboardLoadSummaries, true);
            item.dashboardSummaryCount.setText(String.valueOf(count));
            item.dashboardSummaryLabel.setText(summary.getKey());
        }
    }

    /**
     * The action buttons, or their progress while an action is on its way (for ActionUtil's wait
     * time), then the error with a retry when it took longer.
     */
    protected void showActionState(View view, Date triggered) {
        // No trigger time means no action is pending, so the progress is hidden.
        if (triggered == null) {
            ActionUtil.hideActionProgress(view);
            return;
        }
        long waited = new Date().getTime() - triggered.getTime();
        if (waited < ActionUtil.ACTION_BUTTON_WAIT_TIME) {
            ActionUtil.showActionProgress(view);
            // Re-checks exactly when the wait ends: with a wait time of 30000 ms and 12000 ms
            // already waited, loadLoads runs in 18000 ms and, if the trigger time is still set,
            // takes the error branch.
            mHandler.postDelayed(this::loadLoads, ActionUtil.ACTION_BUTTON_WAIT_TIME - waited);
        } else {
            // Past the wait time the error view shows at once, and no further re-check is posted.
            ActionUtil.showActionError(view);
        }
    }
}
