package com.tordevio.app.loads;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsSession;
import com.tordevio.app.InjectingActionBarDrawerActivity;
import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.analytics.AnalyticsWrapper;
import com.tordevio.app.databinding.ActivityLoadWorkBinding;
import com.tordevio.app.inmotion.DriverStatusManager;
import com.tordevio.app.loads.command.IgnoreRecommendationCommand;
import com.tordevio.app.loads.command.MoveLocationCommand;
import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.app.navigation.NavigationUtil;
import com.tordevio.app.routing.DifficultManeuver;
import com.tordevio.app.routing.RouteUtil;
import com.tordevio.app.search.SearchConfig;
import com.tordevio.app.search.SearchDialogFragment;
import com.tordevio.app.util.PackageUtil;
import com.tordevio.sdk.loads.Coordinate;
import com.tordevio.sdk.loads.Recommendation;
import com.tordevio.sdk.loads.Stop;
import com.tordevio.sdk.loads.event.LoadWorkEvent;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.dao.LoadChange;
import com.tordevio.sdk.messaging.dao.RoutePreference;
import com.google.gson.Gson;
import com.here.sdk.core.GeoCoordinates;
import com.here.sdk.core.Point2D;
import com.here.sdk.mapview.MapImage;
import com.here.sdk.mapview.MapImageFactory;
import com.here.sdk.mapview.MapMarker;
import com.here.sdk.mapview.MapView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import javax.inject.Inject;

public class TripPlannerActivity extends InjectingActionBarDrawerActivity implements DriverStatusManager.Callback {
  private static final String LOG_TAG;

  @Inject protected WorkflowManager mWorkflowManager;
  @Inject protected ConversationManager mConversationManager;
  @Inject protected AnalyticsWrapper mAnalyticsWrapper;

  private TripPlannerViewModel mViewModel;

  protected Runnable mRefreshValues;
  protected Handler mHandler;

  private MapView mapView = null;

  private boolean initialized = false;
  private ActivityLoadWorkBinding mBinding;

  public static SimpleDateFormat formatter;
  protected CustomTabsSession mCustomTabsSession;

  private InfoWindowView mInfoWindow;
  private MapMarker mRecommendationPin;

  private HOSOptions mHOSOptions;
  private MapMarker hosCircle;
  private Gson mGson;
  private List<MapMarker> mPoiContainer;

  private void clearRecommendations() {
    if (mapView != null && mRecommendationPin != null) {
      mapView.getMapScene().removeMapMarker(mRecommendationPin);
    }
  }

