package com.tordevio.app.loads;
import android.content.ComponentName;
import android.content.res.Configuration;
import android.graphics.Point;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProviders;

import com.android.volley.RequestQueue;
import com.tordevio.app.InjectingActionBarDrawerActivity;
import com.tordevio.app.Prefs;
import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.analytics.AnalyticsWrapper;
import com.tordevio.app.databinding.ActivityLoadWorkBinding;
import com.tordevio.app.inmotion.DriverStatusManager;
import com.tordevio.app.inmotion.HOSInfo;
import com.tordevio.app.loads.event.DifficultManeuverSelectedEvent;
import com.tordevio.app.loads.event.StopSelectedEvent;
import com.tordevio.app.loads.event.StopUnselectedEvent;
import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.app.navigation.MapManager;
import com.tordevio.app.navigation.PositionProvider;
import com.tordevio.app.routing.DifficultManeuver;
import com.tordevio.app.routing.RouteLogManager;
import com.tordevio.app.routing.RouteManager;
import com.tordevio.app.search.Poi;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.loads.Stop;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.here.sdk.core.GeoCoordinates;
import com.here.sdk.core.Metadata;
import com.here.sdk.gestures.LongPressListener;
import com.here.sdk.gestures.TapListener;
import com.here.sdk.mapview.LocationIndicator;
import com.here.sdk.mapview.MapImage;
import com.here.sdk.mapview.MapLayer;
import com.here.sdk.mapview.MapMarker;
import com.here.sdk.mapview.MapView;
import com.here.sdk.mapview.MapViewBase;
import com.here.sdk.mapview.PickMapItemsResult;
import com.here.sdk.mapview.datasource.RasterDataSource;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import javax.inject.Inject;

public class TripPlannerActivity extends InjectingActionBarDrawerActivity implements DriverStatusManager.Callback {

    public enum TripPlannerState {
        MOSTLY_MAP, MOSTLY_DETAILS, EVEN_SPLIT;

        /**
         * Matches exact, case-sensitive names. Null or any other string throws
         * IllegalArgumentException.
         */
        public static TripPlannerState create(String stateString) {
            if (MOSTLY_MAP.name().equals(stateString)) return MOSTLY_MAP;
            else if (MOSTLY_DETAILS.name().equals(stateString)) return MOSTLY_DETAILS;
            else if (EVEN_SPLIT.name().equals(stateString)) return EVEN_SPLIT;
            else throw new IllegalArgumentException("No Enum specified for this string");
        }
    }

    private static final String LOG_TAG = TripPlannerActivity.class.getCanonicalName();
    protected static final String HOS_OPTIONS_KEY = "HOS_OPTIONS_KEY";
    protected static final String TAG_DETAIL_FRAGMENT = "TAG_DETAIL_FRAGMENT";
    protected static final String TAG_MAP_FRAGMENT = "TAG_MAP_FRAGMENT";
    protected static final String TAG_POLICY_DIALOG = "TAG_POLICY_DIALOG";

    private static final String HOS_CIRCLE_DESC = "HOS_CIRCLE_DESC";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_TITLE = "title";

    public static final String ARG_LOAD_ID = "ARG_LOAD_ID";
    public static final String ARG_SCROLL_TO_CURRENT = "ARG_SCROLL_TO_CURRENT";

    public final static String IGNORE = "ignore";
    public final static String AVOID = "avoid";
    public final static String MUTE = "mute";

    /**
     * 10 × 1000 = 10,000 ms.
     */
    private static final int REFRESH_INTERVAL = 10 * 1000; // 10 seconds
    protected Handler mHandler;
    protected Runnable mRefreshValues;
    private static final int ANIMATION_DURATION = 750;
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 101;
    /**
     * Shared by all instances. SimpleDateFormat is not thread-safe, so use it from one thread.
     * "h:mm a" renders e.g. "3:05 PM".
     */
    public static SimpleDateFormat formatter = new SimpleDateFormat("h:mm a");

    @Inject protected EventBus mEventBus;
    @Inject protected AnalyticsWrapper mAnalyticsWrapper;
    @Inject protected ConversationManager mConversationManager;
    @Inject protected LoadManager mLoadManager;
    @Inject protected RouteManager mRouteManager;
    @Inject protected RequestQueue mRequestQueue;
    @Inject protected RouteLogManager mRouteLogManager;
    @Inject protected WorkflowManager mWorkflowManager;

