package com.tordevio.app.loads;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.core.app.NavUtils;
import com.tordevio.app.InjectingActionBarDrawerActivity;
import com.tordevio.app.Prefs;
import com.tordevio.app.R;
import com.tordevio.app.analytics.AnalyticsWrapper;
import com.tordevio.app.databinding.ActivityLoadWorkBinding;
import com.tordevio.app.geotab.event.RequestClocksEvent;
import com.tordevio.app.inmotion.DriverStatusManager;
import com.tordevio.app.loads.event.StopSelectedEvent;
import com.tordevio.app.navigation.MapManager;
import com.tordevio.app.navigation.PositionProvider;
import com.tordevio.app.navigation.PositionProviderFactory;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.loads.Stop;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.dao.VideoEvent;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.here.sdk.core.GeoCoordinates;
import com.here.sdk.mapview.MapError;
import com.here.sdk.mapview.MapLayer;
import com.here.sdk.mapview.MapMeasure;
import com.here.sdk.mapview.MapScene;
import com.here.sdk.mapview.MapScheme;
import com.here.sdk.mapview.MapView;
import com.here.sdk.mapview.datasource.RasterDataSource;
import com.here.sdk.mapview.datasource.RasterDataSourceError;
import com.here.sdk.mapview.datasource.RasterDataSourceListener;

import de.greenrobot.event.EventBus;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import javax.inject.Inject;

/**
 * Screen with a trip map and stop details. It acts as a driver-status callback only between
 * onResume and onPause, where it is added and removed.
 */
public class TripPlannerActivity extends InjectingActionBarDrawerActivity implements DriverStatusManager.Callback {

    private static final String LOG_TAG;

    @Inject
    protected EventBus mEventBus;

    @Inject
    protected ConversationManager mConversationManager;

    @Inject
    protected AnalyticsWrapper mAnalyticsWrapper;

    private TripPlannerViewModel mViewModel;

    private MapView mapView = null;
    private boolean initialized = false;

    private RasterDataSource mDataSource;
    private MapLayer mLayer;
    /**
     * True only between onResume and onPause.
     */
    private boolean mIsActive;
    private AddStopView mAddStopView;

    private HOSOptions mHOSOptions;
    private PositionProvider mPositionProvider;

    private ActivityLoadWorkBinding mBinding;

    protected Handler mHandler;

    protected Runnable mRefreshValues;

    protected Timer mRouteTimer;

    public enum MapMode {
        MAP, SATELLITE;

        /**
         * Matching is exact and case-sensitive. Null or any other string throws
         * IllegalArgumentException.
         */
        public static MapMode create(String state) {
            if (MAP.name().equals(state)) {
                return MAP;
            } else if (SATELLITE.name().equals(state)) {
                return SATELLITE;
            } else {
                throw new IllegalArgumentException("No Enum specified for this string");
            }
        }
    }

    public enum TripPlannerState {
        MOSTLY_MAP,
        MOSTLY_DETAILS,
        EVEN_SPLIT;


        /**
         * Only exact constant names are accepted. Null or any other string throws
         * IllegalArgumentException.
         */
        public static TripPlannerState create(String state) {
            if (MOSTLY_MAP.name().equals(state)) {
                return MOSTLY_MAP;

            } else if (MOSTLY_DETAILS.name().equals(state)) {
                return MOSTLY_DETAILS;

            } else if (EVEN_SPLIT.name().equals(state)) {
                return EVEN_SPLIT;

            } else {
                throw new IllegalArgumentException("No Enum specified for this string");
            }

        }
    }

