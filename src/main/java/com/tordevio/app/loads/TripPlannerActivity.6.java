package com.tordevio.app.loads;
import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.tordevio.app.InjectingActionBarDrawerActivity;
import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.analytics.AnalyticsWrapper;
import com.tordevio.app.databinding.ActivityLoadWorkBinding;
import com.tordevio.app.inmotion.DriverStatusManager;
import com.tordevio.app.loads.command.AddStopCommand;
import com.tordevio.app.loads.command.MoveStopCommand;
import com.tordevio.app.loads.event.AddStopClearedEvent;
import com.tordevio.app.loads.event.AddStopOpenedEvent;
import com.tordevio.app.loads.event.AddStopSelectedEvent;
import com.tordevio.app.loads.event.DifficultManeuverSelectedEvent;
import com.tordevio.app.loads.event.LoadChangePendingEvent;
import com.tordevio.app.loads.event.LoadChangedEvent;
import com.tordevio.app.loads.event.RequestWeatherEvent;
import com.tordevio.app.loads.event.RoutePolicyEvent;
import com.tordevio.app.loads.event.StopAddedEvent;
import com.tordevio.app.loads.event.StopDeletedEvent;
import com.tordevio.app.loads.event.StopSelectedEvent;
import com.tordevio.app.loads.event.StopStateChangeEvent;
import com.tordevio.app.loads.event.StopUnselectedEvent;
import com.tordevio.app.loads.event.StopsChangedEvent;
import com.tordevio.app.loads.event.UpdateLoadsEvent;
import com.tordevio.app.loads.event.WeatherStateChangeEvent;
import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.app.navigation.NavigationUtil;
import com.tordevio.app.navigation.PositionProvider;
import com.tordevio.app.routing.DifficultManeuver;
import com.tordevio.app.routing.RouteUtil;
import com.tordevio.app.routing.TripPolicyResult;
import com.tordevio.app.search.Poi;
import com.tordevio.sdk.loads.Coordinate;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.loads.Stop;
import com.tordevio.sdk.loads.event.SynchronizeEndedEvent;
import com.tordevio.sdk.messaging.dao.LoadChange;
import com.tordevio.sdk.messaging.event.SynchronizeFailedEvent;
import com.here.sdk.core.Anchor2D;
import com.here.sdk.core.GeoCoordinates;
import com.here.sdk.core.Metadata;
import com.here.sdk.core.Point2D;
import com.here.sdk.mapview.MapImage;
import com.here.sdk.mapview.MapMarker;
import com.here.sdk.mapview.MapView;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Activity that provides the map functionality for working load.
 */