    private int mRouteCount;

    //Chrome Custom Tabs
    protected CustomTabsServiceConnection mCustomTabsServiceConnection;
    protected CustomTabsClient mClient;
    protected CustomTabsSession mCustomTabsSession;

    // Here maps (Objects)
    private float density = 1.0f;
    private MapView mapView = null;
    private RouteManager.RouteResponse mRouteResponse;
    private boolean initialized = false;
    private boolean isRefreshing = false;
    private LocationIndicator mIndicator;
    private PositionProvider mPositionProvider;
    private MapMarker mGhostPin, mRecommendationPin;
    private MapMarker hosCircle;
    private boolean mIsActive;
    private boolean mIsAnimating = false;
    private Snackbar mySnackbar;
    private MapImage mPoiImageUnselected;
    private MapImage mPoiImage;
    private MapImage mPoiImageStartUnselected, mPoiImageStart;
    private MapImage mPoiImageEndUnselected, mPoiImageEnd;
    private MapImage mUserImageUnselected, mUserImage, mGPSImage, mHOSImage, mManeuverWarning, mManeuverIgnored;
    private InfoWindowView mInfoWindow;
    protected Point mPoiSize;
    private MapLayer mLayer;
    private RasterDataSource mDataSource;

    private List<MapMarker> mDMContainer;
    private List<MapMarker> mStopContainer;
    private List<MapMarker> mPoiContainer;

    private Gson mGson;
    private long mDuration;
    protected Timer mRouteTimer;
    private HOSOptions mHOSOptions;
    private AddStopView mAddStopView;
    private boolean mScrollToCurrent;
    private ActivityLoadWorkBinding mBinding;

    private TripPlannerViewModel mViewModel;