    private void init() {
        Log.d(LOG_TAG, "init()");
        // Masking keeps only the night bits of uiMode. Only UI_MODE_NIGHT_YES selects the night
        // scheme; NO and UNDEFINED both fall back to day.
        int nightModeStatus = this.getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK;
        MapScheme scheme = MapScheme.NORMAL_DAY;
        if (nightModeStatus == Configuration.UI_MODE_NIGHT_YES) {
            scheme = MapScheme.NORMAL_NIGHT;
        }
        try {
            // The anonymous callback can only capture an effectively final copy of the scheme
            // chosen above.
            final MapScheme finalScheme = scheme;
            mapView.getMapScene().loadScene(scheme, new MapScene.LoadSceneCallback() {
                @Override
                public void onLoadScene(@Nullable MapError mapError) {
                    Log.d(LOG_TAG, "onLoadScene()");
                    try {
                        if (mapError == null) {
                            // Set only when the scene loads without error. A failed load leaves
                            // the map without listeners, stops or routes.
                            initialized = true;

                            // This is only a starting camera position. zoomToStops() below moves
                            // the camera once stops are on the map.
                            GeoCoordinates center = new GeoCoordinates(39.8282213, -98.5817062, 0);
                            mapView.getCamera().lookAt(center, new MapMeasure(MapMeasure.Kind.ZOOM_LEVEL, 5));

                            // Enable traffic and disable extruded buildings after a short delay
                            if (mHandler != null) {
                                // The half-second delay runs after the scene has loaded, so by
                                // then the activity may be paused or the map destroyed. The
                                // validity check keeps the feature changes off an invalid map.
                                // While paused, mHandler is null, so a scene that loads then never
                                // gets traffic turned on.
                                mHandler.postDelayed(() -> {
                                    if (mapView != null && mapView.isValid()) {
                                        Map<String, String> features = new HashMap<>();
                                        features.put("traffic flow", "with free flow");
                                        features.put("traffic incidents", "all");
                                        mapView.getMapScene().enableFeatures(features);
                                        List<String> disableFeatures = Arrays.asList("building extruded");
                                        mapView.getMapScene().disableFeatures(disableFeatures);
                                    }
                                }, 500);
                            }

                            mapView.getGestures().setTapListener(mTapListener);

                            mapView.getGestures().setLongPressListener(mLongPressListener);

                            mBinding.mapSection.loadWorkProgress.setVisibility(View.GONE);

                            MapManager.checkForAndDeleteV3Cache(TripPlannerActivity.this);
                            initImages();

                            mBinding.mapSection.poiInfoCancel.setOnClickListener((view) -> hidePoiInfo());

                            JsonObject p = new JsonObject();
                            p.add("guidance", new JsonPrimitive("eleos"));
                            mConversationManager.saveRouteActivity("trip_planner", new Gson().toJson(p));

                            try {
                                // A failure here is caught so that stops, routes and the
                                // restrictions layer still load. mPositionProvider then stays
                                // null, which the my-location menu reports with a toast.
                                mPositionProvider = PositionProviderFactory.createProvider(TripPlannerActivity.this, null,
                                        1);
                                enableMyLocation();
                            } catch (Exception e) {
                                Log.e(LOG_TAG, "Failed creating RoutingEngine: ", e);
                            }

                            addStopsToMap();
                            zoomToStops();
                            // Routes the view model already holds are redrawn as they are instead
                            // of being recalculated. Only a model without routes triggers
                            // calculateRoute().
                            if (mViewModel.hasRoutes()) {
                                updateHOSBar();
                                handlePostRouteUpdates();
                                handlePolicyResults();
                            } else {
                                calculateRoute();
                            }

                            changeMapMode(mViewModel.mMapMode, finalScheme);

                            supportInvalidateOptionsMenu();

                            // Display truck restrictions
                            Authentication identity = Prefs.getIdentity(TripPlannerActivity.this);
                            String vehicleRestrictionsUrl = null;
                            if (identity != null && identity.getHereCredentials() != null) {
                                vehicleRestrictionsUrl = identity.getHereCredentials().restrictionsRasterLayerUrl;
                                Log.d(LOG_TAG, "Truck restrictions url: " + vehicleRestrictionsUrl);
                            } else {
                                Log.d(LOG_TAG, "Truck restrictions url not found!");
                            }

                            if (vehicleRestrictionsUrl != null && !vehicleRestrictionsUrl.isEmpty()) {
                                Log.d(LOG_TAG, "Adding raster layer for vehicle restrictions!");
                                // This dataSourceName is only for internal usage:
                                final String dataSourceName =
                                        "vehicleRestrictionsDataSource-" + System.currentTimeMillis();
                                // The timestamp suffix gives each data source a new name per scene
                                // load. The layer in onRasterDataSourceReady must be created with
                                // this same name to draw its tiles.
                                mDataSource = createRasterDataSource(dataSourceName,
                                        vehicleRestrictionsUrl);
                                mDataSource.addListener(new RasterDataSourceListener() {
                                    @Override
                                    public void onRasterDataSourceReady() {
                                        Log.d(LOG_TAG, "onRasterDataSourceReady()");
                                        // The layer can only be built once the source is ready. If
                                        // onRasterDataSourceError fires instead, mLayer stays null
                                        // and no restrictions are shown.
                                        mLayer = createMapLayer(dataSourceName);
                                        toggleTruckRestrictions(true);
                                    }

                                    @Override
                                    public void onRasterDataSourceError(
                                            RasterDataSourceError rasterDataSourceError) {
                                        Log.d(LOG_TAG,
                                                "onRasterDataSourceError(): " + rasterDataSourceError);
                                        mAnalyticsWrapper.logException(new Exception("onRasterDataSourceError(): " + rasterDataSourceError));
                                    }
                                });
                            }

                        } else {
                            Log.d(LOG_TAG, "Loading map failed: mapError: " + mapError.name());
                            mAnalyticsWrapper.logException(new Exception("Failed to load map with error: " + mapError.name()));
                        }
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "Error in onLoadSceneCallback(): ", e);
                        mAnalyticsWrapper.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error initializing map view: ", e);
            mAnalyticsWrapper.logException(e);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.load_work, menu);

        MenuItem mapTypeMenuItem = menu.findItem(R.id.menu_action_map_type);
        // The map-type item offers the other mode: roads while in satellite, satellite otherwise.
        if (mViewModel.mMapMode == MapMode.SATELLITE) {
            mapTypeMenuItem.setTitle(getString(R.string.show_roads));
            mapTypeMenuItem.setContentDescription(getString(R.string.show_roads));
            mapTypeMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_map));
        } else {
            mapTypeMenuItem.setTitle(getString(R.string.show_satellite));
            mapTypeMenuItem.setContentDescription(getString(R.string.show_satellite));
            mapTypeMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_satellite));

        }

