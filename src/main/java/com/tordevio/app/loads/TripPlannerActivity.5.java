package com.tordevio.app.loads;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.tordevio.app.Application;
import com.tordevio.app.InjectingActionBarDrawerActivity;
import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.analytics.AnalyticsWrapper;
import com.tordevio.app.databinding.ActivityLoadWorkBinding;
import com.tordevio.app.inmotion.DriverStatusManager;
import com.tordevio.app.loads.command.AddStopCommand;
import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.app.navigation.NavigationActivity;
import com.tordevio.app.navigation.NavigationUtil;
import com.tordevio.app.navigation.PositionProvider;
import com.tordevio.app.navigation.event.StopNavigationEvent;
import com.tordevio.app.routing.DifficultManeuver;
import com.tordevio.app.routing.RouteManager;
import com.tordevio.app.search.Poi;
import com.tordevio.app.search.PoiManager;
import com.tordevio.sdk.loads.Coordinate;
import com.tordevio.sdk.loads.Stop;
import com.tordevio.sdk.messaging.dao.LoadChange;
import com.tordevio.sdk.util.ImageUtil;
import com.google.android.material.snackbar.Snackbar;
import com.here.sdk.core.Anchor2D;
import com.here.sdk.core.GeoBox;
import com.here.sdk.core.GeoCoordinates;
import com.here.sdk.mapview.MapImage;
import com.here.sdk.mapview.MapImageFactory;
import com.here.sdk.mapview.MapMarker;
import com.here.sdk.mapview.MapView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import javax.inject.Inject;