  private void showRecommendationInfo(List<Recommendation> recommendations) {
    Log.d(LOG_TAG, "showRecommendationInfo(): ");

    // Only one info window is pinned at a time, so any open one is unpinned first.
    if (mInfoWindow != null) {
      hideInfoWindow();
    }

    // The move-pin button stays hidden while a recommendation window is open; hideInfoWindow shows
    // it again when a stop is selected.
    mBinding.mapSection.movePinButton.setVisibility(View.GONE);

    try {
      // Only the first recommendation is shown. An empty list throws here and ends up in the catch
      // below, leaving no info window.
      Recommendation rec = recommendations.get(0);

      final GeoCoordinates location = NavigationUtil.getGeoCoordinate(rec.getLocation());

      mInfoWindow = new InfoWindowView(this);
      mInfoWindow.setType(StopMarkerType.RECOMMENDATION_MARKER.name());
      MapView.ViewPin viewPin = mapView.pinView(mInfoWindow, location);

      mInfoWindow.setText(true, rec.getText());
      mInfoWindow.setButton1(true,  getString(R.string.recommendation_accept_text), view -> {
        Log.d(LOG_TAG, "Move pin clicked.");
        hideInfoWindow();

        clearRoutes();

        // Routes are cleared and the selected stop's marker is moved to the recommended location
        // before the move is recorded.
        findSelectedStopMarker().setCoordinates(location);

        MoveLocationCommand cmd = new MoveLocationCommand(NavigationUtil.getCoordinate(location), rec.getSourceRecord());

        // Only user stops carry the stop itself in the command.
        if(mViewModel.mSelectedStop.isUserStop()) {
          cmd.setStop(mViewModel.mSelectedStop);
        }

        // The command and load change are kept on the view model as well as being saved under the
        // load id.
        mViewModel.syncCommand = cmd;

        LoadChange lc = mWorkflowManager.createLoadChange(mViewModel.mLoad.getId(), mViewModel.mSelectedStop.getStopNumber(), cmd);
        mViewModel.syncLoadChange = lc;
        mWorkflowManager.saveLoadChange(mViewModel.mLoad.getId(), lc);

        clearRecommendations();
        mAnalyticsWrapper.logEvent(Analytics.TripPlannerEvent.ACCEPT_RECOMMENDATION);
      });
      mInfoWindow.setButton2(true,  getString(R.string.ignore), view -> {
        Log.d(LOG_TAG, "Ignore pin clicked.");
        hideInfoWindow();
        IgnoreRecommendationCommand command = new IgnoreRecommendationCommand(rec.getSourceRecord());

        LoadChange lc = mWorkflowManager.createLoadChange(mViewModel.mLoad.getId(), mViewModel.mSelectedStop.getStopNumber(), command);
        mViewModel.syncLoadChange = lc;
        mWorkflowManager.saveLoadChange(mViewModel.mLoad.getId(), lc);

        // Ignoring keeps the recommendation pin on the map and swaps it to the inactive image.
        MapImage mapImage = MapImageFactory.fromResource(getResources(), R.drawable.alternate_marker_inactive);
        mRecommendationPin.setImage(mapImage);

        mAnalyticsWrapper.logEvent(Analytics.TripPlannerEvent.IGNORE_RECOMMENDATION);
      });

      mInfoWindow.setButton3(false, null, null);
      viewPin.setAnchorPoint(mInfoWindow.getAnchorPoint());
      mAnalyticsWrapper.logEvent(Analytics.TripPlannerEvent.SHOW_RECOMMENDATION_PROMPT);
    } catch (Exception e) {
      mAnalyticsWrapper.logException(e);
      Log.e(LOG_TAG, "Error in showRecommendationInfo(): ", e);
    }
  }

  /**
   * Returns the pin's screen position, or null when there is no pin or map.
   */
  public Point2D getRecommendationPinCoordinates() {
    if(mRecommendationPin != null && mapView != null) {
      Point2D pos = mapView.geoToViewCoordinates(mRecommendationPin.getCoordinates());
      Log.d(LOG_TAG, "Recommendation pin coords: " + pos.x + ", " + pos.y);
      return pos;
    }
    Log.w(LOG_TAG, "Recommendation pin coords not found.");
    return null;
  }

  public boolean hasSelectedStop() {
    return mViewModel.mSelectedStop != null;
  }

  public GeoCoordinates getHOSPosition() {
    if (hosCircle != null)
      return hosCircle.getCoordinates();
    else
      return null;
  }

  public TreeMap<Integer, MapRoute> getRoutes() {
    return mViewModel.mRoutes;
  }

  public List<MapMarker> getSearchResults() {
    return mPoiContainer;
  }

  public Point2D getPoiLocation(int index) {
    Log.d(LOG_TAG, "getPoiLocation()");
    // Returns the screen position of the first search result marker; null when there are none.
    if(mPoiContainer != null && mPoiContainer.size() != 0) {
      MapMarker marker = mPoiContainer.get(0);
      Point2D pos = mapView.geoToViewCoordinates(marker.getCoordinates());
      Log.d(LOG_TAG, "Poi Location: " + pos.x + ", " + pos.y + " | " + marker.getCoordinates().latitude + ", " + marker.getCoordinates().longitude);
      return pos;
    }
    Log.d(LOG_TAG, "No pois found");
    return null;
  }

