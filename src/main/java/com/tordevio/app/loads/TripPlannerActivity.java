package com.tordevio.app.loads;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProviders;

import com.android.volley.RequestQueue;

import com.tordevio.app.Application;
import com.tordevio.app.InjectingActionBarDrawerActivity;
import com.tordevio.app.Prefs;
import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.analytics.AnalyticsWrapper;
import com.tordevio.app.databinding.ActivityLoadWorkBinding;
import com.tordevio.app.geotab.event.RequestClocksEvent;
import com.tordevio.app.inmotion.DriverStatusManager;
import com.tordevio.app.inmotion.HOSInfo;
import com.tordevio.app.loads.command.AddStopCommand;
import com.tordevio.app.loads.command.AddViaCommand;
import com.tordevio.app.loads.command.DeleteStopCommand;
import com.tordevio.app.loads.command.IgnoreRecommendationCommand;
import com.tordevio.app.loads.command.LoadChangeCommand;
import com.tordevio.app.loads.command.MoveLocationCommand;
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
import com.tordevio.app.navigation.MapManager;
import com.tordevio.app.navigation.NavigationActivity;
import com.tordevio.app.navigation.NavigationUtil;
import com.tordevio.app.navigation.PositionProvider;
import com.tordevio.app.navigation.PositionProviderFactory;
import com.tordevio.app.navigation.event.StopNavigationEvent;
import com.tordevio.app.routing.DifficultManeuver;
import com.tordevio.app.routing.RouteAnalysisResult;
import com.tordevio.app.routing.RouteEvaluator;
import com.tordevio.app.routing.RouteLogManager;
import com.tordevio.app.routing.RouteManager;
import com.tordevio.app.routing.RouteUtil;
import com.tordevio.app.routing.TripPolicyResult;
import com.tordevio.app.search.Poi;
import com.tordevio.app.search.PoiManager;
import com.tordevio.app.search.SearchConfig;
import com.tordevio.app.search.SearchDialogFragment;
import com.tordevio.app.util.PackageUtil;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.auth.HereCredentials;
import com.tordevio.sdk.loads.Coordinate;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.loads.Recommendation;
import com.tordevio.sdk.loads.Stop;
import com.tordevio.sdk.loads.event.LoadWorkEvent;
import com.tordevio.sdk.loads.event.SynchronizeEndedEvent;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.dao.LoadChange;
import com.tordevio.sdk.messaging.dao.RoutePreference;
import com.tordevio.sdk.messaging.dao.VideoEvent;
import com.tordevio.sdk.messaging.event.SynchronizeFailedEvent;
import com.tordevio.sdk.util.ImageUtil;
import com.tordevio.sdk.util.Strings;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.view.ViewWeightAnimationWrapper;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.here.sdk.animation.Easing;
import com.here.sdk.animation.EasingFunction;
import com.here.sdk.core.Anchor2D;
import com.here.sdk.core.GeoBox;
import com.here.sdk.core.GeoCoordinates;
import com.here.sdk.core.GeoCoordinatesUpdate;
import com.here.sdk.core.GeoOrientationUpdate;
import com.here.sdk.core.Metadata;
import com.here.sdk.core.Point2D;
import com.here.sdk.core.Rectangle2D;
import com.here.sdk.core.Size2D;
import com.here.sdk.gestures.LongPressListener;
import com.here.sdk.gestures.TapListener;
import com.here.sdk.mapview.LocationIndicator;
import com.here.sdk.mapview.MapCamera;
import com.here.sdk.mapview.MapCameraAnimation;
import com.here.sdk.mapview.MapCameraAnimationFactory;
import com.here.sdk.mapview.MapCameraUpdateFactory;
import com.here.sdk.mapview.MapContentType;
import com.here.sdk.mapview.MapError;
import com.here.sdk.mapview.MapImage;
import com.here.sdk.mapview.MapImageFactory;
import com.here.sdk.mapview.MapLayer;
import com.here.sdk.mapview.MapLayerBuilder;
import com.here.sdk.mapview.MapLayerPriority;
import com.here.sdk.mapview.MapLayerPriorityBuilder;
import com.here.sdk.mapview.MapLayerVisibilityRange;
import com.here.sdk.mapview.MapMarker3DModel;
import com.here.sdk.mapview.MapMarker;
import com.here.sdk.mapview.MapMeasure;
import com.here.sdk.mapview.MapPolyline;
import com.here.sdk.mapview.MapScene;
import com.here.sdk.mapview.MapScheme;
import com.here.sdk.mapview.MapView;
import com.here.sdk.mapview.MapViewBase;
import com.here.sdk.mapview.PickMapItemsResult;
import com.here.sdk.mapview.datasource.RasterDataSource;
import com.here.sdk.mapview.datasource.RasterDataSourceConfiguration;
import com.here.sdk.mapview.datasource.RasterDataSourceError;
import com.here.sdk.mapview.datasource.RasterDataSourceListener;
import com.here.sdk.mapview.datasource.TileUrlProviderFactory;
import com.here.sdk.mapview.datasource.TilingScheme;
import com.here.time.Duration;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import javax.inject.Inject;

import org.joda.time.DateTime;

/**
 * Screen with a trip map and stop details. It acts as a driver-status callback only between
 * onResume and onPause, where it is added and removed.
 *
 * Shows a load's route on the map. Each leg's server result is gathered into the view model's
 * route evaluator, and once all legs are in, markers, HOS and camera are updated from it.
 *
 * Activity that provides the map functionality for working load.
 *
 * Trip planner screen. The map and load details share the screen in one of three weighted layouts
 * (TripPlannerState), and the driver's remaining hours of service (HOS) are shown as a circle on
 * the map and as progress along the routes.
 */
public class TripPlannerActivity extends InjectingActionBarDrawerActivity implements DriverStatusManager.Callback, StopMenuDialog.StopMenuCallback {

    /**
     * Layout states for the split between map and details. getNewState cycles them in the order
     * MOSTLY_MAP, EVEN_SPLIT, MOSTLY_DETAILS and back to MOSTLY_MAP, and changeStatePortrait and
     * changeStateLandscape turn each state into four layout weights plus overlay colours.
     */
    public enum TripPlannerState {
        MOSTLY_MAP, MOSTLY_DETAILS, EVEN_SPLIT;

        /**
         * Parses a state from its exact constant name with a chain of equality checks. A null or
         * differently cased string, such as "even_split", matches nothing and ends in
         * IllegalArgumentException rather than the NullPointerException that valueOf(null) would
         * throw.
         */
        public static TripPlannerState create(String stateString) {
            if (MOSTLY_MAP.name().equals(stateString)) return MOSTLY_MAP;
            else if (MOSTLY_DETAILS.name().equals(stateString)) return MOSTLY_DETAILS;
            else if (EVEN_SPLIT.name().equals(stateString)) return EVEN_SPLIT;
            else throw new IllegalArgumentException("No Enum specified for this string");
        }
    }

    /**
     * Base map look. changeMapMode loads the NORMAL day or night scheme for MAP and the HYBRID day
     * or night scheme for SATELLITE, so the day/night choice is made separately from this mode.
     */
    public enum MapMode {
        MAP, SATELLITE;

        /**
         * Same exact-name parse as TripPlannerState.create. "MAP" and "SATELLITE" are accepted,
         * while any other text, including null or lower case, throws IllegalArgumentException.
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

    private static final String LOG_TAG = TripPlannerActivity.class.getCanonicalName();
    protected static final String HOS_OPTIONS_KEY = "HOS_OPTIONS_KEY";
    protected static final String TAG_DETAIL_FRAGMENT = "TAG_DETAIL_FRAGMENT";
    protected static final String TAG_MAP_FRAGMENT = "TAG_MAP_FRAGMENT";
    protected static final String TAG_POLICY_DIALOG = "TAG_POLICY_DIALOG";

    /**
     * The tap listener compares a marker's description with this value to recognise the HOS
     * circle. calculateHOS writes the same text as a string literal, so the constant and the
     * literal have to stay equal for taps on the circle to open the HOS panel.
     */
    private static final String HOS_CIRCLE_DESC = "HOS_CIRCLE_DESC";
    /**
     * Metadata keys used for marker identity. Descriptions hold a stop's internal number, a POI or
     * maneuver hash code, or the HOS tag, and titles hold a StopMarkerType name that the tap
     * listener and the pin-move code parse back.
     */
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_TITLE = "title";

    /**
     * Intent extra carrying the load id. It is read only when the launching intent has no data
     * URI, since a URI's order number takes precedence in onCreate.
     */
    public static final String ARG_LOAD_ID = "ARG_LOAD_ID";
    /**
     * Boolean extra read in initFragments. When true, the detail fragment is told to scroll, and
     * after the first finished route the stop the load reports as current is selected and framed,
     * after which the flag is cleared.
     */
    public static final String ARG_SCROLL_TO_CURRENT = "ARG_SCROLL_TO_CURRENT";

    /**
     * Preference kinds for saved route preferences. The calls to saveRoutePreference pass the same
     * three words as literals, so a change here must be made there as well.
     */
    public final static String IGNORE = "ignore";
    public final static String AVOID = "avoid";
    public final static String MUTE = "mute";

    /**
     * Ten seconds in milliseconds, the same period that calculateHOS and refreshValues use as a
     * literal when they repost the HOS refresh.
     */
    private static final int REFRESH_INTERVAL = 10 * 1000; // 10 seconds
    /**
     * Main-looper handler created in every onResume and set to null in onPause. Code that posts
     * through it checks for null first, so the HOS refresh loop, the loading-message RouteTask and
     * the policy update all stop while the screen is paused.
     */
    protected Handler mHandler;
    /**
     * Runnable bound to refreshValues in onCreate. Keeping one instance lets removeCallbacks
     * cancel exactly the pending post, which refreshValues itself does before reposting so that at
     * most one refresh is queued.
     */
    protected Runnable mRefreshValues;
    /**
     * Duration in milliseconds of the layout-weight animation, also used as the delay of the
     * fallback that clears mIsAnimating.
     */
    private static final int ANIMATION_DURATION = 750;
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 101;

    /**
     * Request code attached to the location permission request; onRequestPermissionsResult acts
     * only on results carrying this value.
     */
    private static final int MY_LOCATION_REQUEST_CODE = 101;
    /**
     * Shared "h:mm a" format for the HOS end time shown in the info panel, for example 3:05 PM.
     * Both showHOSInfo and refreshValues use it.
     */
    public static SimpleDateFormat formatter = new SimpleDateFormat("h:mm a");

    /**
     * These fields are filled by the application component's inject call in onCreate; nothing may
     * use them before that call, including the analytics call in the missing-credentials branch.
     */
    @Inject protected EventBus mEventBus;
    @Inject protected AnalyticsWrapper mAnalyticsWrapper;
    // Manages the conversation for route preferences
    @Inject protected ConversationManager mConversationManager;
    @Inject protected LoadManager mLoadManager;
    @Inject protected RouteManager mRouteManager;
    @Inject protected RequestQueue mRequestQueue;
    @Inject protected RouteLogManager mRouteLogManager;
    // Manages the workflow statemachine
    @Inject protected WorkflowManager mWorkflowManager;

    /**
     * Number of legs in the current trip, the stop count minus one. routeFinished keeps calling
     * calculateRouteLeg while the next leg index is below this count, so it also marks where the
     * leg chain ends.
     */
    private int mRouteCount;

    //Chrome Custom Tabs
    protected CustomTabsServiceConnection mCustomTabsServiceConnection;
    /**
     * Custom Tabs client stored when the service connects. It is warmed up and used to open
     * mCustomTabsSession, which launchStreetView hands to the tab builder; on disconnect only the
     * client is cleared.
     */
    protected CustomTabsClient mClient;
    protected CustomTabsSession mCustomTabsSession;

    // Here maps (Objects)
    private float density = 1.0f;
    /**
     * MapSection view reference
     */
    private MapView mapView = null;
    // Route State variables
    private RouteManager.RouteResponse mRouteResponse;
    /**
     * Set once a map scene has loaded without error. It gates the location code and stops
     * onEventMainThread from running initFragments again on later LoadWorkEvents.
     */
    private boolean initialized = false;
    /**
     * True from an UpdateLoadsEvent-triggered synchronize until its end or failure event, so only
     * that sync replaces the load shown in the detail fragment, and unrelated syncs are ignored.
     */
    private boolean isRefreshing = false;
    /**
     * Map location marker, created on the first enableMyLocation call and then reused;
     * mLocationListener feeds it position fixes.
     */
    private LocationIndicator mIndicator;
    /**
     * Created after the scene loads and left null if creation throws. enableMyLocation,
     * disableMyLocation and zoomToFit check it before use.
     */
    private PositionProvider mPositionProvider;
    /**
     * mGhostPin marks a stop's original spot during pin moves, or the point chosen in the add-stop
     * view. mRecommendationPin marks the selected stop's first recommendation and is tapped to
     * open the recommendation prompt.
     */
    private MapMarker mGhostPin, mRecommendationPin;
    /**
     * Marker at the HOS range location from the route response. Its HOS_CIRCLE_DESC description
     * lets a tap on it open the HOS panel.
     */
    private MapMarker hosCircle;
    /**
     * True between onResume and onPause. Many bus handlers, such as stop selection, load changes
     * and add-stop events, return at once when it is false, so those events are dropped while the
     * screen is paused.
     */
    private boolean mIsActive;
    /**
     * Set while a layout-weight animation runs, so the toggle views ignore taps instead of
     * starting a second animation over the first.
     */
    private boolean mIsAnimating = false;
    /**
     * The single route-message snackbar. showRouteError does not replace it while it is shown or
     * queued, and the retry action clears it before recalculating.
     */
    private Snackbar mySnackbar;
    /**
     * Marker images created in initImages after the scene loads. Each stop kind has a selected and
     * an unselected image, and addStopsToMap picks one from selection and stop position.
     */
    private MapImage mPoiImageUnselected;
    private MapImage mPoiImage;
    private MapImage mPoiImageStartUnselected, mPoiImageStart;
    private MapImage mPoiImageEndUnselected, mPoiImageEnd;
    /**
     * mHOSImage is the hos_overlay layout rendered into a bitmap; mManeuverWarning marks open
     * maneuvers and mManeuverIgnored marks avoided or ignored ones.
     */
    private MapImage mUserImageUnselected, mUserImage, mGPSImage, mHOSImage, mManeuverWarning, mManeuverIgnored;
    /**
     * Active info window, null when none active
     */
    private InfoWindowView mInfoWindow;
    /**
     * Pixel width and height of the last POI icon downloaded from the server, recorded when the
     * bitmap arrives.
     */
    protected Point mPoiSize;
    // Reference to the Truck restrictions layer
    private MapLayer mLayer;
    /**
     * Raster tile source for the truck-restrictions layer. Its ready callback builds mLayer, and
     * both are destroyed in onDestroy before the map view.
     */
    private RasterDataSource mDataSource;

