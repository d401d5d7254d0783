/*
 * Runs a Loader for the truck from TruckManager and shows progress, the truck or an error. A null
 * truck triggers one synchronize; its TruckChangedEvent or TruckSynchronizeFailedEvent sets
 * mSynced and restarts the loader, so a truck still missing after that shows the error. With a
 * usable location, tapping the card opens StopMapActivity.
 */
package com.tordevio.app.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.android.volley.toolbox.ImageLoader;
import com.tordevio.app.Application;
import com.tordevio.app.Presenter;
import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.databinding.DashboardCardMytruckBinding;
import com.tordevio.app.loads.StopMapActivity;
import com.tordevio.app.mytruck.TruckManager;
import com.tordevio.app.mytruck.event.TruckChangedEvent;
import com.tordevio.app.mytruck.event.TruckSynchronizeFailedEvent;
import com.tordevio.sdk.loads.dao.Truck;
import com.tordevio.sdk.util.DashboardItem;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.google.gson.JsonObject;

import javax.inject.Inject;

/**
 * Dashboard card of the driver's truck: its name and summary, and, when the server knows where it
 * is, a map of that place. Without a truck it starts a sync once and shows its progress.
 */
public class MyTruckFragment extends DashboardFragment implements LoaderManager.LoaderCallbacks<Truck> {

    @Inject protected TruckManager mTruckManager;
    @Inject protected ImageLoader mImageLoader;

    protected DashboardCardMytruckBinding mBinding;
    /**
     * Set once a sync ended here, so a truck still missing is not synced for again.
     */
    protected boolean mSynced;

    public static MyTruckFragment newInstance(DashboardItem item) {
        MyTruckFragment fragment = new MyTruckFragment();
        Bundle args = new Bundle();
        args.putParcelable("ARG_DASHBOARD_ITEM", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InjectingApplication) getActivity().getApplicationContext()).getAppComponent().inject(this);
        // Retained, so mSynced keeps its value across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DashboardCardMytruckBinding.inflate(inflater, container, false);
        setRootView(mBinding.getRoot());
        updateHeader(mBinding.getRoot());
        // Progress shows until the loader's first result arrives.
        show(mBinding.progress);
        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarted on each resume so the card shows the truck as last stored.
        LoaderManager.getInstance(this).restartLoader(Application.DASHBOARD_TRUCK_LOADER_ID, null, this);
    }

    protected void show(View shown) {
        // Exactly one of the three views is visible afterwards.
        for (View view : new View[]{mBinding.progress, mBinding.mytruckLayout, mBinding.layoutError}) {
            view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
        }
    }

    @NonNull
    @Override
    public Loader<Truck> onCreateLoader(int id, Bundle args) {
        return mTruckManager.createLoader(getActivity(), 0L);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Truck> loader, final Truck truck) {
        // Results that come before onCreateView are dropped.
        if (mBinding == null) {
            return;
        }
        if (truck == null) {
            if (mSynced) {
                show(mBinding.layoutError);
            } else {
                show(mBinding.progress);
                mTruckManager.synchronize();
            }
            return;
        }
        Presenter.setOrHide(mBinding.mytruckText, truck.getName());
        Presenter.setOrHide(mBinding.mytruckSummary, truck.getSummary());
        // A location that is absent, or is not a JSON object, counts as none.
        final JsonObject location = truck.getLocation() != null && truck.getLocation().isJsonObject()
                ? truck.getLocation().getAsJsonObject() : null;
        // Both keys must exist and be non-null: {"latitude": 45.5, "longitude": null} gives no map
        // and no icon.
        boolean onMap = location != null && location.has("latitude") && location.has("longitude")
                && !location.get("latitude").isJsonNull() && !location.get("longitude").isJsonNull();
        mBinding.mytruckIcon.setVisibility(onMap ? View.VISIBLE : View.GONE);
        // Setting null when there is no map removes a listener left on the layout by an earlier
        // result.
        mBinding.mytruckLayout.setOnClickListener(!onMap ? null : v -> {
            Analytics.logEvent(Analytics.DashboardEvent.DASHBOARD_TRUCK_MAP);
            Intent intent = new Intent(getActivity(), StopMapActivity.class);
            intent.putExtra(StopMapActivity.LABEL_EXTRA, truck.getName());
            // The card's header goes to the map screen as the stop type label.
            intent.putExtra(StopMapActivity.STOP_TYPE_LABEL, mDashboardItem.getHeader());
            // getAsDouble reads the values checked above, from the final location captured at bind
            // time.
            intent.putExtra(StopMapActivity.LATITUDE_EXTRA, location.get("latitude").getAsDouble());
            intent.putExtra(StopMapActivity.LONGITUDE_EXTRA, location.get("longitude").getAsDouble());
            startActivity(intent);
        });
        // Shown only after all fields and the listener are set.
        show(mBinding.mytruckLayout);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Truck> loader) {
    }

    public void onEventMainThread(TruckChangedEvent event) {
        // Both events mark the sync as done, so if the truck is still null, the reload that
        // follows shows the error instead of syncing again.
        mSynced = true;
        LoaderManager.getInstance(this).restartLoader(Application.DASHBOARD_TRUCK_LOADER_ID, null, this);
    }

    public void onEventMainThread(TruckSynchronizeFailedEvent event) {
        mSynced = true;
        LoaderManager.getInstance(this).restartLoader(Application.DASHBOARD_TRUCK_LOADER_ID, null, this);
    }
}
