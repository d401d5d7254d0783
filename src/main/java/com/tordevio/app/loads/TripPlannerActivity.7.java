package com.tordevio.app.loads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.FragmentManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.tordevio.app.InjectingActionBarDrawerActivity;
import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.analytics.AnalyticsWrapper;
import com.tordevio.app.databinding.ActivityLoadWorkBinding;
import com.tordevio.app.inmotion.DriverStatusManager;
import com.tordevio.app.inmotion.HOSInfo;
import com.tordevio.app.loads.command.MoveLocationCommand;
import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.app.navigation.NavigationUtil;
import com.tordevio.app.routing.RouteManager;
import com.tordevio.sdk.loads.Recommendation;
import com.tordevio.sdk.loads.Stop;
import com.tordevio.sdk.messaging.dao.LoadChange;
import com.tordevio.sdk.util.view.ViewWeightAnimationWrapper;
import com.here.sdk.core.Anchor2D;
import com.here.sdk.core.GeoCoordinates;
import com.here.sdk.core.Metadata;
import com.here.sdk.mapview.MapImage;
import com.here.sdk.mapview.MapImageFactory;
import com.here.sdk.mapview.MapMarker;
import com.here.sdk.mapview.MapView;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;

/**
 * Trip planner screen. The map and load details share the screen in one of three weighted layouts
 * (TripPlannerState), and the driver's remaining hours of service (HOS) are shown as a circle on
 * the map and as progress along the routes.
 */
public class TripPlannerActivity extends InjectingActionBarDrawerActivity implements DriverStatusManager.Callback {

    private static final String LOG_TAG = TripPlannerActivity.class.getSimpleName();

    protected Runnable mRefreshValues;
    protected Handler mHandler;
    private MapView mapView = null;
    private TripPlannerViewModel mViewModel;
    protected @Inject WorkflowManager mWorkflowManager;
    private InfoWindowView mInfoWindow;

    private boolean mIsAnimating = false;
    private MapImage mHOSImage;
    private MapMarker hosCircle;
    private HOSOptions mHOSOptions;
    private MapMarker mRecommendationPin;
    private ActivityLoadWorkBinding mBinding;

    @Inject protected AnalyticsWrapper mAnalyticsWrapper;

    public enum TripPlannerState {
        MOSTLY_MAP, MOSTLY_DETAILS, EVEN_SPLIT;

        /**
         * Matches the exact, case-sensitive constant name. Null or any other string throws
         * IllegalArgumentException.
         */
        public static TripPlannerState create(String s) {
            if (MOSTLY_MAP.name().equals(s)) {
                return MOSTLY_MAP;
            }
            if (MOSTLY_DETAILS.name().equals(s)) {
                return MOSTLY_DETAILS;
            }
            if (EVEN_SPLIT.name().equals(s)) {
                return EVEN_SPLIT;
            }
            throw new IllegalArgumentException("No Enum specified for this string");
        }
    }

