/*
 * Lists the stored paychecks through the Loader from PayrollManager. It keeps two pieces of state:
 * mPaychecks, the last list loaded, which is null before the first sync or after a read error, and
 * mFailed, whether the last sync failed. showState uses both to choose between the progress view,
 * the rows and the empty view. The host activity must implement PaycheckSelectionListener. It
 * calls refresh after a sync to read the database again, and setFailed to set or clear the failure
 * header.
 */
package com.tordevio.app.payroll;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tordevio.app.Application;
import com.tordevio.app.R;
import com.tordevio.app.databinding.FragmentPaycheckListBinding;
import com.tordevio.sdk.loads.dao.LineItem;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.inject.InjectingFragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The stored paychecks, read again whenever refresh is called. Until the first sync it shows its
 * progress; a failed sync says so above the paychecks, or in place of them when there are none.
 */
public class PaycheckListFragment extends InjectingFragment implements LoaderManager.LoaderCallbacks<List<LineItem>> {

    public interface PaycheckSelectionListener {
        void onPaycheckSelected(LineItem paycheck);
    }

    @Inject protected PayrollManager mPayrollManager;
    @Inject protected IConfig mConfig;

    protected PaycheckSelectionListener mListener;
    protected FragmentPaycheckListBinding mBinding;
    protected PaycheckAdapter mAdapter;
    protected List<LineItem> mPaychecks;
    protected boolean mFailed;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement the listener throws ClassCastException here, at attach
        // time.
        mListener = (PaycheckSelectionListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InjectingApplication) getActivity().getApplicationContext()).getAppComponent().inject(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentPaycheckListBinding.inflate(inflater, container, false);
        // The adapter starts empty; each onLoadFinished replaces its list.
        mAdapter = new PaycheckAdapter(new ArrayList<>(), paycheck -> mListener.onPaycheckSelected(paycheck));
        mBinding.paycheckList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBinding.paycheckList.setAdapter(mAdapter);
        // At this point, before the loader delivers, mPaychecks is null and mFailed is false, so
        // the progress view shows.
        showState();
        // initLoader reuses a loader that already has this id, so a re-created view gets the last
        // result back instead of a new query.
        LoaderManager.getInstance(this).initLoader(Application.PAYROLL_LOADER_ID, null, this);
        return mBinding.getRoot();
    }

    public void refresh() {
        // restartLoader drops the old query and runs a new one, which is needed because a sync has
        // just rewritten the table.
        LoaderManager.getInstance(this).restartLoader(Application.PAYROLL_LOADER_ID, null, this);
    }

    public void setFailed(boolean failed) {
        mFailed = failed;
        mAdapter.setHeaderMessage(failed ? getString(R.string.update_failed) : null);
        showState();
    }

    protected void showState() {
        // Three outcomes: nothing known yet and no failure shows progress; a failure with nothing
        // loaded shows the empty view with failed_to_load; a successful load of zero paychecks
        // shows it with label_empty_paychecks.
        boolean waiting = mPaychecks == null && !mFailed;
        mBinding.layoutProgress.setVisibility(waiting ? View.VISIBLE : View.GONE);
        mBinding.labelEmptyPaychecks.setText(mPaychecks == null ? R.string.failed_to_load : R.string.label_empty_paychecks);
        // Once there is something to say, the list shows its rows or else the empty view.
        mBinding.paycheckList.setEmptyView(waiting ? null : mBinding.layoutEmptyPaychecks);
        if (waiting) {
            // With the empty view cleared above, the list would not hide either view itself, so
            // both are hidden here.
            mBinding.layoutEmptyPaychecks.setVisibility(View.GONE);
            mBinding.paycheckList.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public Loader<List<LineItem>> onCreateLoader(int id, Bundle args) {
        return mPayrollManager.createLoader(getActivity());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<LineItem>> loader, List<LineItem> paychecks) {
        mPaychecks = paychecks;
        // The adapter gets an empty list for null, while mPaychecks keeps the null, so showState
        // can still tell "not synced" from "none".
        mAdapter.setPaychecks(paychecks != null ? paychecks : new ArrayList<>());
        showState();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<LineItem>> loader) {
    }
}