public class TripPlannerActivity extends InjectingActionBarDrawerActivity
        implements DriverStatusManager.Callback {

    @Inject
    protected AnalyticsWrapper mAnalyticsWrapper;
    @Inject
    protected WorkflowManager mWorkflowManager;
    @Inject
    protected EventBus mEventBus;

    protected Timer mRouteTimer;

    private static final String LOG_TAG;
    public static SimpleDateFormat formatter;


    private float density = 1.0f;
    private MapView mapView = null;
    private HOSOptions mHOSOptions;
    private TripPlannerViewModel mViewModel;
    private ActivityLoadWorkBinding mBinding;

    private PositionProvider mPositionProvider;

    private boolean initialized = false;
    private MapImage mManeuverIgnored;
    private Snackbar mySnackbar;

    private List<MapMarker> mPoiContainer;
    private List<MapMarker> mDMContainer;
    protected Point mPoiSize;
    private RouteManager.RouteResponse mRouteResponse;


    /**
     * Returns false only when no position is known. It returns true when it zooms, and also when
     * there is no load and nothing is done.
     */
    private boolean zoomToFit() {

        Location loc = null;
        if (initialized && mPositionProvider != null) {
             loc = mPositionProvider.getLastKnownLocation();
        }
        if (loc != null) {
            GeoCoordinates currentLoc = new GeoCoordinates(loc.getLatitude(), loc.getLongitude());
            Log.d(LOG_TAG, "Found position: " + currentLoc.latitude + ", " + currentLoc.longitude);
            List<GeoCoordinates> coordinates = new ArrayList<>();
            // The current position is always part of the box. A selected stop takes the place of
            // the whole stop list.
            coordinates.add(currentLoc);

            if (mViewModel.mSelectedStop != null) {
                GeoCoordinates stop = NavigationUtil.getGeoCoordinate(mViewModel.mSelectedStop);
                if (stop != null) {
                    coordinates.add(stop);
                } else {
                    Log.i(LOG_TAG, "Stop coordinates are invalid.");
                }
            } else {
                if (mViewModel.mLoad == null) {
                    Log.w(LOG_TAG, "Load is null, skip zoomToFit...");
                    return true;
                }
                List<Stop> stops = mViewModel.mLoad.getSortedStopList();
                if (stops != null) {
                    for (Stop stop : stops) {
                        GeoCoordinates coord = NavigationUtil.getGeoCoordinate(stop);
                        if (coord != null)
                            coordinates.add(coord);
                        else
                            Log.i(LOG_TAG, "Stop coordinates are invalid.");
                    }
                }
            }

            // Calculate bounding rectangle to contain all Stops
            GeoBox geoBox = GeoBox.containing(coordinates);
            zoomToBoundingBox(geoBox);
        } else {
            Toast.makeText(this, getString(R.string.unable_to_determine_location), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void fetchPois() {
        Log.d(LOG_TAG, "fetchPois()");
        // mPois is refreshed even if search fails
        mViewModel.mPois = new HashMap<>();
        hidePoiInfo();
        if (mViewModel.mSearchOptions.getLayers().size() == 0) {
            if (mPoiContainer != null) {
                try {
                    mapView.getMapScene().removeMapMarkers(mPoiContainer);
                } catch (Exception e) {
                    mAnalyticsWrapper.logException(e);
                    Log.e(LOG_TAG, "Error removing pois from map: ", e);
                }
                mPoiContainer.clear();
            }
            return;
        }

        PoiManager poiManager = new PoiManager(getApplication());
        // No routes means no search, and mPois stays empty.
        if (mViewModel.hasRoutes()) {
            mBinding.mapSection.loadWorkProgress.setVisibility(View.VISIBLE);
            List<GeoCoordinates> gCoords = new ArrayList<>();
            // The geometry of every route goes into one list, so the corridor search covers all
            // routes at once.
            for (Map.Entry<Integer, MapRoute> routeEntry : mViewModel.mRoutes.entrySet()) {
                gCoords.addAll(routeEntry.getValue().getGeometry());
            }
            List<Integer> ids = mViewModel.mRouteEvaluator.getRouteIds();
            poiManager.corridorSearch(pois -> searchFinished(pois),
                    gCoords, ids, mViewModel.mSearchOptions, mViewModel.mLoadId);
        } else {
            Log.d(LOG_TAG, "Skip poi search");
        }
    }

    private void handleMarker(MapMarker marker, Poi poi) {
        // Draw order 10 sets how POI markers stack against other map items.
        marker.setDrawOrder(10);
        try {
            mapView.getMapScene().addMapMarker(marker);
        } catch (Exception e) {
            mAnalyticsWrapper.logException(e);
            Log.e(LOG_TAG, "Error adding Poi to map: ", e);
        }

        // Only http(s) icon URLs are fetched. Any other marker keeps the image it already has.
        if (poi.getIcon_url().startsWith("http")) {
            requestIconFromServer(marker, poi.getIcon_url());
        }
    }

    private Stop findStop(MapMarker marker) {
        Stop ret = null;
        for (Stop stop : mViewModel.mLoad.getSortedStopList()) {
            String stationNumber = marker.getMetadata().getString("description");
            // The marker's description must hold the stop's internal stop number as a string.
            // Returns null when no stop matches.
            if (stationNumber != null && stationNumber.equals(String.valueOf(stop.getInternalStopNumber()))) {
                ret = stop;
                break;
            }
        }
        return ret;
    }

    private void ignoreDifficultManeuver(DifficultManeuver maneuver) {
        if (mDMContainer != null) {
            for (MapMarker marker : mDMContainer) {
                // Difficult maneuver markers are found by a description equal to the maneuver's
                // hashCode() as a string, so the marker and the maneuver must use that same key.
                if (marker.getMetadata().getString("description").equals(String.valueOf(maneuver.hashCode()))) {
                    marker.setImage(mManeuverIgnored);
                    break;
                }
            }
        }

        if (mViewModel.mIgnoreManeuvers == null) {
            mViewModel.mIgnoreManeuvers = new ArrayList<>();
        }

        // The maneuver moves out of the avoid list and into the ignore list at most once. It is
        // then dropped from the dangerous list, and the fragment gets all three lists.
        if (mViewModel.mAvoidManeuvers != null) {
            mViewModel.mAvoidManeuvers.remove(maneuver);
        }

        if (!mViewModel.mIgnoreManeuvers.contains(maneuver)) {
            mViewModel.mIgnoreManeuvers.add(maneuver);
        }
        mViewModel.mDangerousManeuvers.remove(maneuver);

        if (getFragment() != null) {
            getFragment().handleDifficultManeuvers(mViewModel.mDangerousManeuvers, mViewModel.mAvoidManeuvers,
                    mViewModel.mIgnoreManeuvers);
        }
    }

    private void showPoiInfo(Poi poi) {
        Log.d(LOG_TAG, "showPoiInfo()");
        ViewGroup.LayoutParams params = mBinding.mapSection.poiInfo.getLayoutParams();
        // The panel is shared with the HOS info, which uses a different width, so the width is set
        // on every open.
        params.width = (int) getResources().getDimension(R.dimen.poi_info_width);
        mBinding.mapSection.poiInfo.setVisibility(View.VISIBLE);
        mBinding.mapSection.poiName.setText(poi.getName());
        mBinding.mapSection.poiAddress.setText(poi.getDescription());
        final Coordinate coordinate = new Coordinate(poi.getLat(), poi.getLng());
        // Loads that prevent trip edits get no add-stop button.
        if (mViewModel.mLoad.isPreventTripEdits()) {
            mBinding.mapSection.poiInfoAddStop.setVisibility(View.GONE);
        } else {
            mBinding.mapSection.poiInfoAddStop.setVisibility(View.VISIBLE);
        }
        mBinding.mapSection.poiInfoAddStop.setOnClickListener(v -> {
            hidePoiInfo();
            AddStopCommand addStopCommand = new AddStopCommand(coordinate, poi);
            // The command and its load change are kept on the view model before saving so the
            // later sync can find them.
            mViewModel.syncCommand = addStopCommand;
            LoadChange loadChange = mWorkflowManager.createLoadChange(mViewModel.mLoad.getId(), null, addStopCommand);
            mViewModel.syncLoadChange = loadChange;
            mWorkflowManager.saveLoadChange(mViewModel.mLoad.getId(), loadChange);
            mAnalyticsWrapper.logEvent(Analytics.TripPlannerEvent.ADD_STOP_POI);
        });
        // Every POI marker except the shown one goes through handleMarker again. This re-adds it
        // to the map and re-requests its icon.
        for (MapMarker marker : mViewModel.mPois.keySet()) {
            Poi other = mViewModel.mPois.get(marker);
            if (other.equals(poi)) {
                continue;
            }

            handleMarker(marker, other);
        }

        mAnalyticsWrapper.logEvent(Analytics.TripPlannerEvent.TP_SHOW_POI_DETAILS);
    }

    private void showHOSInfo() {
        ViewGroup.LayoutParams params = mBinding.mapSection.poiInfo.getLayoutParams();
        params.width = (int) getResources().getDimension(R.dimen.hos_info_width);
        mBinding.mapSection.poiInfo.setVisibility(View.VISIBLE);
        mBinding.mapSection.poiName.setText(getString(R.string.hos_info_title));
        mBinding.mapSection.poiInfoAddStop.setVisibility(View.GONE);
        // A non-negative durationModified is added in milliseconds to the start time, or to now if
        // there is none. For example, 3600000 shows one hour from the start. If neither value is
        // set, the previous text stays.
        if (mHOSOptions.durationModified >= 0) {
            Date start = mHOSOptions.startTime != null ? mHOSOptions.startTime : new Date();
            start = new Date(start.getTime() + mHOSOptions.durationModified);
            mBinding.mapSection.poiAddress.setText(formatter.format(start));
        } else if (mHOSOptions.duration != null) {
            mBinding.mapSection.poiAddress.setText(formatter.format(mHOSOptions.duration));
        }
    }

    private boolean isPoiInfoOpen() {
        return mBinding.mapSection.poiInfo.getVisibility() == View.VISIBLE;
    }

    private void hidePoiInfo() {
        mBinding.mapSection.poiInfo.setVisibility(View.GONE);
    }

    private void requestIconFromServer(final MapMarker marker, String url) {
        // density defaults to 1.0 and picks the image variant the URL is converted to.
        String convertedUrl = ImageUtil.convertImageUrl(density, url);

        final Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                MapImage mapImage = MapImageFactory.fromBitmap(bitmap);
                // mPoiSize holds the size of the last icon loaded.
                mPoiSize = new Point(bitmap.getWidth(), bitmap.getHeight());

                marker.setImage(mapImage);

                // Center the icon on the location.
                Anchor2D anchor2D = new Anchor2D(0.5, 0.5);
                marker.setAnchor(anchor2D);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Log.d(LOG_TAG, "Failed to load bitmap for icon: " + convertedUrl);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        Picasso.with(this).load(convertedUrl).into(target);
    }

    public void updateRouteSummary(int directDistanceMeters, long durationSeconds, long trafficDelaySeconds) {
        // The checks run in order: route not allowed, then missing stops, then no distance. Only a
        // positive distance with all stops present gets a summary.
        if(!mViewModel.mRouteEvaluator.isAllowed()) {
            mBinding.mapSection.workOverviewText.setText("");
        } else if (mViewModel.mRouteEvaluator.hasMissingStops()) {
            mBinding.mapSection.workOverviewText.setText(getString(R.string.unable_to_compute_distance));
        } else if(directDistanceMeters <= 0) {
            mBinding.mapSection.workOverviewText.setText("");
        } else {
            StringBuilder overviewText = new StringBuilder();
            if(! mViewModel.mLoad.getHideTotalMiles()) {
                overviewText.append(NavigationUtil.formatDistance(directDistanceMeters));
                overviewText.append(" ");
            }
            overviewText.append(NavigationUtil.formatDuration(durationSeconds));
            // trafficDelaySeconds is taken as the total time with traffic, so the delay is the
            // difference; for example, 3900 minus 3600 gives 300 seconds, which is shown. Delays
            // of 30 seconds or less are left out.
            long trafficDelta = trafficDelaySeconds - durationSeconds;
            if (trafficDelta > 30) {
                overviewText.append(" ");
                // start is read before the traffic text is appended, so the spans below cover only
                // the traffic part. That part is drawn yellow at 75% size.
                int start = overviewText.length();
                String traffic = getString(R.string.with_traffic, NavigationUtil.formatDuration(trafficDelta));
                overviewText.append(traffic);
                SpannableString ss = new SpannableString(overviewText.toString());
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nav_yellow)), start, start + traffic.length(), 0);
                ss.setSpan(new RelativeSizeSpan(0.75f), start, start + traffic.length(), 0);
                mBinding.mapSection.workOverviewText.setText(ss);
            } else {
                mBinding.mapSection.workOverviewText.setText(overviewText.toString());
            }
        }
    }

    public void showRouteError(String message, boolean showRetry, boolean showIcon) {
        // Only one route error shows at a time. After the user presses OK, later errors are
        // suppressed until a retry clears mSnackbarDismissed.
        if (mySnackbar != null && mySnackbar.isShownOrQueued()) {
            Log.d(LOG_TAG, "Snackbar already shown, skipping");
            return;
        } else if (mViewModel.mSnackbarDismissed) {
            Log.d(LOG_TAG, "Snackbar dismissed, skipping");
            return;
        }

        mySnackbar = Snackbar.make(findViewById(R.id.coordinator_layout), message, Snackbar.LENGTH_INDEFINITE);
        if (showRetry) {
            mySnackbar.setAction(R.string.nav_retry, view -> {
                 if(mySnackbar != null ) {
                     mySnackbar.dismiss();
                     mySnackbar = null;
                 }
                 // Retry clears the dismissed flag first, so errors from the new calculation can
                 // show again.
                 mViewModel.mSnackbarDismissed = false;
                 calculateRoute();
            });
        } else {
            mySnackbar.setAction(R.string.nav_ok, view -> {
                mViewModel.mSnackbarDismissed = true;
                if (mySnackbar != null)
                 mySnackbar.dismiss();
            });
        }
        TextView text = mySnackbar.getView().findViewById(R.id.snackbar_text);
        // Up to eight lines are allowed so long route messages are not cut off.
        text.setMaxLines(8);
        if(showIcon) {
            text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.maneuver_warning_generic, 0, 0, 0);
            text.setCompoundDrawablePadding(
                    getResources().getDimensionPixelSize(R.dimen.dangerous_maneuver_icon_padding));
        } else {
            // The warning icon is cleared when it is not wanted.
            text.setCompoundDrawables(null, null, null, null);
        }
        mySnackbar.show();
    }

    private void showRouteToStop(Stop stop, boolean animate) {
        if ((stop == null) || (!stop.hasLatLng())) {
            mBinding.mapSection.routeToStop.setVisibility(View.GONE);
            return;
        } else {
            // The map zooms to the stop even when navigation to it is not offered.
            zoomToStop(stop.getInternalStopNumber(), animate);
        }
        // Via stops and stops that prevent navigation get no route button.
        if (stop.getPreventNavigation() || stop.isVia()) {
            mBinding.mapSection.routeToStop.setVisibility(View.GONE);
        } else {
            // Phones show the button without text. Tablets label it resume or route depending on
            // whether this stop is being navigated.
            if(!mIsTablet) {
                mBinding.mapSection.routeToStop.setText("");
            } else {
                Application application = (Application) getApplicationContext();
                if (application.isNavigating(stop)) {
                    mBinding.mapSection.routeToStop.setText(getString(R.string.nav_resume));
                } else {
                    mBinding.mapSection.routeToStop.setText(getString(R.string.route_to_stop));
                }
            }
            mBinding.mapSection.routeToStop.setVisibility(View.VISIBLE);
            mBinding.mapSection.routeToStop.setOnClickListener(v -> {
                navigateToStop(stop);
                // The button is disabled after a tap so a second tap cannot start another launch.
                mBinding.mapSection.routeToStop.setEnabled(false);
            });
        }
    }

    // Starts navigation to the stop, or resumes it if already navigating there.
    public void navigateToStop(Stop stop) {
        Intent intent = new Intent(this, NavigationActivity.class);

        Application application = (Application) getApplicationContext();
        // A fresh launch passes the destination and load details in a bundle. Resuming navigation
        // to the same stop starts the activity with no extras.
        if (!application.isNavigating(stop)) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("ARG_DESTINATION", stop);
            if (mViewModel.mLoad != null) {
                bundle.putString("ARG_LOAD_ID", mViewModel.mLoad.getId());
                bundle.putString("ARG_LOAD_VERSION_UUID", mViewModel.mLoad.getLoadVersionUuid());
            }
            if (mViewModel.mRouteEvaluator != null && mViewModel.mRouteEvaluator.getTripPlanUuid() != null) {
                bundle.putString("ARG_TRIP_PLAN_UUID", mViewModel.mRouteEvaluator.getTripPlanUuid());
            }
            intent.putExtra("ARG_BUNDLE", bundle);
            // If navigation to another destination is running, it is told to stop before the new
            // one starts.
            if (application.isNavigating()) {
                mEventBus.post(new StopNavigationEvent());
                mAnalyticsWrapper.logEvent(Analytics.NavigationEvent.RESTART_NAVIGATION);
            } else {
                mAnalyticsWrapper.logEvent(Analytics.LoadsEvent.STOP_LAUNCH_NAVIGATION);
            }
            // Request code 4444 identifies the result of a fresh navigation launch.
            startActivityForResult(intent, 4444);
        } else {
            mAnalyticsWrapper.logEvent(Analytics.NavigationEvent.RESUME_NAVIGATION);
            startActivity(intent);
        }
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    public void finishedRouteShape(RouteManager.RouteResponse routeResponse) {
        Log.d(LOG_TAG, "finishedRouteShape():" + routeResponse.getStatus().name());
        // A reply has arrived, so the pending route timer is cancelled. A cancelled Timer cannot
        // schedule again, so the next request needs a new one.
        if (mRouteTimer != null) {
            mRouteTimer.cancel();
            mRouteTimer.purge();
        }
        this.mRouteResponse = routeResponse;
        switch (this.mRouteResponse.getStatus()) {
            case SUCCESS:
                mBinding.mapSection.workOverviewText.setText(getString(R.string.route_loading_import));
                // get(1) throws unless the response holds at least two stops.
                RouteManager.RouteApiStop sum = (RouteManager.RouteApiStop) this.mRouteResponse.getStops().get(1);

                mViewModel.mRouteEvaluator.setPolicyUrl(mRouteResponse.getPolicyUrl());
                mViewModel.mRouteEvaluator.setHOSRange(this.mRouteResponse.getEstimatedHoursOfServiceRange());

                // Legs are calculated starting from the HOS start stop, not necessarily the first
                // stop.
                calculateRouteLeg(mHOSOptions.startStopIndex);
                break;

            case SERVER_ERROR:
                mBinding.mapSection.routeProgress.setVisibility(View.GONE);
                mBinding.mapSection.workOverviewText.setText(getString(R.string.unable_to_compute_distance));
                showRouteError(getString(R.string.error_route_graph_diconnected), false, false);
                Log.d(LOG_TAG, "Marking route finished...");

                // The tag marks the route as finished on the HOS container for code that checks
                // this tag.
                mBinding.mapSection.workHosBar.workHosContainer
                        .setTag(getString(R.string.trip_planner_route_finished));

                mAnalyticsWrapper.logEvent(Analytics.TripPlannerEvent.TP_SERVER_ERROR);
                break;

            case NETWORK_ERROR:
                mBinding.mapSection.routeProgress.setVisibility(View.GONE);
                mBinding.mapSection.workOverviewText.setText(getString(R.string.unable_to_compute_distance));
                // Only a network error offers Retry. A server error gets OK, which also suppresses
                // later route errors.
                showRouteError(getString(R.string.error_route_no_connectivity), true, false);
                Log.d(LOG_TAG, "Marking route finished...");

                mBinding.mapSection.workHosBar.workHosContainer
                        .setTag(getString(R.string.trip_planner_route_finished));

                mAnalyticsWrapper.logEvent(Analytics.TripPlannerEvent.TP_NETWORK_ERROR);
                break;

            // Other statuses change nothing, so any progress indicator stays as it is.
            default:
                break;
        }
    }

}
