package com.tordevio.app.loads;
import android.graphics.Bitmap;
import android.location.Location;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import com.tordevio.app.Application;
import com.tordevio.app.InjectingActionBarDrawerActivity;
import com.tordevio.app.R;
import com.tordevio.app.analytics.AnalyticsWrapper;
import com.tordevio.app.databinding.ActivityLoadWorkBinding;
import com.tordevio.app.inmotion.DriverStatusManager;
import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.app.navigation.NavigationUtil;
import com.tordevio.app.navigation.PositionProvider;
import com.tordevio.app.routing.RouteEvaluator;
import com.tordevio.app.routing.RouteLogManager;
import com.tordevio.app.routing.RouteManager;
import com.tordevio.sdk.loads.Stop;
import com.tordevio.sdk.util.ImageUtil;
import com.google.android.material.snackbar.Snackbar;
import com.here.sdk.core.Anchor2D;
import com.here.sdk.core.GeoCoordinates;
import com.here.sdk.core.Metadata;
import com.here.sdk.mapview.LocationIndicator;
import com.here.sdk.mapview.MapImage;
import com.here.sdk.mapview.MapImageFactory;
import com.here.sdk.mapview.MapMarker;
import com.here.sdk.mapview.MapMarker3DModel;
import com.here.sdk.mapview.MapScheme;
import com.here.sdk.mapview.MapView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class TripPlannerActivity extends InjectingActionBarDrawerActivity
        implements DriverStatusManager.Callback {
  private static final String LOG_TAG = TripPlannerActivity.class.getSimpleName();
  public enum MapMode {
    MAP,
    SATELLITE;

    /**
     * Matches the exact, case-sensitive constant name. null or any other string throws
     * IllegalArgumentException.
     */
    public static MapMode create(String value) {
      if (MAP.name().equals(value)) return MAP;
      if (SATELLITE.name().equals(value)) return SATELLITE;
      throw new IllegalArgumentException("No Enum specified for this string");
    }
  }
  @Inject protected RouteManager mRouteManager;
  @Inject protected AnalyticsWrapper mAnalyticsWrapper;
  @Inject protected RouteLogManager mRouteLogManager;

  @Inject protected WorkflowManager mWorkflowManager;

  private int mRouteCount;
  private ActivityLoadWorkBinding mBinding;
  private TripPlannerViewModel mViewModel;

  private MapView mapView = null;
  private boolean initialized = false;
  private LocationIndicator mIndicator;
  private List<MapMarker> mStopContainer;
  private MapImage mUserImage;
  private MapImage mGPSImage;
  private MapImage mPoiImage;
  private MapImage mPoiImageUnselected;
  private MapImage mPoiImageStart;
  private MapImage mPoiImageStartUnselected;
  private MapImage mPoiImageEnd;
  private MapImage mPoiImageEndUnselected;
  private MapImage mUserImageUnselected;
  private MapImage mManeuverWarning;
  private MapImage mManeuverIgnored;
  private MapImage mHOSImage;
  private long mDuration;
  private Snackbar mySnackbar;

  private PositionProvider mPositionProvider;
  protected Timer mRouteTimer;
  private RouteManager.RouteResponse mRouteResponse;

  private HOSOptions mHOSOptions;

  public class RouteTask extends TimerTask {
    int mCount;

    public RouteTask(int count) {
      mCount = count;
    }

    /**
     * Runs on the Timer thread, so the UI work is posted to mHandler. Each tick schedules a new
     * Timer with the count raised by one, so the loading message advances every 5000 ms until
     * calculateShape cancels mRouteTimer.
     */
    public void run() {
      if (mHandler != null) {
        mHandler.post(
            () -> {
              Log.d(LOG_TAG, "RouteTask.run(): " + mCount);
              String loadMsg = NavigationUtil.getLoadingMessage(getResources(), mCount, false);
              mBinding.mapSection.workOverviewText.setText(loadMsg);
              mCount++;
              // mRouteTimer is replaced on every tick so that the cancel in calculateShape reaches
              // the most recently scheduled task.
              mRouteTimer = new Timer();
              mRouteTimer.schedule(new RouteTask(mCount), 5000);
            });
      } else {
        Log.d(LOG_TAG, "Handler is null, skipping route task");
      }
    }
  }

  /**
   * Returns null until the view model exists.
   */
  public MapMode getMapMode() {
    if (mViewModel != null) {
      return mViewModel.mMapMode;
    }
    return null;
  }

  protected void refresh() {
    // Without a load id there is nothing to fetch, so the refresh is skipped.
    if (mViewModel.mLoadId != null) {
      mWorkflowManager.getLoadAndPreferences(mViewModel.mLoadId);
    } else {
      Log.w(LOG_TAG, "Skip refresh, load id is null...");
    }
  }

  private void changeMapMode(MapMode mode, MapScheme scheme) {
    // The mode is stored before the scene loads, so getMapMode reports it even if loading throws.
    this.mViewModel.mMapMode = mode;
    try {
      switch (this.mViewModel.mMapMode) {
        case MAP:
          // Any scheme other than NORMAL_DAY is treated as night.
          if (scheme.equals(MapScheme.NORMAL_DAY)) {
            mapView.getMapScene().loadScene(MapScheme.NORMAL_DAY, loadSceneError -> Log.d(LOG_TAG, "Loaded NORMAL_DAY"));
          } else {
            mapView.getMapScene().loadScene(MapScheme.NORMAL_NIGHT, loadSceneError -> Log.d(LOG_TAG, "Loaded NORMAL_NIGHT"));
          }
          break;
        case SATELLITE:
          if (scheme.equals(MapScheme.NORMAL_DAY)) {
            mapView.getMapScene().loadScene(MapScheme.HYBRID_DAY, loadSceneError -> Log.d(LOG_TAG, "Loaded HYBRID_DAY"));
          } else {
            mapView.getMapScene().loadScene(MapScheme.HYBRID_NIGHT, loadSceneError -> Log.d(LOG_TAG, "Loaded HYBRID_NIGHT"));
          }
          break;
      }
    } catch(Exception ex) {
      Log.e(LOG_TAG, "Error in changeMapMode: ", ex);
      mAnalyticsWrapper.logException(ex);
    }
  }

  private void initImages() {
    // Images load in order inside one try, so a failure leaves that image and every later one
    // null.
    try {
      mGPSImage = MapImageFactory.fromResource(getResources(), R.drawable.position_dot);

      mPoiImage = MapImageFactory.fromResource(getResources(), R.drawable.poi_marker);
      mPoiImageUnselected =
          MapImageFactory.fromResource(getResources(), R.drawable.poi_marker_unselected);
      mPoiImageStart = MapImageFactory.fromResource(getResources(), R.drawable.poi_marker_start);
      mPoiImageStartUnselected =
          MapImageFactory.fromResource(getResources(), R.drawable.poi_marker_start_unselected);
      mPoiImageEnd = MapImageFactory.fromResource(getResources(), R.drawable.poi_marker_end);
      mPoiImageEndUnselected =
          MapImageFactory.fromResource(getResources(), R.drawable.poi_marker_end_unselected);

      mManeuverWarning =
          MapImageFactory.fromResource(getResources(), R.drawable.maneuver_warning_map);
      mManeuverIgnored =
          MapImageFactory.fromResource(getResources(), R.drawable.maneuver_warning_ignore);

      mUserImage = MapImageFactory.fromResource(getResources(), R.drawable.poi_marker_user);
      mUserImageUnselected =
          MapImageFactory.fromResource(getResources(), R.drawable.poi_marker_user_unselected);
      
      // The HOS overlay layout is inflated without a parent and rendered to a bitmap so it can be
      // used as a map image.
      View dropin =
          LayoutInflater.from(this).inflate(R.layout.hos_overlay, null, false);
      Bitmap bm = ImageUtil.getBitmapFromView(dropin);
      mHOSImage = MapImageFactory.fromBitmap(bm);
    } catch (Exception e) {
      Log.w(LOG_TAG, "Error in initImages(): ", e);
    }
  }

  private void addStopsToMap() {
    Log.d(LOG_TAG, "addStopsToMap()");
    try {
      // Markers from an earlier call are removed before rebuilding, so repeated calls never stack
      // duplicate markers. A null load leaves the map with no stop markers.
      if (mStopContainer == null) {
        mStopContainer = new ArrayList<>();
      } else {
        mapView.getMapScene().removeMapMarkers(mStopContainer);
        mStopContainer.clear();
      }

      if (this.mViewModel.mLoad == null) {
        return;
      }

      List<Stop> stops = this.mViewModel.mLoad.getSortedStopList();
      MapImage image;
      if (stops != null) {
        int stopCount = stops.size();
        Log.d(LOG_TAG, "Stops: " + stopCount);
        for (int i = 0; i < stopCount; i++) {
          Stop stop = stops.get(i);
          Metadata metadata = new Metadata();
          metadata.setString("description", String.valueOf(stop.getInternalStopNumber()));

          String type;
          // A stop is selected when its internal stop number matches. A user stop takes the user
          // image before start or end is checked, and a single stop counts as the start because
          // index 0 is tested first.
          if (this.mViewModel.mSelectedStop != null
                  && this.mViewModel.mSelectedStop.getInternalStopNumber().equals(stop.getInternalStopNumber())) {
            if (stop.isUserStop()) {
              image = mUserImage;
              type = StopMarkerType.USER_MARKER.name();
            } else if (i == 0) {
              image = mPoiImageStart;
              type = StopMarkerType.START_MARKER.name();
            } else if (i == stopCount - 1) {
              image = mPoiImageEnd;
              type = StopMarkerType.END_MARKER.name();
            } else {
              image = mPoiImage;
              type = StopMarkerType.POI_MARKER.name();
            }
          } else {
            if (stop.isUserStop()) {
              image = mUserImageUnselected;
              type = StopMarkerType.USER_MARKER_UNSELECTED.name();
            } else if (i == 0) {
              image = mPoiImageStartUnselected;
              type = StopMarkerType.START_MARKER_UNSELECTED.name();
            } else if (i == stopCount - 1) {
              image = mPoiImageEndUnselected;
              type = StopMarkerType.END_MARKER_UNSELECTED.name();
            } else {
              image = mPoiImageUnselected;
              type = StopMarkerType.POI_MARKER_UNSELECTED.name();
            }
          }

          metadata.setString("title", type);

          GeoCoordinates geoCoordinates = NavigationUtil.getGeoCoordinate(stop);
          // Stops without coordinates get no marker, so marker positions in mStopContainer need
          // not match stop indexes.
          if (geoCoordinates != null) {
            // Define an Anchor2D with normalized origin coordinates for the image.
            // An anchor point in the bottom center location of the image.
            Anchor2D anchor2dBottomCenter = new Anchor2D(0.5, 0.88);

            MapMarker marker = new MapMarker(geoCoordinates, image, anchor2dBottomCenter);
            marker.setDrawOrder(30);
            marker.setMetadata(metadata);
            mStopContainer.add(marker);
          } else {
            Log.i(LOG_TAG, "Stop coordinates are invalid.");
          }
        }
        if (mStopContainer.size() > 0) {
          mapView.getMapScene().addMapMarkers(mStopContainer);
        }
      } else {
        Log.i(LOG_TAG, "Stop list is null");
      }
    } catch (Exception e) {
      Log.e(LOG_TAG, "Error in addStopsToMap: ", e);
      mAnalyticsWrapper.logException(e);
    }
  }

  private void addRoutesToMap() {
    Log.d(LOG_TAG, "addRoutesToMap()");
    clearRoutes();
    try {
      Map<Integer, RouteManager.RouteApiStop> mapRoutes = mViewModel.mRouteEvaluator.getRouteResults();
      // Every non-null result is kept in mRoutes, even one without a polyline, and clearRoutes
      // later removes only the polylines that exist.
      for(Integer key : mapRoutes.keySet()) {
        RouteManager.RouteApiStop response = mapRoutes.get(key);
        if(response != null) {
          MapRoute mapRoute = new MapRoute();
          mapRoute.addRoute(response, false);
          if(mapRoute.getPolyline() != null) {
              mapView.getMapScene().addMapPolyline(mapRoute.getPolyline());
          }
          mViewModel.mRoutes.put(key, mapRoute);
        }
      }
    } catch (Exception e) {
      Log.e(LOG_TAG, "Error in addRoutesToMap: ", e);
      mAnalyticsWrapper.logException(e);
    }
  }

  private void enableMyLocation() {
    Log.d(LOG_TAG, "enableMyLocation()");
    try {
      if (initialized && mPositionProvider != null) {
        // Location updates are not started while the Application reports it is navigating. The
        // indicator below is still shown.
        if (!((Application) getApplicationContext()).isNavigating()) {
          mPositionProvider.startLocating(mLocationListener);
        }
        Location lastLocation = mPositionProvider.getLastKnownLocation();
        // The indicator is created once and reused across calls. The same 3D model is set for both
        // marker types so either style draws alike.
        if (mIndicator == null) {
          mIndicator = new LocationIndicator();
        }
        MapMarker3DModel model = new MapMarker3DModel("location.obj", "location.png");
        mIndicator.setMarker3dModel(model, 1.0, LocationIndicator.MarkerType.PEDESTRIAN);
        mIndicator.setMarker3dModel(model, 1.0, LocationIndicator.MarkerType.NAVIGATION);
        mIndicator.setLocationIndicatorStyle(LocationIndicator.IndicatorStyle.PEDESTRIAN);
        // With no last known location, the indicator is enabled without an initial position.
        if (lastLocation != null) {
          mIndicator.updateLocation(new com.here.sdk.core.Location(new GeoCoordinates(lastLocation.getLatitude(), lastLocation.getLongitude())));
        }
        mIndicator.enable(mapView);
      }
    } catch (Exception e) {
      Log.e(LOG_TAG, "Error in enableMyLocation: ", e);
      mAnalyticsWrapper.logException(e);
    }
  }

  private void disableMyLocation() {
    Log.d(LOG_TAG, "disableMyLocation()");
    try {
      if (initialized && mPositionProvider != null) {
        mIndicator.disable();
        mPositionProvider.stopLocating();
      }
    } catch (Exception e) {
      Log.e(LOG_TAG, "Error in disableMyLocation: ", e);
      mAnalyticsWrapper.logException(e);
    }
  }

  /*
   * Route calculation
   */

  private void calculateRoute() {
    Log.d(LOG_TAG, "calculateRoute()");
    clearHOS();
    hidePoiInfo();

    cancelMapPin();

    mDuration = 0;
    mBinding.mapSection.workHosBar.workHosContainer.setTag(null);
    // Clears per-route UI state from the previous calculation before a new one begins.
    if (mySnackbar != null) mySnackbar.dismiss();

    // A fresh evaluator per calculation keeps results and the start stop from an earlier run out
    // of this one.
    this.mViewModel.mRouteEvaluator = new RouteEvaluator(this, null);
    this.mViewModel.mRouteEvaluator.setRequestType(RouteManager.RequestType.TRIP_PLANNER);
    this.mViewModel.mDangerousManeuvers = new ArrayList<>();
    mBinding.mapSection.policyButton.setVisibility(View.GONE);
    mBinding.mapSection.policyButton.reset();

    // Runs before the null-load return, so old polylines are removed even when there is nothing
    // new to route.
    clearRoutes();

    if (this.mViewModel.mLoad == null) {
      return;
    }

    List<Stop> stops = this.mViewModel.mLoad.getSortedStopList();
    // Number of legs between consecutive stops. A single stop gives 0, and the size check below
    // skips routing for it.
    this.mRouteCount = stops.size() - 1;
    Log.d(
        LOG_TAG, "Route count: " + this.mRouteCount + ", starting at: " + this.mHOSOptions.startStopIndex);

    updateHOSBar();

    if (stops.size() > 1) {
      mBinding.mapSection.routeProgress.setVisibility(View.VISIBLE);
      mBinding.mapSection.workOverviewText.setText(getString(R.string.finding_route));

      // Set the starting stop in the route evaluator when not starting at the first stop
      if (mHOSOptions.startStopIndex != 0) {
        Stop stop = stops.get(mHOSOptions.startStopIndex);
        if (stop != null) {
          mViewModel.mRouteEvaluator.setStartStopNumber(stop.getInternalStopNumber());
        }
      }

      calculateShape(mHOSOptions.startStopIndex);
    }
  }

  private void clearRoutes() {
    try {
      if (this.mViewModel.mRoutes != null) {
        Log.d(LOG_TAG, "Routes to clear: " + this.mViewModel.mRoutes.size());

        for(MapRoute route : mViewModel.mRoutes.values()){
          if(route != null && route.getPolyline() != null) {
            mapView.getMapScene().removeMapPolyline(route.getPolyline());
          }
        }
        this.mViewModel.mRoutes.clear();
      }
    } catch (Exception e) {
      Log.e(LOG_TAG, "Error in clearRoutes: ", e);
      mAnalyticsWrapper.logException(e);
    }
  }

  private void updateHOSBar() {
    List<Stop> stops = this.mViewModel.mLoad.getSortedStopList();

    if (this.mHOSOptions.startTime == null) {
      mBinding.mapSection.workHosBar.summaryStartTime.setText(getString(R.string.now));
    } else {
      Calendar startTime = Calendar.getInstance();
      startTime.setTime(this.mHOSOptions.startTime);
      String date = HOSOptionsDialogFragment.formatter.format(startTime.getTime());
      mBinding.mapSection.workHosBar.summaryStartTime.setText(date);
    }
    try {
      // Wrapped so that a null list or an out-of-range start index only logs and leaves the rest
      // of the bar updated.
      mBinding.mapSection.workHosBar.summaryStartFrom.setText(
          stops.get(this.mHOSOptions.startStopIndex).getName());
    } catch (Exception e) {
      Log.e(LOG_TAG, "Error setting stop start summary: " + e.getMessage(), e);
    }

    // With one stop there is no leg to route, so the overview text, HOS bar and progress are
    // cleared here instead of by routeFinished.
    if (stops != null && stops.size() == 1) {
      mBinding.mapSection.workOverviewText.setText("");
      mBinding.mapSection.workHosBar.workHosContainer.setVisibility(View.GONE);
      mBinding.mapSection.routeProgress.setVisibility(View.GONE);
      if (mViewModel.mIncludeMyLocation) {
        zoomToFit();
      }
    }
  }

  private void routeFinished(int stopIndex) {
    Log.d(LOG_TAG, "Finished route: " + stopIndex);
    int nextStopIndex = stopIndex + 1;
    // mRouteCount is the number of legs, stops minus one. With 4 stops, legs 0 to 2 are routed and
    // finishing leg 2 ends the run.
    if (nextStopIndex < mRouteCount) {
      try {
        if (mRouteResponse != null) {
          // Offsets the leg index by the start stop. For example, with a start of 1 and a next leg
          // of 2, the response stop looked up is at position 2.
          int index = nextStopIndex - mHOSOptions.startStopIndex;
          RouteManager.RouteApiStop nextJson = (RouteManager.RouteApiStop) mRouteResponse.getStops().get(index + 1);
          calculateRouteLeg(nextStopIndex);
        } else {
          Log.d(LOG_TAG, "Route response is null");
          calculateRouteLeg(nextStopIndex);
        }
      } catch (Exception e) {
        // Every path, including a failed lookup, still goes on to the next leg, so one bad
        // response does not stop the chain.
        mAnalyticsWrapper.logException(e);
        // If there is an exception, just calculate the next leg
        calculateRouteLeg(nextStopIndex);
      }
    } else {
      Log.d(LOG_TAG, "Finished all routes");
      mBinding.mapSection.workOverviewText.setText(getString(R.string.route_loading_analyze));
      handlePostRouteUpdates();
      RouteLogManager.RouteLogCallback callback =
          (status, result) -> {
            routeLogFinished(status, result);
          };
      this.mRouteLogManager.sendLogSync(this.mViewModel.mRouteEvaluator, callback);
      // Cleared only after the log has been handed to sendLogSync, so the next calculation starts
      // without a stale response.
      this.mRouteResponse = null;
    }
  }

  private void calculateShape(int index) {
    Log.d(LOG_TAG, "calculateShape():" + index);
    List<Stop> stops = this.mViewModel.mLoad.getSortedStopList();
    // Routes from the chosen start stop to the last stop. For example, 4 stops with index 1 gives
    // stops 1 to 3. subList is a view backed by stops, not a copy.
    List<Stop> routeStops = stops.subList(index, stops.size());
    Date startTime = getDepartureTime();
    long hos = getHOS();
    // Cancels any route request and loading-message chain still running before starting new ones,
    // so only one request and one message sequence are active at a time.
    this.mRouteManager.cancel();
    if (this.mRouteTimer != null) {
      this.mRouteTimer.cancel();
      this.mRouteTimer.purge();
    }
    this.mRouteTimer = new Timer();
    this.mRouteTimer.schedule(new RouteTask(0), 5000);

    RouteManager.RouteCallback callbackFinished = response -> finishedRouteShape(response);
    this.mRouteManager.calculateRoute(
        callbackFinished,
        routeStops,
        this.mViewModel.mLoad.getLoadVersionUuid(),
        this.mViewModel.mLoad,
        this.mViewModel.mAvoidManeuvers,
        this.mViewModel.mIgnoreManeuvers,
        startTime,
        hos);
  }
}
