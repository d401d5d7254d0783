package com.tordevio.app.loads;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.loads.event.SynchronizeEndedEvent;
import com.tordevio.sdk.loads.event.SynchronizeFailedEvent;
import com.tordevio.sdk.scanning.RescanManager;
import com.tordevio.sdk.scanning.RescanRequest;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * A fragment without a view that keeps the loads for its activity across configuration changes.
 * It synchronizes when created and hands the active loads (or the history) with the rescan
 * requests to the activity, after each synchronization and whenever asked to refresh.
 */
public class LoadTaskFragment extends Fragment {

    private static final String LOG_TAG = LoadTaskFragment.class.getName();
    private static final String ARG_ACTIVE_LOADS = "ARG_ACTIVE_LOADS";

    public interface Callbacks {
        /**
         * The third argument is true for the active loads, whose list links to the history.
         */
        void onLoadComplete(List<Load> loads, List<RescanRequest> rescanRequests, boolean showHistory);
    }

    @Inject protected IConfig mConfig;
    @Inject protected LoadManager mLoadManager;
    @Inject protected RescanManager mRescanManager;
    @Inject protected EventBus mEventBus;

    protected Callbacks mCallbacks;
    protected boolean mActive = true;
    protected List<Load> mLoads;
    protected List<RescanRequest> mRescanRequests;

    public static LoadTaskFragment newInstance() {
        return newInstance(true);
    }

    public static LoadTaskFragment newInstance(boolean activeLoads) {
        LoadTaskFragment fragment = new LoadTaskFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ACTIVE_LOADS, activeLoads);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InjectingApplication) getActivity().getApplicationContext()).getAppComponent().inject(this);
        setRetainInstance(true);
        if (getArguments() != null) {
            mActive = getArguments().getBoolean(ARG_ACTIVE_LOADS, true);
        }
        mEventBus.register(this);
        refetch();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Callbacks) {
            mCallbacks = (Callbacks) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }
    }

    /**
     * Null until the loads were first handed over.
     */
    public List<Load> getLoads() {
        return mLoads;
    }

    public List<RescanRequest> getRescanRequests() {
        return mRescanRequests;
    }

    /**
     * Hands the stored loads over again, without asking the backend.
     */
    public void refresh() {
        List<Load> loads = new ArrayList<>();
        for (Load load : mLoadManager.getLoads()) {
            if (load.isActive() == mActive) {
                loads.add(load);
            }
        }
        mLoads = loads;
        mRescanRequests = mRescanManager.getRequests();
        Log.d(LOG_TAG, "Loads: " + loads.size() + (mActive ? " active" : " in history"));
        if (mCallbacks != null) {
            mCallbacks.onLoadComplete(mLoads, mRescanRequests, mActive);
        }
    }

    /**
     * Asks the backend for the loads; they are handed over when the synchronization ends.
     */
    public void refetch() {
        mLoadManager.synchronize(true);
    }

    public void onEventMainThread(SynchronizeEndedEvent event) {
        refresh();
    }

    /**
     * The stored loads are still handed over, so the screen can show them with the failure.
     */
    public void onEventMainThread(SynchronizeFailedEvent event) {
        refresh();
    }
}