        MenuItem myLocationMenuItem = menu.findItem(R.id.menu_my_location);
        if (mViewModel.mIncludeMyLocation) {
            myLocationMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_my_location));
        } else {
            myLocationMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_my_location_disabled));
        }

        MenuItem searchMenuItem = menu.findItem(R.id.menu_search);

        if (mViewModel.mLoad != null && mViewModel.mLoad.getSearchLayers() != null) {
            searchMenuItem.setVisible(true);
            // Search shows only when the load defines search layers. Its icon shows whether any
            // layer is currently selected.
            if (mViewModel.mSearchOptions.getLayers().size() > 0) {
                searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_layers));
            } else {
                searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_layers_disabled));

            }
        } else {
            searchMenuItem.setVisible(false);
        }

        // In the details-heavy split the map takes little room, so map-only actions are hidden.
        // Search reappears in other states only under the same search-layer condition.
        if (mViewModel.mTripState == TripPlannerState.MOSTLY_DETAILS) {
            mapTypeMenuItem.setVisible(false);
            myLocationMenuItem.setVisible(false);
            searchMenuItem.setVisible(false);
        } else {
            mapTypeMenuItem.setVisible(true);
            myLocationMenuItem.setVisible(true);

            if (mViewModel.mLoad != null && mViewModel.mLoad.getSearchLayers() != null) {
                searchMenuItem.setVisible(true);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, LoadListActivity.class);
            // The active-loads extra is passed back to the list (default true) and navigation goes
            // up the task. Without it, a list activity is started with CLEAR_TOP.
            if (getIntent().hasExtra("active-loads")) {
                intent.putExtra("active-loads",
                        getIntent().getBooleanExtra("active-loads",
                                true));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                NavUtils.navigateUpTo(this, intent);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            this.overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
            return true;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;

            case R.id.menu_action_map_type:
                if (mapView != null) {
                    int nightModeStatus = this.getResources().getConfiguration().uiMode &
                            Configuration.UI_MODE_NIGHT_MASK;
                    MapScheme scheme = MapScheme.NORMAL_DAY;
                    if (nightModeStatus == Configuration.UI_MODE_NIGHT_YES) {
                        scheme = MapScheme.NORMAL_NIGHT;
                    }
                    // The item always shows the action it will take, so its title and icon name
                    // the mode opposite to the current one.
                    if (mViewModel.mMapMode == MapMode.SATELLITE) {
                        item.setTitle(getString(R.string.show_satellite));
                        item.setContentDescription(getString(R.string.show_satellite));
                        item.setIcon(getResources().getDrawable(R.drawable.ic_satellite));
                        changeMapMode(MapMode.MAP, scheme);

                    } else {
                        item.setTitle(getString(R.string.show_roads));
                        item.setContentDescription(getString(R.string.show_roads));
                        item.setIcon(getResources().getDrawable(R.drawable.ic_map));
                        changeMapMode(MapMode.SATELLITE, scheme);
                    }
                }
                return true;

            case R.id.menu_my_location:
                cancelMapPin();
                if (mViewModel.mIncludeMyLocation) {
                    // Turning my-location off puts the camera back on the selected stop, or on the
                    // whole route when no stop is selected. The toast only warns that no location
                    // provider was created.
                    if (mPositionProvider == null) {
                        Toast.makeText(this, getString(R.string.location_not_active), Toast.LENGTH_LONG).show();
                    }
                    item.setIcon(getResources().getDrawable(R.drawable.ic_my_location_disabled));
                    if (mViewModel.mSelectedStop != null) {
                        zoomToStop(mViewModel.mSelectedStop.getInternalStopNumber(), true);
                    } else {
                        zoomToBoundingBox(mViewModel.mRouteEvaluator.getRouteBox());
                    }
                    mViewModel.mIncludeMyLocation = false;

                } else {
                    // The flag stays on only if zoomToFit() reports success, so the icon is
                    // switched to enabled only in that case.
                    mViewModel.mIncludeMyLocation = zoomToFit();
                    if (mViewModel.mIncludeMyLocation) {
                        item.setIcon(getResources().getDrawable(R.drawable.ic_my_location));
                    }
                }
                return true;

            case R.id.menu_search:
                showSearchDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Log.d(LOG_TAG, "onBackPressed()");
        Intent intent = new Intent(this, LoadListActivity.class);

        // An open add-stop pane takes the back press. Only the pane closes, and the screen stays.
        if (findViewById(R.id.add_stop_container) != null && findViewById(R.id.add_stop_container).getVisibility() == View.VISIBLE) {
            Log.d(LOG_TAG, "onBackPressed(): closing AddStop pane");
            mAddStopView = findViewById(R.id.add_stop_view);
            mAddStopView.close();
            return;
        }
        if (getIntent().hasExtra("active-loads")) {
            intent.putExtra("active-loads",
                    getIntent().getBooleanExtra("active-loads", true));
            NavUtils.navigateUpTo(this, intent);
        } else {
            super.onBackPressed();
        }
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(LOG_TAG, "onResume()");
        mIsActive = true;

        mBinding.mapSection.routeToStop.setEnabled(true);
        try {
            if (mapView != null && mapView.isValid()) {
                mapView.onResume();
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error resuming map view: ", e);
        }

        enableMyLocation();

        mInMotionDetector.getDriverStatusManager().addCallback(this, "TripPlannerActivity()");
        if (!mOpenCabManager.isOpenCabHOS()) {
            // begin() is called only when the manager is not already active, so returning to this
            // screen never starts it twice. With OpenCab HOS, clocks are requested through the
            // event bus instead.
            if (!mInMotionDetector.getDriverStatusManager().isActive()) {
                mInMotionDetector.getDriverStatusManager().begin();
            }
        } else {
            Log.i(LOG_TAG, "OpenCab active, skip driver status");
            mEventBus.post(new RequestClocksEvent());
        }

        // A fresh main-thread handler is created on each resume because onPause clears it.
        mHandler = new Handler(Looper.getMainLooper());

        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(LOG_TAG, "onPause()");
        if (mapView != null && mapView.isValid()) {
            try {
                mapView.onPause();
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error pausing mapView: ", e);
                mAnalyticsWrapper.logException(e);
            }
        }

        mIsActive = false;

        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }

        if (mHandler != null) {
            // Pending refresh runs are removed before the handler is dropped, so none run while
            // paused.
            mHandler.removeCallbacks(mRefreshValues);
            mHandler = null;
        }
        mInMotionDetector.getDriverStatusManager().removeCallback(this);
        disableMyLocation();

    }

    @Override
    public void onDestroy() {
        Log.d(LOG_TAG, "onDestroy()");

        if (mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }

        // cancel() stops future timer tasks, and purge() drops the cancelled ones from the queue.
        if (mRouteTimer != null) {
            mRouteTimer.cancel();
            mRouteTimer.purge();
        }

        // The raster source and layer are released before the map view. Failures only log a
        // warning, so super.onDestroy() is always reached.
        try {
            if (mDataSource != null) {
                mDataSource.destroy();

            }
            if (mLayer != null) {
                mLayer.destroy();
            }
            if (mapView != null && mapView.isValid()) {
                mapView.onDestroy();
            }
        } catch (Exception e) {
            Log.w(LOG_TAG, "Error in MapView destroy: " + e.getMessage());
        }
        super.onDestroy();
    }

    /**
     * Override isn't needed for phones.
     */
    @Override
    protected void setupNavigationDrawer() {
        // Only tablets set up the drawer here. They show a back arrow in place of the drawer
        // indicator.
        if (mIsTablet) {
            super.setupNavigationDrawer();
            mDrawerToggle.setDrawerIndicatorEnabled(false);
            mDrawerToggle.setHomeAsUpIndicator(R.drawable.icon_action_back);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save the HOS_OPTIONS so we restore the state if the activity is killed when backgrounded
        outState.putParcelable("HOS_OPTIONS_KEY", mHOSOptions);
        Log.d(LOG_TAG, "On saved mHOSOptions.durationModified: " + mHOSOptions.durationModified);
        // The info window is hidden before the map view saves its state.
        hideInfoWindow();
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        Log.d(LOG_TAG, "onRestoreInstanceState()");
        Log.d(LOG_TAG, "Load is " + (mViewModel.mLoad == null ? "null" : "not null"));
        Log.d(LOG_TAG, "Stop is " + (mViewModel.mSelectedStop == null ?
                " not selected" : "selected and is #" + mViewModel.mSelectedStop.getInternalStopNumber()));

        // Phones reapply the saved split state on restore. Tablets skip this step.
        if (!mIsTablet) {
            changeState(this.mViewModel.mTripState, false);
        }
        // HOS options come back from the bundle written in onSaveInstanceState under the same key.
        mHOSOptions = savedInstanceState.getParcelable("HOS_OPTIONS_KEY");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(LOG_TAG, "onActivityResult(): " + requestCode + ", " + resultCode);

        // These results carry COMPLETION_EXTRA and VIDEO_ID. Any completion value other than
        // "COMPLETE" is saved as a partial video event.
        if (requestCode == 777) {
            if (resultCode == RESULT_OK) {
                String completion = data.getStringExtra("COMPLETION_EXTRA");
                long videoId = data.getLongExtra("VIDEO_ID", 0);
                Log.d(LOG_TAG, "Received result, completion: " + completion + ", " + videoId);
                VideoEvent.Type eventType = "COMPLETE".equals(completion)
                        ? VideoEvent.Type.COMPLETE : VideoEvent.Type.PARTIAL;
                mConversationManager.saveVideoEvent(videoId, eventType);
            }

        } else if (requestCode == 4444) {
            Log.d(LOG_TAG, "Got Navigation result:  " + resultCode);
            if (mViewModel.mLoad == null) {
                Log.d(LOG_TAG, "onActivityResult(): Load is null");
                return;
            }
            if (resultCode == RESULT_OK) {
                // If the extra is missing this defaults to 0. When no stop matches,
                // getStopByInternal returns null and nothing is expanded or selected.
                Long stopNumberArrived = data.getLongExtra("STOP_NUMBER_ARRIVED", 0);

                Stop stop = mViewModel.mLoad.getStopByInternal(stopNumberArrived);
                if (stop != null) {
                    Log.d(LOG_TAG, "Arrived at stop: " + stopNumberArrived);
                    if (mViewModel.mLoad.isTripPlannerEnabled()) {
                        // Without a usable map, the arrived stop is shown by scrolling the list.
                        // With one, the map switches to satellite and the stop is selected as if
                        // tapped.
                        if (mapView == null || !mapView.isValid()) {
                            stop.setExpanded(true);
                            getFragment().scrollToStop(stopNumberArrived);
                        } else {
                            int nightModeStatus = this.getResources().getConfiguration().uiMode &
                                    Configuration.UI_MODE_NIGHT_MASK;
                            MapScheme scheme = MapScheme.NORMAL_DAY;
                            if (nightModeStatus == Configuration.UI_MODE_NIGHT_YES) {
                                scheme = MapScheme.NORMAL_NIGHT;
                            }
                            changeMapMode(MapMode.SATELLITE, scheme);
                            stop.setExpanded(true);
                            onEvent(new StopSelectedEvent(stopNumberArrived, true));
                            invalidateOptionsMenu();
                        }
                    } else {
                        stop.setExpanded(true);
                        getFragment().scrollToStop(stopNumberArrived);
                    }
                }
            }
            // The stop list is refreshed after every navigation result that has a load, whether or
            // not the result was OK.
            try {
                getFragment().updateStops(mViewModel.mLoad);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error updating stop: " + e.getMessage());
            }

        } else {
            // Result codes this activity does not handle itself are passed on to the fragment.
            getFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

}
