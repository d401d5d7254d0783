package com.tordevio.app.loads;

import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.tordevio.app.InjectingActionBarDrawerActivity;
import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.analytics.AnalyticsWrapper;
import com.tordevio.app.databinding.ActivityLoadWorkBinding;
import com.tordevio.app.inmotion.DriverStatusManager;
import com.tordevio.app.loads.command.AddStopCommand;
import com.tordevio.app.loads.command.AddViaCommand;
import com.tordevio.app.loads.command.MoveLocationCommand;
import com.tordevio.app.loads.event.RoutePolicyEvent;
import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.app.navigation.NavigationUtil;
import com.tordevio.app.routing.TripPolicyResult;
import com.tordevio.sdk.loads.Coordinate;
import com.tordevio.sdk.loads.Stop;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.dao.LoadChange;
import com.google.gson.Gson;
import com.here.sdk.core.Anchor2D;
import com.here.sdk.core.GeoCoordinates;
import com.here.sdk.core.Metadata;
import com.here.sdk.mapview.MapCamera;
import com.here.sdk.mapview.MapContentType;
import com.here.sdk.mapview.MapImage;
import com.here.sdk.mapview.MapImageFactory;
import com.here.sdk.mapview.MapLayer;
import com.here.sdk.mapview.MapLayerBuilder;
import com.here.sdk.mapview.MapLayerPriority;
import com.here.sdk.mapview.MapLayerPriorityBuilder;
import com.here.sdk.mapview.MapLayerVisibilityRange;
import com.here.sdk.mapview.MapMarker;
import com.here.sdk.mapview.MapPolyline;
import com.here.sdk.mapview.MapView;
import com.here.sdk.mapview.datasource.RasterDataSource;
import com.here.sdk.mapview.datasource.RasterDataSourceConfiguration;
import com.here.sdk.mapview.datasource.TileUrlProviderFactory;
import com.here.sdk.mapview.datasource.TilingScheme;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class TripPlannerActivity extends InjectingActionBarDrawerActivity implements DriverStatusManager.Callback {

    private static final String LOG_TAG = TripPlannerActivity.class.getSimpleName();

    /**
     * Load map container view model
     */
    private TripPlannerViewModel mViewModel;

    /**
     * Data binding for the layout
     */
    private ActivityLoadWorkBinding mBinding;

    private MapMarker mGhostPin;

    private MapMarker mRecommendationPin;

    private List<MapMarker> mStopContainer;

    private List<MapMarker> mPoiContainer;

    private List<MapMarker> mDMContainer;

    /**
     * MapSection view reference
     */
    private MapView mapView = null;

    /**
     * Active info window, null when none active
     */
    private InfoWindowView mInfoWindow;

    // Manages the workflow statemachine
    @Inject
    protected WorkflowManager mWorkflowManager;

    // Manages the conversation for route preferences
    @Inject
    protected ConversationManager mConversationManager;

    // Reference to the Truck restrictions layer
    private MapLayer mLayer;

    protected @Inject AnalyticsWrapper mAnalyticsWrapper;

    protected Handler mHandler;
    protected Timer mRouteTimer;

    /**
     * Does nothing until the layer exists. The view model flag is then left unchanged, so it only
     * records a state that was actually applied.
     */
    public void toggleTruckRestrictions(boolean showRestrictions) {
        if (mLayer != null) {
            mLayer.setEnabled(showRestrictions);
            mViewModel.isTruckRestrictionsShown = showRestrictions;
        }
    }

    public boolean isTruckRestrictionsShown() {
        return mViewModel.isTruckRestrictionsShown;
    }

    public TripPlannerState getTripPlannerState() {
        return mViewModel.mTripState;
    }

    /**
     * Null when no map view has been set.
     */
    public MapCamera.State getMapState() {
        return mapView != null ? mapView.getCamera().getState() : null;
    }

    public enum TripPlannerState {
        MOSTLY_MAP,
        MOSTLY_DETAILS,
        EVEN_SPLIT;
        /**
         * Matches the exact, case-sensitive constant name. Null or an unknown string throws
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

    public enum MapMode {
        MAP, // map display
        SATELLITE; // satellite imagery
        /**
         * Same rules as TripPlannerState.create: exact name only, anything else throws
         * IllegalArgumentException.
         */
        public static MapMode create(String mode) {
            if (MAP.name().equals(mode)) {
                return MAP;
            } else if (SATELLITE.name().equals(mode)) {
                return SATELLITE;
            } else {
                throw new IllegalArgumentException("No Enum specified for this string");
            }
        }
    }

    private void moveMapPin(boolean isEntering) {
        GeoCoordinates loc = null;

        if (isEntering) {
            mBinding.mapSection.movePinButton.setText(getString(R.string.save_pin_label));
            mBinding.mapSection.cancelMovePinButton.setVisibility(View.VISIBLE);
            mBinding.mapSection.editPinMarker.setVisibility(View.VISIBLE);

            // jump map to center
            if (mViewModel.mSelectedStop != null && mapView != null && mViewModel.mSelectedStop.hasLatLng()) {
                GeoCoordinates org = NavigationUtil.getGeoCoordinate(mViewModel.mSelectedStop);
                mapView.getCamera().lookAt(org);
            }
            mAnalyticsWrapper.logEvent(Analytics.TripPlannerEvent.MOVE_PIN);

        } else {
            mBinding.mapSection.movePinButton.setText(getString(R.string.move_pin_label));
            mBinding.mapSection.editPinMarker.setVisibility(View.GONE);
            mBinding.mapSection.cancelMovePinButton.setVisibility(View.GONE);

            // Leaving move mode takes the camera target as the new stop position, so this path
            // needs a non-null mapView and selected stop.
            loc = mapView.getCamera().getState().targetCoordinates;
            Coordinate coordinate = NavigationUtil.getCoordinate(loc);
            MoveLocationCommand command = new MoveLocationCommand(coordinate);
            // Only user stops carry the stop on the command. Other stops are identified by the
            // stop number passed to createLoadChange below.
            if (mViewModel.mSelectedStop.isUserStop()) {
                command.setStop(mViewModel.mSelectedStop);
            }

            MapMarker marker = findSelectedStopMarker();
            if (marker != null) {
                marker.setCoordinates(loc);
            }

            // clear the routes so they show load progress when getting the new route
            clearRoutes();

            // save the load stop/route change
            mViewModel.syncCommand = command;
            LoadChange loadChange = mWorkflowManager.createLoadChange(mViewModel.mLoad.getId(),
                mViewModel.mSelectedStop.getStopNumber(), command);

            // The progress indicator and SAVE_PIN event appear only when a load change was
            // created. Otherwise the routes stay cleared.
            if (loadChange != null) {
                mViewModel.syncLoadChange = loadChange;
                mWorkflowManager.saveLoadChange(mViewModel.mLoad.getId(), loadChange);
                mBinding.mapSection.routeProgress.setVisibility(View.VISIBLE);
                mAnalyticsWrapper.logEvent(Analytics.TripPlannerEvent.SAVE_PIN);

            } else {
                Log.w(LOG_TAG, "Unable to save load change.");
                mAnalyticsWrapper.logException(new Exception("Unable to save load change."));
            }
        }
        // The argument is inverted: entering move mode removes every marker and route, and leaving
        // adds them back. The ghost pin is created after this call, so the removal pass leaves it
        // in place.
        toggleMapElements(!isEntering);

        MapMarker aMarker = findSelectedStopMarker();
        if (aMarker == null) {
            Log.w(LOG_TAG, "Could not find selected marker.");
            return;
        }
        if (isEntering) {
            // use mGhostPin to mark original position
            // move the selected button to mark new position
            StopMarkerType type = StopMarkerType.valueOf(aMarker.getMetadata().getString("title"));
            int id = 0;
            switch (type) {
                case START_MARKER:
                    id = R.drawable.poi_marker_start;
                    break;
                case END_MARKER:
                    id = R.drawable.poi_marker_end;
                    break;
                case POI_MARKER:
                    id = R.drawable.poi_marker;
                    break;
                case USER_MARKER:
                    id = R.drawable.poi_marker_user;
                    break;
            }
            mBinding.mapSection.editPinMarker.setImageResource(id);
            if (mViewModel.mSelectedStop != null) {
                GeoCoordinates org = null;
                if (mViewModel.mSelectedStop.getOriginalLocation() != null) {
                    org = NavigationUtil.getGeoCoordinate(mViewModel.mSelectedStop.getOriginalLocation());
                } else {
                    org = NavigationUtil.getGeoCoordinate(mViewModel.mSelectedStop.getLocation());
                }
                // The ghost pin prefers the stop's original location over its current one, so
                // after several moves it still marks where the stop first was.
                MapImage mapImage = createGhostPin(id);
                mGhostPin = new MapMarker(org, mapImage);
                // Centered horizontally and 0.88 of the height down, so the pin's tip sits on the
                // coordinate rather than the image center.
                Anchor2D anchor2D = new Anchor2D(0.5, 0.88);
                mGhostPin.setAnchor(anchor2D);
                mGhostPin.setDrawOrder(35);
                mGhostPin.setOpacity(0.75);
                Metadata md = new Metadata();
                md.setString("title", StopMarkerType.GHOST_MARKER.name());
                mGhostPin.setMetadata(md);
                mapView.getMapScene().addMapMarker(mGhostPin);
            }
        } else {
            aMarker.setCoordinates(loc);
        }

        if (isEntering) {
            Toast.makeText(this, getString(R.string.move_pin_hint), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the drawable into an ARGB_8888 bitmap drawn at alpha 100 of 255, about 39%. With the
     * marker's 0.75 opacity the ghost shows at about 29%. The id must name a bitmap that
     * BitmapFactory can decode.
     */
    private MapImage createGhostPin(int id) {
        Bitmap mybitmap = BitmapFactory.decodeResource(getResources(), id);
        Bitmap workingBitmap = Bitmap.createBitmap(mybitmap.getWidth(), mybitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(workingBitmap);
        canvas.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint();
        paint.setAlpha(100);
        canvas.drawBitmap(mybitmap, 0, 0, paint);
        return MapImageFactory.fromBitmap(workingBitmap);
    }

    /**
     * Matches on the "description" metadata holding the internal stop number as text, e.g. stop 3
     * matches "3". Returns null when there are no stop markers, no selected stop, or no match.
     */
    private MapMarker findSelectedStopMarker() {
        Log.d(LOG_TAG, "findSelectedStopMarker()");
        MapMarker selectedMarker = null;
        if (mStopContainer != null && mViewModel.mSelectedStop != null) {
            MapMarker marker = null;
            Iterator<MapMarker> markerIterator = mStopContainer.iterator();
            while (markerIterator.hasNext()) {
                marker = markerIterator.next();
                String key = marker.getMetadata().getString("description");
                if (key.equals(String.valueOf(mViewModel.mSelectedStop.getInternalStopNumber()))) {
                    selectedMarker = marker;
                    break;
                }
            }
        }
        return selectedMarker;
    }

    /**
     * With true every element is added back. With false everything is only removed. Each element
     * is removed before it is re-added, so a marker is never added twice even if this runs twice
     * with true.
     */
    private void toggleMapElements(boolean isEntering) {
        Log.d(LOG_TAG,"toggleMapElements(): " + isEntering);
        try {
            if (mDMContainer != null) {
                // remove/add driver miles markers
                for (MapMarker dm : mDMContainer) {
                    mapView.getMapScene().removeMapMarker(dm);
                    if (isEntering) {
                        mapView.getMapScene().addMapMarker(dm);
                    }
                }
            }

            if (mPoiContainer != null) {
                // remove/add poi markers
                for (MapMarker pm : mPoiContainer) {
                    mapView.getMapScene().removeMapMarker(pm);
                    if (isEntering) {
                        mapView.getMapScene().addMapMarker(pm);
                    }
                }
            }

            // remove/add routes
            if (mViewModel.mRoutes != null) {
                Collection<MapRoute> routes = mViewModel.mRoutes.values();
                for (MapRoute route : routes) {
                    // A failing route is logged and skipped so the remaining routes and markers
                    // are still handled.
                    try {
                        MapPolyline mp = route.getPolyline();
                        if (mp != null) {
                            mapView.getMapScene().removeMapPolyline(mp);
                            if (isEntering) {
                                mapView.getMapScene().addMapPolyline(mp);
                            }
                        }
                    } catch (Exception e) {
                        Log.w(LOG_TAG, "Error creating polyline: ", e);
                    }
                }
            }

            if (mStopContainer != null) {
                for (MapMarker sm : mStopContainer) {
                    mapView.getMapScene().removeMapMarker(sm);
                    if (isEntering) {
                        mapView.getMapScene().addMapMarker(sm);
                    }
                }
            }

            // The ghost pin is dropped only when elements are restored, which is when move mode
            // ends.
            if (isEntering && mGhostPin != null) {
                Log.d(LOG_TAG, "handling ghost pin");
                if (mapView != null) {
                    mapView.getMapScene().removeMapMarker(mGhostPin);
                }
                mGhostPin = null;
            }
            if (mRecommendationPin != null) {
                Log.d(LOG_TAG, "handling recommendation pin");
                mapView.getMapScene().removeMapMarker(mRecommendationPin);
                if (isEntering) {
                    mapView.getMapScene().addMapMarker(mRecommendationPin);
                }
            }
        } catch (Exception e) {
            mAnalyticsWrapper.logException(e);
            Log.e(LOG_TAG,"Error in toggleMapElements: ",e);
        }
    }


    // This runs on a separate thread than the UI thread
    public class RouteTask extends TimerTask {

        int mCount;

        public RouteTask(int count) {
            mCount = count;
        }

        @Override
        public void run() {

            if (mHandler != null) {

                // Runs on the main thread through mHandler, because the binding views may only be
                // touched there.
                mHandler.post(() -> {

                    Log.d(LOG_TAG, "RouteTask.run(): " + mCount);
                    String msg = NavigationUtil.getLoadingMessage(getResources(), mCount, false);
                    mBinding.mapSection.workOverviewText.setText(msg);
                    // Incremented after use, so the first message uses the count given to the
                    // constructor.
                    mCount++;
                    mRouteTimer = new Timer();
                    mRouteTimer.schedule(new RouteTask(mCount), 5000);
                });

            } else {
                Log.d(LOG_TAG, "Handler is null, skipping route task");
            }

        }
    }




    private void handleLongPress(final GeoCoordinates coordinates) {
        Log.d(LOG_TAG, "handleLongPress(): ");
        if (mViewModel.mLoad.isPreventTripEdits()) {
            Log.d(LOG_TAG, "Trip Edits not allowed, aborting...");
            return;
        }

        // Only one info window exists at a time. The previous one is hidden before a new one is
        // pinned.
        if (mInfoWindow != null) {
            hideInfoWindow();
        }

        try {
            // create infoviewwindow, setting marker type helps identify it to get it's size
            mInfoWindow = new InfoWindowView(this);
            mInfoWindow.setType(StopMarkerType.USER_MARKER.name());
            MapView.ViewPin viewPin = mapView.pinView(mInfoWindow, coordinates);

            mInfoWindow.setText(true, getString(R.string.add_stop_title));

            // onAddStopListener
            mInfoWindow.setButton1(true, getString(R.string.add_stop_label), (View view) -> {
                hideInfoWindow();
                AddStopCommand command = new AddStopCommand(NavigationUtil.getCoordinate(coordinates));
                mViewModel.syncCommand = command;
                // A stop added by long press has no stop number yet, so null is passed.
                LoadChange loadChange = mWorkflowManager.createLoadChange(mViewModel.mLoad.getId(),null, command);
                mViewModel.syncLoadChange = loadChange;
                mWorkflowManager.saveLoadChange(mViewModel.mLoad.getId(), loadChange);
                mBinding.mapSection.routeProgress.setVisibility(View.VISIBLE);
                mAnalyticsWrapper.logEvent(Analytics.TripPlannerEvent.ADD_STOP_LONG_PRESS);
            });

            // make sure enough stops to allow vias
            int count = 0;
            Iterator<Stop> stopIter = mViewModel.mLoad.getSortedStopList().iterator();
            while(stopIter.hasNext()) {
                Stop s = stopIter.next();
                if(s.hasLatLng()){
                    count++;
                }
            }

            if (count > 1) {
                // onAddViaListener
                mInfoWindow.setButton2(true, getString(R.string.add_via_label), (View view) -> {
                    hideInfoWindow();
                    AddViaCommand command = new AddViaCommand(NavigationUtil.getCoordinate(coordinates));
                    mViewModel.syncCommand = command;
                    LoadChange loadChange = mWorkflowManager.createLoadChange(mViewModel.mLoad.getId(), null, command);
                    mViewModel.syncLoadChange = loadChange;
                    mWorkflowManager.saveLoadChange(mViewModel.mLoad.getId(), loadChange);
                    mBinding.mapSection.routeProgress.setVisibility(View.VISIBLE);
                    mAnalyticsWrapper.logEvent(Analytics.TripPlannerEvent.ADD_VIA_LONG_PRESS);
                });
            } else {
                mInfoWindow.setButton2(false,null,null);
            }

            // no such thing as a create geo fence yet...
            mInfoWindow.setButton3(false, null, null);

            // let the MapPin decide where to position based on content
            viewPin.setAnchorPoint(mInfoWindow.getAnchorPoint());

        } catch (Exception e) {
            mAnalyticsWrapper.logException(e);
            Log.e(LOG_TAG, "Error in handleLongPress(): ", e);
        }
    }

    private void handlePolicyResults() {
        // set data model of policyButton (with results)
        mBinding.mapSection.policyButton.setResults(mViewModel.mPolicyResults);
        // The listener reads mPolicyStatus at click time, not when the listener is set.
        mBinding.mapSection.policyButton.setOnClickListener((v) -> {
            showPolicyDetails(mViewModel.mPolicyStatus);
        });
    }

    /**
     * Save a mute preference for the given route policy result
     */
    private void muteRoutePolicy(final TripPolicyResult result) {

        // Get the trip plan uuid
        String routeUuid = mViewModel.mRouteEvaluator.getTripPlanUuid();
        
        // Serialize the results
        String json = new Gson().toJson(result);

        // Save the preference via the conversation manager
        mConversationManager.saveRoutePreference(mViewModel.mLoadId, result.getId(),
                json, "mute",
                result.getTitle(), routeUuid);
                
        mAnalyticsWrapper.logEvent(Analytics.TripPlannerEvent.MUTE_POLICY_VIOLATION);
    }
    
    /**
     * Display policy results dialog
     */
    private void showPolicyDetails(RoutePolicyEvent.Status status) {
        Log.d(LOG_TAG,"showPolicyDetails()");

        try {
            FragmentManager ft = getFragmentManager();
            PolicyDetailsDialogFragment fragment = PolicyDetailsDialogFragment.newInstance(
                    mViewModel.mPolicyResults, mViewModel.mLoad.getTripPolicies(), status);

            fragment.setPolicyCallback(results -> {
                Log.d(LOG_TAG, "onPolicyFinished(): ");
                if (results != null && results.size() > 0) {
                    // The cast requires the dialog to return an ArrayList. Mutes are applied to
                    // the view model and the button is refreshed before they are persisted.
                    mViewModel.addMutedPolicies((ArrayList<TripPolicyResult>) results);
                    mViewModel.applyMutes();
                    mBinding.mapSection.policyButton.setResults(mViewModel.mPolicyResults);

                    for (TripPolicyResult result : results) {
                        Log.d(LOG_TAG, "Mute reason: " + result.getReason());

                        // Save the result to conversation store
                        muteRoutePolicy(result);
                    }
                }
            });
            fragment.show(ft, "TAG_POLICY_DIALOG");
            mAnalyticsWrapper.logEvent(Analytics.TripPlannerEvent.SHOW_POLICY_DETAILS);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error showing policy fragment]: " + e.getMessage());
        }

    }

    private RasterDataSource createRasterDataSource(String name, String uri) {
        // Tiles are requested for zoom levels 2 through 20 only.
        ArrayList<Integer> levels =  new ArrayList<Integer>(Arrays.asList(2, 3, 4, 5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20));
        RasterDataSourceConfiguration.Provider provider = new RasterDataSourceConfiguration.Provider(TileUrlProviderFactory.fromXyzUrlTemplate(uri), TilingScheme.QUAD_TREE_MERCATOR, levels);
        // Tiles carry alpha so transparent areas let the base map show through.
        provider.hasAlphaChannel = true;
        // 512 MiB (536,870,912 bytes) of tile cache. Every source built here shares the same cache
        // directory whatever its name.
        RasterDataSourceConfiguration.Cache cache = new RasterDataSourceConfiguration.Cache("cache/raster/" + "vehicle_restrictions", 512 * 1024 * 1024);
        RasterDataSourceConfiguration configuration = new RasterDataSourceConfiguration(name, provider, cache);

        return new RasterDataSource(mapView.getMapContext(), configuration);
    }

    // need create the layer specification for truck restrictions
    private MapLayer createMapLayer(String name) {
        MapLayer mapLayer = null;

        // define the render order
        MapLayerPriority renderPriority = new MapLayerPriorityBuilder().renderedLast().build();
        MapLayerVisibilityRange visibilityRange = new MapLayerVisibilityRange(0, 23.0);
        try {
            MapLayerBuilder layerBuilder = new MapLayerBuilder()
                    .forMap(mapView.getHereMap())
                    .withName(name + "Layer")
                    .withDataSource(name, MapContentType.RASTER_IMAGE)
                    .withPriority(renderPriority)
                    .withVisibilityRange(visibilityRange);

            mapLayer = layerBuilder.build();
        } catch (MapLayerBuilder.InstantiationException e) {
            Log.e(LOG_TAG, "Error building map layer: ", e);
            mAnalyticsWrapper.logException(e);
            // Build failure is rethrown unchecked with only the message, so the caller must handle
            // a RuntimeException.
            throw new RuntimeException(e.getMessage());
        }

        return mapLayer;
    }

}