  /**
   * Stops are looked up by their internal stop number.
   */
  public Coordinate getStopLocation(long stopNumber) {
    Stop stop = mViewModel.mLoad.getStopByInternal(stopNumber);
    return stop.getLocation();
  }

  public Point2D getStopCoordinates(long stopNumber) {
    Stop stop = mViewModel.mLoad.getStopByInternal(stopNumber);
    Point2D pos = mapView.geoToViewCoordinates(NavigationUtil.getGeoCoordinate(stop.getLocation()));
    Log.d(LOG_TAG, "getStopCoordinates(): " + pos.x + ", " + pos.y);
    return pos;
  }

  public Point2D getPosition(GeoCoordinates geoCoordinates) {
    return mapView != null ? mapView.geoToViewCoordinates(geoCoordinates) : null;
  }


  private void showDangerousManeuverInfo(DifficultManeuver maneuver, String source) {
    Log.d(LOG_TAG, "showDangerousManeuverInfo(): " + maneuver.getId());

    if (mInfoWindow != null) {
      hideInfoWindow();
    }

    try {
      mInfoWindow = new InfoWindowView(this);

      GeoCoordinates location = RouteUtil.Companion.convertCoordinate(maneuver.getPosition());
      MapView.ViewPin viewPin = mapView.pinView(mInfoWindow, location);
      Gson gson = new Gson();
      // The maneuver is serialized once so both buttons save the same JSON with the preference.
      final String maneuverJson = gson.toJson(maneuver);

      mInfoWindow.setText(true, maneuver.getDescription());
      mInfoWindow.setButton1(true,  getString(R.string.route_around), v -> {
        // The preference is persisted first. The maneuver then moves out of the ignore list and
        // into the avoid list, with no duplicates, and leaves the dangerous list before the
        // fragment is refreshed.
        mConversationManager.saveRoutePreference(mViewModel.mLoadId, maneuver.getId(), maneuverJson, "avoid", maneuver.getDescription(), source);
        if(mViewModel.mAvoidManeuvers == null) {
          mViewModel.mAvoidManeuvers = new ArrayList<>();
        }
        if(mViewModel.mIgnoreManeuvers != null) {
          mViewModel.mIgnoreManeuvers.remove(maneuver);
        }
        if (!mViewModel.mAvoidManeuvers.contains(maneuver)) {
          mViewModel.mAvoidManeuvers.add(maneuver);
        }
        mViewModel.mDangerousManeuvers.remove(maneuver);

        if(getFragment() != null) {
          getFragment().handleDifficultManeuvers(mViewModel.mDangerousManeuvers, mViewModel.mAvoidManeuvers, mViewModel.mIgnoreManeuvers);
        }
        mViewModel.mSnackbarDismissed = false;
        // Any stop selection is dropped so the map returns to its unselected state before the
        // route is recalculated.
        if (mViewModel.mSelectedStop != null) {
          mViewModel.mSelectedStop = null;
          getFragment().unselectAllStops();
          showRouteToStop(null, true);
          addStopsToMap();
        }
        calculateRoute();
        hideInfoWindow();
        mAnalyticsWrapper.logEvent(Analytics.TripPlannerEvent.INFO_WINDOW_AVOID_MANEUVER);
      });
      mInfoWindow.setButton2(true,  getString(R.string.ignore), view -> {
        mConversationManager.saveRoutePreference(mViewModel.mLoadId, maneuver.getId(), maneuverJson, "ignore", maneuver.getDescription(), source);
        mViewModel.hasAvoid(maneuver);
        ignoreDifficultManeuver(maneuver);
        hideInfoWindow();
        mViewModel.mSnackbarDismissed = false;
        if (mViewModel.mSelectedStop != null) {
          mViewModel.mSelectedStop = null;
          getFragment().unselectAllStops();
          showRouteToStop(null, true);
          addStopsToMap();
        }
        calculateRoute();
        mAnalyticsWrapper.logEvent(Analytics.TripPlannerEvent.INFO_WINDOW_IGNORE_MANEUVER);
      });
      boolean chromeInstalled = PackageUtil.isChromeInstalled(this);
      boolean googleMapsInstalled = PackageUtil.isGoogleMapsInstalled(this);
      // Street View is offered only when the maneuver has a URL and Chrome or Google Maps is
      // installed. With Maps present the user is asked first; otherwise the URL opens directly in
      // a custom tab.
      if(maneuver.getStreetViewUrl() != null && (chromeInstalled || googleMapsInstalled)) {
        mInfoWindow.setButton3(true,  getString(R.string.street_view), view -> {
          if(PackageUtil.isGoogleMapsInstalled(this)) {
            showStreetviewAlert(maneuver.getStreetViewUrl());
          } else {
            launchStreetView(maneuver.getStreetViewUrl());
          }
          mAnalyticsWrapper.logEvent(Analytics.TripPlannerEvent.INFO_WINDOW_STREET_VIEW);
        });
      } else {
        mInfoWindow.setButton3(false, null, null);
      }

      viewPin.setAnchorPoint(mInfoWindow.getAnchorPoint());

    } catch (Exception e) {
      mAnalyticsWrapper.logException(e);
      Log.e(LOG_TAG, "Error in showDangerousManeuverInfo(): ", e);
    }
  }