public class TripPlannerActivity extends InjectingActionBarDrawerActivity
        implements DriverStatusManager.Callback {

    private static final int MY_LOCATION_REQUEST_CODE = 101;
    private static final String LOG_TAG;

    @Inject protected AnalyticsWrapper mAnalyticsWrapper;
    @Inject protected EventBus mEventBus;
    @Inject protected LoadManager mLoadManager;
    @Inject protected WorkflowManager mWorkflowManager;

    protected Handler mHandler;

    private TripPlannerViewModel mViewModel;

    private ActivityLoadWorkBinding mBinding;

    private HOSOptions mHOSOptions;
    private MapImage mUserImage;

    private List<MapMarker> mPoiContainer;

    private MapView mapView = null;
    private MapMarker mGhostPin;
    private PositionProvider mPositionProvider;

    private boolean isRefreshing = false;

    private boolean mIsActive;

    /**
     * Maps a saved name back to a state. Matching is exact and case-sensitive. An unknown name, or
     * null, throws IllegalArgumentException rather than returning a default.
     */
    public enum TripPlannerState {
        MOSTLY_MAP,
        MOSTLY_DETAILS,
        EVEN_SPLIT;

        public static TripPlannerState create(String name) {
            if (MOSTLY_MAP.name().equals(name)) {
                return MOSTLY_MAP;
            }
            if (MOSTLY_DETAILS.name().equals(name)) {
                return MOSTLY_DETAILS;
            }
            if (EVEN_SPLIT.name().equals(name)) {
                return EVEN_SPLIT;
            }
            throw new IllegalArgumentException("No Enum specified for this string");
        }
    }

    /***************************
     * EVENTS
     ***************************/

    public void onEvent(StopStateChangeEvent event) {
        // Unlike selection, this runs even while inactive. An unknown stop number is ignored.
        Stop stop = mViewModel.mLoad.getStopByInternal(event.stopNumber());

        if (stop != null) {
            stop.setExpanded(event.isExpanded());
        }
    }

    public void onEvent(WeatherStateChangeEvent event) {
        Stop stop = mViewModel.mLoad.getStopByInternal(event.stopNumber());

        Log.d(LOG_TAG, "WeatherStateChangeEvent: " + event.stopNumber() + ", " + event.isShown());

        if (stop != null) {
            stop.setShowWeather(event.isShown());
        }
    }

    public void onEvent(UpdateLoadsEvent event) {
        Log.d(LOG_TAG, "UpdateLoadsEvent()");
        mLoadManager.synchronize();
        // Marks that the next SDK sync end or failure should push a load into the fragment.
        isRefreshing = true;
        mAnalyticsWrapper.logEvent(Analytics.LoadsEvent.UPDATE_LOADS_RECEIVED);
    }

    public void onEvent(StopSelectedEvent event) {
        // Selection events are ignored while the activity is not active.
        if (!mIsActive) {
            return;
        }

        Log.d(LOG_TAG, "StopSelectedEvent(): " + event.stopNumber() + ", " + event.shouldZoom());

        mViewModel.mSelectedStop = mViewModel.mLoad.getStopByInternal(event.stopNumber());

        // A stop that forbids location changes or has no coordinates never shows the move-pin
        // button. Otherwise, selecting while the button is already visible cancels the pin move
        // instead of showing it again.
        if (mViewModel.mSelectedStop != null
                && (mViewModel.mSelectedStop.getPreventLocationChanges()
                        || !mViewModel.mSelectedStop.hasLatLng())) {

            mBinding.mapSection.movePinButton.setVisibility(View.GONE);
        } else if (mBinding.mapSection != null
                && mBinding.mapSection.movePinButton != null) {

            if (mBinding.mapSection.movePinButton.getVisibility() == View.VISIBLE) {
                cancelMapPin();
            } else {
                mBinding.mapSection.movePinButton.setVisibility(View.VISIBLE);
            }
        }
        mViewModel.mIncludeMyLocation = false;

        hideInfoWindow();

        // Clearing every selection before selecting one leaves exactly one stop selected in the
        // list.
        if (getFragment() != null) {
            getFragment().unselectAllStops();
            getFragment().scrollToStop(event.stopNumber());
            getFragment().selectStop(event.stopNumber());
        }

        addStopsToMap();

        showRouteToStop(mViewModel.mSelectedStop, event.shouldZoom());

        if (mViewModel.mTripState != TripPlannerState.EVEN_SPLIT) {
            changeState(TripPlannerState.EVEN_SPLIT, true);
        }

        supportInvalidateOptionsMenu();
        // Recommendations from the previously selected stop are cleared before any are drawn for
        // the new one.
        clearRecommendations();

        if (mViewModel.mSelectedStop != null && mViewModel.mSelectedStop.showRecommendations()) {
            showRecommendationIcon(mViewModel.mSelectedStop);

            if (mViewModel.mSelectedStop.showRecommendationPrompt()) {
                showRecommendationInfo(mViewModel.mSelectedStop.getRecommendations());
            }
        }
    }

    public void onEvent(StopUnselectedEvent event) {
        if (!mIsActive) {
            return;
        }

        Log.d(LOG_TAG, "StopUnselectedEvent(): " + event.stopNumber());

        mViewModel.mSelectedStop = null;
        cancelMapPin();
        clearRecommendations();
        hideInfoWindow();
        getFragment().unselectAllStops();
        showRouteToStop(null, true);
        addStopsToMap();

        zoomToBoundingBox(mViewModel.mRouteEvaluator.getRouteBox());
    }

    /**
     * Reloads only for a sync this activity asked for through UpdateLoadsEvent. Syncs started
     * elsewhere end here too and are ignored.
     */
    public void onEvent(SynchronizeEndedEvent event) {
        Log.d(LOG_TAG, "SynchronizeEndedEvent()");
        if (isRefreshing) {
            isRefreshing = false;
            mViewModel.mLoad = mLoadManager.getLoad(mViewModel.mLoadId);
            getFragment().updateLoad(mViewModel.mLoad);
        } else {
            Log.d(LOG_TAG, "Not refreshing, so skip update");
        }
    }

    /**
     * This is the messaging SynchronizeEndedEvent, not the loads one handled above. It only
     * matters when a load change was parked by LoadChangePendingEvent or StopAddedEvent.
     */
    public void onEvent(com.tordevio.sdk.messaging.event.SynchronizeEndedEvent event) {
        // A load change command that waited for this sync is handled now.
        if (mViewModel.isSyncInProgress()) {
            Log.d(LOG_TAG, "SynchronizeEndedEvent() sync is still in progress");
            // Replays the parked command and change against the current load. Both are cleared
            // right after, so a later sync end cannot apply them a second time.
            mWorkflowManager.handleLoadChanges(
                    mViewModel.mLoad.getId(),
                    mViewModel.syncCommand,
                    mViewModel.syncLoadChange);

            // We've used these now
            mViewModel.syncCommand = null;
            mViewModel.syncLoadChange = null;
        } else {
            Log.d(LOG_TAG, "SynchronizeEndedEvent() sync is done");
        }
    }

    /**
     * On failure the fragment is handed the unchanged in-memory load, and the flag is cleared the
     * same way as on success.
     */
    public void onEvent(SynchronizeFailedEvent event) {
        Log.d(LOG_TAG, "SynchronizeFailedEvent()");
        if (isRefreshing) {
            isRefreshing = false;
            getFragment().updateLoad(mViewModel.mLoad);
        }
    }

    public void searchFinished(List<Poi> pois) {
        Log.d(LOG_TAG, "searchFinished()");
        mBinding.mapSection.loadWorkProgress.setVisibility(View.GONE);

        try {
            // Markers from an earlier search are removed from the map before the list is reused. A
            // null list means the search failed, and an empty list means no results.
            if (mPoiContainer == null) {
                mPoiContainer = new ArrayList<>();
            } else {
                mapView.getMapScene().removeMapMarkers(mPoiContainer);
                mPoiContainer.clear();
            }

            if (pois == null) {
                Toast.makeText(this,
                        getString(R.string.search_error_message),
                        Toast.LENGTH_LONG).show();
            } else if (pois.size() == 0) {
                Toast.makeText(this,
                        getString(R.string.search_no_results),
                        Toast.LENGTH_LONG).show();
            } else {
                for (Poi poi : pois) {
                    addPoiToMap(poi);
                }

                // All markers are added in one batch after the list is built. Exceptions are
                // logged and reported, not rethrown.
                mapView.getMapScene().addMapMarkers(mPoiContainer);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error in searchFinsihed(): ", e);
            mAnalyticsWrapper.logException(e);
        }
    }

    /**
     * Any selected stop is unselected by calling the handler directly, so its route is cleared
     * before the maneuver info appears. That handler does nothing while inactive.
     */
    public void onEvent(DifficultManeuverSelectedEvent event) {
        if (mViewModel.mSelectedStop != null) {
            onEvent(new StopUnselectedEvent(
                    mViewModel.mSelectedStop.getInternalStopNumber()));
        }

        DifficultManeuver maneuver = event.getManeuver();

        Log.d(LOG_TAG, "Event DM: " + maneuver.getCode());
        showDangerousManeuverInfo(maneuver,
                mViewModel.mRouteEvaluator.findRouteUuid(maneuver));

        animateToLocation(RouteUtil.Companion.convertCoordinate(maneuver.getPosition()));
    }

    /**
     * Handler for the case when a load change command requires a sync
     * and is being paused for the sync to finish.
     */
    public void onEvent(LoadChangePendingEvent event) {
        // The command and change are held until the messaging sync end replays them.
        if (!mIsActive) {
            return;
        }

        Log.d(LOG_TAG, "LoadChangePendingEvent()");

        mViewModel.syncCommand = event.getLoadChangeCommand();
        mViewModel.syncLoadChange = event.getLoadChange();
    }

    public void onEvent(LoadChangedEvent event) {
        if (!mIsActive) {
            return;
        }

        Load changedLoad = event.getLoad();
        LoadChange change = event.getLoadChange();

        Log.d(LOG_TAG, "LoadChangedEvent(): " + change.getCommand());
        // A null load means the change was not applied. Only the progress indicator is hidden and
        // an error toast shown.
        if (changedLoad != null) {
            getFragment().updateLoad(changedLoad);

            // The view model takes the new load and re-resolves the selected stop before the
            // switch, so each case below reads the updated stops.
            mViewModel.mSnackbarDismissed = false;
            mViewModel.mLoad = changedLoad;
            mViewModel.updateSelectedStop();

            switch (change.getCommand()) {
                case "delete_stop":
                    // Posted through the bus, so the unselect runs after this handler returns.
                    // move_stop instead calls the StopsChangedEvent handler directly.
                    if (mViewModel.mSelectedStop != null) {
                        // Deselect the previously selected stop
                        mEventBus.post(new StopUnselectedEvent(
                                mViewModel.mSelectedStop.getInternalStopNumber()));
                    }
                    break;
                case "add_stop":
                case "add_via":
                    // The new stop is found by the uuid of the change that created it. If none
                    // matches, nothing is selected.
                    Stop addedStop = mViewModel.mLoad.getStopByCreator(change.getUuid());
                    if (addedStop != null) {
                        mEventBus.post(new StopSelectedEvent(addedStop.getInternalStopNumber(), true));
                    }

                    if (addedStop != null && addedStop.getPoiDetails() != null) {
                        Log.d(LOG_TAG, "Stop has a Source, must be a poi...");
                        // Handle poi specifics (source, etc)
                        searchFinished((List) mViewModel.mPois.values());
                    }
                    break;
                case "move_stop":
                    // Update the selected stop in case it has moved
                    MoveStopCommand moveStopCommand = (MoveStopCommand) change.getData();
                    // The moved stop is matched by creator uuid and fetched again from the new
                    // load. The old reference would point into the replaced load.
                    if (mViewModel.mSelectedStop != null
                            && mViewModel.mSelectedStop.getCreatorUuid() != null
                            && mViewModel.mSelectedStop.getCreatorUuid().equals(moveStopCommand.getCreatorUuid()))
                    {
                        // The selected stop has moved
                        Log.d(LOG_TAG, "Reselect selected stop");
                        mViewModel.mSelectedStop = mViewModel.mLoad.getStopByCreator(moveStopCommand.getCreatorUuid());
                    }
                    onEvent(new StopsChangedEvent());
                    break;
                case "move_location":
                    calculateRoute();
                    break;
            }
        } else {
            mBinding.mapSection.routeProgress.setVisibility(View.GONE);
            Toast.makeText(this,
                    getString(R.string.save_pin_error_message),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handle stop delete
     */
    public void onEvent(StopDeletedEvent event) {
        // If this stop is being deleted, clear our start stop index so we don't have a bad index
        if (mHOSOptions != null) {
            mHOSOptions.startStopIndex = 0;
        }
    }


    /**
     * Handles when a stop is added or edited.
     */
    public void onEvent(StopsChangedEvent event) {
        // The load is read again from the manager because the view model copy may predate the
        // change. Markers are redrawn before the route is recalculated.
        if (mIsActive) {
            Log.d(LOG_TAG, "StopsChangedEvent()");

            // Make sure we have the latest version of the load
            mViewModel.mLoad = mLoadManager.getLoad(mViewModel.mLoadId);

            addStopsToMap();
            calculateRoute();

            if (mViewModel.mLoad.isWeatherShown()) {
                mEventBus.post(new RequestWeatherEvent());
            }
        }
    }

    public void onEvent(AddStopSelectedEvent event) {
        Stop stop = event.getStop();
        // Without a stop, the last known position is used.
        if (stop != null) {
            handleStopSelected(NavigationUtil.getGeoCoordinate(stop));
        } else {
            // no stop given, so use the last known location
            Location location = mPositionProvider.getLastKnownLocation();
            handleStopSelected(new GeoCoordinates(location.getLatitude(), location.getLongitude()));
        }
    }

    public void onEvent(AddStopOpenedEvent event) {
        if (!mIsActive) {
            return;
        }

        Log.d(LOG_TAG, "AddStopOpenedEvent()");

        AddStopView stopView = findViewById(R.id.add_stop_view);
        // The live map center is preferred. The center kept by the fragment is the fallback when
        // the map or its center is unavailable.
        if (stopView != null && mapView != null && getMapCenter() != null) {
            GeoCoordinates coord = getMapCenter();
            getFragment().setMapCenter(coord);
            stopView.setMapCenter(coord);
        } else if (stopView != null
                && getFragment().mViewModel.mMapCenter != null) {
            stopView.setMapCenter(getFragment().mViewModel.mMapCenter);
        }
    }

    private void handleStopSelected(GeoCoordinates coord) {
        if (!mIsActive) {
            return;
        }

        Log.d(LOG_TAG, "AddStopSelectedEvent()");

        try {
            // Only one ghost pin exists at a time. The previous one is removed before the new one
            // is placed.
            if (mGhostPin != null) {
                mapView.getMapScene().removeMapMarker(mGhostPin);
            }

            // Normalized anchor: 0.5 centers the image horizontally, and 0.88 puts the point 88%
            // of the way down the image on the coordinate.
            Anchor2D anchor = new Anchor2D(0.5, 0.88);
            mGhostPin = new MapMarker(coord, mUserImage, anchor);

            Metadata metadata = new Metadata();
            // The marker is tagged under "title" with the GHOST_MARKER name.
            metadata.setString("title", StopMarkerType.GHOST_MARKER.name());
            mGhostPin.setMetadata(metadata);
            mGhostPin.setDrawOrder(35);

            mapView.getMapScene().addMapMarker(mGhostPin);

            if (mapView != null) {
                Log.d(LOG_TAG, "Trigger delayed...");

                animateToLocation(coord);
            }
        } catch (Exception e) {
            mAnalyticsWrapper.logException(e);
            Log.e(LOG_TAG, "Error in AddStopSelectedEvent: ", e);
        }
    }

    /**
     * Converts the view's pixel center to map coordinates. For example, a 1080x1920 view gives the
     * point (540, 960). Returns null when the conversion throws.
     */
    private GeoCoordinates getMapCenter() {
        GeoCoordinates center = null;

        try {
            //noinspection SuspiciousNameCombination
            double centerX = mapView.getWidth() / 2.0;
            //noinspection SuspiciousNameCombination
            double centerY = mapView.getHeight() / 2.0;
            Point2D centerPoint = new Point2D(centerX, centerY);
            center = mapView.viewToGeoCoordinates(centerPoint);
        } catch (Exception e) {
            mAnalyticsWrapper.logException(e);
            Log.e(LOG_TAG, "Error in getMapCenter(): ", e);
        }

        return center;
    }

    public void onEvent(AddStopClearedEvent event) {
        if (!mIsActive) {
            return;
        }

        Log.d(LOG_TAG, "AddStopClearedEvent()");
        try {
            // The route layer is redrawn after the ghost pin is removed.
            mapView.getMapScene().removeMapMarker(mGhostPin);
        } catch (Exception e) {
            mAnalyticsWrapper.logException(e);
            Log.e(LOG_TAG, "Error in AddStopClearedEvent: ", e);
        }
        addRoutesToMap();
    }

    /**
     * The command and change are stored on the view model before saving. If the save pauses for a
     * sync, the messaging SynchronizeEndedEvent handler can replay them. With no stop given, the
     * stop is built from the last known position and flagged as captured from the current
     * location.
     */
    public void onEvent(StopAddedEvent event) {
        if (!mIsActive) {
            return;
        }

        Log.d(LOG_TAG, "StopAddedEvent()");

        Stop stop = event.getStop();
        AddStopCommand command = null;

        if (stop == null) {
            stop = new Stop();

            // no stop given, so use the last known location
            Location location = mPositionProvider.getLastKnownLocation();
            Coordinate coordinate = new Coordinate(location.getLatitude(), location.getLongitude());

            command = new AddStopCommand(coordinate);
            command.setCapturedFromCurrentLocation(true);
        } else {
            command = new AddStopCommand(stop);
        }

        mViewModel.syncCommand = command;

        LoadChange change = mWorkflowManager.createLoadChange(mViewModel.mLoad.getId(), null, command);
        mViewModel.syncLoadChange = change;

        mWorkflowManager.saveLoadChange(mViewModel.mLoad.getId(), change);
        mBinding.mapSection.routeProgress.setVisibility(View.VISIBLE);

        mAnalyticsWrapper.logEvent(Analytics.TripPlannerEvent.ADD_STOP);
    }

    private void routeLogFinished(RoutePolicyEvent.Status status,
            List<TripPolicyResult> results) {
        Log.d(LOG_TAG, "routeLogFinished(): " + status);

        // Results are stored on the view model before handlePolicyResults is posted to the
        // handler. Without a handler they are stored but not handled.
        if (results != null) {
            mViewModel.mPolicyResults = (ArrayList) results;
            mViewModel.applyMutes();
        } else {
            mViewModel.mPolicyResults = null;
        }

        mViewModel.mPolicyStatus = status;

        if (mHandler != null) {
            mHandler.post(() -> handlePolicyResults());
        }
    }

    protected LoadDetailFragment getFragment() {
        return (LoadDetailFragment) getSupportFragmentManager()
                .findFragmentByTag("TAG_DETAIL_FRAGMENT");
    }

    private boolean checkAndRequestPermissions() {
        Log.d(LOG_TAG, "checkAndRequestPermissions()");

        // check if the location permission is not granted
        int hasPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);

        boolean showExplanation =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        // add the permission to the permission list
        List<String> permissions = new ArrayList<>();
        // Permission is requested when it is not granted, and also when a rationale should be
        // shown. Returns true only when neither holds.
        if (hasPermission != PackageManager.PERMISSION_GRANTED || showExplanation) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!permissions.isEmpty()) {
            // request all of the permissions stored in the permission list
            String[] params = permissions.toArray(new String[permissions.size()]);
            ActivityCompat.requestPermissions(this, params, MY_LOCATION_REQUEST_CODE);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.d(LOG_TAG, "onRequestPermissionResult()");

        // Only the location request is handled here. Any denied result finishes the activity, and
        // full approval runs init().
        if (requestCode == MY_LOCATION_REQUEST_CODE) {
            boolean isLocationGranted = true;

            for (int grantResult : grantResults) {
                // check if the request is granted or not
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isLocationGranted = false;
                    break;
                }
            }
            if (isLocationGranted) {
                Log.d(LOG_TAG, "Permission granted");

                init();
            } else {
                Log.d(LOG_TAG, "No permission, finishing...");
                finish();
            }
        }
    }
}
