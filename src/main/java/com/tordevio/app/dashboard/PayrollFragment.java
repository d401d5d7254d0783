/*
 * Dashboard card that shows up to three paychecks from a loader the payroll manager creates. Each
 * resume restarts that loader. onLoadFinished then picks one of four views: rows, the empty view,
 * the error view, or progress plus a new sync when nothing has been synced yet. The two payroll
 * events record whether the last sync failed in mFailed and restart the loader, so every change is
 * drawn through the same onLoadFinished path. Injection in onCreate must come before any callback
 * that uses mPayrollManager.
 */
package com.tordevio.app.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.android.volley.toolbox.ImageLoader;
import com.tordevio.app.Application;
import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.databinding.DashboardCardPayrollBinding;
import com.tordevio.app.payroll.PaycheckHelper;
import com.tordevio.app.payroll.PaycheckListActivity;
import com.tordevio.app.payroll.PayrollManager;
import com.tordevio.app.payroll.event.PayrollChangedEvent;
import com.tordevio.app.payroll.event.PayrollFailedEvent;
import com.tordevio.sdk.loads.dao.LineItem;
import com.tordevio.sdk.util.DashboardItem;
import com.tordevio.sdk.util.inject.InjectingApplication;

import java.util.List;

import javax.inject.Inject;

/**
 * Dashboard card with the latest paychecks; it opens the paycheck list. Before the first sync of
 * the paychecks it starts one and shows its progress.
 */
public class PayrollFragment extends DashboardFragment implements LoaderManager.LoaderCallbacks<List<LineItem>> {

    /**
     * How many of the newest paychecks the card shows.
     */
    protected static final int SHOWN_PAYCHECKS = 3;

    /**
     * Creates the card's loader and starts syncs.
     */
    @Inject protected PayrollManager mPayrollManager;
    @Inject protected ImageLoader mImageLoader;

    protected DashboardCardPayrollBinding mBinding;
    /**
     * Read only when the loader yields null. It is what keeps a failed sync from starting another
     * sync on every restart.
     */
    protected boolean mFailed;

    /**
     * The item travels in the arguments under "ARG_DASHBOARD_ITEM", so it is still there when the
     * framework recreates the fragment from its arguments.
     */
    public static PayrollFragment newInstance(DashboardItem item) {
        PayrollFragment fragment = new PayrollFragment();
        Bundle args = new Bundle();
        args.putParcelable("ARG_DASHBOARD_ITEM", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InjectingApplication) getActivity().getApplicationContext()).getAppComponent().inject(this);
        // A retained instance keeps mFailed and the injected fields across configuration changes;
        // only the views are rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned root itself.
        mBinding = DashboardCardPayrollBinding.inflate(inflater, container, false);
        setRootView(mBinding.getRoot());
        updateHeader(mBinding.getRoot());
        mBinding.payrollLayout.setOnClickListener(v -> viewPaychecks());
        mBinding.layoutDashboardFooterAction.setOnClickListener(v -> viewPaychecks());
        // Progress stays up until the loader delivers its first result.
        show(mBinding.progress);
        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // restartLoader rather than initLoader, so every resume queries again instead of reusing
        // the previous result.
        LoaderManager.getInstance(this).restartLoader(Application.PAYROLL_LOADER_ID, null, this);
    }

    protected void viewPaychecks() {
        Analytics.logEvent(Analytics.DashboardEvent.DASHBOARD_PAYROLL_LIST);
        startActivity(new Intent(getActivity(), PaycheckListActivity.class));
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * Shows one of the progress, the paychecks, the empty and the error views; the footer goes
     * with the paychecks.
     */
    protected void show(View shown) {
        // For example, show(mBinding.layoutError) makes the error view visible and hides progress,
        // the rows and the empty view, along with the divider and the footer.
        for (View view : new View[]{mBinding.progress, mBinding.payrollLayout, mBinding.layoutEmptyInbox, mBinding.layoutError}) {
            view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
        }
        int footer = shown == mBinding.payrollLayout ? View.VISIBLE : View.GONE;
        mBinding.divider.setVisibility(footer);
        mBinding.layoutDashboardFooterAction.setVisibility(footer);
    }

    @NonNull
    @Override
    public Loader<List<LineItem>> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored; every loader this fragment starts comes from the payroll
        // manager.
        return mPayrollManager.createLoader(getActivity());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<LineItem>> loader, List<LineItem> paychecks) {
        // Drops results that arrive before onCreateView has built the views.
        if (mBinding == null) {
            return;
        }
        if (paychecks == null) {
            // Never synced: a failed sync shows its error, otherwise one is started.
            if (mFailed) {
                show(mBinding.layoutError);
            } else {
                show(mBinding.progress);
                // A later PayrollChangedEvent or PayrollFailedEvent restarts the loader and
                // decides what comes next.
                mPayrollManager.synchronize();
            }
        } else if (paychecks.isEmpty()) {
            show(mBinding.layoutEmptyInbox);
        } else {
            // Rows are rebuilt on each delivery so repeated loads don't stack duplicates.
            mBinding.payrollContainer.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // The list's own order decides which rows appear: with 5 paychecks the first 3 are
            // shown, and with 2 both are.
            for (LineItem paycheck : paychecks.subList(0, Math.min(SHOWN_PAYCHECKS, paychecks.size()))) {
                View row = inflater.inflate(R.layout.dashboard_payroll_item, mBinding.payrollContainer, false);
                ((TextView) row.findViewById(R.id.item_label)).setText(PaycheckHelper.formatLabel(paycheck));
                ((TextView) row.findViewById(R.id.item_value)).setText(PaycheckHelper.formatValue(paycheck));
                mBinding.payrollContainer.addView(row);
            }
            show(mBinding.payrollLayout);
        }
    }

    /**
     * The card keeps no reference to the list, only rows built from it, so there is nothing to
     * clear.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<List<LineItem>> loader) {
    }

    public void onEventMainThread(PayrollChangedEvent event) {
        // Cleared first, so a null result after a successful change starts a sync rather than
        // showing the old error.
        mFailed = false;
        LoaderManager.getInstance(this).restartLoader(Application.PAYROLL_LOADER_ID, null, this);
    }

    public void onEventMainThread(PayrollFailedEvent event) {
        // Set before the restart so the null result it brings shows the error view instead of
        // triggering another sync.
        mFailed = true;
        LoaderManager.getInstance(this).restartLoader(Application.PAYROLL_LOADER_ID, null, this);
    }
}