    /**
     * Markers currently in the scene, by kind: maneuvers, stops and search results. Each list is
     * removed from the scene and cleared before it is refilled, so it matches what is drawn, and
     * toggleMapElements walks these lists to hide and show them.
     */
    private List<MapMarker> mDMContainer;
    private List<MapMarker> mStopContainer;
    private List<MapMarker> mPoiContainer;
    // Icon targets are kept referenced here until their download completes.
    private final List<Target> mIconTargets = new ArrayList<>();

    /**
     * Gson that also writes NaN and infinite numbers; it is passed to the view model to parse
     * saved route preferences.
     */
    private Gson mGson;
    /**
     * Seconds added to the start time in getDepartureTime; calculateRoute resets it to 0 before
     * each calculation.
     */
    private long mDuration;
    /**
     * Timer that drives the loading-message RouteTask. It is cancelled when a shape response
     * arrives, when a new shape request starts, and in onDestroy.
     */
    protected Timer mRouteTimer;
    /**
     * HOS settings from the driver status or the options dialog. duration is an absolute end time,
     * and durationModified, when 0 or more, is a hand-entered remaining time in milliseconds that
     * takes precedence over duration throughout this class.
     */
    private HOSOptions mHOSOptions;
    /**
     * Found in onBackPressed only to close the add-stop pane when it is visible.
     */
    private AddStopView mAddStopView;
    // If this is set, we will scroll to the currently active stop once the route is calculated
    private boolean mScrollToCurrent;
    /**
     * Data binding for the layout
     */
    private ActivityLoadWorkBinding mBinding;

    /**
     * Load map container view model
     */
    private TripPlannerViewModel mViewModel;
    /**
     * Stop and list position captured by showStopMenu; moveStopUp, moveStopDown and deleteStop
     * build their commands from these two values.
     */
    private Stop mMenuStop;
    private int mMenuStopPosition;

    /**
     * Driver-status callback. When a driving range arrives and no hand-entered duration exists,
     * the HOS end becomes the start time (or now) plus the range. For example, a range of
     * 3,600,000 ms with no start time gives an end one hour from now. showOnMap is only set when
     * it was never set, so a driver's choice to hide the circle survives later updates.
     */
    @Override
    public void updateStatus(Boolean enabled, HOSInfo hosInfo) {
        Log.d(LOG_TAG, "updateStatus()");
        if (hosInfo != null && hosInfo.getLimitsDrivingRange() != null && mHOSOptions.durationModified < 0) {
            Date startTime = new Date();
            Date start = mHOSOptions.startTime == null ? startTime : mHOSOptions.startTime;
            long duration = hosInfo.getLimitsDrivingRange();
            mHOSOptions.duration = new Date(start.getTime() + duration);
            if (mHOSOptions.showOnMap == null) {
                mHOSOptions.showOnMap = true;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base activity's onCreate runs first, so the fields it sets, such as mIsTablet and
        // mInMotionDetector used below, are ready.
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "onCreate()");

        ((InjectingApplication) getApplicationContext()).getAppComponent().inject(this);

        // Initialize HERE with the user's credentials.
        final Authentication auth = Prefs.getIdentity(this);
        // Without a stored identity the map library is not initialized with credentials; this is
        // only logged, and the rest of the setup still runs.
        if (auth != null) {
            final HereCredentials credentials = auth.getHereCredentials();
            MapManager.init(
                    getApplicationContext(),
                    credentials,
                    false);
        } else {
            Log.w(LOG_TAG, "Auth is null.");
            mAnalyticsWrapper.logException(new Exception("Authentication is null in Trip Planner, HERE not initialized."));
        }


        // Inflates activity_load_work through data binding; every mBinding.mapSection view used in
        // this class comes from this layout.
        this.mBinding = DataBindingUtil.setContentView(this, R.layout.activity_load_work);

        // The view model outlives configuration changes, so the load, routes, selected stop,
        // maneuver lists and trip state carry over when the screen rotates.
        mViewModel = ViewModelProviders.of(this)
                .get(TripPlannerViewModel.class);

        // Get a MapView instance from the layout.
        density = getResources().getDisplayMetrics().density;
        Log.d(LOG_TAG, "Density: " + density);
        Log.d(LOG_TAG, "Height: " + getResources().getDisplayMetrics().widthPixels +
                ", Width: " + getResources().getDisplayMetrics().heightPixels);

        mapView = mBinding.mapSection.mapView;
        // The map view gets onCreate with the saved state before any other map view lifecycle
        // call; onResume, onPause, onSaveInstanceState and onDestroy forward to it later.
        mapView.onCreate(savedInstanceState);

        mapView.setOnReadyListener(() -> Log.d(LOG_TAG, "onMapViewReady()"));
        // Resets the shared route manager before this screen makes its first request.
        mRouteManager.reset();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        mGson = new GsonBuilder().serializeSpecialFloatingPointValues().create();

        // With intent data, the second path segment is the load's order number.
        if (this.getIntent().getData() != null) {
            List<String> paths = getIntent().getData().getPathSegments();
            // The second path segment is the order number; for segments such as [loads, 1234] this
            // gives 1234. A URI with fewer than two segments makes get(1) throw.
            String orderNumber = paths.get(1);
            mViewModel.mLoad = mLoadManager.getLoadByOrderNumber(orderNumber);
            mViewModel.mLoadId = mViewModel.mLoad.getId();
        } else if (getIntent().hasExtra(ARG_LOAD_ID)) {
            // Only the id is stored here; the load itself is fetched later by refresh() and
            // delivered through LoadWorkEvent.
            mViewModel.mLoadId = getIntent().getStringExtra(ARG_LOAD_ID);
        } else {
            // With neither a URI nor the extra, mLoadId stays null, so refresh() skips loading and
            // the map is never set up.
            Log.e(LOG_TAG, "No " + ARG_LOAD_ID + " specified.");
            mAnalyticsWrapper.logException(new Exception("No " + ARG_LOAD_ID + " specified."));
        }

        // The navigation drawer is built only on tablets and only on first creation; after
        // recreation the base class's state is kept.
        if (savedInstanceState == null && mIsTablet) {
            this.setupNavigationDrawer();
        }

        // In landscape the window pans when the keyboard opens, and in portrait it resizes, so the
        // panes keep their weights as laid out for each orientation.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // On phones the overview bar cycles the layout. Passing null to changeState lets
        // getNewState choose the next state, and taps during an animation are ignored.
        if (!mIsTablet) {
            mBinding.mapSection.workOverviewBar.setOnClickListener((v) -> {
                Log.d(LOG_TAG, "Overview bar clicked.");
                // don't do anything if currently animating
                if (mIsAnimating) return;

                changeState(null, true);
                mAnalyticsWrapper.logEvent(Analytics.TripPlannerEvent.TP_OVERVIEW_BAR_CLICKED);
            });
        }

        // animationButton, mapSpacer and detailsSpacer exist only in some layout variants, so each
        // binding field is checked before a listener is attached.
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

                // A tap on the map spacer always returns to EVEN_SPLIT; changeState makes the
                // spacer clickable only when it is covered by the overlay.
                changeState(TripPlannerState.EVEN_SPLIT, true);
                mAnalyticsWrapper.logEvent(Analytics.TripPlannerEvent.TP_MAP_SPACER_CLICKED);
            });
            
            // Both spacers start unclickable so that in EVEN_SPLIT taps pass through to the map
            // and the list.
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

        // Builds initial HOS options. With a known driving range the end time is now plus the
        // range and the circle is shown on the map; the start is "now" and routing starts at the
        // first stop. After recreation, onRestoreInstanceState replaces these with the saved
        // options.
        if (mHOSOptions == null) {
            HOSInfo hosInfo = mInMotionDetector.getHOS();
            mHOSOptions = new HOSOptions();
            if (hosInfo != null && hosInfo.getLimitsDrivingRange() != null) {
                mHOSOptions.duration = new Date(hosInfo.getLimitsDrivingRange() + System.currentTimeMillis());
                Log.d(LOG_TAG, "Setting showOnMap to true");
                mHOSOptions.showOnMap = true;
            }
            mHOSOptions.startTime = null;
            mHOSOptions.startStopIndex = 0;
        }

        // One button both enters and leaves pin-move mode. Its label decides which: while it shows
        // move_pin_label a tap enters the mode, and otherwise it saves the new location.
        mBinding.mapSection.movePinButton.setOnClickListener((view) -> moveMapPin(mBinding.mapSection.movePinButton.getText().equals(getString(R.string.move_pin_label))));

        mBinding.mapSection.cancelMovePinButton.setOnClickListener((view) -> {
            cancelMapPin();
            mAnalyticsWrapper.logEvent(Analytics.TripPlannerEvent.CANCEL_MOVE_PIN);
        });
        
        // Opens the HOS options dialog, whose result can trigger a new route or only a HOS redraw.
        mBinding.mapSection.workHosBar.showHosButton.setOnClickListener((view) -> showHOSOptions());
        
        // Stores the Custom Tabs client on connect, warms it and opens a session for street view
        // links; on disconnect only the client reference is dropped and the session stays.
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

        // Starts a conversation sync. When it ends, the messaging SynchronizeEndedEvent handler
        // applies any load change that was waiting in the view model.
        mConversationManager.sync(false);
        // Binds the refresh runnable once so the same instance can be posted and removed.
        mRefreshValues = this::refreshValues;
    }

    /**
     * Sets the load and the activity title; finishes the activity when there is no load.
     *
     * @param load the load to show.
     */
    protected void initWithLoad(Load load) {
        mViewModel.mLoad = load;
        // Title is the identifier title plus the identifier when the load has a title. Otherwise
        // it is the generic load-number label, followed by the identifier when a load exists.
        if (mViewModel.mLoad != null && mViewModel.mLoad.getDisplayIdentifierTitle() != null) {
            setTitle(mViewModel.mLoad.getDisplayIdentifierTitle() + mViewModel.mLoad.getDisplayIdentifier());
        } else if (mViewModel.mLoad == null) {
            setTitle(getString(R.string.label_load_number));
        } else {
            setTitle(getString(R.string.label_load_number) + mViewModel.mLoad.getDisplayIdentifier());
        }

        // finish() only schedules the close; the caller keeps running after this returns, with
        // mLoad still null.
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
        // Read here so that handlePostRouteUpdates can use it later; it is also given to the new
        // detail fragment.
        mScrollToCurrent = getIntent().getBooleanExtra(ARG_SCROLL_TO_CURRENT, false);
        Log.d(LOG_TAG, "Scroll to current: " + mScrollToCurrent);

        // The fragment is looked up by tag, so after recreation the restored one is reused instead
        // of adding a second. commitAllowingStateLoss lets this run from an event that arrives
        // after the state was saved.
        if (getFragment() == null) {
            LoadDetailFragment fragment = LoadDetailFragment.newInstance(mViewModel.mLoadId, mScrollToCurrent);
            getSupportFragmentManager().beginTransaction().replace(R.id.load_detail_container, fragment, TAG_DETAIL_FRAGMENT).commitAllowingStateLoss();
        }

        // Without the location permission, init() runs later from onRequestPermissionsResult once
        // the user grants it.
        if (checkAndRequestPermissions()) {
            init();
        }
    }

