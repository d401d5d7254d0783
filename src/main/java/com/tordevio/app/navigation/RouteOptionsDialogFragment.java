/*
 * Shows the navigation options in a dialog. newInstance packs the options and the router flag into
 * the arguments. onCreateView reads them back and sets the checkboxes and the map-mode radio
 * buttons. The Done button writes every control back into that same options object, dismisses the
 * dialog and passes the object to the callback. The avoidance controls are hidden unless the HERE
 * standard router is in use. The callback is kept only in a field, so a recreated fragment has
 * none until setRouteOptionsCallback is called again, and Done then only dismisses.
 */
package com.tordevio.app.navigation;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;

import com.tordevio.app.R;
import com.tordevio.app.databinding.DialogRouteOptionsBinding;

/**
 * Edits a copy of the navigation options: map display, and the route avoidances, which only the
 * HERE standard router honours. Done hands the edited copy to the callback.
 */
public class RouteOptionsDialogFragment extends DialogFragment {
    private static final String LOG_TAG = RouteOptionsDialogFragment.class.getName();

    /**
     * These are the argument keys that newInstance writes and onCreateView reads.
     */
    private static final String OPTIONS_KEY = "OPTIONS_KEY";
    private static final String HERE_STANDARD_KEY = "HERE_STANDARD_KEY";

    public interface RouteOptionsCallback {
        void onRouteOptionsFinished(NavigationOptions options);
    }

    /**
     * Holds the options read from the arguments; Done changes them in place and hands on this same
     * object.
     */
    private NavigationOptions mOptions;
    private RouteOptionsCallback mCallback;

    /**
     * Set in onCreateView; handleDone reads the controls through it.
     */
    DialogRouteOptionsBinding mBinding;

    /**
     * The options travel in the arguments bundle, so a recreated fragment still has them.
     */
    public static RouteOptionsDialogFragment newInstance(NavigationOptions options, boolean isUsingHereStandard) {
        RouteOptionsDialogFragment fragment = new RouteOptionsDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(OPTIONS_KEY, options);
        args.putBoolean(HERE_STANDARD_KEY, isUsingHereStandard);
        fragment.setArguments(args);
        return fragment;
    }

    public void setRouteOptionsCallback(RouteOptionsCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A DialogFragment used as an embedded fragment has no dialog and so no window to size.
        if (getDialog() == null) {
            return;
        }
        // Phones get full width, tablets the tablet dialog width.
        int dialogWidth = WindowManager.LayoutParams.MATCH_PARENT;
        if (getResources().getBoolean(R.bool.is_tablet)) {
            dialogWidth = (int) getResources().getDimension(R.dimen.tablet_dialog_width);
        }
        getDialog().getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_route_options, container, false);
        // The title bar is removed here because requestFeature must run before the window receives
        // its content, which happens after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        mOptions = getArguments().getParcelable(OPTIONS_KEY);
        boolean isUsingHereStandard = getArguments().getBoolean(HERE_STANDARD_KEY);

        mBinding.showTraffic.setChecked(mOptions.showTraffic);
        mBinding.showTruckRestrictions.setChecked(mOptions.showTruckRestrictions);
        mBinding.showHybrid.setChecked(mOptions.showHybrid);
        // Any mode other than DAY or NIGHT, AUTO included, checks the auto button.
        switch (mOptions.mapMode) {
            case DAY:
                mBinding.mapModeDay.setChecked(true);
                break;
            case NIGHT:
                mBinding.mapModeNight.setChecked(true);
                break;
            default:
                mBinding.mapModeAuto.setChecked(true);
        }
        mBinding.avoidContainer.setVisibility(isUsingHereStandard ? View.VISIBLE : View.GONE);
        // Boolean.TRUE.equals turns an unset (null) avoidance into an unchecked box. For example,
        // avoidTollRoads null shows unchecked, and Done then stores false, not null.
        mBinding.avoidTollRoads.setChecked(Boolean.TRUE.equals(mOptions.routeOptions.avoidTollRoads));
        mBinding.avoidDirtRoads.setChecked(Boolean.TRUE.equals(mOptions.routeOptions.avoidDirtRoads));
        mBinding.avoidTunnels.setChecked(Boolean.TRUE.equals(mOptions.routeOptions.avoidTunnels));

        mBinding.routeOptionsDoneButton.setOnClickListener(this::handleDone);
        return mBinding.getRoot();
    }

    public void handleDone(View view) {
        mOptions.showTraffic = mBinding.showTraffic.isChecked();
        mOptions.showTruckRestrictions = mBinding.showTruckRestrictions.isChecked();
        mOptions.showHybrid = mBinding.showHybrid.isChecked();
        // The day button is tested first, then the night button; anything else, including no
        // button checked, becomes AUTO.
        if (mBinding.mapModeDay.isChecked()) {
            mOptions.mapMode = NavigationOptions.MapMode.DAY;
        } else if (mBinding.mapModeNight.isChecked()) {
            mOptions.mapMode = NavigationOptions.MapMode.NIGHT;
        } else {
            mOptions.mapMode = NavigationOptions.MapMode.AUTO;
        }
        // The avoidances are written even when their section is hidden. They then keep the values
        // loaded in onCreateView, with null turned into false.
        mOptions.routeOptions.avoidTollRoads = mBinding.avoidTollRoads.isChecked();
        mOptions.routeOptions.avoidDirtRoads = mBinding.avoidDirtRoads.isChecked();
        mOptions.routeOptions.avoidTunnels = mBinding.avoidTunnels.isChecked();
        Log.d(LOG_TAG, "handleDone(): " + mOptions);

        // The dialog is dismissed before the callback runs, so the callback sees it already
        // closing.
        dismiss();
        if (mCallback != null) {
            mCallback.onRouteOptionsFinished(mOptions);
        }
    }
}