    /**
     * Switches the layout state using the variant for the current orientation.
     */
    public void changeState(TripPlannerState state, boolean shouldAnimate) {
        // Any orientation other than landscape, including undefined, uses the portrait weights.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeStateLandscape(state, shouldAnimate);
        } else {
            changeStatePortrait(state, shouldAnimate);
        }
    }

    public void changeStatePortrait(TripPlannerState state, boolean shouldAnimate) {
        Log.d(LOG_TAG, "Current state: " + mViewModel.mTripState.name());

        View mapSpacer = mBinding.mapSpacer;
        View detailsSpacer = mBinding.detailsSpacer;

        int newOverviewWeight = 0;
        int newMapWeight = 0;
        int newDetailsWeight = 0;
        int newDetailsSpacerWeight = 0;

        if (state == null) {
            state = getNewState();
        }

        switch (state) {
            case MOSTLY_DETAILS:
                mViewModel.mTripState = TripPlannerState.MOSTLY_DETAILS;
                mBinding.detailsLayer.bringToFront();
                mapSpacer.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                detailsSpacer.setBackgroundColor(getResources().getColor(R.color.trip_planner_overlay));
                // Only the tinted spacer takes clicks; in EVEN_SPLIT neither spacer is tinted or
                // clickable.
                mapSpacer.setClickable(false);
                detailsSpacer.setClickable(true);
                // In portrait, the map spacer and details weights always match, as do the overview
                // and details spacer weights, and each pair sums to 10 (7+3, 4+6, 1+9).
                newMapWeight = 7;
                newDetailsWeight = 7;
                newOverviewWeight = 3;
                newDetailsSpacerWeight = 3;
                break;
            case EVEN_SPLIT:
                mViewModel.mTripState = TripPlannerState.EVEN_SPLIT;
                mapSpacer.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                detailsSpacer.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                mapSpacer.setClickable(false);
                detailsSpacer.setClickable(false);
                newMapWeight = 4;
                newDetailsWeight = 4;
                newOverviewWeight = 6;
                newDetailsSpacerWeight = 6;
                break;
            case MOSTLY_MAP:
                mViewModel.mTripState = TripPlannerState.MOSTLY_MAP;
                mapSpacer.setBackgroundColor(getResources().getColor(R.color.trip_planner_overlay));
                detailsSpacer.setBackgroundColor(getResources().getColor(R.color.trip_planner_overlay));
                mapSpacer.setClickable(true);
                detailsSpacer.setClickable(false);
                mBinding.mapLayer.bringToFront();
                newMapWeight = 1;
                newDetailsWeight = 1;
                newOverviewWeight = 9;
                newDetailsSpacerWeight = 9;
                break;
        }

        // Rebuilds the options menu after mTripState has changed, so the menu reflects the new
        // state.
        supportInvalidateOptionsMenu();

        Log.d(LOG_TAG, "New state: " + mViewModel.mTripState.name());

        if (shouldAnimate) {
            animateLayers(newOverviewWeight, newMapWeight, newDetailsWeight, newDetailsSpacerWeight);
        } else {
            moveLayers(newOverviewWeight, newMapWeight, newDetailsWeight, newDetailsSpacerWeight);
        }
    }

    public void changeStateLandscape(TripPlannerState state, boolean shouldAnimate) {
        Log.d(LOG_TAG, "Current state: " + mViewModel.mTripState.name());

        View mapSpacer = mBinding.mapSpacer;
        View detailsSpacer = mBinding.detailsSpacer;

        int newOverviewWeight = 0;
        int newMapWeight = 0;
        int newDetailsWeight = 0;
        int newDetailsSpacerWeight = 0;

        if (state == null) {
            state = getNewState();
        }

        switch (state) {
            case MOSTLY_DETAILS:
                mViewModel.mTripState = TripPlannerState.MOSTLY_DETAILS;
                mBinding.detailsLayer.bringToFront();
                mapSpacer.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                detailsSpacer.setBackgroundColor(getResources().getColor(R.color.trip_planner_overlay));

                // Fixes the overview bar at its current pixel height while its section shrinks.
                // The EVEN_SPLIT case restores WRAP_CONTENT; MOSTLY_MAP leaves whatever height was
                // set last.
                ViewGroup.LayoutParams layoutParams = mBinding.mapSection.workOverviewBar.getLayoutParams();
                layoutParams.height = mBinding.mapSection.workOverviewBar.getHeight();
                mBinding.mapSection.workOverviewBar.setLayoutParams(layoutParams);

                mapSpacer.setClickable(false);
                detailsSpacer.setClickable(true);
                // In landscape the pairs are not kept equal in MOSTLY_MAP (map 1, details 5).
                // Overview + map is still 10 except in EVEN_SPLIT, where all four weights are 1.
                newMapWeight = 9;
                newDetailsWeight = 9;
                newOverviewWeight = 1;
                newDetailsSpacerWeight = 1;
                break;
            case EVEN_SPLIT:
                mViewModel.mTripState = TripPlannerState.EVEN_SPLIT;
                mapSpacer.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                detailsSpacer.setBackgroundColor(getResources().getColor(android.R.color.transparent));

                layoutParams = mBinding.mapSection.workOverviewBar.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mBinding.mapSection.workOverviewBar.setLayoutParams(layoutParams);

                mapSpacer.setClickable(false);
                detailsSpacer.setClickable(false);
                newMapWeight = 1;
                newDetailsWeight = 1;
                newOverviewWeight = 1;
                newDetailsSpacerWeight = 1;
                break;
            case MOSTLY_MAP:
                mViewModel.mTripState = TripPlannerState.MOSTLY_MAP;
                mapSpacer.setBackgroundColor(getResources().getColor(R.color.trip_planner_overlay));
                detailsSpacer.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                mapSpacer.setClickable(true);
                detailsSpacer.setClickable(false);
                mBinding.mapLayer.bringToFront();
                newMapWeight = 1;
                newDetailsWeight = 5;
                newOverviewWeight = 9;
                newDetailsSpacerWeight = 5;
                break;
        }

        supportInvalidateOptionsMenu();

        if (shouldAnimate) {
            animateLayers(newOverviewWeight, newMapWeight, newDetailsWeight, newDetailsSpacerWeight);
        } else {
            moveLayers(newOverviewWeight, newMapWeight, newDetailsWeight, newDetailsSpacerWeight);
        }
    }

    private void moveLayers(int newOverviewWeight, int newMapWeight, int newDetailsWeight, int newDetailsSpacerWeight) {
        LinearLayout.LayoutParams mapSpacerParams =
            (LinearLayout.LayoutParams) mBinding.mapSpacer.getLayoutParams();
        mapSpacerParams.weight = newMapWeight;
        mBinding.mapSpacer.setLayoutParams(mapSpacerParams);
        LinearLayout.LayoutParams detailsSpacerParams =
            (LinearLayout.LayoutParams) mBinding.detailsSpacer.getLayoutParams();
        detailsSpacerParams.weight = newDetailsSpacerWeight;
        mBinding.detailsSpacer.setLayoutParams(detailsSpacerParams);
        LinearLayout.LayoutParams loadDetailParams =
            (LinearLayout.LayoutParams) mBinding.loadDetailContainer.getLayoutParams();
        loadDetailParams.weight = newDetailsWeight;
        mBinding.loadDetailContainer.setLayoutParams(loadDetailParams);
        LinearLayout.LayoutParams mapSectionParams =
            (LinearLayout.LayoutParams) mBinding.mapSection.getRoot().getLayoutParams();
        mapSectionParams.weight = newOverviewWeight;
        mBinding.mapSection.getRoot().setLayoutParams(mapSectionParams);
    }

    private void animateLayers(int newOverviewWeight, int newMapWeight, int newDetailsWeight, int newDetailsSpacerWeight) {
        mIsAnimating = true;
        // mIsAnimating is cleared both by this timer and in onAnimationEnd. The delay matches the
        // 750 ms set duration, so change both values together.
        new Handler(Looper.getMainLooper()).postDelayed(() -> mIsAnimating = false, 750);
        AnimatorSet animSet = new AnimatorSet();

        ViewWeightAnimationWrapper overviewWrapper = new ViewWeightAnimationWrapper(mBinding.mapSection.getRoot());
        // Each animation starts from the view's current weight, so an interrupted change resumes
        // from wherever the layout was.
        ObjectAnimator overviewAnim = ObjectAnimator.ofFloat(overviewWrapper, "weight", overviewWrapper.getWeight(), newOverviewWeight);

        ViewWeightAnimationWrapper mapWrapper = new ViewWeightAnimationWrapper(mBinding.mapSpacer);
        ObjectAnimator mapAnim = ObjectAnimator.ofFloat(mapWrapper, "weight", mapWrapper.getWeight(), newMapWeight);

        ViewWeightAnimationWrapper detailsWrapper = new ViewWeightAnimationWrapper(mBinding.loadDetailContainer);
        ObjectAnimator detailsAnim = ObjectAnimator.ofFloat(detailsWrapper, "weight", detailsWrapper.getWeight(), newDetailsWeight);

        ViewWeightAnimationWrapper detailsSpacerWrapper = new ViewWeightAnimationWrapper(mBinding.detailsSpacer);
        ObjectAnimator detailsSpacerAnim = ObjectAnimator.ofFloat(detailsSpacerWrapper, "weight", detailsSpacerWrapper.getWeight(), newDetailsSpacerWeight);

        animSet.play(overviewAnim).with(mapAnim).with(detailsAnim).with(detailsSpacerAnim);
        animSet.setDuration(750);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mIsAnimating = false;
                // Re-applies the state just reached without animation, so the final weights are
                // set exactly. The layout is chosen for the orientation current at the end of the
                // animation, not at its start. A non-null state is passed, so this never advances
                // the cycle again.
                changeState(mViewModel.mTripState, false);
            }
        });
        animSet.start();
    }

    private TripPlannerState getNewState() {
        TripPlannerState state = null;
        // Cycles MOSTLY_MAP -> EVEN_SPLIT -> MOSTLY_DETAILS -> MOSTLY_MAP. A null state passed to
        // changeStatePortrait or changeStateLandscape means "advance one step".
        switch (mViewModel.mTripState) {
            case MOSTLY_DETAILS:
                state = TripPlannerState.MOSTLY_MAP;
                break;
            case EVEN_SPLIT:
                state = TripPlannerState.MOSTLY_DETAILS;
                break;
            case MOSTLY_MAP:
                state = TripPlannerState.EVEN_SPLIT;
                break;
        }
        return state;
    }

    /**
     * Returns the remaining HOS in whole seconds, never negative. durationModified (milliseconds)
     * wins when it is >= 0: 5,400,000 gives 5400. Otherwise duration is an end time measured from
     * startTime, or from now when startTime is null: an end two hours after the start gives 7200.
     * With neither set, the result is 0.
     */
    private long getHOS() {
        // Get HOS time in seconds
        Date currentDate = new Date();
        if (mHOSOptions.startTime != null) {
            currentDate = mHOSOptions.startTime;
        }

        long hos = 0;
        if (mHOSOptions.durationModified >= 0) {
            hos =  mHOSOptions.durationModified / 1000L;
        } else if (mHOSOptions.duration != null) {
            hos = (mHOSOptions.duration.getTime() - currentDate.getTime()) / 1000L;
        }
        if (hos < 0) {
            hos = 0;
        }
        return hos;
    }

    private void calculateHOS() {
        long hos = getHOS();
        Log.d(LOG_TAG, "calculateHOS(): " + hos);
        // Only a non-null, empty route map stops here; a null map goes on. Returning here, or at
        // the hos <= 0 return below, also skips the 10 s reschedule at the end, so the periodic
        // refresh stops until calculateHOS is called again.
        if (mViewModel.mRoutes != null && mViewModel.mRoutes.size() == 0) { // Nothing to show without routes
            return;
        }

        // Show or hide the HOS Summary bar
        if (hos <= 0) {
            mBinding.mapSection.workHosBar.hosSummary.setVisibility(View.GONE);
        } else {
            mBinding.mapSection.workHosBar.hosSummary.setVisibility(View.VISIBLE);
        }

        if (mHOSOptions.durationModified >= 0) {
            // formatHOS is given milliseconds here, while getHOS works in seconds.
            mBinding.mapSection.workHosBar.summaryHos.setText(HOSUtil.formatHOS(mHOSOptions.durationModified));
        } else {
            Date duration = mHOSOptions.duration;
            DateTime currentDate = new DateTime();
            if (mHOSOptions.startTime != null) {
                currentDate = new DateTime(mHOSOptions.startTime);
            }

            if (duration != null) {
                // Not clamped like getHOS, so this can be negative; the summary bar is already
                // hidden in that case.
                long currentDuration = duration.getTime() - currentDate.getMillis();
                mBinding.mapSection.workHosBar.summaryHos.setText(HOSUtil.formatHOS(currentDuration));
            }
        }

        if (hos <= 0) {
            clearHOS();
            return;
        }

        if (mHOSOptions.showOnMap) {
            // Removes the previous HOS circle before adding a new one; without this, each 10 s
            // refresh would add another marker.
            clearHOS();

            long hosMeters = 0;
            RouteManager.HOSRange hosRange = mViewModel.mRouteEvaluator.getHOSRange();
            // Add HOS Circle
            if (hosRange != null && hosRange.getLocation() != null) {
                hosCircle = new MapMarker(NavigationUtil.getGeoCoordinate(hosRange.getLocation()), mHOSImage);
                Metadata metadata = new Metadata();
                metadata.setString("description", "HOS_CIRCLE_DESC");
                hosCircle.setMetadata(metadata);

                try {
                    mapView.getMapScene().addMapMarker(hosCircle);
                } catch (Exception e) {
                    mAnalyticsWrapper.logException(e);
                    Log.e(LOG_TAG, "Error adding HOS to map: ", e);
                }
                hosMeters = hosRange.getDistanceMeters();
            }

            // Update HOS progress
            if (hosMeters > 0) {
                try {
                    for (Integer key : mViewModel.mRoutes.keySet()) {
                        MapRoute mapRoute = mViewModel.mRoutes.get(key);
                        long routeMeters = mapRoute.getLength();
                        Log.d(LOG_TAG, "calculateHOS(): " + routeMeters + ", " + hosMeters);

                        // Show HOS as a progress bar across the route
                        if (hosMeters > 0 && hosMeters < routeMeters) {
                            // hosMeters is spent across routes in the map's key iteration order.
                            // For routes of 30 km and 50 km with 40 km of HOS, the first gets 1.0
                            // and 10 km is left, the second gets 10/50 = 0.2, and any later route
                            // gets 0. A route exactly as long as the remaining HOS takes the 1.0
                            // branch and leaves 0.
                            double progress = (float)hosMeters / (float)routeMeters;
                            Log.d(LOG_TAG, "Progress: " + progress);
                            mapRoute.getPolyline().setProgress(progress);
                            hosMeters = 0;
                        } else if (hosMeters > 0) {
                            hosMeters -= routeMeters;
                            Log.d(LOG_TAG, "No need to show HOS");
                            mapRoute.getPolyline().setProgress(1.0);
                        } else { // All HOS gone
                            mapRoute.getPolyline().setProgress(0);
                        }
                    }
                } catch (Exception e) {
                    mAnalyticsWrapper.logException(e);
                    Log.e(LOG_TAG, "Error update HOS progress: ", e);
                }
            }
        } else {
            clearHOS();
        }

        // Update again in 10 seconds
        if (mHandler != null) {
            mHandler.postDelayed(mRefreshValues, 10000L);
        }
        Log.d(LOG_TAG, "Finished calculateHOS()");
    }

    private void clearHOS() {
        Log.d(LOG_TAG, "clearHOS()");
        // Without a map view or a route map there is nothing to reset, and the HOS circle is left
        // untouched.
        if (mapView == null) {
            return;
        }
        if (mViewModel.mRoutes == null) {
            return;
        }

        try {
            for (Integer key : mViewModel.mRoutes.keySet()) {
                MapRoute mapRoute = mViewModel.mRoutes.get(key);
                if (mapRoute.getPolyline() != null) {
                    // 1.0 is the same progress calculateHOS gives a route lying wholly within the
                    // HOS range.
                    mapRoute.getPolyline().setProgress(1.0);
                }
            }

            // Remove HOS Circle
            if (hosCircle != null) {
                mapView.getMapScene().removeMapMarker(hosCircle);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error clearing HOS: ", e);
            mAnalyticsWrapper.logException(e);
        }
    }

    private void showHOSOptions() {
        try {
            FragmentManager fm = getFragmentManager();

            hidePoiInfo();

            HOSInfo hos = mInMotionDetector.getHOS();
            // Stays 0 when there is no HOS info or it carries no driving limit.
            long limitDriving = 0;

            Long hosLimit = null;
            if (hos != null) {
                hosLimit = hos.getLimitsDrivingRange();
            }

            if (hosLimit != null) {
                limitDriving = hosLimit;
            }

            HOSOptionsDialogFragment frag = HOSOptionsDialogFragment.newInstance(mHOSOptions,
                                                limitDriving, mViewModel.mLoad);
            frag.setHOSOptionsCallback(hosOptions -> {
                Log.d(LOG_TAG, "onHOSOptionsFinished(): " + hosOptions.startStopIndex);
                mViewModel.mSnackbarDismissed = false;
                // needsNewRoute must compare against the old options, so mHOSOptions is replaced
                // only after the check.
                if (mHOSOptions.needsNewRoute(hosOptions)) {
                    mHOSOptions = hosOptions;
                    calculateRoute();
                } else {
                    mHOSOptions = hosOptions;
                    calculateHOS();
                }
            });
            frag.show(fm, "fragment_settings");
            mAnalyticsWrapper.logEvent(Analytics.TripPlannerEvent.TP_SHOW_HOS_OPTIONS);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error showing route options: " + e.getMessage());
        }
    }

    private void showGhostInfo(GeoCoordinates geoPosition) {
        Log.d(LOG_TAG, "showGhostInfo(): ");
        // Only one info window is pinned at a time; the old one is removed first.
        if (mInfoWindow != null) {
            hideInfoWindow();
        }

        try {
            // Create new Info Window from layout
            mInfoWindow = new InfoWindowView(this);
            mInfoWindow.setType(StopMarkerType.GHOST_MARKER.name());

            // Pin the info window to the map at the location
            MapView.ViewPin viewPin = mapView.pinView(mInfoWindow, geoPosition);
            mInfoWindow.setText(false, null);
            mInfoWindow.setButton1(true, getString(R.string.move_pin_reset_text), view -> {
                hideInfoWindow();
                MoveLocationCommand command = new MoveLocationCommand(
                    NavigationUtil.getCoordinate(geoPosition));
                // The stop is attached to the command only for user stops; the load change is
                // still keyed by the selected stop's number either way.
                if (mViewModel.mSelectedStop.isUserStop()) {
                    command.setStop(mViewModel.mSelectedStop);
                }
                mViewModel.syncCommand = command;
                LoadChange lc = mWorkflowManager.createLoadChange(
                    mViewModel.mLoad.getId(),
                    mViewModel.mSelectedStop.getStopNumber(),
                    command
                );
                mViewModel.syncLoadChange = lc;
                mWorkflowManager.saveLoadChange(mViewModel.mLoad.getId(), lc);
                // The progress indicator is shown once the load change has been saved.
                mBinding.mapSection.routeProgress.setVisibility(View.VISIBLE);
                mAnalyticsWrapper.logEvent(Analytics.TripPlannerEvent.RESET_MOVE_PIN);
            });
            mInfoWindow.setButton2(true, getString(R.string.cancel), view -> hideInfoWindow());
            mInfoWindow.setButton3(false, null, null);

            viewPin.setAnchorPoint(mInfoWindow.getAnchorPoint());
        } catch (Exception e) {
            mAnalyticsWrapper.logException(e);
            Log.e(LOG_TAG, "Error in showGhostInfo(): ", e);
        }
    }

    private void showRecommendationIcon(Stop st) {
        // Clears earlier recommendation markers, so at most one recommendation pin is shown.
        clearRecommendations();

        List<Recommendation> recommendations = st.getRecommendations();
        // Precondition: the stop has at least one recommendation; only the first is shown.
        Recommendation rec = recommendations.get(0);

        // Location of the first recommendation
        GeoCoordinates geoPosition = NavigationUtil.getGeoCoordinate(rec.getLocation());

        // Find which type of stop marker it is currently
        MapMarker selectedMarker = findSelectedStopMarker();
        // Precondition: a selected stop marker exists and its "title" metadata holds a
        // StopMarkerType name; valueOf throws otherwise.
        StopMarkerType type = StopMarkerType.valueOf(selectedMarker.getMetadata().getString("title"));
        Log.d(LOG_TAG, "Marker type for recommendation: " + type);
        
        int resId = 0;
        // An ignored recommendation gets the inactive icon whatever the stop's marker type.
        if (rec.isIgnored()) {
            resId = R.drawable.alternate_marker_inactive;
        } else {
            switch (type) {
            case START_MARKER:
                resId = R.drawable.start_alternate_marker_selected;
                break;
            case END_MARKER:
                resId = R.drawable.end_alternate_marker_selected;
                break;
            case POI_MARKER:
                resId = R.drawable.alternate_marker_selected;
                break;
            }
        }

        // Set recommendation icon
        MapImage mapImage = MapImageFactory.fromResource(getResources(), resId);
        mRecommendationPin = new MapMarker(geoPosition, mapImage);
        Metadata metadata = new Metadata();
        metadata.setString("title", StopMarkerType.RECOMMENDATION_MARKER.name());
        mRecommendationPin.setMetadata(metadata);
        // Horizontally centred; vertically anchored at 42.3% of the image height.
        Anchor2D ANCHOR = new Anchor2D(0.5, 0.423);
        mRecommendationPin.setAnchor(ANCHOR);
        mRecommendationPin.setDrawOrder(25);
        mapView.getMapScene().addMapMarker(mRecommendationPin);
    }

}