    /**
     * Forwards platform location fixes to the map indicator, converting them to the map library's
     * Location with the fix's bearing and a fixed horizontal accuracy of 1.0 m. Fixes that arrive
     * before the indicator exists are dropped.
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

    /**
     * Converts the pressed screen point to map coordinates and opens the add-stop info window
     * there. A point that maps to no coordinates does nothing, and errors are logged without
     * breaking the gesture.
     */
    private final LongPressListener mLongPressListener = (gestureState, point2D) -> {
        Log.d(LOG_TAG, "onLongPress()");
        try {
            final GeoCoordinates geoCoordinates = mapView.viewToGeoCoordinates(point2D);
            if (geoCoordinates != null) {
                handleLongPress(geoCoordinates);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error in onLongPress(): ", e);
            mAnalyticsWrapper.logException(e);
        }
    };


    /**
     * Picks markers within 2 px of the tap and handles the first recognised one by its metadata,
     * checking HOS circle, ghost pin, recommendation pin, stop, difficult maneuver, POI and
     * finally an untagged marker while an info window is open. Unrecognised markers are skipped
     * and the loop moves to the next one, but a marker without metadata ends the search.
     */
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
                        // A tap on empty map closes the POI panel first; only when the panel was
                        // already closed does it close the info window.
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
                            // Returning here ends the whole search, even if later markers in the
                            // result carry metadata.
                            if (metadata == null) {
                                Log.d(LOG_TAG, "No marker metadata found.");
                                return;
                            }

                            String description = metadata.getString(KEY_DESCRIPTION);
                            String title = metadata.getString(KEY_TITLE);

                            Log.d(LOG_TAG, "Marker clicked: " + description + ", " + title);

                            if (HOS_CIRCLE_DESC.equals(description)) {
                                showHOSInfo();
                                return;
                            }

                            if (StopMarkerType.GHOST_MARKER.name().equals(title)) {
                                showGhostInfo(mapMarker.getCoordinates());
                                return;
                            }

                            // Recommendation taps count only while a stop is selected, because the
                            // prompt is built from that stop's recommendations.
                            if (mViewModel.mSelectedStop != null && StopMarkerType.RECOMMENDATION_MARKER.name().equals(title)) {
                                showRecommendationInfo(mViewModel.mSelectedStop.getRecommendations());
                                return;
                            }

                            Stop stop = findStop(mapMarker);
                            if (stop != null) {
                                // Tapping the selected stop again unselects it; any other stop is
                                // selected, and the list scrolls only in EVEN_SPLIT, where both
                                // panes are visible.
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

                                // The picked point is in map-view coordinates, while the info
                                // window is handed screen coordinates, so the action bar
                                // container's screen y and its height are added. For example, a
                                // container at y 24 with height 56 moves a tap at y 100 to y 180.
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

    private void init() {
        // Matches the map scheme to the system night mode, then runs all map setup inside the
        // scene callback, so markers, gestures and layers are set up only after a scene has
        // loaded.
        Log.d(LOG_TAG, "init()");
        int nightModeStatus = this.getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK;
        MapScheme scheme = MapScheme.NORMAL_DAY;
        if (nightModeStatus == Configuration.UI_MODE_NIGHT_YES) {
            scheme = MapScheme.NORMAL_NIGHT;
        }
        try {
            final MapScheme finalScheme = scheme;
            mapView.getMapScene().loadScene(scheme, new MapScene.LoadSceneCallback() {
                @Override
                public void onLoadScene(@Nullable MapError mapError) {
                    Log.d(LOG_TAG, "onLoadScene()");
                    try {
                        // On a scene error, initialized stays false and the progress indicator
                        // stays visible; the error is only logged and reported.
                        if (mapError == null) {
                            initialized = true;

                            // Starting camera at a fixed coordinate and zoom level 5, replaced
                            // soon after by zoomToStops or by a route frame.
                            GeoCoordinates center = new GeoCoordinates(39.8282213, -98.5817062, 0);
                            mapView.getCamera().lookAt(center, new MapMeasure(MapMeasure.Kind.ZOOM_LEVEL, 5));

                            // Enable traffic and disable extruded buildings after a short delay
                            if (mHandler != null) {
                                // The feature toggles run 500 ms later and re-check that the map
                                // view is still valid, since the activity may be gone by then.
                                // When mHandler is null, as before the first onResume, these
                                // traffic and building settings are not applied.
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

                            // Gestures are attached only now, so taps and long presses before the
                            // scene loads do nothing.
                            mapView.getGestures().setTapListener(mTapListener);

                            mapView.getGestures().setLongPressListener(mLongPressListener);

                            mBinding.mapSection.loadWorkProgress.setVisibility(View.GONE);

                            MapManager.checkForAndDeleteV3Cache(TripPlannerActivity.this);
                            // The marker images have to exist before addStopsToMap and the HOS and
                            // maneuver drawing below use them.
                            initImages();

                            mBinding.mapSection.poiInfoCancel.setOnClickListener((view) -> hidePoiInfo());

                            JsonObject p = new JsonObject();
                            p.add("guidance", new JsonPrimitive("eleos"));
                            // Records a route activity of kind trip_planner with a one-field
                            // guidance JSON body.
                            mConversationManager.saveRouteActivity("trip_planner", new Gson().toJson(p));

                            try {
                                // If creation throws, mPositionProvider stays null, location
                                // features remain off and the rest of the setup still runs.
                                mPositionProvider = PositionProviderFactory.createProvider(TripPlannerActivity.this, null,
                                        1.0);
                                enableMyLocation();
                            } catch (Exception e) {
                                Log.e(LOG_TAG, "Failed creating RoutingEngine: ", e);
                            }

                            // Stops are drawn and framed at once. When the view model already has
                            // routes, as after rotation, the map is rebuilt from the kept
                            // evaluator; otherwise a new route is requested.
                            addStopsToMap();
                            zoomToStops();
                            if (mViewModel.hasRoutes()) {
                                updateHOSBar();
                                handlePostRouteUpdates();
                                handlePolicyResults();
                            } else {
                                calculateRoute();
                            }

                            // Reloads the scene in the mode kept by the view model, so a satellite
                            // choice survives recreation; this is a second loadScene after the one
                            // whose callback is running.
                            changeMapMode(mViewModel.mMapMode, finalScheme);

                            // The menu icons depend on map mode, location framing and search
                            // layers, so the menu is rebuilt now that the map is ready.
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

                            // The truck-restrictions overlay is built only when the identity
                            // carries a non-empty raster URL. The layer is created once the data
                            // source reports ready, and it starts enabled.
                            if (vehicleRestrictionsUrl != null && !vehicleRestrictionsUrl.isEmpty()) {
                                Log.d(LOG_TAG, "Adding raster layer for vehicle restrictions!");
                                // This dataSourceName is only for internal usage:
                                final String dataSourceName =
                                        "vehicleRestrictionsDataSource-" + System.currentTimeMillis();
                                // The name ends in the current time, so every scene load registers
                                // a distinct source, and createMapLayer refers to the source by
                                // this same name.
                                mDataSource = createRasterDataSource(dataSourceName,
                                        vehicleRestrictionsUrl);
                                mDataSource.addListener(new RasterDataSourceListener() {
                                    @Override
                                    public void onRasterDataSourceReady() {
                                        Log.d(LOG_TAG, "onRasterDataSourceReady()");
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
            if (mViewModel.mSearchOptions.getLayers().size() > 0) {
                searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_layers));
            } else {
                searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_layers_disabled));

            }
        } else {
            searchMenuItem.setVisible(false);
        }

        if (mViewModel.mTripState == TripPlannerState.MOSTLY_DETAILS) {
            mapTypeMenuItem.setVisible(false);
            myLocationMenuItem.setVisible(false);
            searchMenuItem.setVisible(false);
        } else {
            mapTypeMenuItem.setVisible(true);
            myLocationMenuItem.setVisible(true);

            // Search visibility is set again here because the branch above shows only map type and
            // location, and search must stay hidden for loads without search layers.
            if (mViewModel.mLoad != null && mViewModel.mLoad.getSearchLayers() != null) {
                searchMenuItem.setVisible(true);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up navigation goes to the load list with CLEAR_TOP. When the screen was opened with the
        // active-loads extra, that flag is passed back and navigateUpTo is used; otherwise the
        // list is started directly.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, LoadListActivity.class);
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
                // Switches between MAP and SATELLITE in the current day or night scheme, updating
                // the tapped item directly so it offers the mode that is not shown.
                if (mapView != null) {
                    int nightModeStatus = this.getResources().getConfiguration().uiMode &
                            Configuration.UI_MODE_NIGHT_MASK;
                    MapScheme scheme = MapScheme.NORMAL_DAY;
                    if (nightModeStatus == Configuration.UI_MODE_NIGHT_YES) {
                        scheme = MapScheme.NORMAL_NIGHT;
                    }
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
                // Turning my location off frames the selected stop, or the whole route box when
                // none is selected. Turning it on frames the position with the stops; it stays off
                // when no position is known, since zoomToFit then returns false.
                cancelMapPin();
                if (mViewModel.mIncludeMyLocation) {
                    // Without a position provider a toast says location is inactive, but the
                    // framing and icon still change.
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
                    mViewModel.mIncludeMyLocation = zoomToFit();
                    if (mViewModel.mIncludeMyLocation) {
                        item.setIcon(getResources().getDrawable(R.drawable.ic_my_location));
                    }
                }
                return true;

            case R.id.menu_search:
                // Opens the search-layer dialog; the break lets the superclass also see the item.
                showSearchDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Log.d(LOG_TAG, "onBackPressed()");
        Intent intent = new Intent(this, LoadListActivity.class);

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

        // Re-enables the route-to-stop button, which was disabled when navigation was launched
        // from it.
        mBinding.mapSection.routeToStop.setEnabled(true);
        try {
            if (mapView != null && mapView.isValid()) {
                mapView.onResume();
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error resuming map view: ", e);
        }

        // Restarts location updates paused in onPause; this does nothing until the first scene has
        // loaded.
        enableMyLocation();

        // Registers for driver status before starting it, so the first status reaches
        // updateStatus. When mOpenCabManager supplies HOS, the driver status manager is not
        // started and clocks are requested over the event bus instead.
        mInMotionDetector.getDriverStatusManager().addCallback(this, "TripPlannerActivity()");
        if (!mOpenCabManager.isOpenCabHOS()) {
            if (!mInMotionDetector.getDriverStatusManager().isActive()) {
                mInMotionDetector.getDriverStatusManager().begin();
            }
        } else {
            Log.i(LOG_TAG, "OpenCab active, skip driver status");
            mEventBus.post(new RequestClocksEvent());
        }

        // A new handler on every resume; onPause sets it to null, which stops the HOS refresh loop
        // until the next resume.
        mHandler = new Handler(Looper.getMainLooper());

        // Runs on every resume, so returning from navigation or another screen reloads the load
        // and preferences.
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

        // Removing the pending refresh and clearing the handler ends the 10-second HOS loop and
        // makes RouteTask skip its UI update while paused.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRefreshValues);
            mHandler = null;
        }
        // Matches the addCallback in onResume, so updateStatus is not called while the screen is
        // paused.
        mInMotionDetector.getDriverStatusManager().removeCallback(this);
        disableMyLocation();

    }

    @Override
    public void onDestroy() {
        Log.d(LOG_TAG, "onDestroy()");

        // Unregisters from the bus so no handler runs on a destroyed activity, then stops the
        // loading-message timer.
        if (mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }

        if (mRouteTimer != null) {
            mRouteTimer.cancel();
            mRouteTimer.purge();
        }

        try {
            // Releases the raster source, then the layer, then the map view; errors in this
            // teardown are only logged.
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
        // On tablets the drawer toggle shows a back arrow instead of the drawer icon, so home acts
        // as up.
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
        // Closes the info window before saving, so it is not left pinned to the map view.
        hideInfoWindow();
        if (mapView != null) {
            // The map view writes its own state into the same bundle.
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

        // Phones re-apply the trip state kept in the view model without animation, so the layout
        // weights match that state after recreation.
        if (!mIsTablet) {
            changeState(this.mViewModel.mTripState, false);
        }
        // Replaces the options built in onCreate with the saved ones, including any hand-entered
        // duration.
        mHOSOptions = savedInstanceState.getParcelable("HOS_OPTIONS_KEY");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(LOG_TAG, "onActivityResult(): " + requestCode + ", " + resultCode);

        // Video result: a completion extra of "COMPLETE" records a complete event and any other
        // value a partial one; a missing video id reads as 0.
        if (requestCode == AttachmentListActivity.VIDEO_ATTACHMENT_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                String completion = data.getStringExtra("COMPLETION_EXTRA");
                long videoId = data.getLongExtra("VIDEO_ID", 0);
                Log.d(LOG_TAG, "Received result, completion: " + completion + ", " + videoId);
                VideoEvent.Type eventType = "COMPLETE".equals(completion)
                        ? VideoEvent.Type.COMPLETE : VideoEvent.Type.PARTIAL;
                mConversationManager.saveVideoEvent(videoId, eventType);
            }

        } else if (requestCode == LoadDetailActivity.NAVIGATION_RESULT_ID) {
            // Navigation result. On arrival the arrived stop is expanded and then either selected
            // on the map or scrolled to in the list.
            Log.d(LOG_TAG, "Got Navigation result:  " + resultCode);
            if (mViewModel.mLoad == null) {
                Log.d(LOG_TAG, "onActivityResult(): Load is null");
                return;
            }
            if (resultCode == RESULT_OK) {
                // A missing extra reads as 0, and a stop number the load does not know leaves the
                // screen as it was.
                Long stopNumberArrived = data.getLongExtra("STOP_NUMBER_ARRIVED", 0);

                Stop stop = mViewModel.mLoad.getStopByInternal(stopNumberArrived);
                if (stop != null) {
                    Log.d(LOG_TAG, "Arrived at stop: " + stopNumberArrived);
                    if (mViewModel.mLoad.isTripPlannerEnabled()) {
                        // Without a usable map the list only scrolls to the stop. With a map, the
                        // scene switches to satellite in the current scheme, the stop is selected
                        // and zoomed, and the menu is rebuilt for the new mode.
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
            try {
                // The stop list is refreshed for any navigation result, including a cancelled one.
                getFragment().updateStops(mViewModel.mLoad);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error updating stop: " + e.getMessage());
            }

        } else {
            // Other request codes belong to the detail fragment and are forwarded to it.
            getFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    public MapMode getMapMode() {
        // Null only before onCreate has created the view model.
        if (mViewModel != null) {
            return mViewModel.mMapMode;
        }
        return null;
    }

    protected void refresh() {
        // Requests the load with its route preferences; the answer arrives as a LoadWorkEvent
        // handled on the main thread.
        if (mViewModel.mLoadId != null) {
            mWorkflowManager.getLoadAndPreferences(mViewModel.mLoadId);
        } else {
            Log.w(LOG_TAG, "Skip refresh, load id is null...");
        }
    }

    private void changeMapMode(MapMode mode, MapScheme scheme) {
        // Stores the mode first, so the menu and recreation see it even if loading the scene
        // throws. Each loadScene replaces the whole scene in the day or night variant taken from
        // the given scheme, and its callback only logs.
        this.mViewModel.mMapMode = mode;
        try {
            switch (this.mViewModel.mMapMode) {
                case MAP:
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
        // Creates every marker image. An exception stops at the failing image, leaving it and the
        // later ones null, and is only logged. The HOS image is the hos_overlay layout rendered to
        // a bitmap.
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
      
            View dropin =
                    LayoutInflater.from(this).inflate(R.layout.hos_overlay, null, false);
            Bitmap bm = ImageUtil.getBitmapFromView(dropin);
            mHOSImage = MapImageFactory.fromBitmap(bm);
        } catch (Exception e) {
            Log.w(LOG_TAG, "Error in initImages(): ", e);
        }
    }

    private void addStopsToMap() {
        // Rebuilds all stop markers. Old markers are removed and the list cleared, then one marker
        // is added for each stop with coordinates, with its internal number as description and its
        // StopMarkerType as title. The type follows selection first and position second: user
        // stops get the user image, index 0 the start image, the last index the end image and the
        // rest the plain pin. For three unselected stops the titles are START_MARKER_UNSELECTED,
        // POI_MARKER_UNSELECTED and END_MARKER_UNSELECTED.
        Log.d(LOG_TAG, "addStopsToMap()");
        try {
            if (mStopContainer == null) {
                mStopContainer = new ArrayList<>();
            } else {
                mapView.getMapScene().removeMapMarkers(mStopContainer);
                mStopContainer.clear();
            }

            // Old markers are cleared before this check, so a missing load leaves no markers
            // behind.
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
                    // The description carries the internal stop number as text; findStop and
                    // findSelectedStopMarker compare against it.
                    metadata.setString("description", String.valueOf(stop.getInternalStopNumber()));

                    String type;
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
                    if (geoCoordinates != null) {
                        // Define an Anchor2D with normalized origin coordinates for the image.
                        // An anchor point in the bottom center location of the image.
                        Anchor2D anchor2dBottomCenter = new Anchor2D(0.5, 0.88);

                        MapMarker marker = new MapMarker(geoCoordinates, image, anchor2dBottomCenter);
                        // Stops draw at order 30: above POIs (10) and the recommendation pin (25),
                        // below ghost pins (35) and maneuver markers (40 and 45).
                        marker.setDrawOrder(30);
                        marker.setMetadata(metadata);
                        mStopContainer.add(marker);
                    } else {
                        Log.i(LOG_TAG, "Stop coordinates are invalid.");
                    }
                }
                if (mStopContainer.size() > 0) {
                    // All markers are added in one call, and only when at least one stop had
                    // coordinates.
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
        // Clears drawn routes, then builds one MapRoute per leg result in the evaluator and stores
        // it under the same leg index. mRoutes is a TreeMap, so calculateHOS and clearHOS walk the
        // legs in order. Legs without a polyline are stored but not drawn.
        Log.d(LOG_TAG, "addRoutesToMap()");
        clearRoutes();
        try {
            Map<Integer, RouteManager.RouteApiStop> mapRoutes = mViewModel.mRouteEvaluator.getRouteResults();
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
        // Does nothing until a scene has loaded and a provider exists. While the app is navigating
        // the provider is not started here, so the indicator shows only the last known location.
        // The indicator is created once and reused, and the same 3D model is set for both marker
        // types in pedestrian style.
        Log.d(LOG_TAG, "enableMyLocation()");
        try {
            if (initialized && mPositionProvider != null) {
                if (!((Application) getApplicationContext()).isNavigating()) {
                    mPositionProvider.startLocating(mLocationListener);
                }
                Location lastLocation = mPositionProvider.getLastKnownLocation();
                if (mIndicator == null) {
                    mIndicator = new LocationIndicator();
                }
                MapMarker3DModel model = new MapMarker3DModel("location.obj", "location.png");
                mIndicator.setMarker3dModel(model, 1.0, LocationIndicator.MarkerType.PEDESTRIAN);
                mIndicator.setMarker3dModel(model, 1.0, LocationIndicator.MarkerType.NAVIGATION);
                mIndicator.setLocationIndicatorStyle(LocationIndicator.IndicatorStyle.PEDESTRIAN);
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
        // Under the same guard as enableMyLocation, hides the indicator and stops the provider's
        // updates.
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
        // Starts a fresh calculation. It clears HOS drawing, panels, pin mode, the snackbar, the
        // evaluator, maneuvers, the policy button and drawn routes, then requests the route shape
        // from mHOSOptions.startStopIndex onward. With a single stop nothing is requested and
        // updateHOSBar hides the route bars.
        Log.d(LOG_TAG, "calculateRoute()");
        clearHOS();
        hidePoiInfo();

        cancelMapPin();

        mDuration = 0;
        mBinding.mapSection.workHosBar.workHosContainer.setTag(null);
        if (mySnackbar != null) mySnackbar.dismiss();

        // A new evaluator for every calculation, so leg results from an earlier request never mix
        // with this one.
        this.mViewModel.mRouteEvaluator = new RouteEvaluator(this, null);
        this.mViewModel.mRouteEvaluator.setRequestType(RouteManager.RequestType.TRIP_PLANNER);
        this.mViewModel.mDangerousManeuvers = new ArrayList<>();
        mBinding.mapSection.policyButton.setVisibility(View.GONE);
        mBinding.mapSection.policyButton.reset();

        clearRoutes();

        // With no load, everything above is still cleared and the map is left empty.
        if (this.mViewModel.mLoad == null) {
            return;
        }

        List<Stop> stops = this.mViewModel.mLoad.getSortedStopList();
        // For example, five stops give mRouteCount 4; starting at index 2, legs 2 and 3 are
        // computed, covering stops 2 to 3 and 3 to 4.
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

            // Only the first request is made here; finishedRouteShape starts the leg chain when
            // the response arrives.
            calculateShape(mHOSOptions.startStopIndex);
        }
    }

    private void clearRoutes() {
        // Removes each leg polyline from the scene and empties mRoutes; entries without a polyline
        // are just dropped.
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
        // Fills the HOS summary with the start time, or "now" when none is chosen, and the name of
        // the start stop. A start index past the end of the list is caught and only logged. With
        // exactly one stop the overview text, HOS bar and progress are hidden, and if my location
        // is on the map frames the position with that stop.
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
            mBinding.mapSection.workHosBar.summaryStartFrom.setText(
                    stops.get(this.mHOSOptions.startStopIndex).getName());
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error setting stop start summary: " + e.getMessage(), e);
        }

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
        // Advances the leg chain. While the next index is below mRouteCount the next leg is
        // computed; every branch does this, whether or not a response is present or the lookup
        // throws. After the last leg the map is redrawn, the evaluator goes to the route log,
        // whose callback handles policy results, and the response is dropped.
        Log.d(LOG_TAG, "Finished route: " + stopIndex);
        int nextStopIndex = stopIndex + 1;
        if (nextStopIndex < mRouteCount) {
            try {
                if (mRouteResponse != null) {
                    int index = nextStopIndex - mHOSOptions.startStopIndex;
                    RouteManager.RouteApiStop nextJson = mRouteResponse.getStops().get(index + 1);
                    calculateRouteLeg(nextStopIndex);
                } else {
                    Log.d(LOG_TAG, "Route response is null");
                    calculateRouteLeg(nextStopIndex);
                }
            } catch (Exception e) {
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
            // The log callback hands its UI work to mHandler through routeLogFinished.
            this.mRouteLogManager.sendLogSync(this.mViewModel.mRouteEvaluator, callback);
            this.mRouteResponse = null;
        }
    }

    private void calculateShape(int index) {
        // Requests the whole route from the stop at index to the last stop in one call, with the
        // departure time, HOS seconds and the avoid and ignore lists. Any pending request is
        // cancelled first. A new timer fires the first loading message after 5 s, and
        // finishedRouteShape cancels it.
        Log.d(LOG_TAG, "calculateShape():" + index);
        List<Stop> stops = this.mViewModel.mLoad.getSortedStopList();
        List<Stop> routeStops = stops.subList(index, stops.size());
        Date startTime = getDepartureTime();
        long hos = getHOS();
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

    private void calculateRouteLeg(int leg) {
        // Turns the response entry for the leg ending at stop leg+1 into a RouteAnalysisResult
        // stored under index leg. Response stops count from the start stop, so the entry is leg
        // minus startStopIndex plus one: when starting at stop 2, leg 3 reads entry 2.
        Log.d(LOG_TAG, "calculateRouteLeg():" + leg);

        // Check that this is still valid (in case the stops changed)
        List<Stop> stops = mViewModel.mLoad.getSortedStopList();
        // If stops were removed while legs ran, an out-of-range leg is logged and handed to
        // routeFinished; each later leg meets this same check until the count is reached and the
        // chain finishes.
        if (leg >= stops.size()) {
            Log.w(LOG_TAG, "Unexpected route leg: " + leg);
            mAnalyticsWrapper.logException(new Exception("Unexpected route leg: " + leg + " for size: " + stops.size()));
            routeFinished(leg);
            return;
        }

        // finishedRouteShape sets mRouteResponse before the first leg. The trip plan id is copied
        // to the evaluator, where navigateToStop reads it for the navigation launch.
        String tripPlanUuid = this.mRouteResponse.getTripPlanUuid();
        Log.d(LOG_TAG, "Found trip_plan_uuid in response: " + tripPlanUuid);
        this.mViewModel.mRouteEvaluator.setTripPlanUuid(tripPlanUuid);

        Stop stopTo = stops.get(leg + 1);

        // The result is labelled with the destination stop's internal number and router and with
        // the current departure time.
        RouteAnalysisResult result = new RouteAnalysisResult();
        result.load = this.mViewModel.mLoad;
        result.stopNumber = stopTo.getInternalStopNumber();
        result.router = stopTo.getRouter();
        result.departureTime = getDepartureTime();

        int legIndex = leg - mHOSOptions.startStopIndex;
        RouteManager.RouteApiStop routeLeg = NavigationUtil.getRouteApiStop(this.mRouteResponse.getStops(), legIndex + 1);

        if (routeLeg != null) {
            // If we have a message from the server, attempt to parse it
            JsonElement errorObj = routeLeg.getError();
            // Only an object-shaped error with a message field is read; for example {"message":"No
            // route"} sets errorMessage to No route.
            if (errorObj != null && errorObj.isJsonObject()) {
                JsonObject obj = errorObj.getAsJsonObject();
                JsonElement elem = obj.getAsJsonPrimitive("message");
                result.errorMessage = elem.getAsString();
            }

            // If we don't have an error message but have notices, report those instead
            if (result.errorMessage == null && routeLeg.getNotices() != null && routeLeg.getNotices().size() > 0) {
                // Notice titles are joined with single spaces, so two notices titled A and B give
                // "A B".
                StringBuilder sbuilder = new StringBuilder();

                for (RouteManager.Notice item : routeLeg.getNotices()) {
                    if (sbuilder.length() > 0) {
                        sbuilder.append(" ");
                    }

                    sbuilder.append(item.title);
                }

                result.errorMessage = sbuilder.toString();
            }
        }

        if (routeLeg != null && routeLeg.getGeometry() == null) {
            // If we don't have geometry, then we don't have lat / lng as well.
            Log.i(LOG_TAG, "Skipping route segment, no lat/lng");
            // The leg is stored as allowed with no analysis, and hasMissingStops makes
            // updateRouteSummary show that distance cannot be computed.
            mViewModel.mRouteEvaluator.setHasMissingStops(true);
            result.allow = true;
            this.mViewModel.mRouteEvaluator.addResults(leg, result);

            routeFinished(leg);
            return;
        }

        result.avoidedManeuvers = this.mViewModel.mAvoidManeuvers;
        result.ignoredManeuvers = this.mViewModel.mIgnoreManeuvers;

        // Without an analysis, the maneuvers, messages and allow flag keep the result's defaults.
        if (routeLeg != null && routeLeg.getAnalysis() != null) {
            result.difficultManeuvers = routeLeg.getAnalysis().getParsedDifficultManeuvers();
            result.warningMessage = routeLeg.getAnalysis().getWarningMessage();
            result.ttsMessage = routeLeg.getAnalysis().getTtsMessage();
            result.allow = routeLeg.getAnalysis().getAllow();
        }

        result.addResults(routeLeg);

        this.mViewModel.mRouteEvaluator.addResults(leg, result);

        routeFinished(leg);
    }

    private void handlePostRouteUpdates() {
        // Applies a finished set of leg results to the screen: fills the summary, tags the HOS bar
        // as finished, and for a route the server does not allow shows its warning, or a generic
        // one, and stops there without drawing markers or routes. Otherwise it redraws stops,
        // routes, maneuvers and POIs, shows the policy button, refreshes HOS and moves the camera.
        Log.d(LOG_TAG, "handlePostRouteUpdates()");

        mBinding.mapSection.routeProgress.setVisibility(View.GONE);

        try {
            int totalDistance = this.mViewModel.mRouteEvaluator.getDistance();
            long totalDurationNoTraffic = this.mViewModel.mRouteEvaluator.getDuration();
            long totalDurationWithTraffic = this.mViewModel.mRouteEvaluator.getDurationWithTraffic();
            GeoBox routeBBox = this.mViewModel.mRouteEvaluator.getRouteBox();

            this.updateRouteSummary(totalDistance, totalDurationNoTraffic, totalDurationWithTraffic);

            Log.d(LOG_TAG, "Evaluator results - server message: " + this.mViewModel.mRouteEvaluator.getErrorMessage()
                    + ", warning: " + this.mViewModel.mRouteEvaluator.getWarningMessage());

            Log.d(LOG_TAG, "Marking route finished...");
            // Tags the HOS bar as finished, as the error branches of finishedRouteShape also do;
            // calculateRoute clears the tag when a new calculation starts.
            mBinding.mapSection.workHosBar.workHosContainer.setTag(getString(R.string.trip_planner_route_finished));

            // If the route was not allowed by the server rules, show a message and stop here.
            if (!this.mViewModel.mRouteEvaluator.isAllowed()) {
                Log.d(LOG_TAG, "Route is not allowed according to server rules.");

                String message = this.mViewModel.mRouteEvaluator.getWarningMessage();
                message = !Strings.isValid(message) ? getString(R.string.error_route_graph_diconnected) : message;

                showRouteError(message, false, false);

                return;
            }

            addStopsToMap();
            addRoutesToMap();

            this.mViewModel.mDangerousManeuvers = this.mViewModel.mRouteEvaluator.getDangerousManeuvers();
            addDangerousManeuversToMap();

            if (getFragment() != null) {
                getFragment().handleDifficultManeuvers(this.mViewModel.mDangerousManeuvers, this.mViewModel.mAvoidManeuvers, this.mViewModel.mIgnoreManeuvers);
            }

            fetchPois();

            // If we have any policies, show the button
            if (this.mViewModel.mLoad.getTripPolicies() != null) {
                Log.d(LOG_TAG, "Show policy button");
                mBinding.mapSection.policyButton.setVisibility(View.VISIBLE);
            } else {
                Log.d(LOG_TAG, "No policies to show");
            }

            // A fatal error is shown as a message, but the route is still drawn and framed.
            String errorMessage = this.mViewModel.mRouteEvaluator.getFatalErrorMessage();

            if (errorMessage != null) {
                showRouteError(errorMessage, false, false);
            }

            if (totalDistance > 0) {
                mBinding.mapSection.workHosBar.workHosContainer.setVisibility(View.VISIBLE);
            }

            // HOS is drawn when either an end time or a hand-entered duration exists; otherwise
            // the circle and summary are removed.
            if (this.mHOSOptions.duration != null || this.mHOSOptions.durationModified >= 0) {
                this.calculateHOS();
            } else {
                this.clearHOS();
                mBinding.mapSection.workHosBar.hosSummary.setVisibility(View.GONE);
            }

            if (mViewModel.mSelectedStop != null) {
                Log.d(LOG_TAG, "Triggering selected stop event");

                // Re-select the stop so the map updates
                new Handler(Looper.getMainLooper()).postDelayed(
                        () -> {
                            // Runs 300 ms later and checks the selection again, since it may have
                            // been cleared in between; the event also redraws stop markers with
                            // the selected image.
                            if (mViewModel.mSelectedStop != null) {
                                onEvent(new StopSelectedEvent(mViewModel.mSelectedStop.getInternalStopNumber(), true));
                            }
                        },
                        300);
            } else if (mScrollToCurrent) {
                // Camera choice follows a fixed order: selected stop, then the current stop when
                // asked, then my location, then the route box, then the stops.
                Log.d(LOG_TAG, "Zoom to current after route calculation...");

                Stop currentStop = this.mViewModel.mLoad.getCurrentStop();

                if (currentStop != null) {
                    new Handler(Looper.getMainLooper()).postDelayed(
                            () -> {
                                onEvent(new StopSelectedEvent(currentStop.getInternalStopNumber(), true));
                            },
                            300);
                }

                // Cleared even when the load has no current stop, so the jump to the current stop
                // happens only after the first calculation.
                mScrollToCurrent = false;
            } else if (this.mViewModel.mIncludeMyLocation) {
                zoomToFit();
            } else if (totalDistance > 0) {
                zoomToBoundingBox(routeBBox);
            } else {
                zoomToStops();
            }

            if (this.mViewModel.mAvoidManeuvers != null) {
                this.mViewModel.mAvoidManeuvers.size();
            }

            String warningMessage = this.mViewModel.mRouteEvaluator.getWarningMessage();
            String errorMessageWarning = this.mViewModel.mRouteEvaluator.getErrorMessage();

            // Show a message if we have an error, dangerous maneuvers or a warning
            if ((errorMessageWarning != null && errorMessageWarning.length() > 0)
                    || (this.mViewModel.mDangerousManeuvers != null && this.mViewModel.mDangerousManeuvers.size() > 0)
                    || Strings.isValid(warningMessage)) {
                // When maneuvers exist the snackbar carries the warning icon.
                boolean hideMessage = this.mViewModel.mDangerousManeuvers != null && this.mViewModel.mDangerousManeuvers.size() > 0;

                // If the warning message is valid, combine it with the error message so only one message is shown.
                if (Strings.isValid(warningMessage)) {
                    Log.i(LOG_TAG, "Route has warning message.");
                    StringBuilder combinedMessage = new StringBuilder();
                    combinedMessage.append(warningMessage);

                    // A warning W and an error E are shown as W, a blank line, then E, in one
                    // message.
                    if (errorMessageWarning != null && errorMessageWarning.length() > 0) {
                        combinedMessage.append("\n\n").append(errorMessageWarning);
                    }

                    errorMessageWarning = combinedMessage.toString();
                }

                // showRouteError returns at once when a snackbar is already shown, so a fatal
                // error shown above keeps this message from appearing.
                showRouteError(errorMessageWarning, false, hideMessage);
            }
        } catch (Exception ex) {
            Log.w(LOG_TAG, "Error in handlePostRouteUpdates():", ex);
            mAnalyticsWrapper.logException(ex);
        }
    }

    private Date getDepartureTime() {
        // Departure is the chosen start time or now, plus mDuration seconds; for example,
        // mDuration 90 gives a time 90,000 ms after the start.
        Date nowTime = new Date();
        Date startTime = mHOSOptions.startTime != null ? mHOSOptions.startTime : nowTime;

        // Start time + duration (in seconds)
        return new Date(startTime.getTime() + (mDuration * 1000L));
    }

    private void addPoiToMap(Poi poi) {
        // Skip any items that have been added as stops already
        List<String> stopSources = this.mViewModel.mLoad.getStopSources();
        // The POI key is compared with the load's stop sources so a POI already added as a stop
        // gets no second marker.
        String key = poi.getKey();

        Log.d(LOG_TAG, "Sources to check: " + stopSources.size() + " for pois: " + key);

        if (stopSources.contains(key)) {
            Log.d(LOG_TAG, "Poi was added as stop, skipping...");
            return;
        }

        // Generate a new map marker
        MapMarker marker = null;
        GeoCoordinates coordinates = new GeoCoordinates(poi.getLat(), poi.getLng(), 0);

        try {
            // Use a blank icon for the marker
            MapImage mapImage = MapImageFactory.fromResource(getResources(), R.drawable.blank);
            // The marker starts with a blank image and identifies its POI by hash code;
            // handleMarker adds it to the scene and downloads the real icon, and mPois maps the
            // marker back to the POI for tap lookup.
            marker = new MapMarker(coordinates, mapImage);

            Metadata metadata = new Metadata();
            String jsonPoi = String.valueOf(poi.hashCode());
            metadata.setString("description", jsonPoi);

            marker.setMetadata(metadata);
        } catch (Exception exception) {
            Log.e(LOG_TAG, "Failed to load poi icon");
        }

        this.mPoiContainer.add(marker);
        handleMarker(marker, poi);
        mViewModel.mPois.put(marker, poi);
    }

    private void addDangerousManeuversToMap() {
        // Redraws all maneuver markers after deduplicating the lists. Open maneuvers use the
        // warning image; avoided and ignored ones use the ignored image at a higher draw order.
        // All markers are collected first and added to the scene in one call.
        Log.d(LOG_TAG, "addDangerousManeuversToMap(): " + mViewModel.mDangerousManeuvers.size());

        try {
            if (this.mDMContainer == null) {
                this.mDMContainer = new ArrayList<MapMarker>();
            } else {
                // We have a container for markers already, clear out the old items and
                // add all of the new ones
                mapView.getMapScene().removeMapMarkers(this.mDMContainer);
                this.mDMContainer.clear();
            }

            this.mViewModel.dedupeManeuvers();

            if (this.mViewModel.mDangerousManeuvers != null) {
                for (DifficultManeuver item : this.mViewModel.mDangerousManeuvers) {
                    addManeuver(item, DifficultManeuver.Type.VIEW);
                }
            }

            if (this.mViewModel.mAvoidManeuvers != null) {
                for (DifficultManeuver item : this.mViewModel.mAvoidManeuvers) {
                    addManeuver(item, DifficultManeuver.Type.AVOID);
                }
            }

            if (this.mViewModel.mIgnoreManeuvers != null) {
                for (DifficultManeuver item : this.mViewModel.mIgnoreManeuvers) {
                    addManeuver(item, DifficultManeuver.Type.IGNORE);
                }
            }

            if (mDMContainer.size() > 0) {
                mapView.getMapScene().addMapMarkers(this.mDMContainer);
            }
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Failed adding Difficult maneuvers to map: ", ex);
            mAnalyticsWrapper.logException(ex);
        }
    }

    private void addManeuver(DifficultManeuver item, DifficultManeuver.Type type) {
        // Builds a marker anchored near its bottom-right corner at (0.94, 0.94) and tagged with
        // the maneuver's hash code, which ignoreDifficultManeuver matches to change the image.
        // Maneuvers without a position are skipped.
        Log.d(LOG_TAG, "addManeuver(): " + type + " - " + item.getId());

        if (item.getPosition() != null) {
            int drawOrder = 40;
            GeoCoordinates coordinates =
                    new GeoCoordinates(item.getPosition().getLat(), item.getPosition().getLong(), 0);

            MapImage image = mManeuverWarning;

            if (type != DifficultManeuver.Type.VIEW) {
                image = mManeuverIgnored;
                // Non-VIEW maneuvers draw at 45, above open warnings at 40.
                drawOrder = 45;
            }

            Anchor2D anchor = new Anchor2D(0.94, 0.94);
            MapMarker marker = new MapMarker(coordinates, image, anchor);

            Metadata metadata = new Metadata();
            String jsonLocation = String.valueOf(item.hashCode());
            metadata.setString("description", jsonLocation);
            marker.setMetadata(metadata);

            marker.setDrawOrder(drawOrder);

            this.mDMContainer.add(marker);
        } else {
            Log.d(LOG_TAG, "DM position is null.");
        }
    }

    private void zoomToStop(Long stopNumber, boolean asAnimation) {
        // Moves to the stop at zoom 15, or at the current zoom when asAnimation is false, so that
        // flag chooses whether to keep the zoom; the move is animated either way. A stop without
        // coordinates gives null, which animateToLocation ignores.
        try {
            Stop stop = mViewModel.mLoad.getStopByInternal(stopNumber);

            if (mapView != null && stop != null) {
                GeoCoordinates coordinates = NavigationUtil.getGeoCoordinate(stop);

                double zoomLevel = 15.0; // Default zoom
                if (!asAnimation) {
                    zoomLevel = mapView.getCamera().getState().zoomLevel;
                }

                Log.d(LOG_TAG, "zoomToStop(): " + zoomLevel);

                animateToLocation(coordinates, zoomLevel);
            }
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Error in zoomToStop: ", ex);
            mAnalyticsWrapper.logException(ex);
        }
    }

    private void animateToLocation(GeoCoordinates coordinates) {
        // The one-argument form zooms in to level 18.
        animateToLocation(coordinates, 18.0);
    }

    private void animateToLocation(GeoCoordinates coordinates, double zoomLevel) {
        // A null coordinate leaves the camera untouched. Otherwise the camera moves over 750 ms to
        // the given zoom level.
        if (coordinates == null) {
            return;
        }

        try {
            MapCameraAnimation animation = MapCameraAnimationFactory.createAnimation(
                    MapCameraUpdateFactory.lookAt(
                            new GeoCoordinatesUpdate(coordinates.latitude, coordinates.longitude),
                            new MapMeasure(MapMeasure.Kind.ZOOM_LEVEL, zoomLevel)),
                    Duration.ofMillis(750L),
                    new Easing(EasingFunction.LINEAR));
            mapView.getCamera().startAnimation(animation);
        } catch (Exception ex) {
            Log.w(LOG_TAG, "Failed in animateToLocation(): ", ex);
            mAnalyticsWrapper.logException(ex);
        }
    }

    private void zoomToStops() {
        // Frames every stop with coordinates: two or more are fitted as a GeoBox inside the map
        // minus map_border_margin on each side, one is shown at zoom 15, and none leaves the
        // camera. For example, a 1080 by 800 view with 40 px margins fits the box into 1000 by 720
        // starting at (40, 40). This move is not animated.
        Log.d(LOG_TAG, "zoomToStops()");

        if (mViewModel.mLoad == null) {
            return;
        }

        try {
            List<Stop> stops = mViewModel.mLoad.getSortedStopList();

            List<GeoCoordinates> mapCoordinates = new ArrayList<GeoCoordinates>();

            if (stops != null) {
                for (Stop stop : stops) {
                    GeoCoordinates coordinates = NavigationUtil.getGeoCoordinate(stop);

                    if (coordinates != null) {
                        mapCoordinates.add(coordinates);
                    } else {
                        Log.i(LOG_TAG, "Stop coordinates are invalid.");
                    }
                }
            }

            if (mapCoordinates.size() > 1) {
                int mapBorderMargin = (int) getResources().getDimension(R.dimen.map_border_margin);

                int maxWidth = mapView.getWidth() - (mapBorderMargin * 2);
                int maxHeight = mapView.getHeight() - (mapBorderMargin * 2);

                Log.d(LOG_TAG, "Map width, height: " + maxWidth + ", " + maxHeight + " - margin: " + mapBorderMargin);

                GeoBox mapBounds = GeoBox.containing(mapCoordinates);
                if (mapBounds == null) {
                    // No bounding box could be built, fall back to a fixed zoom on the first stop
                    mapView.getCamera().lookAt(
                            mapCoordinates.get(0),
                            new MapMeasure(MapMeasure.Kind.ZOOM_LEVEL, 15.0));
                } else {
                    if (maxWidth > 0 && maxHeight > 0) {
                        // Screen-space rectangle inset from the map edges by the margin
                        Point2D point2D = new Point2D(mapBorderMargin, mapBorderMargin);
                        Rectangle2D rect = new Rectangle2D(point2D, new Size2D(maxWidth, maxHeight));

                        mapView.getCamera().lookAt(
                                mapBounds,
                                new GeoOrientationUpdate(0.0, 0.0),
                                rect);
                    } else {
                        // Before layout the view has no size, so the box is framed over the whole
                        // view without the margin rectangle.
                        mapView.getCamera().lookAt(
                                mapBounds,
                                new GeoOrientationUpdate(0.0, 0.0));
                    }
                }
            } else if (mapCoordinates.size() == 1) {
                // Zoom to the single stop
                mapView.getCamera().lookAt(
                        mapCoordinates.get(0),
                        new MapMeasure(MapMeasure.Kind.ZOOM_LEVEL, 15.0));
            }
        } catch (Exception ex) {
            Log.w(LOG_TAG, "Error in zoomToStops():", ex);
            mAnalyticsWrapper.logException(ex);
        }
    }

    private void zoomToBoundingBox(GeoBox box) {
        // A null box falls back to zoomToStops. Otherwise the box is fitted into the same margin
        // rectangle with a 750 ms animation, or set directly without animation when the view has
        // no size yet.
        Log.d(LOG_TAG, "zoomToBoundingBox()");

        if (box == null) {
            zoomToStops();
        } else {
            try {
                int mapBorderMargin = (int) getResources().getDimension(R.dimen.map_border_margin);

                int maxWidth = mapView.getWidth() - (mapBorderMargin * 2);
                int maxHeight = mapView.getHeight() - (mapBorderMargin * 2);

                if (maxWidth > 0 && maxHeight > 0) {
                    // Screen-space rectangle inset from the map edges by the margin
                    Point2D point2D = new Point2D(mapBorderMargin, mapBorderMargin);
                    Rectangle2D rect = new Rectangle2D(point2D, new Size2D(maxWidth, maxHeight));

                    MapCameraAnimation animation = MapCameraAnimationFactory.createAnimation(
                            MapCameraUpdateFactory.lookAt(
                                    box,
                                    new GeoOrientationUpdate(0.0, 0.0),
                                    rect),
                            Duration.ofMillis(750L),
                            new Easing(EasingFunction.LINEAR));

                    mapView.getCamera().startAnimation(animation);
                } else {
                    mapView.getCamera().lookAt(
                            box,
                            new GeoOrientationUpdate(0.0, 0.0));
                }
            } catch (Exception ex) {
                Log.e(LOG_TAG, "Error in zoomToRoute: ", ex);
                mAnalyticsWrapper.logException(ex);
            }
        }
    }


    private boolean zoomToFit() {

        Location loc = null;
        if (initialized && mPositionProvider != null) {
             loc = mPositionProvider.getLastKnownLocation();
        }
        if (loc != null) {
            GeoCoordinates currentLoc = new GeoCoordinates(loc.getLatitude(), loc.getLongitude());
            Log.d(LOG_TAG, "Found position: " + currentLoc.latitude + ", " + currentLoc.longitude);
            List<GeoCoordinates> coordinates = new ArrayList<>();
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
        // Starts a corridor search along all drawn routes; with no active search layers it removes
        // old POI markers and stops there. With no routes no search is made, and results arrive in
        // searchFinished.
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
        if (mViewModel.hasRoutes()) {
            mBinding.mapSection.loadWorkProgress.setVisibility(View.VISIBLE);
            List<GeoCoordinates> gCoords = new ArrayList<>();
            for (Map.Entry<Integer, MapRoute> routeEntry : mViewModel.mRoutes.entrySet()) {
                // The search corridor is the geometry of every leg joined in key order, sent with
                // the evaluator's route ids.
                gCoords.addAll(routeEntry.getValue().getGeometry());
            }
            List<String> ids = mViewModel.mRouteEvaluator.getRouteIds();
            poiManager.corridorSearch(pois -> searchFinished(pois),
                    gCoords, ids, mViewModel.mSearchOptions, mViewModel.mLoadId);
        } else {
            Log.d(LOG_TAG, "Skip poi search");
        }
    }

    private void handleMarker(MapMarker marker, Poi poi) {
        // POI markers draw at order 10, beneath all stop and maneuver markers.
        marker.setDrawOrder(10);
        try {
            mapView.getMapScene().addMapMarker(marker);
        } catch (Exception e) {
            mAnalyticsWrapper.logException(e);
            Log.e(LOG_TAG, "Error adding Poi to map: ", e);
        }

        // Only URLs starting with http are fetched; any other icon URL keeps the blank image.
        if (poi.getIcon_url().startsWith("http")) {
            requestIconFromServer(marker, poi.getIcon_url());
        }
    }

    private Stop findStop(MapMarker marker) {
        // Matches the marker's description with each stop's internal number as text and returns
        // the first stop that matches, or null when none does.
        Stop ret = null;
        for (Stop stop : mViewModel.mLoad.getSortedStopList()) {
            String stationNumber = marker.getMetadata().getString("description");
            if (stationNumber != null && stationNumber.equals(String.valueOf(stop.getInternalStopNumber()))) {
                ret = stop;
                break;
            }
        }
        return ret;
    }

    private void ignoreDifficultManeuver(DifficultManeuver maneuver) {
        // Swaps the maneuver's marker to the ignored image in place, found by the hash code that
        // addManeuver stored. The maneuver then moves from the avoid list to the ignore list
        // without duplicates, leaves the open list, and the fragment receives all three lists.
        if (mDMContainer != null) {
            for (MapMarker marker : mDMContainer) {
                if (marker.getMetadata().getString("description").equals(String.valueOf(maneuver.hashCode()))) {
                    marker.setImage(mManeuverIgnored);
                    break;
                }
            }
        }

        if (mViewModel.mIgnoreManeuvers == null) {
            mViewModel.mIgnoreManeuvers = new ArrayList<>();
        }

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
        // Opens the shared info panel for a POI, hiding add-stop when the load forbids trip edits.
        // Adding a stop saves an AddStopCommand and keeps both the command and its change in the
        // view model until the sync ends.
        Log.d(LOG_TAG, "showPoiInfo()");
        ViewGroup.LayoutParams params = mBinding.mapSection.poiInfo.getLayoutParams();
        params.width = (int) getResources().getDimension(R.dimen.poi_info_width);
        mBinding.mapSection.poiInfo.setVisibility(View.VISIBLE);
        mBinding.mapSection.poiName.setText(poi.getName());
        mBinding.mapSection.poiAddress.setText(poi.getDescription());
        final Coordinate coordinate = new Coordinate(poi.getLat(), poi.getLng());
        if (mViewModel.mLoad.isPreventTripEdits()) {
            mBinding.mapSection.poiInfoAddStop.setVisibility(View.GONE);
        } else {
            mBinding.mapSection.poiInfoAddStop.setVisibility(View.VISIBLE);
        }
        mBinding.mapSection.poiInfoAddStop.setOnClickListener(v -> {
            hidePoiInfo();
            AddStopCommand addStopCommand = new AddStopCommand(coordinate, poi);
            mViewModel.syncCommand = addStopCommand;
            LoadChange loadChange = mWorkflowManager.createLoadChange(mViewModel.mLoad.getId(), null, addStopCommand);
            mViewModel.syncLoadChange = loadChange;
            mWorkflowManager.saveLoadChange(mViewModel.mLoad.getId(), loadChange);
            mAnalyticsWrapper.logEvent(Analytics.TripPlannerEvent.ADD_STOP_POI);
        });
        // Every other POI marker is passed through handleMarker again, which re-adds it to the
        // scene and requests its icon.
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
        // Reuses the POI panel, widened, to show when HOS runs out: the start (or now) plus the
        // hand-entered duration when set, otherwise the stored end time. For example, a 2 h
        // duration from a 1:00 PM start shows 3:00 PM. refreshValues updates this text while the
        // panel shows the HOS title.
        ViewGroup.LayoutParams params = mBinding.mapSection.poiInfo.getLayoutParams();
        params.width = (int) getResources().getDimension(R.dimen.hos_info_width);
        mBinding.mapSection.poiInfo.setVisibility(View.VISIBLE);
        mBinding.mapSection.poiName.setText(getString(R.string.hos_info_title));
        mBinding.mapSection.poiInfoAddStop.setVisibility(View.GONE);
        if (mHOSOptions.durationModified >= 0) {
            Date start = mHOSOptions.startTime != null ? mHOSOptions.startTime : new Date();
            start = new Date(start.getTime() + mHOSOptions.durationModified);
            mBinding.mapSection.poiAddress.setText(formatter.format(start));
        } else if (mHOSOptions.duration != null) {
            mBinding.mapSection.poiAddress.setText(formatter.format(mHOSOptions.duration));
        }
    }

    private boolean isPoiInfoOpen() {
        // The panel is shared by POI and HOS info, so this is true for either.
        return mBinding.mapSection.poiInfo.getVisibility() == View.VISIBLE;
    }

    private void hidePoiInfo() {
        mBinding.mapSection.poiInfo.setVisibility(View.GONE);
    }

    private void requestIconFromServer(final MapMarker marker, String url) {
        // Loads the icon at a URL adjusted for screen density, then puts it on the marker centred
        // on the point. The target is held in mIconTargets until it loads or fails, because
        // Picasso keeps only weak references to targets.
        String convertedUrl = ImageUtil.convertImageUrl(density, url);

        final Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                MapImage mapImage = MapImageFactory.fromBitmap(bitmap);
                mPoiSize = new Point(bitmap.getWidth(), bitmap.getHeight());

                marker.setImage(mapImage);

                // Center the icon on the location.
                Anchor2D anchor2D = new Anchor2D(0.5, 0.5);
                marker.setAnchor(anchor2D);
                mIconTargets.remove(this);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Log.d(LOG_TAG, "Failed to load bitmap for icon: " + convertedUrl);
                mIconTargets.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        mIconTargets.add(target);
        Picasso.with(this).load(convertedUrl).into(target);
    }

    public void updateRouteSummary(int directDistanceMeters, long durationSeconds, long trafficDelaySeconds) {
        // Builds the overview line. It is empty for a disallowed route or zero distance, shows
        // "unable to compute" when stops lack locations, and otherwise shows distance, unless the
        // load hides miles, then duration. Traffic is added only when it adds more than 30 s; for
        // example 3600 s without and 3700 s with traffic appends the with_traffic text for 100 s.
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
            long trafficDelta = trafficDelaySeconds - durationSeconds;
            if (trafficDelta > 30) {
                overviewText.append(" ");
                // start marks where the traffic text begins, so the colour and 75% size spans
                // cover only that text.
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
        // Shows one indefinite snackbar, skipped while another is shown or after the user tapped
        // OK. Route-changing actions reset mSnackbarDismissed so messages can show again. Retry
        // recalculates, OK only dismisses and remembers the dismissal, and the text may use up to
        // 8 lines.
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
        text.setMaxLines(8);
        if(showIcon) {
            text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.maneuver_warning_generic, 0, 0, 0);
            text.setCompoundDrawablePadding(
                    getResources().getDimensionPixelSize(R.dimen.dangerous_maneuver_icon_padding));
        } else {
            text.setCompoundDrawables(null, null, null, null);
        }
        mySnackbar.show();
    }

    private void showRouteToStop(Stop stop, boolean animate) {
        // A null stop or one without coordinates hides the button without moving the camera.
        // Otherwise the camera moves to the stop, and the button shows only for stops that allow
        // navigation and are not vias.
        if ((stop == null) || (!stop.hasLatLng())) {
            mBinding.mapSection.routeToStop.setVisibility(View.GONE);
            return;
        } else {
            zoomToStop(stop.getInternalStopNumber(), animate);
        }
        if (stop.getPreventNavigation() || stop.isVia()) {
            mBinding.mapSection.routeToStop.setVisibility(View.GONE);
        } else {
            // On phones the button has no text; on tablets it reads resume when navigation to this
            // stop is running, else route to stop.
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
            // The click disables the button until onResume enables it again.
            mBinding.mapSection.routeToStop.setOnClickListener(v -> {
                navigateToStop(stop);
                mBinding.mapSection.routeToStop.setEnabled(false);
            });
        }
    }

    // Starts navigation to the stop, or resumes it if already navigating there.
    public void navigateToStop(Stop stop) {
        Intent intent = new Intent(this, NavigationActivity.class);

        Application application = (Application) getApplicationContext();
        // A fresh launch passes the destination, load id, load version and trip plan id. If a
        // different navigation is running it is stopped over the bus first. Resuming navigation to
        // the same stop starts the activity with no extras and no result request.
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
            if (application.isNavigating()) {
                mEventBus.post(new StopNavigationEvent());
                mAnalyticsWrapper.logEvent(Analytics.NavigationEvent.RESTART_NAVIGATION);
            } else {
                mAnalyticsWrapper.logEvent(Analytics.LoadsEvent.STOP_LAUNCH_NAVIGATION);
            }
            // Request code NAVIGATION_RESULT_ID identifies the result of a fresh navigation launch.
            startActivityForResult(intent, LoadDetailActivity.NAVIGATION_RESULT_ID);
        } else {
            mAnalyticsWrapper.logEvent(Analytics.NavigationEvent.RESUME_NAVIGATION);
            startActivity(intent);
        }
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    public void finishedRouteShape(RouteManager.RouteResponse routeResponse) {
        // Receives the whole-trip response: cancels the loading timer and keeps the response for
        // the legs. On success it stores the policy URL and HOS range and starts the leg chain at
        // the start stop. Server and network errors end progress with a message, only the network
        // error offering retry, and other statuses do nothing.
        Log.d(LOG_TAG, "finishedRouteShape():" + routeResponse.getStatus().name());
        if (mRouteTimer != null) {
            mRouteTimer.cancel();
            mRouteTimer.purge();
        }
        this.mRouteResponse = routeResponse;
        switch (this.mRouteResponse.getStatus()) {
            case SUCCESS:
                mBinding.mapSection.workOverviewText.setText(getString(R.string.route_loading_import));
                RouteManager.RouteApiStop sum = this.mRouteResponse.getStops().get(1);

                mViewModel.mRouteEvaluator.setPolicyUrl(mRouteResponse.getPolicyUrl());
                mViewModel.mRouteEvaluator.setHOSRange(this.mRouteResponse.getEstimatedHoursOfServiceRange());

                calculateRouteLeg(mHOSOptions.startStopIndex);
                break;

            case SERVER_ERROR:
                mBinding.mapSection.routeProgress.setVisibility(View.GONE);
                mBinding.mapSection.workOverviewText.setText(getString(R.string.unable_to_compute_distance));
                showRouteError(getString(R.string.error_route_graph_diconnected), false, false);
                Log.d(LOG_TAG, "Marking route finished...");

                mBinding.mapSection.workHosBar.workHosContainer
                        .setTag(getString(R.string.trip_planner_route_finished));

                mAnalyticsWrapper.logEvent(Analytics.TripPlannerEvent.TP_SERVER_ERROR);
                break;

            case NETWORK_ERROR:
                mBinding.mapSection.routeProgress.setVisibility(View.GONE);
                mBinding.mapSection.workOverviewText.setText(getString(R.string.unable_to_compute_distance));
                showRouteError(getString(R.string.error_route_no_connectivity), true, false);
                Log.d(LOG_TAG, "Marking route finished...");

                mBinding.mapSection.workHosBar.workHosContainer
                        .setTag(getString(R.string.trip_planner_route_finished));

                mAnalyticsWrapper.logEvent(Analytics.TripPlannerEvent.TP_NETWORK_ERROR);
                break;

            default:
                break;
        }
    }

    /***************************
     * EVENTS
     ***************************/

    public void onEvent(StopStateChangeEvent event) {
        // Copies the list's expanded state onto the load's stop; unknown stop numbers are ignored.
        Stop stop = mViewModel.mLoad.getStopByInternal(event.stopNumber());

        if (stop != null) {
            stop.setExpanded(event.isExpanded());
        }
    }

    public void onEvent(WeatherStateChangeEvent event) {
        // Copies the weather visibility onto the load's stop; unknown stop numbers are ignored.
        Stop stop = mViewModel.mLoad.getStopByInternal(event.stopNumber());

        Log.d(LOG_TAG, "WeatherStateChangeEvent: " + event.stopNumber() + ", " + event.isShown());

        if (stop != null) {
            stop.setShowWeather(event.isShown());
        }
    }

    public void onEvent(UpdateLoadsEvent event) {
        // Starts a load sync and flags it, so the matching SynchronizeEndedEvent replaces the load
        // shown in the detail fragment.
        Log.d(LOG_TAG, "UpdateLoadsEvent()");
        mLoadManager.synchronize();
        isRefreshing = true;
        mAnalyticsWrapper.logEvent(Analytics.LoadsEvent.UPDATE_LOADS_RECEIVED);
    }

    public void onEvent(StopSelectedEvent event) {
        // Selects a stop on map and list. It updates the move-pin button, turns off location
        // framing, syncs the list, redraws markers with the selected image, moves the camera,
        // forces EVEN_SPLIT and shows recommendations. The event is ignored while paused.
        if (!mIsActive) {
            return;
        }

        Log.d(LOG_TAG, "StopSelectedEvent(): " + event.stopNumber() + ", " + event.shouldZoom());

        mViewModel.mSelectedStop = mViewModel.mLoad.getStopByInternal(event.stopNumber());

        // Stops that forbid location changes or have no coordinates get no move-pin button.
        // Selecting a stop while the button is already visible cancels pin mode instead.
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

        if (getFragment() != null) {
            getFragment().unselectAllStops();
            getFragment().scrollToStop(event.stopNumber());
            getFragment().selectStop(event.stopNumber());
        }

        // Markers are redrawn before the recommendation pin is placed, because
        // showRecommendationIcon reads the selected marker's title to choose its image.
        addStopsToMap();

        showRouteToStop(mViewModel.mSelectedStop, event.shouldZoom());

        if (mViewModel.mTripState != TripPlannerState.EVEN_SPLIT) {
            changeState(TripPlannerState.EVEN_SPLIT, true);
        }

        supportInvalidateOptionsMenu();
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

        // Clears selection, pin mode, recommendations and info window, redraws markers unselected
        // and frames the route box, or the stops when there is no box.
        mViewModel.mSelectedStop = null;
        cancelMapPin();
        clearRecommendations();
        hideInfoWindow();
        getFragment().unselectAllStops();
        showRouteToStop(null, true);
        addStopsToMap();

        zoomToBoundingBox(mViewModel.mRouteEvaluator.getRouteBox());
    }

    public void onEvent(SynchronizeEndedEvent event) {
        Log.d(LOG_TAG, "SynchronizeEndedEvent()");
        // Load sync end: only a sync started by UpdateLoadsEvent reloads the load and pushes it to
        // the fragment.
        if (isRefreshing) {
            isRefreshing = false;
            mViewModel.mLoad = mLoadManager.getLoad(mViewModel.mLoadId);
            getFragment().updateLoad(mViewModel.mLoad);
        } else {
            Log.d(LOG_TAG, "Not refreshing, so skip update");
        }
    }

    public void onEvent(com.tordevio.sdk.messaging.event.SynchronizeEndedEvent event) {
        // A load change command that waited for this sync is handled now.
        if (mViewModel.isSyncInProgress()) {
            Log.d(LOG_TAG, "SynchronizeEndedEvent() sync is still in progress");
            // The waiting command and change are applied once and then cleared, so a later sync
            // does not apply them again.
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

    public void onEvent(SynchronizeFailedEvent event) {
        Log.d(LOG_TAG, "SynchronizeFailedEvent()");
        // On a failed refresh the fragment receives the load it already had.
        if (isRefreshing) {
            isRefreshing = false;
            getFragment().updateLoad(mViewModel.mLoad);
        }
    }

    public void searchFinished(List<Poi> pois) {
        // Replaces POI markers with new results. Null means the search failed and an empty list
        // means no matches, each with a toast; otherwise each POI goes through addPoiToMap and the
        // container is added to the scene. LoadChangedEvent also calls this with the known POIs to
        // drop ones that have become stops.
        Log.d(LOG_TAG, "searchFinished()");
        mBinding.mapSection.loadWorkProgress.setVisibility(View.GONE);

        try {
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

                mapView.getMapScene().addMapMarkers(mPoiContainer);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error in searchFinsihed(): ", e);
            mAnalyticsWrapper.logException(e);
        }
    }

    public void onEvent(DifficultManeuverSelectedEvent event) {
        // Unselects any stop, opens the maneuver's info window with the uuid of the route it lies
        // on, and centres the map on it at zoom 18.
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
        if (!mIsActive) {
            return;
        }

        Log.d(LOG_TAG, "LoadChangePendingEvent()");

        // The paused command and change wait here until the messaging SynchronizeEndedEvent
        // applies them.
        mViewModel.syncCommand = event.getLoadChangeCommand();
        mViewModel.syncLoadChange = event.getLoadChange();
    }

    public void onEvent(LoadChangedEvent event) {
        // Applies a saved load change. The new load goes to the fragment and the view model,
        // message dismissal is reset and the selection refreshed, then the command decides the
        // rest. A null load means saving failed and shows a toast.
        if (!mIsActive) {
            return;
        }

        Load changedLoad = event.getLoad();
        LoadChange change = event.getLoadChange();

        Log.d(LOG_TAG, "LoadChangedEvent(): " + change.getCommand());
        if (changedLoad != null) {
            getFragment().updateLoad(changedLoad);

            mViewModel.mSnackbarDismissed = false;
            mViewModel.mLoad = changedLoad;
            mViewModel.updateSelectedStop();

            switch (change.getCommand()) {
                case "delete_stop":
                    // A deleted stop first unselects any selection, then posts delete and
                    // stops-changed events; the delete event resets the HOS start index.
                    if (mViewModel.mSelectedStop != null) {
                        // Deselect the previously selected stop
                        mEventBus.post(new StopUnselectedEvent(
                                mViewModel.mSelectedStop.getInternalStopNumber()));
                    }
                    mEventBus.post(new StopDeletedEvent());
                    mEventBus.post(new StopsChangedEvent());
                    break;
                case "add_stop":
                case "add_via":
                    // The added stop is found by the change's uuid through getStopByCreator, then
                    // selected and zoomed.
                    Stop addedStop = mViewModel.mLoad.getStopByCreator(change.getUuid());
                    if (addedStop != null) {
                        mEventBus.post(new StopSelectedEvent(addedStop.getInternalStopNumber(), true));
                    }

                    if (addedStop != null && addedStop.getPoiDetails() != null) {
                        Log.d(LOG_TAG, "Stop has a Source, must be a poi...");
                        // Handle poi specifics (source, etc)
                        searchFinished(new ArrayList<>(mViewModel.mPois.values()));
                    }
                    // Called directly rather than posted, so the stops are redrawn and the route
                    // recalculated before this handler returns.
                    onEvent(new StopsChangedEvent());
                    break;
                case "move_stop":
                    // Update the selected stop in case it has moved
                    MoveStopCommand moveStopCommand = (MoveStopCommand) change.getData();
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
                    // A location move only recalculates; stop markers are redrawn when the route
                    // finishes.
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
            // Resetting to 0 makes the next route start from the first stop again, whichever stop
            // was removed.
            mHOSOptions.startStopIndex = 0;
        }
    }

    /**
     * Opens the menu of a stop in the list, the one at position (from 0) of the load's sorted
     * stops; its moves and delete then apply to that stop.
     */
    public void showStopMenu(Stop stop, int position, int count) {
        mMenuStop = stop;
        mMenuStopPosition = position;
        StopMenuDialog menu = new StopMenuDialog();
        // Tells the menu whether the stop is first or last in the list.
        menu.setStopState(position == 0, position == count - 1);
        menu.setStopMenuCallback(this);
        menu.show(getSupportFragmentManager(), StopMenuDialog.TAG);
    }

    @Override
    public void moveStopUp() {
        // The target position is one less than the menu stop's, so position 2 moves to 1.
        saveStopChange(new MoveStopCommand(mMenuStopPosition - 1));
    }

    @Override
    public void moveStopDown() {
        // The target position is one more than the menu stop's, so position 2 moves to 3.
        saveStopChange(new MoveStopCommand(mMenuStopPosition + 1));
    }

    @Override
    public void deleteStop() {
        saveStopChange(new DeleteStopCommand());
    }

    /**
     * Saves a change of the menu's stop as a moved pin is saved; it goes up with the next sync.
     */
    private void saveStopChange(LoadChangeCommand command) {
        // The command is stored before the change is created, and the stop is addressed by
        // getStopNumber. When no change can be created, only an exception is logged and progress
        // is not shown.
        mViewModel.syncCommand = command;
        LoadChange loadChange = mWorkflowManager.createLoadChange(mViewModel.mLoad.getId(),
                mMenuStop.getStopNumber(), command);
        if (loadChange != null) {
            mViewModel.syncLoadChange = loadChange;
            mWorkflowManager.saveLoadChange(mViewModel.mLoad.getId(), loadChange);
            mBinding.mapSection.routeProgress.setVisibility(View.VISIBLE);
        } else {
            Log.w(LOG_TAG, "Unable to save load change.");
            mAnalyticsWrapper.logException(new Exception("Unable to save load change."));
        }
    }


    /**
     * Handles when a stop is added or edited.
     */
    public void onEvent(StopsChangedEvent event) {
        // Reloads the load from the manager, redraws stops and recalculates the route; weather is
        // requested again when the load shows it.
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
        if (stop != null) {
            // Places the ghost pin at the chosen stop or, when no stop is given, at the last known
            // position.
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
            if (mGhostPin != null) {
                mapView.getMapScene().removeMapMarker(mGhostPin);
            }

            Anchor2D anchor = new Anchor2D(0.5, 0.88);
            mGhostPin = new MapMarker(coord, mUserImage, anchor);

            Metadata metadata = new Metadata();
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

    private GeoCoordinates getMapCenter() {
        // Converts the view's centre pixel to coordinates; for example a 1080 by 1600 view uses
        // (540, 800). Returns null when the conversion throws.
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

        // Removes the ghost pin and redraws routes from the evaluator's leg results.
        Log.d(LOG_TAG, "AddStopClearedEvent()");
        try {
            mapView.getMapScene().removeMapMarker(mGhostPin);
        } catch (Exception e) {
            mAnalyticsWrapper.logException(e);
            Log.e(LOG_TAG, "Error in AddStopClearedEvent: ", e);
        }
        addRoutesToMap();
    }

    public void onEvent(StopAddedEvent event) {
        if (!mIsActive) {
            return;
        }

        // Saves an AddStopCommand for the given stop or, when none is given, for the last known
        // position marked as captured from current location. Progress shows until the change event
        // arrives.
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
        // Stores policy results with saved mutes applied, or null when there are none, and the
        // status. The button update is posted to mHandler, so it is skipped while paused.
        Log.d(LOG_TAG, "routeLogFinished(): " + status);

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
        // Finds the detail fragment by the tag initFragments uses; null until that fragment is
        // added.
        return (LoadDetailFragment) getSupportFragmentManager()
                .findFragmentByTag("TAG_DETAIL_FRAGMENT");
    }

    private boolean checkAndRequestPermissions() {
        // Returns true only when fine location is granted and no rationale is due. Otherwise it
        // requests the permission and returns false, and the answer arrives in
        // onRequestPermissionsResult.
        Log.d(LOG_TAG, "checkAndRequestPermissions()");

        // check if the location permission is not granted
        int hasPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);

        boolean showExplanation =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        // add the permission to the permission list
        List<String> permissions = new ArrayList<>();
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

        if (requestCode == MY_LOCATION_REQUEST_CODE) {
            // Any denied entry finishes the activity. An empty results array counts as granted,
            // because the loop finds nothing to deny.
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

    /**
     * Switches the layout state using the variant for the current orientation.
     */
    public void changeState(TripPlannerState state, boolean shouldAnimate) {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeStateLandscape(state, shouldAnimate);
        } else {
            changeStatePortrait(state, shouldAnimate);
        }
    }

    public void changeStatePortrait(TripPlannerState state, boolean shouldAnimate) {
        // Sets the state and four weights in the order map section, map spacer, details, details
        // spacer: MOSTLY_DETAILS brings details forward with 3/7/7/3, EVEN_SPLIT uses 6/4/4/6, and
        // MOSTLY_MAP brings the map forward with 9/1/1/9. Overlay colour and clickability mark the
        // spacer that can be tapped back to EVEN_SPLIT.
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
                mapSpacer.setClickable(false);
                detailsSpacer.setClickable(true);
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

        // The menu is rebuilt because map items hide in MOSTLY_DETAILS.
        supportInvalidateOptionsMenu();

        Log.d(LOG_TAG, "New state: " + mViewModel.mTripState.name());

        if (shouldAnimate) {
            animateLayers(newOverviewWeight, newMapWeight, newDetailsWeight, newDetailsSpacerWeight);
        } else {
            moveLayers(newOverviewWeight, newMapWeight, newDetailsWeight, newDetailsSpacerWeight);
        }
    }

    public void changeStateLandscape(TripPlannerState state, boolean shouldAnimate) {
        // Same states with landscape weights: MOSTLY_DETAILS 1/9/9/1, EVEN_SPLIT all 1, and
        // MOSTLY_MAP 9/1/5/5. Only the map spacer gets the overlay in MOSTLY_MAP here.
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

                // Fixes the overview bar at its measured height; EVEN_SPLIT sets it back to
                // wrap_content.
                ViewGroup.LayoutParams layoutParams = mBinding.mapSection.workOverviewBar.getLayoutParams();
                layoutParams.height = mBinding.mapSection.workOverviewBar.getHeight();
                mBinding.mapSection.workOverviewBar.setLayoutParams(layoutParams);

                mapSpacer.setClickable(false);
                detailsSpacer.setClickable(true);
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
        // Writes the four weights directly through setLayoutParams, without animation, so the
        // layout is redone with them at once.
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
        // mIsAnimating is cleared both by this timer and in onAnimationEnd. The delay is
        // ANIMATION_DURATION, the same as the set duration.
        new Handler(Looper.getMainLooper()).postDelayed(() -> mIsAnimating = false, ANIMATION_DURATION);
        // The four weight animators run together. At the end changeState is called again for the
        // same state without animation, which sets the exact final weights.
        AnimatorSet animSet = new AnimatorSet();

        ViewWeightAnimationWrapper overviewWrapper = new ViewWeightAnimationWrapper(mBinding.mapSection.getRoot());
        ObjectAnimator overviewAnim = ObjectAnimator.ofFloat(overviewWrapper, "weight", overviewWrapper.getWeight(), newOverviewWeight);

        ViewWeightAnimationWrapper mapWrapper = new ViewWeightAnimationWrapper(mBinding.mapSpacer);
        ObjectAnimator mapAnim = ObjectAnimator.ofFloat(mapWrapper, "weight", mapWrapper.getWeight(), newMapWeight);

        ViewWeightAnimationWrapper detailsWrapper = new ViewWeightAnimationWrapper(mBinding.loadDetailContainer);
        ObjectAnimator detailsAnim = ObjectAnimator.ofFloat(detailsWrapper, "weight", detailsWrapper.getWeight(), newDetailsWeight);

        ViewWeightAnimationWrapper detailsSpacerWrapper = new ViewWeightAnimationWrapper(mBinding.detailsSpacer);
        ObjectAnimator detailsSpacerAnim = ObjectAnimator.ofFloat(detailsSpacerWrapper, "weight", detailsSpacerWrapper.getWeight(), newDetailsSpacerWeight);

        animSet.play(overviewAnim).with(mapAnim).with(detailsAnim).with(detailsSpacerAnim);
        animSet.setDuration(ANIMATION_DURATION);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mIsAnimating = false;
                changeState(mViewModel.mTripState, false);
            }
        });
        animSet.start();
    }

    private TripPlannerState getNewState() {
        // Next state in the cycle MOSTLY_MAP, EVEN_SPLIT, MOSTLY_DETAILS, then MOSTLY_MAP again.
        TripPlannerState state = null;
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

    private long getHOS() {
        // Get HOS time in seconds
        Date currentDate = new Date();
        // A hand-entered duration is converted as it stands; otherwise the value is the end time
        // minus the start, or now. For example, an end 2 h after now gives 7200. Negative values
        // become 0.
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
        // Updates the HOS summary and, when shown on the map, the circle and leg progress. The
        // range in meters is spent leg by leg in key order: covered legs show full progress, the
        // leg where it runs out shows the covered fraction, and later legs show none. For example,
        // 150 km over two 100 km legs gives 1.0 and 0.5. It then schedules refreshValues for 10 s
        // later.
        long hos = getHOS();
        Log.d(LOG_TAG, "calculateHOS(): " + hos);
        // An empty route map returns before the summary is set and before the refresh is
        // scheduled.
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
            mBinding.mapSection.workHosBar.summaryHos.setText(HOSUtil.formatHOS(mHOSOptions.durationModified));
        } else {
            Date duration = mHOSOptions.duration;
            DateTime currentDate = new DateTime();
            if (mHOSOptions.startTime != null) {
                currentDate = new DateTime(mHOSOptions.startTime);
            }

            if (duration != null) {
                long currentDuration = duration.getTime() - currentDate.getMillis();
                mBinding.mapSection.workHosBar.summaryHos.setText(HOSUtil.formatHOS(currentDuration));
            }
        }

        if (hos <= 0) {
            clearHOS();
            return;
        }

        if (mHOSOptions.showOnMap) {
            // The circle and progress are rebuilt from scratch each time, so a repeat call does
            // not leave a second circle behind.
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
                // The range distance is taken only when a location exists; without it no progress
                // is drawn.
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
        // Resets each leg's progress to full and removes the HOS circle from the scene; the field
        // keeps its last marker for getHOSPosition.
        Log.d(LOG_TAG, "clearHOS()");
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
        // Opens the HOS options dialog with the current options, the driving range (0 when
        // unknown) and the load. On confirm, options that need a new route start calculateRoute;
        // others only redraw HOS. Either way the snackbar may show again.
        try {
            FragmentManager fm = getFragmentManager();

            hidePoiInfo();

            HOSInfo hos = mInMotionDetector.getHOS();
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
        // Info window on the ghost pin offering to reset the selected stop to that location with a
        // MoveLocationCommand; user stops also get the stop attached. Cancel only closes the
        // window.
        Log.d(LOG_TAG, "showGhostInfo(): ");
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
                if (mViewModel.mSelectedStop == null) {
                    return;
                }
                MoveLocationCommand command = new MoveLocationCommand(
                    NavigationUtil.getCoordinate(geoPosition));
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
        // Draws the first recommendation's marker, its image matched to the selected stop's marker
        // type, or the inactive image when the recommendation is ignored. It is anchored at (0.5,
        // 0.423) and drawn at order 25, below stops.
        clearRecommendations();

        List<Recommendation> recommendations = st.getRecommendations();
        Recommendation rec = recommendations.get(0);

        // Location of the first recommendation
        GeoCoordinates geoPosition = NavigationUtil.getGeoCoordinate(rec.getLocation());

        // Find which type of stop marker it is currently
        MapMarker selectedMarker = findSelectedStopMarker();
        StopMarkerType type = StopMarkerType.valueOf(selectedMarker.getMetadata().getString("title"));
        Log.d(LOG_TAG, "Marker type for recommendation: " + type);
        
        int resId = 0;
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
            case USER_MARKER:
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
        Anchor2D ANCHOR = new Anchor2D(0.5, 0.423);
        mRecommendationPin.setAnchor(ANCHOR);
        mRecommendationPin.setDrawOrder(25);
        mapView.getMapScene().addMapMarker(mRecommendationPin);
    }

    private void clearRecommendations() {
        // Removes the pin from the scene; the field keeps the marker.
        if (mapView != null && mRecommendationPin != null) {
            mapView.getMapScene().removeMapMarker(mRecommendationPin);
        }
    }

    private void showRecommendationInfo(List<Recommendation> recommendations) {
        // Prompt for the first recommendation. Accept moves the selected marker there, clears
        // routes and saves a MoveLocationCommand carrying the recommendation's source record.
        // Ignore saves an IgnoreRecommendationCommand and greys the pin. The move-pin button is
        // hidden while the prompt is open, and hideInfoWindow shows it again.
        Log.d(LOG_TAG, "showRecommendationInfo(): ");

        if (mInfoWindow != null) {
            hideInfoWindow();
        }

        mBinding.mapSection.movePinButton.setVisibility(View.GONE);

        try {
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

                findSelectedStopMarker().setCoordinates(location);

                MoveLocationCommand cmd = new MoveLocationCommand(NavigationUtil.getCoordinate(location), rec.getSourceRecord());

                if(mViewModel.mSelectedStop.isUserStop()) {
                    cmd.setStop(mViewModel.mSelectedStop);
                }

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

    public Point2D getRecommendationPinCoordinates() {
        // Screen position of the recommendation pin, or null when there is no pin or map.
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
        // Coordinates of the last HOS circle, which may have been removed from the scene by
        // clearHOS.
        if (hosCircle != null)
            return hosCircle.getCoordinates();
        else
            return null;
    }

    public TreeMap<Integer, MapRoute> getRoutes() {
        // Returns the view model's TreeMap itself, keyed by leg index.
        return mViewModel.mRoutes;
    }

    public List<MapMarker> getSearchResults() {
        return mPoiContainer;
    }

    public Point2D getPoiLocation(int index) {
        // Screen position of the first POI marker, or null when there are none.
        Log.d(LOG_TAG, "getPoiLocation()");
        if(mPoiContainer != null && mPoiContainer.size() != 0) {
            MapMarker marker = mPoiContainer.get(0);
            Point2D pos = mapView.geoToViewCoordinates(marker.getCoordinates());
            Log.d(LOG_TAG, "Poi Location: " + pos.x + ", " + pos.y + " | " + marker.getCoordinates().latitude + ", " + marker.getCoordinates().longitude);
            return pos;
        }
        Log.d(LOG_TAG, "No pois found");
        return null;
    }

    public Coordinate getStopLocation(long stopNumber) {
        Stop stop = mViewModel.mLoad.getStopByInternal(stopNumber);
        return stop.getLocation();
    }

    public Point2D getStopCoordinates(long stopNumber) {
        // Screen point of the stop's location on the current map.
        Stop stop = mViewModel.mLoad.getStopByInternal(stopNumber);
        Point2D pos = mapView.geoToViewCoordinates(NavigationUtil.getGeoCoordinate(stop.getLocation()));
        Log.d(LOG_TAG, "getStopCoordinates(): " + pos.x + ", " + pos.y);
        return pos;
    }

    public Point2D getPosition(GeoCoordinates geoCoordinates) {
        return mapView != null ? mapView.geoToViewCoordinates(geoCoordinates) : null;
    }


    private void showDangerousManeuverInfo(DifficultManeuver maneuver, String source) {
        // Info window for a maneuver with route-around, ignore and, when a street view URL exists
        // and a supporting app is installed, street view. Route-around and ignore save a route
        // preference holding the maneuver as JSON with the route uuid, move it between lists,
        // clear any selection and recalculate.
        Log.d(LOG_TAG, "showDangerousManeuverInfo(): " + maneuver.getId());

        if (mInfoWindow != null) {
            hideInfoWindow();
        }

        try {
            mInfoWindow = new InfoWindowView(this);

            GeoCoordinates location = RouteUtil.Companion.convertCoordinate(maneuver.getPosition());
            MapView.ViewPin viewPin = mapView.pinView(mInfoWindow, location);
            Gson gson = new Gson();
            final String maneuverJson = gson.toJson(maneuver);

            mInfoWindow.setText(true, maneuver.getDescription());
            mInfoWindow.setButton1(true,  getString(R.string.route_around), v -> {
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
            if(maneuver.getStreetViewUrl() != null && (chromeInstalled || googleMapsInstalled)) {
                mInfoWindow.setButton3(true,  getString(R.string.street_view), view -> {
                    // When the maps app is installed the user is asked first; otherwise the URL
                    // opens straight in a custom tab.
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
        // Unpins the info window; closing a recommendation prompt while a stop is selected shows
        // the move-pin button again.
        Log.d(LOG_TAG, "hideInfoWindow()");
        try {
            if (mInfoWindow != null && mapView != null) {
                if (mViewModel.mSelectedStop != null && StopMarkerType.RECOMMENDATION_MARKER.name().equals(mInfoWindow.getType())) {
                    mBinding.mapSection.movePinButton.setVisibility(View.VISIBLE);
                }
                mapView.unpinView(mInfoWindow);
                mInfoWindow = null;
            }
        } catch (Exception e) {
            mAnalyticsWrapper.logException(e);
            Log.e(LOG_TAG, "Error in hidInfoWindow(): ", e);
        }
    }

    private void refreshValues() {
        // Ten-second tick. It removes any pending copy of itself, updates the open HOS panel's end
        // time and, when no hand-entered duration exists, the remaining-time text, then reposts
        // itself. For example, an end 90 min after now shows 90 min through HOSUtil.formatHOS.
        Log.d(LOG_TAG, "refreshValues()");
        long remaining = 0;
        if(mHandler != null) {
            mHandler.removeCallbacks(mRefreshValues);
        }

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
            mHandler.postDelayed(mRefreshValues, 10000);
        }
    }

    private void showSearchDialog() {
        try {
            FragmentManager fm = getFragmentManager();
            // Opens the layer search dialog with the saved radius, or 1 when none is set. Closing
            // it rebuilds the menu and reruns the POI search when routes exist.
            int radius = mViewModel.mSearchOptions.getRadius() > 0 ? mViewModel.mSearchOptions.getRadius() : 1;
            SearchDialogFragment dialog = SearchDialogFragment.newInstance(
                            new SearchConfig(radius, mViewModel.mLoad.getSearchLayers()),
                            mViewModel.mSearchOptions);
            dialog.setSearchCallback(() -> {
                Log.d(LOG_TAG, "onSearchFinished(): " + mViewModel.mSearchOptions.getLayers().size());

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

    public void onEventMainThread(LoadWorkEvent event) {
        // Main-thread handler for the load answer. The first delivered load sets the title,
        // preferences are applied on every event, and fragments and map are set up until a scene
        // has loaded.
        Log.d(LOG_TAG,"LoadWorkEvent()");
        try {
            if (mViewModel.mLoad == null) {
                initWithLoad(event.getLoad());
            }
            List<RoutePreference> prefs = event.getPreferences();
            mViewModel.assignPreferences(prefs, mGson);

            if(!initialized) {
                initFragments();
            }
        } catch (Exception e) {
            Log.w(LOG_TAG, "Error handling LoadWorkEvent(): ", e);
        }
    }

    private void showStreetviewAlert(final String streetViewUrl) {
        // Confirms before opening street view in a custom tab; the app name fills both
        // placeholders of the message.
        final String APP_NAME = getString(R.string.app_name);

        new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.streetview_title))
                        .setMessage(getString(R.string.streetview_message, APP_NAME, APP_NAME))
                        .setPositiveButton(R.string.streetview_continue, (dialog, which) -> launchStreetView(streetViewUrl))
                        .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                        .show();
    }

    private void launchStreetView(final String streetViewUrl) {
        // Opens the URL in a custom tab on the warmed session when one exists, with slide
        // animations that match the activity transitions.
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(mCustomTabsSession)
                        .setShowTitle(true)
                        .setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_back_black_24dp))
                        .setExitAnimations(this, R.anim.slide_in_right, R.anim.slide_out_right)
                        .setStartAnimations(this, R.anim.slide_in_left, R.anim.slide_out_left)
                        .build();
        customTabsIntent.launchUrl(this, Uri.parse(streetViewUrl));
    }

    private void cancelMapPin() {
        // Leaves pin-move mode: resets the button label, hides the edit pin, the cancel button and
        // the info window, puts map elements back and returns to the selected stop. The move
        // button stays visible only while a stop is selected.
        Log.d(LOG_TAG, "cancelMapPin()");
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

    public void toggleTruckRestrictions(boolean showRestrictions) {
        // Does nothing until the layer exists, so calls before the raster source is ready leave
        // the stored state unchanged.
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

    public MapCamera.State getMapState() {
        return mapView != null ? mapView.getCamera().getState() : null;
    }

    private void moveMapPin(boolean isEntering) {
        // Entering sets the save label, shows the fixed centre edit pin, centres on the stop,
        // hides map elements and puts a ghost pin at the original spot. The stop is then moved by
        // panning the map under the centre pin. Saving takes the camera target as the new
        // location, moves the marker, clears routes and saves a MoveLocationCommand.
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

            // The camera target is the map centre, where the fixed edit pin sits.
            loc = mapView.getCamera().getState().targetCoordinates;
            Coordinate coordinate = NavigationUtil.getCoordinate(loc);
            MoveLocationCommand command = new MoveLocationCommand(coordinate);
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
        // Elements are hidden while entering and shown again on save, since toggleMapElements
        // takes "show" as its flag.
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
            // The fixed edit pin uses the selected stop's image; other marker types leave the id
            // at 0.
            mBinding.mapSection.editPinMarker.setImageResource(id);
            if (mViewModel.mSelectedStop != null) {
                GeoCoordinates org = null;
                // The ghost marks the stop's original location when it has one, else its current
                // location.
                if (mViewModel.mSelectedStop.getOriginalLocation() != null) {
                    org = NavigationUtil.getGeoCoordinate(mViewModel.mSelectedStop.getOriginalLocation());
                } else {
                    org = NavigationUtil.getGeoCoordinate(mViewModel.mSelectedStop.getLocation());
                }
                MapImage mapImage = createGhostPin(id);
                mGhostPin = new MapMarker(org, mapImage);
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

    private MapImage createGhostPin(int id) {
        // Copies the drawable onto a transparent ARGB bitmap with paint alpha 100 of 255, about
        // 39% opaque; the marker's 0.75 opacity then reduces it further.
        Bitmap mybitmap = BitmapFactory.decodeResource(getResources(), id);
        Bitmap workingBitmap = Bitmap.createBitmap(mybitmap.getWidth(), mybitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(workingBitmap);
        canvas.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint();
        paint.setAlpha(100);
        canvas.drawBitmap(mybitmap, 0, 0, paint);
        return MapImageFactory.fromBitmap(workingBitmap);
    }

    private MapMarker findSelectedStopMarker() {
        // Finds the stop marker whose description is the selected stop's internal number; null
        // when no stop is selected or drawn.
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

    private void toggleMapElements(boolean isEntering) {
        // Removes maneuver, POI, route, stop and recommendation items from the scene and adds them
        // back when the flag is true, so the flag means "show". Showing also discards the ghost
        // pin.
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

        /**
         * Index of the loading message to show; each new task gets the next index.
         */
        int mCount;

        public RouteTask(int count) {
            mCount = count;
        }

        @Override
        public void run() {

            if (mHandler != null) {

                mHandler.post(() -> {

                    Log.d(LOG_TAG, "RouteTask.run(): " + mCount);
                    String msg = NavigationUtil.getLoadingMessage(getResources(), mCount, false);
                    mBinding.mapSection.workOverviewText.setText(msg);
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
        // Opens an info window at the pressed spot offering add-stop and, when at least two stops
        // have coordinates, add-via; loads that forbid trip edits get nothing. Both save their
        // command like other edits and show progress until the change event arrives.
        Log.d(LOG_TAG, "handleLongPress(): ");
        if (mViewModel.mLoad.isPreventTripEdits()) {
            Log.d(LOG_TAG, "Trip Edits not allowed, aborting...");
            return;
        }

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
                
        // The mute is saved under the result's id and title with the trip plan uuid from the
        // evaluator.
        mAnalyticsWrapper.logEvent(Analytics.TripPlannerEvent.MUTE_POLICY_VIOLATION);
    }
    
    /**
     * Display policy results dialog
     */
    private void showPolicyDetails(RoutePolicyEvent.Status status) {
        // Muted results from the dialog are added to the view model, applied, shown on the button
        // and saved one by one as mute preferences.
        Log.d(LOG_TAG,"showPolicyDetails()");

        try {
            FragmentManager fragmentManager = getFragmentManager();
            PolicyDetailsDialogFragment fragment = PolicyDetailsDialogFragment.newInstance(
                    mViewModel.mPolicyResults, mViewModel.mLoad.getTripPolicies(), status);

            fragment.setPolicyCallback(results -> {
                Log.d(LOG_TAG, "onPolicyFinished(): ");
                if (results != null && results.size() > 0) {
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
            fragment.show(fragmentManager, "TAG_POLICY_DIALOG");
            mAnalyticsWrapper.logEvent(Analytics.TripPlannerEvent.SHOW_POLICY_DETAILS);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error showing policy fragment]: " + e.getMessage());
        }

    }

    private RasterDataSource createRasterDataSource(String name, String uri) {
        // Tiles come from the XYZ template at zoom levels 2 to 20 in quad-tree Mercator tiling
        // with alpha, and are cached under cache/raster/vehicle_restrictions with a 512 MiB limit.
        ArrayList<Integer> levels =  new ArrayList<Integer>(Arrays.asList(2, 3, 4, 5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20));
        RasterDataSourceConfiguration.Provider provider = new RasterDataSourceConfiguration.Provider(TileUrlProviderFactory.fromXyzUrlTemplate(uri), TilingScheme.QUAD_TREE_MERCATOR, levels);
        provider.hasAlphaChannel = true;
        RasterDataSourceConfiguration.Cache cache = new RasterDataSourceConfiguration.Cache("cache/raster/" + "vehicle_restrictions", 512 * 1024 * 1024);
        RasterDataSourceConfiguration configuration = new RasterDataSourceConfiguration(name, provider, cache);

        return new RasterDataSource(mapView.getMapContext(), configuration);
    }

    // need create the layer specification for truck restrictions
    private MapLayer createMapLayer(String name) {
        // Layer reading the named raster source, rendered last so it sits above map content and
        // visible from zoom 0 to 23; a build failure is rethrown as an unchecked exception.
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
            throw new RuntimeException(e.getMessage());
        }

        return mapLayer;
    }}