    @Override
    public void updateStatus(Boolean enabled, HOSInfo hosInfo) {
        Log.d(LOG_TAG, "updateStatus()");
        // Recomputes only while durationModified is negative; otherwise the stored end time is
        // kept. The end time is the start plus the driving range in milliseconds, e.g. a 12:00
        // start with a range of 3,600,000 ms gives 13:00. A null hosInfo or range leaves the
        // options untouched. mHOSOptions must already be set, which onCreate does.
        if (hosInfo != null && hosInfo.getLimitsDrivingRange() != null && mHOSOptions.durationModified < 0) {
            Date startTime = new Date();
            Date start = mHOSOptions.startTime == null ? startTime : mHOSOptions.startTime;
            long duration = hosInfo.getLimitsDrivingRange();
            mHOSOptions.duration = new Date(start.getTime() + duration);
            // Defaults showOnMap to true only when it was never set, so an explicit false stays.
            if (mHOSOptions.showOnMap == null) {
                mHOSOptions.showOnMap = true;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "onCreate()");

        ((InjectingApplication) getApplicationContext()).getAppComponent().inject(this);

        // Initialize HERE with the user's credentials.
        final Authentication auth = Prefs.getIdentity(this);
        if (auth != null) {
            final String credentials = auth.getHereCredentials();
            // HERE is initialized before setContentView inflates the layout holding the MapView.
            // With no identity the activity continues without it and the case is reported.
            MapManager.init(
                    getApplicationContext(),
                    credentials,
                    false);
        } else {
            Log.w(LOG_TAG, "Auth is null.");
            mAnalyticsWrapper.logException(new Exception("Authentication is null in Trip Planner, HERE not initialized."));
        }


        this.mBinding = DataBindingUtil.setContentView(this, R.layout.activity_load_work);

        mViewModel = ViewModelProviders.of(this)
                .get(TripPlannerViewModel.class);

        // Get a MapView instance from the layout.
        density = getResources().getDisplayMetrics().density;
        Log.d(LOG_TAG, "Density: " + density);
        Log.d(LOG_TAG, "Height: " + getResources().getDisplayMetrics().widthPixels +
                ", Width: " + getResources().getDisplayMetrics().heightPixels);

        mapView = mBinding.mapSection.mapView;
        mapView.onCreate(savedInstanceState);

        mapView.setOnReadyListener(() -> Log.d(LOG_TAG, "onMapViewReady()"));
        mRouteManager.reset();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Lets NaN and infinite values serialize; by default Gson throws on them.
        mGson = new GsonBuilder().serializeSpecialFloatingPointValues().create();

        // With intent data, the second path segment is the load's order number.
        if (this.getIntent().getData() != null) {
            List<String> paths = getIntent().getData().getPathSegments();
            // Needs at least two path segments. Intent data takes precedence over the ARG_LOAD_ID
            // extra.
            String orderNumber = paths.get(1);
            mViewModel.mLoad = mLoadManager.getLoadByOrderNumber(orderNumber);
            mViewModel.mLoadId = mViewModel.mLoad.getId();
        } else if (getIntent().hasExtra(ARG_LOAD_ID)) {
            mViewModel.mLoadId = getIntent().getStringExtra(ARG_LOAD_ID);
        } else {
            // With neither source, mLoadId stays unset and the activity keeps running.
            Log.e(LOG_TAG, "No " + ARG_LOAD_ID + " specified.");
            mAnalyticsWrapper.logException(new Exception("No " + ARG_LOAD_ID + " specified."));
        }

        // The drawer is set up only on tablets and only on first creation, not after recreation.
        if (savedInstanceState == null && mIsTablet) {
            this.setupNavigationDrawer();
        }

        // Landscape pans the window for the keyboard instead of resizing it; portrait resizes.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        if (!mIsTablet) {
            mBinding.mapSection.workOverviewBar.setOnClickListener((v) -> {
                Log.d(LOG_TAG, "Overview bar clicked.");
                // don't do anything if currently animating
                if (mIsAnimating) return;

                changeState(null, true);
                mAnalyticsWrapper.logEvent(Analytics.TripPlannerEvent.TP_OVERVIEW_BAR_CLICKED);
            });
        }

        // Binding fields are null when the current layout variant lacks that view, hence the
        // checks.
        if (mBinding.animationButton != null) {
            mBinding.animationButton.setOnClickListener((view) -> {
                Log.d(LOG_TAG, "Animate button clicked: " + mIsAnimating);
                // don't do anything if currently animating
                if (mIsAnimating) return;

                changeState(null, true);
                mAnalyticsWrapper.logEvent(Analytics.TripPlannerEvent.TP_STATE_TOGGLE_CLICKED);
            });
        }

        if (mBinding.mapSpacer != null) {
            mBinding.mapSpacer.setOnClickListener((view) -> {
                Log.d(LOG_TAG, "Map spacer clicked.");
                // don't do anything if currently animating
                if (mIsAnimating) return;

                changeState(TripPlannerState.EVEN_SPLIT, true);
                mAnalyticsWrapper.logEvent(Analytics.TripPlannerEvent.TP_MAP_SPACER_CLICKED);
            });
            
            // The spacer starts unclickable, so its listener fires only once something makes it
            // clickable.
            mBinding.mapSpacer.setClickable(false);
        }

        if (mBinding.detailsSpacer != null) {
            mBinding.detailsSpacer.setOnClickListener((view) -> {
                Log.d(LOG_TAG, "Details spacer clicked.");
                // don't do anything if currently animating
                if (mIsAnimating) return;

                changeState(TripPlannerState.EVEN_SPLIT, true);
                mAnalyticsWrapper.logEvent(Analytics.TripPlannerEvent.TP_DETAILS_SPACER_CLICKED);
            });

            mBinding.detailsSpacer.setClickable(false);
        }

        if (mHOSOptions == null) {
            HOSInfo hosInfo = mInMotionDetector.getHOS();
            mHOSOptions = new HOSOptions();
            if (hosInfo != null && hosInfo.getLimitsDrivingRange() != null) {
                // End time is now plus the remaining driving range in milliseconds. Without a
                // range, duration and showOnMap stay unset.
                mHOSOptions.duration = new Date(hosInfo.getLimitsDrivingRange() + System.currentTimeMillis());
                Log.d(LOG_TAG, "Setting showOnMap to true");
                mHOSOptions.showOnMap = true;
            }
            mHOSOptions.startTime = null;
            mHOSOptions.startStopIndex = 0;
        }

        // The button's current label picks the mode: true only when it reads the move pin label.
        mBinding.mapSection.movePinButton.setOnClickListener((view) -> moveMapPin(mBinding.mapSection.movePinButton.getText().equals(getString(R.string.move_pin_label))));

        mBinding.mapSection.cancelMovePinButton.setOnClickListener((view) -> {
            cancelMapPin();
            mAnalyticsWrapper.logEvent(Analytics.TripPlannerEvent.CANCEL_MOVE_PIN);
        });
        
        mBinding.mapSection.workHosBar.showHosButton.setOnClickListener((view) -> showHOSOptions());
        
        // The client is warmed up and a session without callback is opened on connect. A
        // disconnect clears only the client, not the session.
        mCustomTabsServiceConnection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
                mClient = customTabsClient;
                mClient.warmup(0L);
                mCustomTabsSession = mClient.newSession(null);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mClient = null;
            }
        };

        mConversationManager.sync(false);
        // One Runnable instance is kept so the same object can be posted to and removed from the
        // handler.
        mRefreshValues = this::refreshValues;
    }

    /**
     * Sets the load and the activity title; finishes the activity when there is no load.
     *
     * @param load the load to show.
     */
    protected void initWithLoad(Load load) {
        mViewModel.mLoad = load;
        // Prefix and identifier are joined with no separator in between.
        if (mViewModel.mLoad != null && mViewModel.mLoad.getDisplayIdentifierTitle() != null) {
            setTitle(mViewModel.mLoad.getDisplayIdentifierTitle() + mViewModel.mLoad.getDisplayIdentifier());
        } else if (mViewModel.mLoad == null) {
            setTitle(getString(R.string.label_load_number));
        } else {
            setTitle(getString(R.string.label_load_number) + mViewModel.mLoad.getDisplayIdentifier());
        }

        // finish() does not return early. The title is still set first, and the method finishes
        // normally.
        if (mViewModel.mLoad == null) {
            Log.d(LOG_TAG, "Load is null, finishing...");
            this.finish();
        }
    }

    /**
     * @return the drawer layout of the activity. This layout contains the main activity content.
     */
    @Override
    protected DrawerLayout getDrawerLayoutView() {
        return (DrawerLayout) this.findViewById(R.id.drawer_layout);
    }

    /**
     * Adds the load detail fragment if missing and initializes the map once permissions are granted.
     */
    protected void initFragments() {
        mScrollToCurrent = getIntent().getBooleanExtra(ARG_SCROLL_TO_CURRENT, false);
        Log.d(LOG_TAG, "Scroll to current: " + mScrollToCurrent);

        // The fragment is added only when none exists, so recreation does not stack a second one.
        // The commit is allowed after state saving, at the cost of possibly losing it.
        if (getFragment() == null) {
            LoadDetailFragment fragment = LoadDetailFragment.newInstance(mViewModel.mLoadId, mScrollToCurrent);
            getSupportFragmentManager().beginTransaction().replace(R.id.load_detail_container, fragment, TAG_DETAIL_FRAGMENT).commitAllowingStateLoss();
        }

        // When permissions are not yet granted, init() is not called here.
        if (checkAndRequestPermissions()) {
            init();
        }
    }

    /**
     * Updates are dropped until the indicator exists. Accuracy is fixed at 1 m whatever the fix
     * reports, and the bearing is taken from the Android location as is.
     */
    private final LocationListener mLocationListener = location -> {
        if (mIndicator != null) {
            com.here.sdk.core.Location hereLocation = new com.here.sdk.core.Location(
                    new GeoCoordinates(location.getLatitude(), location.getLongitude()));
            hereLocation.bearingInDegrees = new Double(location.getBearing());
            hereLocation.horizontalAccuracyInMeters = 1.0;
            mIndicator.updateLocation(hereLocation);
        }
    };

    private final LongPressListener mLongPressListener = (gestureState, point2D) -> {
        Log.d(LOG_TAG, "onLongPress()");
        try {
            final GeoCoordinates geoCoordinates = mapView.viewToGeoCoordinates(point2D);
            // Null when the pressed point does not map to a coordinate; the press is then ignored.
            if (geoCoordinates != null) {
                handleLongPress(geoCoordinates);
            }
        } catch (Exception e) {
            // Errors are logged and reported instead of escaping the gesture callback.
            Log.e(LOG_TAG, "Error in onLongPress(): ", e);
            mAnalyticsWrapper.logException(e);
        }
    };


    private TapListener mTapListener = new TapListener() {
        @Override
        public void onTap(com.here.sdk.core.Point2D point2D) {
            Log.d(LOG_TAG, "onTap(): " + point2D.x + ", " + point2D.y);
            // Pick all highlighted map items within a radius of 2 pixels around the given point2D on the screen.
            final double radiusInPixel = 2;
            mapView.pickMapItems(point2D, radiusInPixel, new MapViewBase.PickMapItemsCallback() {
                @Override
                public void onPickMapItems(PickMapItemsResult pickMapItemsResult) {
                    try {
                        // An empty tap closes one layer at a time: an open POI info first, and
                        // only when none is open, the info window.
                        if (pickMapItemsResult == null || pickMapItemsResult.getMarkers().size() == 0) {
                            Log.d(LOG_TAG, "No map item found.");
                            if (isPoiInfoOpen()) {
                                hidePoiInfo();
                                return;
                            }
                            if (mInfoWindow != null) {
                                hideInfoWindow();
                            }
                            return;
                        }

                        List<MapMarker> mapMarkerList = pickMapItemsResult.getMarkers();

                        Log.d(LOG_TAG, "Markers found: " + mapMarkerList.size());

                        for (MapMarker mapMarker : mapMarkerList) {
                            Metadata metadata = mapMarker.getMetadata();
                            // A marker without metadata ends the whole loop, so markers after it
                            // are not examined.
                            if (metadata == null) {
                                Log.d(LOG_TAG, "No marker metadata found.");
                                return;
                            }

                            String description = metadata.getString(KEY_DESCRIPTION);
                            String title = metadata.getString(KEY_TITLE);

                            Log.d(LOG_TAG, "Marker clicked: " + description + ", " + title);

                            // Checks run in a fixed priority order: HOS circle, ghost pin,
                            // recommendation, stop, difficult maneuver, POI, then info window. The
                            // first match returns, so only one marker per tap is handled.
                            if (HOS_CIRCLE_DESC.equals(description)) {
                                showHOSInfo();
                                return;
                            }

                            if (StopMarkerType.GHOST_MARKER.name().equals(title)) {
                                showGhostInfo(mapMarker.getCoordinates());
                                return;
                            }

                            // Recommendation pins count only while a stop is selected; otherwise
                            // the marker falls through to the stop lookup.
                            if (mViewModel.mSelectedStop != null && StopMarkerType.RECOMMENDATION_MARKER.name().equals(title)) {
                                showRecommendationInfo(mViewModel.mSelectedStop.getRecommendations());
                                return;
                            }

                            Stop stop = findStop(mapMarker);
                            if (stop != null) {
                                // Stops are matched by internal stop number, so tapping the
                                // selected stop again unselects it.
                                if (mViewModel.mSelectedStop != null && mViewModel.mSelectedStop.getInternalStopNumber().equals(stop.getInternalStopNumber())) {
                                    // Unselect stop if the stop was already selected
                                    TripPlannerActivity.this.onEvent(new StopUnselectedEvent(stop.getInternalStopNumber()));
                                } else {
                                    // Otherwise select the stop
                                    boolean scroll = mViewModel.mTripState == TripPlannerState.EVEN_SPLIT;
                                    TripPlannerActivity.this.onEvent(new StopSelectedEvent(stop.getInternalStopNumber(), scroll));
                                }
                                return;
                            }

                            // If the stop was not selected, see if a difficult maneuver was selected
                            DifficultManeuver dm = mViewModel.findDangerousManeuver(mapMarker);
                            if (dm != null) {
                                Log.d(LOG_TAG, "Found DM: " + dm.getCode());
                                TripPlannerActivity.this.onEvent(new DifficultManeuverSelectedEvent(dm));
                                return;
                            }

                            // see if tapped on a POI
                            Poi poi = mViewModel.findPoi(mapMarker);
                            if (poi != null) {
                                showPoiInfo(poi);
                                Log.d(LOG_TAG, "Poi selected: " + poi.getName());
                                return;
                            }

                            // otherwise pass the click, in screen coordinates, to the info window
                            if(mInfoWindow != null && description == null && title == null) {

                                int[] localLocation = new int[2];
                                TripPlannerActivity.this.findViewById(R.id.action_bar_container).getLocationOnScreen(localLocation);
                                int actionBarYLocation = TripPlannerActivity.this.findViewById(R.id.action_bar_container).getHeight();
                                point2D.y += actionBarYLocation + localLocation[1];
                                mInfoWindow.handleLostClick(point2D);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "Error in onPickMapItems(): ", e);
                        mAnalyticsWrapper.logException(e);
                    }
                }
            });
        }
    };
}