  private void hideInfoWindow() {
    Log.d(LOG_TAG, "hideInfoWindow()");
    try {
      if (mInfoWindow != null && mapView != null) {
        // Closing a recommendation window while a stop is selected restores the move-pin button.
        if (mViewModel.mSelectedStop != null && StopMarkerType.RECOMMENDATION_MARKER.name().equals(mInfoWindow.getType())) {
          mBinding.mapSection.movePinButton.setVisibility(View.VISIBLE);
        }
        mapView.unpinView(mInfoWindow);
        // Cleared so repeated calls skip the unpin.
        mInfoWindow = null;
      }
    } catch (Exception e) {
      mAnalyticsWrapper.logException(e);
      Log.e(LOG_TAG, "Error in hidInfoWindow(): ", e);
    }
  }

  private void refreshValues() {
    Log.d(LOG_TAG, "refreshValues()");
    long remaining = 0;
    // Removing any pending callback before posting again keeps a single refresh loop queued, even
    // when refreshValues is called directly.
    if(mHandler != null) {
      mHandler.removeCallbacks(mRefreshValues);
    }

    // A non-negative durationModified means the user set a duration, so the end time is start plus
    // that offset in milliseconds, e.g. a start of 10:00 and 3600000 ms shows 11:00. Otherwise the
    // stored duration Date is shown as the end time.
    if(mHOSOptions.durationModified >=0) {
      Date start = mHOSOptions.startTime != null ? mHOSOptions.startTime : new Date();
      Date end = new Date(start.getTime() + mHOSOptions.durationModified);

      if(mBinding.mapSection.poiInfo.getVisibility() == View.VISIBLE &&
         mBinding.mapSection.poiName.getText().equals(getString(R.string.hos_info_title))) {
        mBinding.mapSection.poiAddress.setText(formatter.format(end));
      }
    } else {
      Date duration = mHOSOptions.duration;
      Date start = mHOSOptions.startTime != null ? mHOSOptions.startTime : new Date();

      if (duration != null) {
        // Remaining time is the stored end minus the start in milliseconds; it stays 0 when no
        // duration is stored, and the summary bar is only updated on this branch.
        remaining = (duration.getTime() - start.getTime());
      }
      if(mBinding.mapSection.poiInfo.getVisibility() == View.VISIBLE &&
              mBinding.mapSection.poiName.getText().equals(getString(R.string.hos_info_title))) {
        if(duration != null) {
          mBinding.mapSection.poiAddress.setText(formatter.format(duration));
        }
      }
      mBinding.mapSection.workHosBar.summaryHos.setText(HOSUtil.formatHOS(remaining));
    }
    if(mHandler != null) {
      // Re-arms itself every 10000 ms (10 s) for as long as a handler exists.
      mHandler.postDelayed(mRefreshValues, 10000);
    }
  }

  private void showSearchDialog() {
    try {
      FragmentManager fm = getFragmentManager();
      // A radius of zero or less is raised to 1 before it is passed to the search dialog.
      int radius = mViewModel.mSearchOptions.getRadius() > 0 ? mViewModel.mSearchOptions.getRadius() : 1;
      SearchDialogFragment dialog = SearchDialogFragment.newInstance(
              new SearchConfig(radius, mViewModel.mLoad.getSearchLayers()),
              mViewModel.mSearchOptions);
      dialog.setSearchCallback(() -> {
        Log.d(LOG_TAG, "onSearchFinished(): " + mViewModel.mSearchOptions.getLayers().size());

        // POIs are only fetched once routes exist.
        if (mViewModel.mRoutes != null) {
          invalidateOptionsMenu();
          fetchPois();
        }
      });
      dialog.show(fm, "fragment_settings");
      mAnalyticsWrapper.logEvent(Analytics.TripPlannerEvent.TP_SHOW_SEARCH_OPTIONS);
    } catch (Exception e) {
      Log.e(LOG_TAG, "Error showing search options: " + e.getMessage());
    }
  }

  public void onEvent(LoadWorkEvent event) {
    Log.d(LOG_TAG,"LoadWorkEvent()");
    try {
      // The load is initialized only from the first event that arrives without one; later events
      // only update route preferences.
      if (mViewModel.mLoad == null) {
        initWithLoad(event.getLoad());
      }
      List<RoutePreference> prefs = event.getPreferences();
      mViewModel.assignPreferences(prefs, mGson);

      // Fragments are set up only while initialized is false.
      if(!initialized) {
        initFragments();
      }
    } catch (Exception e) {
      // Failures are logged and swallowed so the event handler never throws.
      Log.w(LOG_TAG, "Error handling LoadWorkEvent(): ", e);
    }
  }

  private void showStreetviewAlert(final String streetViewUrl) {
    // The app name fills both format arguments of the message.
    final String APP_NAME = getString(R.string.app_name);

    new AlertDialog.Builder(this)
            .setTitle(getString(R.string.streetview_title))
            .setMessage(getString(R.string.streetview_message, APP_NAME, APP_NAME))
            .setPositiveButton(R.string.streetview_continue, (dialog, which) -> launchStreetView(streetViewUrl))
            .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
            .show();
  }

  private void launchStreetView(final String streetViewUrl) {
    CustomTabsIntent mCustomTabsIntent = new CustomTabsIntent.Builder(mCustomTabsSession)
            .setShowTitle(true)
            .setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_back_black_24dp))
            .setExitAnimations(this, R.anim.slide_in_right, R.anim.slide_out_right)
            .setStartAnimations(this, R.anim.slide_in_left, R.anim.slide_out_left)
            .build();
    mCustomTabsIntent.launchUrl(this, Uri.parse(streetViewUrl));
  }

  private void cancelMapPin() {
    Log.d(LOG_TAG, "cancelMapPin()");
    // The move-pin button is hidden only when no stop is selected. Otherwise its label is reset
    // and the map zooms back to the selected stop.
    if (mViewModel.mSelectedStop == null) {
      mBinding.mapSection.movePinButton.setVisibility(View.GONE);
    }
    mBinding.mapSection.movePinButton.setText(getString(R.string.move_pin_label));
    mBinding.mapSection.editPinMarker.setVisibility(View.GONE);
    mBinding.mapSection.cancelMovePinButton.setVisibility(View.GONE);
    hideInfoWindow();
    toggleMapElements(true);
    if (mViewModel.mSelectedStop != null) {
      zoomToStop(mViewModel.mSelectedStop.getInternalStopNumber(), true);
    }
  }
}
