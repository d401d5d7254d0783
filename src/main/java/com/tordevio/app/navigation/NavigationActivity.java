/*
 * Runs a truck navigation screen on the HERE map view. It requests a route to one load stop, shows
 * that route as an overview with analysis warnings, and then runs turn-by-turn guidance with
 * voice, lane, speed-limit and weigh-station prompts. Startup goes from onCreate to init once fine
 * location is granted, then to getRoutePreferences, which creates the PositionProvider; the first
 * fix, or GPXLoadedEvent, leads to calculateShape. RouteManager answers through finishedRoute and
 * evaluateRoute, which branch on the shared mIsRerouting and isTrafficReroute flags into overview,
 * reroute or traffic-reroute handling. The Start button calls startGuidance, which wires the
 * VisualNavigator listeners; a route deviation sets mIsRerouting and loops back into
 * calculateShape, and stopGuidance or arrival tears the navigator down.
 */
package com.tordevio.app.navigation;

import android.Manifest;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.android.volley.RequestQueue;
import com.androidadvance.topsnackbar.TSnackbar;
import com.tordevio.app.Application;
import com.tordevio.app.InjectingActionBarMotionActivity;
import com.tordevio.app.Prefs;
import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.dashboard.DashboardActivity;
import com.tordevio.app.databinding.ActivityNavBinding;
import com.tordevio.app.geofence.GeofenceManager;
import com.tordevio.app.geotab.HOSUpdater;
import com.tordevio.app.inmotion.InMotionEvent;
import com.tordevio.app.inmotion.InMotionState;
import com.tordevio.app.inmotion.TTSInMotionEvent;
import com.tordevio.app.loads.MapRoute;
import com.tordevio.app.navigation.event.GPXLoadedEvent;
import com.tordevio.app.navigation.event.LaneGuidanceLoadedEvent;
import com.tordevio.app.navigation.event.NavigationEvent;
import com.tordevio.app.navigation.event.StopNavigationEvent;
import com.tordevio.app.navigation.event.StopServiceEvent;
import com.tordevio.app.navigation.sdk.DestinationReachedListener;
import com.tordevio.app.navigation.sdk.GpsSignalListener;
import com.tordevio.app.navigation.sdk.LaneAssistanceListener;
import com.tordevio.app.navigation.sdk.ManeuverNotificationListener;
import com.tordevio.app.navigation.sdk.ManeuverProgress;
import com.tordevio.app.navigation.sdk.MapMatchedLocation;
import com.tordevio.app.navigation.sdk.NavigableLocationListener;
import com.tordevio.app.navigation.sdk.RouteDeviation;
import com.tordevio.app.navigation.sdk.RouteDeviationListener;
import com.tordevio.app.navigation.sdk.RouteProgress;
import com.tordevio.app.navigation.sdk.RouteProgressListener;
import com.tordevio.app.navigation.sdk.SectionProgress;
import com.tordevio.app.navigation.sdk.SpeedLimitListener;
import com.tordevio.app.navigation.sdk.VisualNavigator;
import com.tordevio.app.report.ReportManager;
import com.tordevio.app.routing.DifficultManeuver;
import com.tordevio.app.routing.RouteAnalysisResult;
import com.tordevio.app.routing.RouteEvaluator;
import com.tordevio.app.routing.RouteLogManager;
import com.tordevio.app.routing.RouteManager;
import com.tordevio.app.routing.RouteManager.Lane;
import com.tordevio.app.routing.RouteManager.Notice;
import com.tordevio.app.routing.RouteManager.RequestType;
import com.tordevio.app.routing.RouteManager.RouteApiStop;
import com.tordevio.app.routing.RouteManager.RouteCallback;
import com.tordevio.app.routing.RouteManager.Status;
import com.tordevio.app.routing.RouteManager.TBTAction;
import com.tordevio.app.routing.RouteUtil;
import com.tordevio.app.search.Poi;
import com.tordevio.app.search.PoiManager;
import com.tordevio.app.search.SearchOptions;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.loads.Coordinate;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.loads.Stop;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.dao.RoutePreference;
import com.tordevio.sdk.util.SimpleAlert;
import com.tordevio.sdk.util.Strings;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.here.sdk.animation.Easing;
import com.here.sdk.animation.EasingFunction;
import com.here.sdk.core.Anchor2D;
import com.here.sdk.core.Angle;
import com.here.sdk.core.GeoCoordinates;
import com.here.sdk.core.GeoOrientationUpdate;
import com.here.sdk.core.Metadata;
import com.here.sdk.core.Point2D;
import com.here.sdk.core.Rectangle2D;
import com.here.sdk.core.Size2D;
import com.here.sdk.core.engine.SDKNativeEngine;
import com.here.sdk.gestures.GestureState;
import com.here.sdk.gestures.GestureType;
import com.here.sdk.gestures.PanListener;
import com.here.sdk.gestures.PinchRotateListener;
import com.here.sdk.gestures.TapListener;
import com.here.sdk.gestures.TwoFingerPanListener;
import com.here.sdk.mapview.LocationIndicator;
import com.here.sdk.mapview.MapCamera;
import com.here.sdk.mapview.MapCameraAnimation;
import com.here.sdk.mapview.MapCameraAnimationFactory;
import com.here.sdk.mapview.MapCameraUpdate;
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
import com.here.sdk.mapview.MapMarker;
import com.here.sdk.mapview.MapMarker3DModel;
import com.here.sdk.mapview.MapMeasure;
import com.here.sdk.mapview.MapScheme;
import com.here.sdk.mapview.MapView;
import com.here.sdk.mapview.datasource.RasterDataSource;
import com.here.sdk.mapview.datasource.RasterDataSourceConfiguration;
import com.here.sdk.mapview.datasource.RasterDataSourceError;
import com.here.sdk.mapview.datasource.RasterDataSourceListener;
import com.here.sdk.mapview.datasource.TileUrlProviderFactory;
import com.here.sdk.mapview.datasource.TilingScheme;
import com.here.time.Duration;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * Most state lives in fields shared by many callbacks. mIsRerouting and isTrafficReroute pick both
 * the request type in getRequestType and the branch taken in evaluateRoute. currentRoute is the
 * MapRoute drawn on the map. mNavigator is created in startGuidance, or when a reroute is
 * installed without one, and stopGuidance releases it again.
 */
public class NavigationActivity extends InjectingActionBarMotionActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Keys read from the bundle stored under ARG_BUNDLE in the launching intent. ARG_APP_LOCKED is
     * checked on the intent itself in onNewIntent.
     */
    public static final String ARG_LOAD_ID = "ARG_LOAD_ID";
    public static final String ARG_LOAD_VERSION_UUID = "ARG_LOAD_VERSION_UUID";
    public static final String ARG_DESTINATION = "ARG_DESTINATION";
    public static final String ARG_TRIP_PLAN_UUID = "ARG_TRIP_PLAN_UUID";
    public static final String ARG_BUNDLE = "ARG_BUNDLE";
    public static final String ARG_APP_LOCKED = "ARG_APP_LOCKED";
    /**
     * Fragment tags let showRouteList and showRouteOptions find a dialog that is already open and
     * skip opening a second copy.
     */
    public static final String TAG_ROUTE_LIST = "TAG_ROUTE_LIST";
    public static final String TAG_ROUTE_OPTIONS = "TAG_ROUTE_OPTIONS";

    private static final String LOG_TAG =
            NavigationActivity.class.getName();
    /**
     * Distance in meters, as returned by GeoCoordinates.distanceTo, within which
     * checkForPassedVias treats a via stop as passed and drops it from mVias.
     */
    private static final double VIA_THRESHOLD = 100;
    private static final double ARRIVAL_THRESHOLD = 300;
    // Milliseconds before the same advisement may be spoken again
    private static final int ADVISEMENT_INTERVAL = 60000;
    /**
     * SharedPreferences file that holds the legal-agreement flag stored under ARGREEMENT_KEY. Once
     * the driver accepts, the Start button skips the legal dialog on later runs.
     */
    protected static final String PREFERENCES_KEY = "eleos";
    private static final String ARGREEMENT_KEY = "AGREEMENT_KEY";
    /**
     * Extra placed on the RESULT_OK intent when the destination is reached; it carries the
     * destination's internal stop number.
     */
    public static final String STOP_NUMBER_ARRIVED = "STOP_NUMBER_ARRIVED";

    protected Application mApp;
    /**
     * Counts reroute attempts that analysis blocked. handleRerouteUpdates increments it and resets
     * it when a server message arrives. evaluateRoute resets it for a fresh route, and
     * calculateShape sends it with every request.
     */
    private int retryCounter = 0;

    /**
     * Supplies real or simulated GPX positions. getRoutePreferences creates it, so it stays null
     * until route preferences have been loaded.
     */
    protected PositionProvider mPositionProvider;

    // Map view embedded in this activity.
    private MapView mapView = null;

    @Inject
    protected ReportManager mReportManager;
    private VisualNavigator mNavigator;

    /**
     * Raster tile source and map layer for the truck restrictions overlay. init creates both only
     * when the credentials carry a restrictions URL, and onDestroy destroys them.
     */
    private RasterDataSource mDataSource;
    private MapLayer mLayer;

    /**
     * Current route options. The options dialog callback replaces the object as a whole, and HERE
     * standard destinations rebuild it from the destination's own options.
     */
    private NavigationOptions mNavigationOptions = new NavigationOptions();
    /**
     * Set once a usable position is known. While it is false, mLocationListener centers the map on
     * the next fix and starts routing; after that the listener ignores fixes.
     */
    private boolean firstPositionSet = false;
    /**
     * Index of the maneuver the navigator last reported as next. onRouteProgressUpdated compares
     * against it to detect a passed maneuver, and every NavigationEvent carries it.
     */
    private int mCurrentManeuverIndex = 0;

    /**
     * mTimer polls for traffic reroutes during guidance. mRouteTimer drives the RouteTask loading
     * messages while a route request is pending.
     */
    private Timer mTimer;
    private Timer mRouteTimer;
    private Load mLoad;
    private String mLoadId;
    private String mLoadVersionUuid;
    private String mTripPlanUuid;
    /**
     * Via stops placed between origin and destination in each request. calculateShape refreshes
     * the list only for fresh routes and checkForPassedVias prunes it, so reroutes leave out vias
     * already passed.
     */
    protected List<Stop> mVias;

    private MapRoute currentRoute;
    private Stop mDestination;
    private MapMarker mStartMarker;
    private MapMarker mEndMarker;
    private MapImage mWeighStation;
    private MapImage mPoiImage;
    private MapImage mViaImage;
    private MapImage mManeuverWarning;

    private Gson mGson;
    private RouteEvaluator mRouteEvaluator;
    /**
     * Maneuvers the driver chose to avoid or to ignore, loaded from stored route preferences and
     * sent with every route request. mDangerousManeuvers holds the maneuvers flagged on the drawn
     * route and is searched when a warning marker is tapped.
     */
    private ArrayList<DifficultManeuver> mAvoidManeuvers;
    private List<DifficultManeuver> mIgnoreManeuvers;
    private List<DifficultManeuver> mDangerousManeuvers;
    private SharedPreferences mPreferences;
    // First known device position, used to center the map
    private GeoCoordinates mDefaultLocation;

    /**
     * In-motion text messages held until the driver taps the snackbar action that plays them.
     */
    protected ArrayList<String> mMessages;
    /**
     * Marker lists kept so the same markers can later be removed from the scene: weigh stations,
     * start/end/via markers, and dangerous-maneuver warnings.
     */
    private List<MapMarker> mMapContainer;
    private List<MapMarker> mPoiContainer;
    private List<MapMarker> mDangerousManeuverContainer;
    /**
     * Screen density factor, passed on when road icons are rendered.
     */
    private float mDensity;
    private LinearLayout mHOSContainer;
    protected HOSUpdater mHOSUpdater;
    private AudioManager mAudioManager;
    private TextToSpeech mTTS;
    private ActivityNavBinding mBinding;
    @Inject
    protected RouteManager mRouteManager;
    @Inject
    protected RouteLogManager mRouteLogManager;
    @Inject
    protected RequestQueue mRequestQueue;

    @Inject
    protected ConversationManager mConversationManager;
    @Inject
    protected EventBus mEventBus;
    @Inject
    protected GeofenceManager mGeofenceMangaer;
    private Bundle mBundle;
    /**
     * ViewModel state that survives configuration changes: mute, traffic and restriction
     * visibility, remaining time and distance, and the shouldReroute gate.
     */
    private NavigationViewModel mViewModel;
    private Handler mHandler = null;

    @Inject protected LoadManager mLoadManager;

    /**
     * Route id of the last fresh route. Each reroute and traffic reroute stores it as
     * parentRouteId, which links their logs back to it.
     */
    private String mParentRouteId;
    /**
     * True from a route deviation until a reroute is installed or guidance is stopped. While it is
     * set, deviations and maneuver prompts are skipped, loading messages are spoken, and requests
     * go out as REROUTE.
     */
    private boolean mIsRerouting = false;

    /**
     * True while a traffic alternative is being requested or offered. It is cleared when the
     * alternative is rejected or fails, or when the snackbar offering it is dismissed, and the
     * polling timer then may request another.
     */
    private boolean isTrafficReroute = false;

    /**
     * Weigh stations along the route and their alert progress. searchFinished rebuilds the list,
     * and every navigable location checks it.
     */
    private List<PoiAlert> mPoisToAlert = new ArrayList<>();

    /**
     * Cached token used when road icons are fetched; getHEREAuthToken fills it on first use.
     */
    protected String mHereAuthToken;

    /**
     * Set when the driver routes anyway despite an error dialog. showRouteOverview then shows the
     * options-violated line.
     */
    private boolean mHasViolations = false;
    /**
     * Sent with the next route request. finishedRoute clears it on any response except a traffic
     * answer discarded during a reroute.
     */
    protected boolean mForceReroute = false;

    /**
     * Kept as a single instance so rerouteDelayed can post it and the exit dialog can cancel a
     * pending retry with removeCallbacks.
     */
    protected Runnable mRerouteRunnable = () -> {
        Log.d(LOG_TAG, "Reroute request");
        // Try reroute in navigation mode.
        calculateShape(mDestination);
    };

    /**
     * Shows a loading message every five seconds while a route request is pending. Each run posts
     * to the main thread and schedules the next run on a new Timer stored in mRouteTimer, so
     * cancelling mRouteTimer stops the newest link of the chain.
     */
    public class RouteTask extends TimerTask {
        int mCount;

        public RouteTask(int count) {
            mCount = count;
        }

        @Override
        public void run() {
            getHandler().post(() -> {
                Log.d(LOG_TAG, "Navigation.RouteTask.run()");
                // mCount picks which message is shown and advances each round. During a reroute a
                // non-empty message is spoken rather than written, because calculateShape makes
                // the progress view visible only for fresh routes.
                String message = NavigationUtil.getLoadingMessage(
                        getResources(), mCount, mIsRerouting);
                if (mIsRerouting && message.length() > 0) {
                    speak(message);
                }
                else {
                    mBinding.routeProgressText.setText(message);
                }
                mCount++;
                mRouteTimer = new Timer();
                mRouteTimer.schedule(new RouteTask(mCount), 5 * 1000);
            });
        }
    }

    /***
     * UI Observable accessors
     */

    public boolean isTrafficEnabled() {
        // Reports traffic as off while the map view is missing or invalid, whatever the stored
        // flag says.
        if (mapView != null && mapView.isValid()) {
            return mViewModel.isTrafficShown;
        }
        return false;
    }

    public boolean isTruckRestrictionsShown() {
        return mViewModel.isTruckRestrictionsShown;
    }

    public float getCompassHeading() {
        return mBinding.compass.getHeading();
    }

    /**
     * Null until onCreate takes the map view from the binding.
     */
    public MapCamera.State getMapState() {
        return mapView != null ? mapView.getCamera().getState() : null;
    }

    public GeoCoordinates getIndicatorPosition() {
        if (mNavigator != null) {
            return mNavigator.getIndicatorPosition();
        }
        return null;
    }

    /**
     * Fraction of the polyline already travelled, as set by onRouteProgressUpdated; 0.0 when no
     * route is drawn.
     */
    public double getProgress() {
        return currentRoute != null && currentRoute.getPolyline() != null
                ? currentRoute.getPolyline().getProgress() : 0.0;
    }

    /**
     * A negative distance is logged and ignored, so the previous text stays on screen.
     */
    private void updateMiles(int distanceToGo) {
        if (distanceToGo >= 0) {
            mBinding.milesNavigation.setText(NavigationUtil.formatDistance(distanceToGo));
        }
        else {
            Log.d(LOG_TAG, "not updating destination miles because destination distance is less than zero (" + distanceToGo + ")");
        }
    }

    /**
     * Same guard for remaining seconds: a value such as 1500 is formatted by
     * NavigationUtil.formatDuration, while -1 keeps the old text.
     */
    private void updateMinutes(long timeToGo) {
        if (timeToGo >= 0) {
            mBinding.minutesNavigation.setText(NavigationUtil.formatDuration(timeToGo));
        }
        else {
            Log.d(LOG_TAG, "not updating destination minutes because duration is less than zero (" + timeToGo + ")");
        }
    }

    /**
     * The order of steps matters. Injection must run before mRouteManager.reset and mLoadManager
     * are used, the binding must exist before the map view is taken from it, and mapView.onCreate
     * must run before init loads a scene. init runs here only if location permission is already
     * granted; otherwise onRequestPermissionsResult calls it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(LOG_TAG, "onCreate() - " + (savedInstanceState == null));

        ((InjectingApplication) getApplicationContext()).getAppComponent().inject(this);

        // Without the bundle there is no destination, so the activity logs the case, stops
        // guidance and finishes.
        mBundle = getIntent().getBundleExtra(ARG_BUNDLE);
        if (mBundle == null) {
            Log.e(LOG_TAG, "No bundle found...");
            Analytics.logException(new Exception("No bundle found, exit navigation."));
            stopGuidance();
            finish();
        }

        Authentication auth = Prefs.getIdentity(this);
        if (auth != null) {
            // Starts the map engine with the identity's HERE credentials. Without an identity the
            // engine is not started here and only an exception is logged.
            MapManager.init(getApplicationContext(), auth.getHereCredentials(), false);
        } else {
            Log.w(LOG_TAG, "Auth is null.");
            Analytics.logException(new Exception("Authentication is null in Navigation, HERE not initialized."));
        }

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_nav);
        mViewModel = ViewModelProviders.of(this).get(NavigationViewModel.class);

        mHOSContainer = mBinding.hosContainer;
        mApp = (Application) getApplication();
        // HOS panel updates are posted to the main looper. The updater is started in onResume and
        // finished in onPause.
        mHOSUpdater = new HOSUpdater(mApp, mHOSContainer, new Handler(Looper.getMainLooper()));

        mRouteManager.reset();
        // serializeSpecialFloatingPointValues lets Gson write NaN or infinite numbers instead of
        // throwing. The same instance parses stored maneuvers and writes agreement JSON.
        mGson = new GsonBuilder().serializeSpecialFloatingPointValues().create();
        mPreferences = getSharedPreferences(PREFERENCES_KEY, MODE_PRIVATE);

        // Density is read once here for scaling road icons during guidance.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        mDensity = displaymetrics.density;

        getSupportActionBar().hide();
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        firstPositionSet = false;
        mBundle = getIntent().getBundleExtra(ARG_BUNDLE);
        if (mBundle != null) {
            mLoadId = mBundle.getString(ARG_LOAD_ID);
            mLoadVersionUuid = mBundle.getString(ARG_LOAD_VERSION_UUID);
            // A missing load is only logged. calculateShape looks it up again, and until it is
            // found routes are requested without vias or load data.
            mLoad = mLoadManager.getLoad(mLoadId);
            if (mLoad == null) {
                Analytics.logException(new Exception("Could not find load for id: " + mLoadId));
            }
            if (mBundle.containsKey(ARG_TRIP_PLAN_UUID)) {
                mTripPlanUuid = mBundle.getString(ARG_TRIP_PLAN_UUID);
            }

            // The destination Stop arrives as a Parcelable. init treats its absence as fatal and
            // returns to the dashboard.
            mDestination = mBundle.getParcelable(ARG_DESTINATION);
        }

        mapView = mBinding.mapView;
        mapView.onCreate(savedInstanceState);

        createNotificationChannel();
        if (checkAndRequestPermissions()) {
            init();
        }
    }

    /**
     * Loads the map scene, starts the routing chain through getRoutePreferences once the scene is
     * ready, and wires every button on the screen. It runs only after fine location has been
     * granted.
     */
    private void init() {
        try {
            mapView.setOnReadyListener(
                () -> {
                    Log.d(LOG_TAG, "onMapViewReady()");
                }
            );

            MapScheme mapScheme = MapScheme.NORMAL_DAY;

            // Picks the night scheme from the system night-mode flag. Later scheme changes go
            // through applyOptions and the twilight calculator instead.
            int state = getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
            if (state == Configuration.UI_MODE_NIGHT_YES) {
                mapScheme = MapScheme.NORMAL_NIGHT;
            }

            mapView.getMapScene().loadScene(mapScheme, (@Nullable MapError error) -> {
                Log.d(LOG_TAG, "onLoadScene()");
                try {
                    if (error != null) {
                        Log.e(LOG_TAG, "Unable to start maps due to error: " + error.name());
                        SimpleAlert.getBuilder(NavigationActivity.this, "Oops", "Unable to start maps due to the following error: " + error.name())
                            .setPositiveButton("Ok", (dialogInterface, i) -> {
                                finish();
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                    } else {
                        // Let's disable the 3D buildings
                        getHandler().postDelayed(() -> {
                            // Runs 500 ms after the scene has loaded and turns off extruded
                            // buildings on this scene.
                            List<String> disabledFeatures = Arrays.asList("building extruded");
                            mapView.getMapScene().disableFeatures(disabledFeatures);
                        }, 500);

                        // Centers on the first known fix at zoom 15 if one arrived before the
                        // scene loaded. Otherwise it shows a fixed wide view at zoom 5 until
                        // mLocationListener recenters.
                        if (mDefaultLocation != null) {
                            mapView.getCamera().lookAt(mDefaultLocation, new MapMeasure(MapMeasure.Kind.ZOOM_LEVEL, 15));

                        } else {
                            mapView.getCamera().lookAt(new GeoCoordinates(39.8282213, -98.5817062, 0), new MapMeasure(MapMeasure.Kind.ZOOM_LEVEL, 5));
                        }

                        // 10 fps on device models listed in remote config and 30 fps otherwise.
                        int frameRate = getFrameRate();
                        mapView.setFrameRate(frameRate);
                        Log.d(LOG_TAG, "Using frame rate: " + frameRate);

                        mapView.getGestures().setTapListener(mTapListener);
                        // Each camera change turns the on-screen compass to the bearing at the map
                        // target.
                        mapView.getCamera().addListener(state1 -> mBinding.compass.setHeading((float) state1.orientationAtTarget.bearing));

                        // Marker images are created once per scene load and reused for every
                        // marker added later.
                        mWeighStation = MapImageFactory.fromResource(getResources(), R.drawable.weigh_station_icon);
                        mPoiImage = MapImageFactory.fromResource(getResources(), R.drawable.poi_marker);
                        mViaImage = MapImageFactory.fromResource(getResources(), R.drawable.via);
                        mManeuverWarning = MapImageFactory.fromResource(getResources(), R.drawable.maneuver_warning_generic);

                        Authentication auth = Prefs.getIdentity(NavigationActivity.this);
                        String url = null;
                        if (auth != null && auth.getHereCredentials() != null) {
                            url = auth.getHereCredentials().restrictionsRasterLayerUrl;
                            Log.d(LOG_TAG, "Found truck restrictions url: " + url);
                        } else {
                            Log.d(LOG_TAG, "No truck restrictions url found.");
                        }

                        if (url != null && !url.isEmpty()) {
                            Log.d(LOG_TAG, "Adding raster layer for vehicle restrictions!");
                            // The timestamp suffix gives each data source a unique name, and
                            // createMapLayer links the layer to the source by that same name.
                            String nameSuffix = String.valueOf(System.currentTimeMillis());
                            String name = "vehicleRestrictionsNavDataSource" + "-" + nameSuffix;
                            mDataSource = createRasterDataSource(name, url);
                            mDataSource.addListener(new RasterDataSourceListener() {
                                @Override
                                public void onRasterDataSourceReady() {
                                    // The layer can be built only once its source is ready. It is
                                    // shown at once, and startGuidance hides it again when
                                    // guidance starts.
                                    Log.d(LOG_TAG, "onRasterDataSourceReady()");
                                    mLayer = createMapLayer(name);
                                    toggleTruckRestrictions(true);
                                }

                                @Override
                                public void onRasterDataSourceError(RasterDataSourceError error) {
                                    Log.d(LOG_TAG, "onRasterDataSourceError(): " + error);
                                    Analytics.logException(new Exception("Failed to create raster datasource: " + error));
                                }
                            });

                        }

                        MapManager.checkForAndDeleteV3Cache(this);
                        // Routing starts only when both the bundle and a destination exist.
                        // Otherwise guidance state is reset and the dashboard is opened.
                        if (mBundle != null) {
                            // The intent may have passed in some default/heuristic points for convenience.
                            if (mDestination != null) {
                                Log.d(LOG_TAG, "Found destination in intent, pass to calculate route.");
                                // Loads the avoid and ignore preferences first, because the
                                // position provider, and with it the first route request, is
                                // created only after they arrive.
                                getRoutePreferences();
                            } else {
                                Log.e(LOG_TAG, "No destination found...");
                                Analytics.logException(new Exception("No destination found, exit navigation."));
                                stopGuidance();
                                Intent dashboard = new Intent(this, DashboardActivity.class);
                                startActivity(dashboard);
                            }
                        } else {
                            Log.e(LOG_TAG, "No destination found...");
                            stopGuidance();
                            Intent dashboard = new Intent(this, DashboardActivity.class);
                            startActivity(dashboard);
                        }
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Error in onLoadSceneCallback(): ", e);
                    Analytics.logException(e);
                }
            });
        } catch (Exception e) {
            Log.w(LOG_TAG, "Error initializing mapView: ", e);
        }

        // The legal agreement must be accepted before the first guidance start. Acceptance is
        // stored in preferences and sent through ConversationManager, while cancelling the dialog
        // closes the screen.
        mBinding.startNavigation.setOnClickListener(view -> {
            if (!mPreferences.getBoolean(ARGREEMENT_KEY, false)) {
                Log.d(LOG_TAG, "Legal dialog shown.");
                LegalDialog legalDialog = new LegalDialog(this);
                legalDialog.setCallback(new LegalDialog.Callback() {
                    @Override
                    public void agreementConsent(String agreement) {
                        SharedPreferences.Editor editor = mPreferences.edit();
                        editor.putBoolean(ARGREEMENT_KEY, true);
                        editor.apply();
                        mConversationManager.saveNavigationAgreement(agreement, "navigation", null);
                        Analytics.logEvent(Analytics.NavigationEvent.START_NAVIGATION);
                        startGuidance();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
                legalDialog.show();
            } else {
                Log.d(LOG_TAG, "Legal dialog skipped.");
                Analytics.logEvent(Analytics.NavigationEvent.START_NAVIGATION);
                startGuidance();
            }
        });

        // Resets the camera to north-up and flat only on the overview; during guidance the
        // navigator controls orientation.
        mBinding.compass.setOnClickListener(view -> {
            if (!mApp.isNavigating()) {
                GeoOrientationUpdate orientation = new GeoOrientationUpdate(0.0, 0.0);
                mapView.getCamera().setOrientationAtTarget(orientation);
                Analytics.logEvent(Analytics.NavigationEvent.COMPASS_CENTER);
            }
        });

        mBinding.optionsContainer.setOnClickListener(v -> {
            Log.d(LOG_TAG, "Options container clicked.");
            showRouteOptions();
            Analytics.logEvent(Analytics.NavigationEvent.OPEN_ROUTE_OPTIONS);
        });

        // Unmuting replays the navigator's last announcement so the driver hears the current
        // instruction again. Muting only sets the flag that speak checks.
        mBinding.speaker.setOnClickListener(v -> {
            ImageView button = (ImageView) v;
            if (mViewModel.isMuted) {
                mViewModel.isMuted = false;
                button.setImageResource(R.drawable.ic_volume_up);
                speak(mNavigator.getLastAnouncement());
                Analytics.logEvent(Analytics.NavigationEvent.NAVIGATION_UNMUTE);
            } else {
                mViewModel.isMuted = true;
                button.setImageResource(R.drawable.ic_volume_off);
                Analytics.logEvent(Analytics.NavigationEvent.NAVIGATION_MUTE);
            }
        });

        mBinding.listButton.setOnClickListener(v -> {
            Log.d(LOG_TAG, "listButton onClick()");
            showRouteList();
        });

        mBinding.routeListOverview.setOnClickListener(v -> {
            Log.d(LOG_TAG, "routeListOverview clicked()");
            showRouteList();
        });

        mBinding.poiInfoCancel.setOnClickListener(v -> mBinding.poiInfo.setVisibility(View.GONE));

        mTimer = new Timer();
        // Leaves free map browsing and turns camera tracking back on, restoring a 50 degree tilt
        // after the gesture listeners set it to 0.
        mBinding.btnRecenterMap.setOnClickListener(v -> {
            mNavigator.setCameraMode(VisualNavigator.CameraTrackingMode.ENABLED);
            MapCamera.State cameraState = mapView.getCamera().getState();
            GeoOrientationUpdate newCameraState = new GeoOrientationUpdate(cameraState.orientationAtTarget.bearing, 50.0);
            mapView.getCamera().setOrientationAtTarget(newCameraState);
            mBinding.btnRecenterMap.setVisibility(View.GONE);
            Analytics.logEvent(Analytics.NavigationEvent.RECENTERED_MAP_AFTER_ZOOMING_DURING_NAV);
        });

        mBinding.btnReportIssue.setOnClickListener(v -> {
            reportIssue(new ReportManager.SendLogListener() {
                @Override
                public void onSuccess() {
                    getHandler().post(() -> {
                        showReportIssueSnackbar(getString(R.string.report_issue_button_generated_label), 5000);
                        mBinding.btnReportIssue.setText(getString(R.string.report_issue_button_label));
                        mBinding.btnReportIssue.setEnabled(true);
                        Analytics.logEvent(Analytics.NavigationEvent.REPORT_ISSUE_IN_NAVIGATION_SUCCESS);
                    });
                }

                @Override
                public void onFailure() {
                    getHandler().post(() -> {
                        showReportIssueSnackbar(getString(R.string.report_issue_button_generated_label), 5000);
                        mBinding.btnReportIssue.setText(getString(R.string.report_issue_button_label));
                        mBinding.btnReportIssue.setEnabled(true);
                        Analytics.logEvent(Analytics.NavigationEvent.REPORT_ISSUE_IN_NAVIGATION_FAILURE);
                    });
                }
            });

            // reportIssue calls its listener synchronously, but the listener posts to the main
            // handler. The re-enable therefore runs after these lines disable the button and show
            // the sending label.
            mBinding.btnReportIssue.setEnabled(false);
            mBinding.btnReportIssue.setText(getString(R.string.report_issue_button_sending_label));
            Analytics.logEvent(Analytics.NavigationEvent.REPORT_ISSUE_IN_NAVIGATION_STARTED);
        });
    }

    private void onRoadIconClicked(View v) {
        Log.d(LOG_TAG, "Road icon clicked: " + isTrafficReroute);
        // See if we have a traffic reroute available..
        if (mDestination.isTrafficRerouting() && !isTrafficReroute) {
            // We're forcing a reroute and setting the traffic flag.
            mForceReroute = true;
            Toast.makeText(this, "Force traffic reroute enabled.", Toast.LENGTH_LONG).show();
            isTrafficReroute = true;
            calculateShape(mDestination);
        }
    }

    private int getFrameRate() {
        return shouldUseLowFrameRate() ? 10 : 30;
    }

    /**
     * Sends the last known position, the tablet flag, the trip plan and the first analysis
     * result's route id. When no analysis exists yet, the literal "UNKNOWN" is sent as the route
     * id. The listener then gets onSuccess or onFailure according to sendLogs.
     */
    private void reportIssue(ReportManager.SendLogListener listener) {
        Location loc = mPositionProvider.getLastKnownLocation();
        Coordinate coord = new Coordinate(loc.getLatitude(), loc.getLongitude());
        String routeId = null;
        if (mRouteEvaluator != null && mRouteEvaluator.getAnalysisResults() != null && mRouteEvaluator.getAnalysisResults().size() > 0) {
            routeId = mRouteEvaluator.getAnalysisResults().get(0).routeId;
        }

        if (routeId == null) {
            Log.d(LOG_TAG, "reportIssue: Missing routeId");
            routeId = "UNKNOWN";
        }

        mReportManager.sendNavigationIssue(
                mLoad,
                coord,
                getResources().getBoolean(R.bool.is_tablet),
                mTripPlanUuid,
                routeId
        );

        if (sendLogs()) {
            if (listener != null) listener.onSuccess();
        } else {
            if (listener != null) listener.onFailure();
        }
    }

    /**
     * The activity is reused when it is launched again. A launch carrying ARG_APP_LOCKED only
     * shows a toast and leaves the current navigation running.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.d(LOG_TAG, "onNewIntent()");
        if (intent.hasExtra(ARG_APP_LOCKED)) {
            Toast.makeText(this, getString(R.string.app_locked_message), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * While navigating, EventBus registration is kept across the pause so navigation events still
     * arrive. Location updates stop here only outside guidance, since guidance must keep receiving
     * positions in the background.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (mapView != null) {
            mapView.onPause();
        }

        Log.d(LOG_TAG, "onPause(): " + mApp.isNavigating());
        if (!mEventBus.isRegistered(this) && mNavigator != null && mApp.isNavigating()) {
            mEventBus.register(this);
        }
        try {
            if (!mApp.isNavigating()) mPositionProvider.stopLocating();
        } catch (Exception e) {
            Log.i(LOG_TAG, "Exception: " + e.getMessage());
        }

        mHOSUpdater.finish();
    }

    /**
     * Restarts idle location tracking only outside guidance and only once the provider exists.
     * During guidance the navigator already receives positions.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mapView != null) {
            mapView.onResume();
        }

        Log.d(LOG_TAG, "onResume()");
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }
        if (!mApp.isNavigating() && mapView != null && mPositionProvider != null) {
            mPositionProvider.startLocating(mLocationListener);
        }

        mHOSUpdater.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.d(LOG_TAG, "onConfigurationChanged(): " + newConfig.uiMode);
        Log.d(LOG_TAG, "UI Mode: " + getString(R.string.ui_mode));
    }

    /**
     * Back depends on state. Without a navigator the screen closes normally. During active
     * guidance the exit dialog asks first. An overview not tied to a load clears the route.
     * Otherwise firstPositionSet is reset before leaving.
     */
    @Override
    public void onBackPressed() {
        if (mNavigator == null) {
            super.onBackPressed();
        } else if (mApp.isNavigating()) {
            showExitDialog();
        } else if (mBinding.navigationContainer.getVisibility() == View.VISIBLE &&
                mLoadId == null) {
            clearRoute();
        } else {
            firstPositionSet = false;
            super.onBackPressed();
        }
    }

    /**
     * Tears down in dependency order. The snackbar and EventBus go first, then guidance and the
     * foreground service if still navigating, then TTS. The restriction source and layer are
     * destroyed before the map view, and the position provider and loading-message timer are
     * stopped last.
     */
    @Override
    public void onDestroy() {
        Log.d(LOG_TAG, "onDestroy()");
        if (mSnackbar != null) {
            mSnackbar.dismiss();
        }
        if (mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }

        if (mApp != null && mApp.isNavigating()) {
            stopGuidance();
            stopService(new Intent(this, NavigationService.class));
            mApp.setNavigationDestination(null);
        }
        NavigationNotification.cancel(this);
        Analytics.logEvent(Analytics.NavigationEvent.NAVIGATION_DESTROYED);

        if (mTTS != null) {
            try {
                mTTS.shutdown();
            } catch (Exception e) {
                Log.w(LOG_TAG, "Error shutting down TTS: " + e.getMessage());
            }
        }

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

        if (mPositionProvider != null) {
            mPositionProvider.stopLocating();
        }

        if (mRouteTimer != null) {
            mRouteTimer.cancel();
            mRouteTimer.purge();
        }

        super.onDestroy();
    }

    /**
     * A StopNavigationEvent from the bus ends guidance here.
     */
    public void onEvent(StopNavigationEvent e) {
        Log.d(LOG_TAG, "StopNavigationEvent received.");
        Analytics.logEvent(Analytics.NavigationEvent.STOP_NAVIGATION_EVENT);
        stopGuidance();
    }

    /**
     * showExitDialog reads mInMotionState to decide whether the dialog opens unlocked.
     */
    @Override
    public void onEvent(InMotionEvent e) {
        mInMotionState = e.getState();

        if (!mApp.isNavigating()) {
            // only show the lock dialog if not navigating
            try {
                handleLockDialog(e);
            } catch (Exception ex) {
                Log.d(LOG_TAG, "Error in handleLockDialog(): " + ex.getMessage());
                Analytics.logException(new Exception("Error in handleLockDialog(): " + ex.getMessage()));
            }
        }
    }

    /**
     * A GPX simulator reports readiness through this event, because getRoutePreferences calls
     * handleFirstPosition directly only for non-simulated providers.
     */
    public void onEvent(GPXLoadedEvent e) {
        Log.d(LOG_TAG, "GPXLoadedEvent()");
        handleFirstPosition();
    }

    /**
     * Route result callback.
     */
    public void finishedRoute(RouteManager.RouteResponse response) {
        // First cancels any pending loading-message chain, then filters the response. A traffic
        // answer arriving during a reroute is dropped, transport errors are retried or reported,
        // and a response without geometry is explained from the server's error or notices. Only a
        // response with geometry reaches evaluateRoute.
        String requestType = null;
        String message = null;
        if (response != null && response.getRequest() != null) {
            requestType = response.getRequest().getRequest_type();
        }
        Status error = response.getStatus();
        Log.d(LOG_TAG, "finishedRoute(): " + error.name() + " for type: " + requestType);
        if (mRouteTimer != null) {
            mRouteTimer.cancel();
            mRouteTimer.purge();
        }

        // A reroute takes precedence over a pending traffic alternative, so that answer is
        // discarded and the traffic flag is cleared.
        if (mIsRerouting && RequestType.TRAFFIC_REROUTE.getType().equals(requestType)) {
            Log.d(LOG_TAG, "Got a traffic response while rerouting");
            Analytics.logException(new Exception("Got a traffic response while rerouting"));
            // Don't process it
            isTrafficReroute = false;
            return;
        }

        mForceReroute = false;
        // On a transport failure, a traffic alternative is dropped without notice and a reroute is
        // tried again after 5 s. A fresh route shows the error dialog, which receives the status
        // only for network errors.
        if (error == Status.NETWORK_ERROR || error == Status.SERVER_ERROR) {
            if (isTrafficReroute) {
                isTrafficReroute = false;
                return;
            }

            if (mIsRerouting) {
                if (error == Status.NETWORK_ERROR) {
                    Analytics.logEvent(Analytics.NavigationEvent.REROUTE_NETWORK_ERROR);
                }
                else {
                    Analytics.logEvent(Analytics.NavigationEvent.REROUTE_SERVER_ERROR);
                }
                rerouteDelayed(5 * 1000);
            }
            else {
                if (error == Status.NETWORK_ERROR) {
                    showRouteErrorDialog(null, error, null, null);
                    Analytics.logEvent(Analytics.NavigationEvent.OVERVIEW_NETWORK_ERROR);
                }
                else {
                    showRouteErrorDialog(null, null, null, null);
                    Analytics.logEvent(Analytics.NavigationEvent.OVERVIEW_SERVER_ERROR);
                }
            }
            return;
        }

        // The second stop holds the route data.
        RouteApiStop stop = response.getStops().get(1);
        // Request stop 0 is the origin; its coordinates become the start marker and the
        // evaluator's start location.
        RouteApiStop startStop = response.getRequest().getStops().get(0);
        GeoCoordinates location = NavigationUtil.getGeoCoordinate(startStop.getLocation());
        boolean retry = false;
        // The error object may carry a message and a retry flag. With retry set, the error dialog
        // receives NETWORK_ERROR as for a real network failure.
        JsonElement er = response.getStops().get(1).getError();
        if (er != null && er.isJsonObject()) {
            JsonObject eo = er.getAsJsonObject();
            if (eo.has("message")) {
                message = eo.getAsJsonPrimitive("message").getAsString();
            }

            if (eo.has("retry")) {
                retry = eo.getAsJsonPrimitive("retry").getAsBoolean();
            }
        }

        // When there is no error message, notice titles are joined with single spaces, so notices
        // titled "Closed road" and "Low bridge" become "Closed road Low bridge".
        if (message == null && stop.getNotices() != null && stop.getNotices().size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (Notice n : stop.getNotices()) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(n.title);
            }

            message = builder.toString();
        }

        // No geometry: during a reroute any message is spoken and shown and another attempt
        // follows in 5 s, a traffic alternative is dropped, and a fresh route shows the server
        // message or a disconnected-graph text.
        if (stop.getGeometry() == null) {
            // If there was no geometry on the response, then we should show a big red error.
            if (mIsRerouting) {
                // If we're rerouting, announce the message and retry later
                if (Strings.isValid(message)) {
                    speakAdvisement(message);
                    showSnackbar(message, 15000);
                }

                rerouteDelayed(5 * 1000);
            } else if (isTrafficReroute) {
                // No traffic reroute found, so forget it.
                isTrafficReroute = false;
            } else if (Strings.isValid(message)) {
                if (retry) {
                    showRouteErrorDialog(null, Status.NETWORK_ERROR, null, message);
                }
                else {
                    showRouteErrorDialog(null, null, null, message);
                }
            } else {
                Log.d(LOG_TAG, "No geometry found for route.");
                if (!isTrafficReroute) {
                    showRouteErrorDialog(null, null, null, getString(R.string.error_route_graph_diconnected));
                }
            }
        } else {
            evaluateRoute(response.getPolicyUrl(), response.getLaneGuidanceUrl(), stop, message, location);
        }
    }

    /**
     * Matches Build.MODEL exactly against a comma-separated remote config list. With "A,B" model B
     * matches, but with "A, B" the entry is " B" and does not.
     */
    private boolean shouldUseLowFrameRate() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        String models = config.getString("low_frame_rate_models");
        Log.d(LOG_TAG, "Low Frame rate models: " + models);
        List<String> modelList = Arrays.asList(models.split(","));
        Log.d(LOG_TAG, "Current model: " + Build.MODEL);
        return modelList.contains(Build.MODEL);
    }

    /**
     * Resolves AUTO to day or night from the twilight state, recolors the panels, and reloads the
     * scene with the scheme from getMapScheme. The two floating buttons are styled light on
     * NORMAL_DAY and dark on any other scheme; errors are logged.
     */
    private void applyOptions() {
        try {
            NavigationOptions.MapMode mode = mNavigationOptions.mapMode;
            if (mNavigationOptions.mapMode == NavigationOptions.MapMode.AUTO) {
                // mState 0 is taken as day and any other value as night. getMapScheme and the lane
                // listener apply the same mapping.
                if (mTwilightCalculator.mState == 0) {
                    mode = NavigationOptions.MapMode.DAY;
                } else {
                    mode = NavigationOptions.MapMode.NIGHT;
                }
            }

            applyTheme(mode);

            MapScheme scheme = getMapScheme();
            mapView.getMapScene().loadScene(scheme, error -> {
                Log.d(LOG_TAG, "After setting: " + scheme);
            });

            if (scheme == MapScheme.NORMAL_DAY) {
                mBinding.btnReportIssue.setTextColor(getResources().getColor(R.color.recenter_map_text));
                mBinding.btnReportIssue.setBackground(getResources().getDrawable(R.drawable.nav_map_button_rounded_corners_light));
                mBinding.btnReportIssue.setBackgroundTintList(getResources().getColorStateList(R.color.nav_map_button_rounded_corners_light_selector));
                mBinding.btnRecenterMap.setTextColor(getResources().getColor(R.color.recenter_map_text));
                mBinding.btnRecenterMap.setBackground(getResources().getDrawable(R.drawable.nav_map_button_rounded_corners_light));
                mBinding.btnRecenterMap.setBackgroundTintList(getResources().getColorStateList(R.color.nav_map_button_rounded_corners_light_selector));
            } else {
                mBinding.btnReportIssue.setTextColor(getResources().getColor(R.color.white));
                mBinding.btnReportIssue.setBackground(getResources().getDrawable(R.drawable.nav_map_button_rounded_corners_dark));
                mBinding.btnReportIssue.setBackgroundTintList(getResources().getColorStateList(R.color.nav_map_button_rounded_corners_dark_selector));
                mBinding.btnRecenterMap.setTextColor(getResources().getColor(R.color.white));
                mBinding.btnRecenterMap.setBackground(getResources().getDrawable(R.drawable.nav_map_button_rounded_corners_dark));
                mBinding.btnRecenterMap.setBackgroundTintList(getResources().getColorStateList(R.color.nav_map_button_rounded_corners_dark_selector));
            }

        } catch (Exception e) {
            Log.w(LOG_TAG, "Error in applyOptions: ", e);
            Analytics.logException(e);
        }
    }

    /**
     * The scheme depends on whether guidance is active as well as on the resolved mode.
     * startGuidance and guidanceStopped both call applyOptions, which recomputes it.
     */
    public MapScheme getMapScheme() {
        boolean isNavigation = mApp.isNavigating();
        NavigationOptions.MapMode mode = mNavigationOptions.mapMode;
        if (mNavigationOptions.mapMode == NavigationOptions.MapMode.AUTO) {
            if (mTwilightCalculator.mState == 0) {
                mode = NavigationOptions.MapMode.DAY;
            } else {
                mode = NavigationOptions.MapMode.NIGHT;
            }
        }
        return mNavigationOptions.getMapScheme(isNavigation, mode);
    }

    /**
     * Switches the panels to the pre-guidance layout and sets the restrictions line. Violated
     * options take precedence over active restrictions, which take precedence over none.
     */
    private void showRouteOverview() {
        mBinding.navigationContainer.setVisibility(View.VISIBLE);
        mBinding.maneuverContainer.setVisibility(View.GONE);
        mBinding.navigationBottomContainer.setVisibility(View.GONE);
        mBinding.startNavigationContainer.setVisibility(View.VISIBLE);
        mBinding.speedInfoContainer.setVisibility(View.GONE);
        mBinding.laneInfo.removeAllViews();
        mBinding.speaker.setImageResource(R.drawable.ic_volume_up);

        if (currentRoute != null) {
            showRouteSummary(currentRoute);
        }

        if (mHasViolations) {
            mBinding.restrictionsText.setText(getString(R.string.options_violated));
            mBinding.iconRestrictions.setImageResource(R.drawable.ic_warning);
        } else if (mNavigationOptions.hasRestrictions()) {
            mBinding.restrictionsText.setText(getString(R.string.restrictions_text));
            mBinding.iconRestrictions.setImageResource(R.drawable.ic_restrictions);
        } else {
            mBinding.restrictionsText.setText(getString(R.string.no_restrictions_text));
            mBinding.iconRestrictions.setImageResource(R.drawable.ic_restrictions);
        }

        mBinding.btnRecenterMap.setVisibility(View.GONE);
        mBinding.btnReportIssue.setVisibility(View.GONE);
    }

    /**
     * The report button is shown only when a load exists and allows reports during navigation.
     */
    private void showNavigation() {
        mBinding.navigationContainer.setVisibility(View.GONE);
        mBinding.maneuverContainer.setVisibility(View.VISIBLE);
        mBinding.navigationBottomContainer.setVisibility(View.VISIBLE);
        mBinding.startNavigationContainer.setVisibility(View.GONE);

        if (mLoad != null && mLoad.getAllowReportingIssueInNavigation()) {
            mBinding.btnReportIssue.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets route state and removes the polyline and all three marker groups from the scene.
     * Scene errors are logged, so the alert list is still cleared.
     */
    private void clearRoute() {
        mDefaultLocation = null;
        mHasViolations = false;
        mStartMarker = null;
        mEndMarker = null;

        try {
            if (currentRoute != null && currentRoute.getPolyline() != null) {
                mapView.getMapScene().removeMapPolyline(currentRoute.getPolyline());
                currentRoute = null;
            }

            if (mPoiContainer != null) {
                mapView.getMapScene().removeMapMarkers(mPoiContainer);
                mPoiContainer.clear();
                mPoiContainer = null;
            }

            if (mMapContainer != null) {
                mapView.getMapScene().removeMapMarkers(mMapContainer);
                mMapContainer.clear();
                mMapContainer = null;
            }

            if (mDangerousManeuverContainer != null) {
                mapView.getMapScene().removeMapMarkers(mDangerousManeuverContainer);
                mDangerousManeuverContainer.clear();
                mDangerousManeuverContainer = null;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error in clearRoute(): ", e);
            Analytics.logException(e);
        }

        mPoisToAlert.clear();
        Analytics.logEvent(Analytics.NavigationEvent.ROUTE_CLEARED);
    }

    /**
     * Builds the stop list from origin, remaining vias and destination, and asks RouteManager for
     * a route; the answer comes back through finishedRoute. The request type and extras come from
     * mIsRerouting and isTrafficReroute, so callers set those flags first.
     */
    private void calculateShape(Stop destination) {
        Log.d(LOG_TAG, "calculateShape()");
        if (mLoad == null && mLoadId != null) {
            mLoad = mLoadManager.getLoad(mLoadId);
        }
        mDestination = destination;
        List<Stop> stops = new ArrayList<>();
        // The origin is the last fix, or mDefaultLocation when there is none. With neither, the
        // request goes out without an origin stop.
        Location loc = mPositionProvider.getLastKnownLocation();
        GeoCoordinates origin = null;
        if (loc != null) {
            origin = new GeoCoordinates(loc.getLatitude(), loc.getLongitude());
        } else if (mDefaultLocation != null) {
            origin = mDefaultLocation;
        }

        if (origin != null) {
            Stop originStop = new Stop();
            originStop.setName(getResources().getString(R.string.current_location));
            originStop.setLocation(new Coordinate(origin.latitude, origin.longitude));
            stops.add(originStop);
        }

        // Only show loading for a fresh route, not for reroutes.
        if (!isTrafficReroute && !mIsRerouting) {
            mBinding.routeProgress.setVisibility(View.VISIBLE);
            mBinding.routeProgressText.setText(getString(R.string.finding_route));

            // Get all the vias.
            if (mLoad != null) {
                // Vias are read from the load only for fresh routes, covering stops before the
                // destination's internal stop number. Reroutes reuse the list pruned while
                // driving.
                mVias = mLoad.getViasBefore(mDestination.getInternalStopNumber());
            } else {
                mVias = null;
            }
        }

        if (mVias != null) {
            for (Stop s : mVias) {
                Log.d(LOG_TAG, "Adding Via point...");
                stops.add(s);
            }
        }

        stops.add(destination);

        // Traffic polling runs silently, so no loading-message chain is started for it.
        if (!isTrafficReroute) {
            // If the route takes longer than 5 seconds, then show messages
            mRouteTimer = new Timer();
            mRouteTimer.schedule(new RouteTask(0), 5 * 1000);
        }

        Integer heading = null;
        Integer speed = null;
        // Heading and speed are sent only for reroutes and traffic reroutes, which start from a
        // moving vehicle.
        Location lastLocation = mIsRerouting || isTrafficReroute ? mPositionProvider.getLastKnownLocation() : null;
        if (lastLocation != null) {
            Log.d(LOG_TAG, "Bearing: " + lastLocation.getBearing());
            // Rounds the bearing and wraps it into 0 to 359: for example 359.6 rounds to 360 and
            // becomes 0.
            int bearing = Math.round(lastLocation.getBearing()) % 360;
            if (bearing >= 0 && bearing <= 360) {
                heading = Integer.valueOf(bearing);
            }

            if (lastLocation != null) {
                speed = Integer.valueOf(Math.round(lastLocation.getSpeed()));
            }
        }

        RequestType requestType = getRequestType();

        Long remaining_duration = null;
        Integer current_eta = null;
        // For a traffic request, the view model's remaining distance goes in current_eta and its
        // remaining seconds in remaining_duration.
        if (isTrafficReroute) {
            current_eta = mViewModel.distanceToGo;
            remaining_duration = mViewModel.timeToGo;
        }
        JsonObject router = null;
        // For HERE standard routing, router options are built from the current NavigationOptions;
        // other routers send none here.
        if (mDestination.isHereStandardRouter()) {
            router = mNavigationOptions.createHereStandardOptions();
        }

        // Clearing the tag marks the route as unfinished until evaluateRoute sets it again.
        mBinding.startNavigation.setTag(null);
        RouteCallback callback = res -> finishedRoute(res);
        mRouteManager.calculateRoute(callback, stops, mLoadVersionUuid, mLoad,
                mAvoidManeuvers, mIgnoreManeuvers, new Date(), speed, heading,
                requestType, remaining_duration, current_eta, router, mForceReroute, 0L, retryCounter);
    }

    /**
     * When both flags are set, reroute wins over traffic reroute.
     */
    private RequestType getRequestType() {
        RequestType requestType = RequestType.TURN_BY_TURN_ROUTE;
        if (mIsRerouting) {
            requestType = RequestType.REROUTE;
        } else if (isTrafficReroute) {
            requestType = RequestType.TRAFFIC_REROUTE;
        }
        return requestType;
    }

    /**
     * Puts the successful response into a RouteAnalysisResult at index 0 of a new RouteEvaluator
     * and requests lane guidance for it. It then branches: a reroute installs the new route, a
     * traffic reroute is offered to the driver, and a fresh route goes to the overview. Route logs
     * are sent for fresh routes and allowed reroutes here, and for traffic reroutes only when the
     * driver picks them.
     */
    private void evaluateRoute(String policyUrl, String laneGuidanceUrl, RouteApiStop stop, String serverMessage, GeoCoordinates location) {
        Log.d(LOG_TAG, "evaluateRoute(): " + mIsRerouting + ", " + isTrafficReroute);
        mBinding.routeProgressText.setText(getString(R.string.route_loading_import, "1 of 1"));
        mRouteEvaluator = new RouteEvaluator(this, mTripPlanUuid);
        mRouteEvaluator.setRequestType(getRequestType());
        mRouteEvaluator.setIsNavigation(true);
        mRouteEvaluator.setPolicyUrl(policyUrl);
        mRouteEvaluator.setLaneGuidanceUrl(laneGuidanceUrl);
        mDangerousManeuvers = new ArrayList<>();
        mBinding.startNavigation.setEnabled(false);

        // Only reroutes keep counting attempts; any other evaluation starts again from zero.
        if (!mIsRerouting) {
            retryCounter = 0;
        } else {
            Log.d(LOG_TAG, "Attempting reroute number: " + retryCounter);
        }

        mHasViolations = false;
        mRouteEvaluator.setStartLocation(location);
        RouteAnalysisResult result = new RouteAnalysisResult();
        result.load = mLoad;
        result.stopNumber = mDestination.getInternalStopNumber();
        result.errorMessage = serverMessage;
        result.numberOfReroutes = retryCounter;
        // The recorded router matches what calculateShape sent for HERE standard; otherwise the
        // destination's router is recorded.
        if (mDestination.isHereStandardRouter()) {
            result.router = mNavigationOptions.createHereStandardOptions();
        }
        else {
            result.router = mDestination.getRouter();
        }
        result.isReroute = mIsRerouting || isTrafficReroute;
        result.avoidedManeuvers = mAvoidManeuvers;
        result.ignoredManeuvers = mIgnoreManeuvers;
        if (stop.getAnalysis() != null) {
            result.difficultManeuvers = stop.getAnalysis().getParsedDifficultManeuvers();
            result.allow = stop.getAnalysis().getAllow();
            result.ttsMessage = stop.getAnalysis().getTtsMessage();
            result.warningMessage = stop.getAnalysis().getWarningMessage();
        }
        result.addResults(stop);
        mRouteEvaluator.addResults(0, result);

        mBinding.routeProgressText.setText(getString(R.string.route_loading_analyze));

        if (mRouteTimer != null) {
            mRouteTimer.cancel();
            mRouteTimer.purge();
        }

        // Lanes arrive later as a LaneGuidanceLoadedEvent, and they are applied only if its URL
        // still matches this evaluator's.
        mRouteManager.fetchLaneGuidance(laneGuidanceUrl);
        mBinding.startNavigation.setEnabled(true);
        Log.d(LOG_TAG, "Marking route as finished!");

        mBinding.startNavigation.setTag(getString(R.string.trip_planner_route_finished));
        // If it's a reroute, don't show the route overview since we're navigating.
        if (mIsRerouting) {
            handleRerouteUpdates();
            // Links this reroute's analysis result to the fresh route it replaces.
            mRouteEvaluator.getAnalysisResults().get(0).parentRouteId = mParentRouteId;

            if (mRouteEvaluator.getAnalysisResults().get(0).allow) {
                mRouteLogManager.sendLogSync(mRouteEvaluator, null);
            }
        }
        else if (isTrafficReroute) {
            handleTrafficRerouteUpdates();
            if (mRouteEvaluator.getAnalysisResults() != null && mRouteEvaluator.getAnalysisResults().get(0) != null) {
                mRouteEvaluator.getAnalysisResults().get(0).parentRouteId = mParentRouteId;
            }
        }
        else {
            if (mApp.isNavigating()) {
                Analytics.logException(new Exception("Analysis finished, switching to Route Overview but unexpectedly already Navigating."));
            }
            handlePostRouteUpdates();
            // A fresh route becomes the parent that later reroutes point back to.
            mParentRouteId = mRouteEvaluator.getAnalysisResults().get(0).routeId;
            mRouteLogManager.sendLogSync(mRouteEvaluator, null);
        }
    }

    /**
     * Removes the old polyline, then checks in order. A route blocked by analysis shows the
     * warning or a disconnected-graph text. An error message shows the error dialog. A warning
     * with no dangerous maneuvers shows the dialog with the route-anyway option. Otherwise the
     * route is drawn and the overview activity saved.
     */
    private void handlePostRouteUpdates() {
        Log.d(LOG_TAG, "handlePostRouteUpdates()");
        mBinding.routeProgress.setVisibility(View.GONE);

        if (mRouteEvaluator == null) {
            Log.w(LOG_TAG, "RouteEvaluator is null...?");
            return;
        }

        RouteApiStop route = mRouteEvaluator.getRouteResults().get(0);
        GeoCoordinates startLocation = mRouteEvaluator.getStartLocation();
        String errorMessage = mRouteEvaluator.getErrorMessage();
        String warningMessage = mRouteEvaluator.getWarningMessage();
        if (currentRoute != null && currentRoute.getPolyline() != null) {
            try {
                mapView.getMapScene().removeMapPolyline(currentRoute.getPolyline());
            } catch (Exception e) {
                Log.w(LOG_TAG, "Error removing polyline: ", e);
                Analytics.logException(e);
            }
        }

        // Certain route analysis errors/warnings prevent the route from being
        // displayed.
        if (mRouteEvaluator.isAllowed() == false) {
            Log.d(LOG_TAG, "Route is blocked by analsyis.");
            Analytics.logEvent(Analytics.NavigationEvent.ROUTE_ERROR_NOT_ALLOWED);
            String message = Strings.isValid(warningMessage) ? warningMessage : getString(R.string.error_route_graph_diconnected);
            showRouteErrorDialog(null, null, startLocation, message);
            return;
        }

        // If the analysis came back with a fatal error, show that.
        if (route != null && !Strings.isValid(errorMessage)) {
            // If there is a warning, but no dangerous maneuvers to correct, then
            // show the warning with add anyway option.
            if (Strings.isValid(warningMessage) && (mRouteEvaluator.getDangerousManeuvers() == null
                    || mRouteEvaluator.getDangerousManeuvers().size() == 0)) {
                showRouteErrorDialog(route, null, startLocation, warningMessage);
                return;
            }

            addRouteToMap(route, startLocation);
            mConversationManager.saveRouteActivity("route_overview", mNavigationOptions.toString());
        } else {
            showRouteErrorDialog(route, null, startLocation, errorMessage);
            return;
        }
    }

    /**
     * Applies a reroute result during guidance. It speaks and shows advisements and records them
     * as agreements. A blocked route is retried after a delay. A server message is shown and
     * spoken as a warning, and a route present in the result is installed on the map, navigator
     * and position provider.
     */
    private void handleRerouteUpdates() {
        Log.d(LOG_TAG, "handleRerouteUpdates()");

        // Get route results
        RouteApiStop route = mRouteEvaluator.getRouteResults().get(0);

        // Process analysis results
        RouteAnalysisResult analysisResult = mRouteEvaluator.getAnalysisResults().get(0);
        String serverMessage = mRouteEvaluator.getErrorMessage();
        String warningMessage = mRouteEvaluator.getWarningMessage();
        String ttsMessage = mRouteEvaluator.getTTSMessage();
        String routeId = analysisResult.routeId;

        Log.d(LOG_TAG, "Evaluator results - server message: " + serverMessage + ", warning: " + warningMessage + ", tts message: " + ttsMessage);

        // Show messages
        boolean didAdvise = false;
        // The TTS advisement is spoken here only when no server message exists or the route is
        // blocked. Otherwise it is appended to the server message below, so it is spoken once.
        if (Strings.isValid(ttsMessage) && (!Strings.isValid(serverMessage) || mRouteEvaluator.isAllowed() == false)) {
            speakAdvisement(ttsMessage);
            didAdvise = true;
        }

        if (Strings.isValid(warningMessage) && (!Strings.isValid(serverMessage) || !mRouteEvaluator.isAllowed())) {
            showSnackbar(warningMessage, 15000);
            didAdvise = true;
        }

        String agreementText = null;
        // Any advisement spoken or shown above is saved as an agreement and published with its
        // JSON text.
        if (didAdvise) {
            agreementText = logAgreement(ttsMessage, warningMessage, routeId);
            EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Type.REROUTE_WARNING, mCurrentManeuverIndex, agreementText));
        }

        // A blocked reroute leaves mIsRerouting set and tries again after the server's retryDelay,
        // or after 5000 ms when none is given, counting the attempt.
        if (!mRouteEvaluator.isAllowed()) {
            retryCounter++;
            RouteAnalysisResult result = mRouteEvaluator.getAnalysisResults().get(0);
            if (result.retryDelay != null && result.retryDelay > 0) {
                Log.d(LOG_TAG, "Using server specified delay: " + result.retryDelay);
                rerouteDelayed(result.retryDelay);
            } else {
                rerouteDelayed(5 * 1000);
            }
            Log.d(LOG_TAG, "Reroute blocked by analysis, delay retry.");
            EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Type.REROUTE_NOT_ALLOWED, mCurrentManeuverIndex, agreementText));
            Analytics.logEvent(Analytics.NavigationEvent.REROUTE_NOT_ALLOWED);
            return;
        }

        // Server messages are shown and spoken as a warning.
        if (Strings.isValid(serverMessage)) {
            // The banner shows the server message plus the warning, and speech uses the server
            // message plus the TTS text. For example, "Use caution" with TTS "Low bridge ahead" is
            // spoken as "Use caution Low bridge ahead".
            retryCounter = 0;
            String message = serverMessage;
            if (Strings.isValid(warningMessage)) {
                message += "\n" + warningMessage;
            }
            showSnackbar(message, 15 * 1000);
            if (Strings.isValid(ttsMessage)) {
                serverMessage += " " + ttsMessage;
            }

            speakAdvisement(serverMessage);
            agreementText = logAgreement(serverMessage, message, routeId);
            EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Type.VIOLATIONS_ALERT, mCurrentManeuverIndex, agreementText));
            Analytics.logEvent(Analytics.NavigationEvent.REROUTE_SERVER_WARNING);
        }

        // A route ends rerouting and replaces the polyline. The navigator is created here if none
        // exists, and maneuver tracking restarts at index 0.
        if (route != null) {
            mIsRerouting = false;

            Analytics.logEvent(Analytics.NavigationEvent.REROUTE_SUCCESS);
            if (currentRoute != null && currentRoute.getPolyline() != null) {
                mapView.getMapScene().removeMapPolyline(currentRoute.getPolyline());
            }

            currentRoute = new MapRoute();
            currentRoute.addRoute(route, true);
            mapView.getMapScene().addMapPolyline(currentRoute.getPolyline());
            Log.d(LOG_TAG, "Reroute succeeded - " + route.getSummary().getDuration());
            mCurrentManeuverIndex = 0;
            if (mNavigator == null) {
                // Create and initialize the VisualNavigator class
                mNavigator = new VisualNavigator();
                mNavigator.setCustomLocationIndicator(createCustomLocationIndicator());
                attachNavigationListeners();
                mNavigator.startRendering(mapView);
            }

            mNavigator.setRoute(route);

            mPositionProvider.setRoute(currentRoute.getGeometry());
        } else {
            Log.d(LOG_TAG, "Route list is null");
        }
    }

    /**
     * Offers a traffic alternative only if analysis allows it and it has no dangerous maneuvers;
     * otherwise the flag is cleared so polling can try again. The alternative is built as a
     * separate MapRoute and installed only from the snackbar action.
     */
    private void handleTrafficRerouteUpdates() {
        Log.i(LOG_TAG, "handleTrafficRerouteUpdates()");
        if (!mRouteEvaluator.isAllowed()) {
            Log.i(LOG_TAG, "Route not allowed by analysis.");
            isTrafficReroute = false;
            return;
        }

        RouteApiStop route = mRouteEvaluator.getRouteResults().get(0);
        List<DifficultManeuver> difficultManeuvers = mRouteEvaluator.getDangerousManeuvers();
        if (difficultManeuvers != null && difficultManeuvers.size() > 0) {
            Log.i(LOG_TAG, "Traffic reroute has dangerous maneuvers, ignoring...");
            isTrafficReroute = false;
            return;
        }

        final MapRoute tr = new MapRoute();
        tr.addRoute(route, true);
        // Times in seconds: the summary shows duration plus traffic delay, so 3000 plus 600 shows
        // 3600.
        long secondsWithout = tr.getDuration();
        long secondsWith = tr.getDuration() + tr.getTrafficDelay();
        mBinding.routeSummaryTime.setText(NavigationUtil.formatDuration(secondsWith));

        Log.d(LOG_TAG, "Traffic reroute: " + secondsWithout + "(without) - " + secondsWith + "(with)");

        if (route != null) {
            final String trMessage = getString(R.string.traffic_reroute_message);
            speak(trMessage);

            // Only tapping the action swaps in the alternative, resets maneuver tracking and logs
            // the route. If the snackbar is dismissed instead, its callback clears
            // isTrafficReroute and the current route stays.
            View.OnClickListener onClickListener = c -> {
                if (currentRoute != null && currentRoute.getPolyline() != null) {
                    mapView.getMapScene().removeMapPolyline(currentRoute.getPolyline());
                }

                currentRoute = tr;
                mapView.getMapScene().addMapPolyline(currentRoute.getPolyline());
                mCurrentManeuverIndex = 0;
                mNavigator.setRoute(tr.getRoute());

                mRouteLogManager.sendLogSync(mRouteEvaluator, null);
                Log.i(LOG_TAG, "Traffic Reroute selected.");
                Analytics.logEvent(Analytics.NavigationEvent.TRAFFIC_REROUTE);
            };

            showSnackbar(trMessage, getString(R.string.traffic_reroute_button_label), 15 * 1000, R.color.nav_traffic_reroute_warning, onClickListener);
        }
    }

    /**
     * Posts the shared reroute runnable on the main handler. The runnable calls calculateShape
     * with whatever flags are set when it runs, so mIsRerouting must still be set for the retry to
     * go out as a reroute.
     */
    private void rerouteDelayed(int millis) {
        getHandler().postDelayed(mRerouteRunnable, millis);
    }

    /**
     * Draws the polyline and the start, end and via markers, switches to the overview, frames the
     * route, warns about dangerous maneuvers and starts a weigh-station search. The error dialog's
     * route-anyway option also calls it.
     */
    private void addRouteToMap(RouteApiStop route, GeoCoordinates location) {
        Log.d(LOG_TAG, "addRouteToMap()");
        try {
            currentRoute = new MapRoute();
            currentRoute.addRoute(route, true);

            mapView.getMapScene().addMapPolyline(currentRoute.getPolyline());

            if (mPoiContainer == null) {
                // Add Markers
                mPoiContainer = new ArrayList<>();
            } else {
                mapView.getMapScene().removeMapMarkers(mPoiContainer);
                mPoiContainer.clear();
            }

            mStartMarker = null;
            mStartMarker = new MapMarker(location, mPoiImage);
            Metadata startMeta = new Metadata();
            startMeta.setString("title", getString(R.string.current_location));
            mStartMarker.setMetadata(startMeta);
            // The anchor puts the coordinate at the horizontal center of the marker image, 88% of
            // the way down.
            Anchor2D anchor2D = new Anchor2D(0.5, 0.88);
            mStartMarker.setAnchor(anchor2D);
            mPoiContainer.add(mStartMarker);
            mEndMarker = new MapMarker(NavigationUtil.getGeoCoordinate(mDestination), mPoiImage);
            // Titles are shortened on phones and kept in full on tablets; an empty title falls
            // back to the destination label.
            String titleString = NavigationUtil.createTitle(mDestination, !mIsTablet);
            if (titleString.length() == 0) {
                titleString = getString(R.string.destination);
            }
            Metadata endMeta = new Metadata();
            endMeta.setString("title", titleString);
            mEndMarker.setMetadata(endMeta);
            mEndMarker.setAnchor(anchor2D);

            mPoiContainer.add(mEndMarker);
            if (mLoad != null) {
                List<Stop> vias = mLoad.getViasBefore(mDestination.getInternalStopNumber());
                if (vias != null) {
                    for (Stop via : vias) {
                        GeoCoordinates coords = NavigationUtil.getGeoCoordinate(via);
                        if (coords != null) {
                            MapMarker marker = new MapMarker(coords, mViaImage);
                            Metadata metadata = new Metadata();
                            metadata.setString("description", "Via");
                            marker.setMetadata(metadata);
                            mPoiContainer.add(marker);
                        }
                    }
                }
            }
            mapView.getMapScene().addMapMarkers(mPoiContainer);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error in addRouteToMap()", e);
            Analytics.logException(e);
        }

        showRouteOverview();
        zoomToRoute();

        // Ends the timer started when route options are confirmed.
        Analytics.stopTimer("TIME_TO_BLUE_RIBBON");

        RouteAnalysisResult result = mRouteEvaluator.getAnalysisResults().get(0);
        List<DifficultManeuver> difficultManeuvers = mRouteEvaluator.getDangerousManeuvers();
        if (difficultManeuvers != null && difficultManeuvers.size() > 0) {
            showDangerousManeuverDialog(result.routeId);
        }

        if (difficultManeuvers.size() > 0) {
            Log.d(LOG_TAG, "Found route issues: " + difficultManeuvers.size());
            addDangerousManeuversToMap(difficultManeuvers);
        }

        // Weigh stations found along the route become markers and spoken alerts through
        // searchFinished.
        corridorSearch("WEIGH-STATIONS");
    }

    /**
     * Applies the traffic option 500 ms later on the main handler. The view model flag changes
     * inside the delayed block, so isTrafficEnabled shows the change only after it runs.
     */
    private void setTrafficInfoVisible() {
        if (mapView != null && mapView.isValid()) {
            if (mNavigationOptions.showTraffic) {
                getHandler().postDelayed(() -> {
                    try {
                        mViewModel.isTrafficShown = true;
                        Map<String, String> enabledFeatures = new HashMap<>();
                        enabledFeatures.put("traffic flow", "with free flow");
                        enabledFeatures.put("traffic incidents", "all");
                        mapView.getMapScene().enableFeatures(enabledFeatures);
                    } catch (Exception e) {
                        Log.w(LOG_TAG, "Error enabling traffic layers: ", e);
                    }
                }, 500);
                Log.d(LOG_TAG, "Enabling traffic updates");
            } else {
                getHandler().postDelayed(() -> {
                    try {
                        mViewModel.isTrafficShown = false;
                        List<String> disableFeatures = Arrays.asList("traffic flow", "traffic incidents");
                        mapView.getMapScene().disableFeatures(disableFeatures);
                    } catch (Exception e) {
                        Log.w(LOG_TAG, "Error disabling traffic layers: ", e);
                    }
                }, 500);
                Log.d(LOG_TAG, "Disabling traffic updates");
            }
        }
    }

    /**
     * Hides traffic flow and incidents whatever the options say; guidanceStopped uses it.
     */
    private void setTrafficInfoInvisible() {
        if (mapView != null && mapView.isValid()) {
            getHandler().postDelayed(() -> {
                try {
                    mViewModel.isTrafficShown = false;
                    List<String> disableFeatures = Arrays.asList("traffic flow", "traffic incidents");
                    mapView.getMapScene().disableFeatures(disableFeatures);
                } catch (Exception e) {
                    Log.w(LOG_TAG, "Error disabling traffic layer: ", e);
                }
            }, 500);
            Log.d(LOG_TAG, "Disabling traffic updates");
        }
    }

    /**
     * Does nothing until the restriction layer exists, so the view model flag stays unchanged when
     * no restrictions URL was configured.
     */
    public void toggleTruckRestrictions(boolean isEnabled) {
        if (mLayer != null) {
            mLayer.setEnabled(isEnabled);
            mViewModel.isTruckRestrictionsShown = isEnabled;
        }
    }

    /**
     * Frames the route inside the map minus margins, with double margins vertically. For a
     * 1080x1920 view and a 40 px offset, the viewport starts at (40, 80) and measures 1000x1760,
     * leaving 80 px at top and bottom. The camera is set north-up and flat and moves there over
     * 750 ms.
     */
    private void zoomToRoute() {
        try {
            int offset = (int) getResources().getDimension(R.dimen.map_border_margin);
            int width = mapView.getWidth() - (offset * 2);
            // Leave extra vertical margin for the top and bottom bars
            int height = mapView.getHeight() - (offset * 4);
            Log.d(LOG_TAG, "zoomToRoute: " + width + ", " + height);
            mapView.getViewportSize();
            if (currentRoute != null && width > 0 && height > 0) {
                Point2D origin = new Point2D(offset, offset * 2);
                Rectangle2D viewport = new Rectangle2D(origin, new Size2D(width, height));
                GeoOrientationUpdate orientation = new GeoOrientationUpdate(0.0, 0.0);
                MapCameraUpdate cameraUpdate = MapCameraUpdateFactory.lookAt(currentRoute.getBoundingBox(), orientation, viewport);

                // Animate to the position over 750 milliseconds.
                double durationInMilliseconds = 750;
                MapCameraAnimation animation = MapCameraAnimationFactory.createAnimation(cameraUpdate, Duration.ofMillis((long) durationInMilliseconds), new Easing(EasingFunction.LINEAR));
                mapView.getCamera().startAnimation(animation);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error in zoomToRoute: ", e);
            Analytics.logException(e);
        }
    }

    /**
     * Detaches the listeners and releases the navigator and its indicator, then runs the shared
     * guidanceStopped teardown. Errors are logged, and the camera still reframes the route 250 ms
     * later.
     */
    private void stopGuidance() {
        Log.i(LOG_TAG, "stopGuidance()");

        try {
            detachNavigationListeners();
            if (mNavigator != null) {
                mNavigator.stopRendering();
                mNavigator.setRoute(null);
                mNavigator.getCustomLocationIndicator().disable();
                mNavigator.setCustomLocationIndicator(null);
                mNavigator = null;
            }

            mapView.getCamera().cancelAnimations();
            mApp.setNavigationDestination(null);

            guidanceStopped();
        } catch (Exception e) {
            Log.w(LOG_TAG, "Error is stopGuidance: ", e);
            Analytics.logException(e);
        }

        // We just need to do this to move the camera to the proper place when the guidance stops.
        getHandler().postDelayed(() -> {
            zoomToRoute();
        }, 250);
    }

    /**
     * Shared teardown for a user stop and for arrival. Restarting the position provider with
     * mLocationListener returns to idle tracking, and because firstPositionSet is already true
     * that listener does not request a new route.
     */
    private void guidanceStopped() {
        showRouteOverview();
        hideSnackbar();

        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }

        if (mRouteTimer != null) {
            mRouteTimer.cancel();
            mRouteTimer.purge();
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mCurrentManeuverIndex = 0;
        applyOptions();

        mEventBus.post(new StopServiceEvent());
        if (mPositionProvider != null) {
            mPositionProvider.stopLocating();
            mPositionProvider.startLocating(mLocationListener);
        }
        mGeofenceMangaer.stopTracking();

        if (mapView != null && mapView.getGestures() != null) {
            mapView.getGestures().setPanListener(null);
            mapView.getGestures().setPinchRotateListener(null);
            mapView.getGestures().setTwoFingerPanListener(null);
            mapView.getGestures().setDoubleTapListener(null);
        }

        if (currentRoute != null) {
            currentRoute.getPolyline().setProgress(0);
        }

        // TTS is shut down here only when it is not speaking; onDestroy shuts it down in either
        // case.
        if (mTTS != null && !mTTS.isSpeaking()) {
            try {
                mTTS.shutdown();
            } catch (Exception e) {
                Log.w(LOG_TAG, "Error shutting down TTS: " + e.getMessage());
            }
        }

        EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Type.STOP, mCurrentManeuverIndex, "Stop"));

        mOpenCabManager.sendEndGuidanceBroadcast();
        setTrafficInfoInvisible();
        // Shows the restriction overlay again for the overview.
        toggleTruckRestrictions(true);
    }

    /**
     * Creates a custom location indicator using the caret 3D model.
     *
     * @return the location indicator.
     */
    private LocationIndicator createCustomLocationIndicator() {
        // The same caret model serves both marker types, so the indicator looks the same in
        // pedestrian and navigation modes.
        MapMarker3DModel navigationArrowModel = new MapMarker3DModel("caret.obj", "caret.png");

        LocationIndicator locationIndicator = new LocationIndicator();
        locationIndicator.setMarker3dModel(navigationArrowModel,
            1.0,
            LocationIndicator.MarkerType.PEDESTRIAN);
        locationIndicator.setMarker3dModel(navigationArrowModel, 1.0, LocationIndicator.MarkerType.NAVIGATION);
        locationIndicator.setLocationIndicatorStyle(LocationIndicator.IndicatorStyle.NAVIGATION);

        // Enabling attaches the indicator to this map view; stopGuidance disables it before
        // releasing the navigator.
        locationIndicator.enable(mapView);
        return locationIndicator;
    }

    /**
     * Needs both a route and a fix. Without a route it requests one and returns, and without a fix
     * it shows the out-of-service dialog. It then starts traffic polling, creates the navigator,
     * sends positions to the navigator and geofence tracker, sets up gestures, starts the
     * foreground service and creates TTS.
     */
    private void startGuidance() {

        if (currentRoute == null) {
            // Try recalculating the route.
            calculateShape(mDestination);
            Log.w(LOG_TAG, "Current route is unexpectedly null, try recalculating.");
            Analytics.logException(new Exception("Current route is unexpectedly null, try recalculating"));
            return;
        }

        Log.d(LOG_TAG, "Start guidance for subleg: " + currentRoute.getCurrentRouteIndex());
        Location lastKnownLocation = mPositionProvider.getLastKnownLocation();
        if (lastKnownLocation == null) {
            Log.d(LOG_TAG, "Last location is null.");
            showOutOfServiceDialog();
            return;
        }

        setTrafficInfoVisible();

        // Automatically hide truck restrictions on start guidance
        toggleTruckRestrictions(false);

        if (mDestination != null && mDestination.isTrafficRerouting()) {
            // Polling period in seconds: for 300 the task first runs after 300000 ms and then
            // every 300000 ms.
            int delay = mDestination.getAlternateRoutePollingSeconds();
            try {
                mTimer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        getHandler().post(() -> {
                            // Skips a round while a reroute or a traffic request is already in
                            // progress.
                            if (!isTrafficReroute && !mIsRerouting) {
                                isTrafficReroute = true;
                                calculateShape(mDestination);
                            }
                        });
                    }
                };

                mTimer.scheduleAtFixedRate(task, delay * 1000, delay * 1000);

            } catch (IllegalStateException e) {
                Analytics.logException(e);
                Log.e(LOG_TAG, "Error scheduling timer: ", e);
            }
        }

        mApp.setNavigationDestination(mDestination);
        applyOptions();
        showNavigation();

        try {

            if (mNavigator == null) {
                // Create and initialize the VisualNavigator class
                mNavigator = new VisualNavigator();
                mNavigator.setCustomLocationIndicator(createCustomLocationIndicator());
            }

            attachNavigationListeners();
            mNavigator.startRendering(mapView);

            mCurrentManeuverIndex = 0;
            // The idle listener is replaced: positions now go to the navigator and, when the load
            // defines geofences, also to GeofenceManager.
            mPositionProvider.stopLocating();
            mNavigator.setRoute(currentRoute.getRoute());
            List<LocationListener> locationListeners = new ArrayList<>();
            locationListeners.add(mNavigator);
            if (mLoad != null && mLoad.collectGeofences() != null) {
                locationListeners.add(mGeofenceMangaer);
                mGeofenceMangaer.startTracking(mLoad.getId(),
                    mDestination.getStopNumber(),
                    mLoad.collectGeofences());
            }
            else {
                Log.d(LOG_TAG, "Skip Geofence tracking...");
            }

            mPositionProvider.startLocating(locationListeners);
            EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Type.START, mCurrentManeuverIndex, "Start"));
        } catch (Exception e) {
            Log.e(LOG_TAG, "Failed to start VisualNavigator: ", e);
        }

        // Keep the screen on while navigating
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Log.d(LOG_TAG, "Stream volume: " + mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Log.d(LOG_TAG, "Stream max volume: " + mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // With map interaction enabled, the listeners below switch to free browsing on a gesture;
        // otherwise pan, two-finger pan and rotate are turned off.
        if (isEnableMapInteractionInNavigation()) {
            // Enable recenter upon zooming
            mapView.getGestures().setPanListener(mPanListener);
            mapView.getGestures().setPinchRotateListener(mRotateListener);
            mapView.getGestures().setTwoFingerPanListener(mTwoFingerPanListener);
        } else {
            // Disable certain interactive actions
            mapView.getGestures().disableDefaultAction(GestureType.PINCH_ROTATE);
            mapView.getGestures().disableDefaultAction(GestureType.TWO_FINGER_PAN);
            mapView.getGestures().disableDefaultAction(GestureType.PAN);
        }
        // Always disable double tap to zoom
        mapView.getGestures().disableDefaultAction(GestureType.DOUBLE_TAP);
        ContextCompat.startForegroundService(this, new Intent(this, NavigationService.class));
        // A new TTS engine is created for each guidance start, and mTTSListener sets its language
        // and rate once the engine reports ready.
        mTTS = new TextToSpeech(this, mTTSListener);
        mTTS.setOnUtteranceProgressListener(mUtteranceListener);
        Log.d(LOG_TAG, "Starting navigation...");
        try {
            mPositionProvider.setRoute(currentRoute.getGeometry());
        } catch (Exception e) {
            throw new RuntimeException("Setting route on PositionProvider failed: " + e);
        }

        mConversationManager.saveRouteActivity("start_navigation", mNavigationOptions.toString());
        mOpenCabManager.sendStartGuidanceBroadcast();
    }

    /**
     * Every listener attached here is cleared again in detachNavigationListeners.
     */
    private void attachNavigationListeners() {
        mNavigator.setDestinationReachedListener(mDestinationReachedListener);
        mNavigator.setManeuverNotificationListener(mManeuverNotificationListener);
        mNavigator.setRouteDeviationListener(mRouteDeviationListener);
        mNavigator.setRouteProgressListener(mRouteProgressListener);
        mNavigator.setLaneAssistanceListener(mLaneAssistanceListener);
        mNavigator.setNavigableLocationListener(mNavigableLocationListener);
        mNavigator.setSpeedLimitListener(mSpeedLimitListener);
        mNavigator.setGpsSignalListener(mGpsSignalListener);
    }

    private void detachNavigationListeners() {
        if (mNavigator != null) {
            mNavigator.setDestinationReachedListener(null);
            mNavigator.setManeuverNotificationListener(null);
            mNavigator.setRouteDeviationListener(null);
            mNavigator.setRouteProgressListener(null);
            mNavigator.setLaneAssistanceListener(null);
            mNavigator.setNavigableLocationListener(null);
            mNavigator.setSpeedLimitListener(null);
            mNavigator.setGpsSignalListener(null);
        }
    }


    /**
     * Searches POIs of one category along the current geometry for the evaluator's route ids.
     * searchFinished then replaces the weigh-station markers with the result.
     */
    private void corridorSearch(String category) {
        List<String> routeUids = mRouteEvaluator.getRouteIds();
        ArrayList<String> categories = new ArrayList<>();
        categories.add(category);
        SearchOptions options = new SearchOptions(1, categories);
        PoiManager poiManager = new PoiManager(getApplication());
        poiManager.corridorSearch(
                pois -> searchFinished(pois),
                currentRoute.getGeometry(),
                routeUids,
                options,
                mLoadId
        );

    }

    /**
     * Rebuilds the weigh-station alerts from scratch, so alert progress resets whenever a new
     * search result arrives. A null result leaves no alerts and no markers.
     */
    public void searchFinished(List<Poi> pois) {
        Log.d(LOG_TAG, "searchFinished()");
        try {
            if (mMapContainer != null) {
                mapView.getMapScene().removeMapMarkers(mMapContainer);
            }
            mMapContainer = new ArrayList<>();

            mPoisToAlert.clear();
            if (pois != null) {
                for (Poi poi : pois) {
                    GeoCoordinates coordinates = new GeoCoordinates(poi.getLat(), poi.getLng(), 0.0);
                    PoiAlert poiAlert = new PoiAlert(coordinates, poi.getName(), poi.getAddress(), 0L);
                    mPoisToAlert.add(poiAlert);
                }
            }

            if (mPoisToAlert != null) {
                for (PoiAlert poiAlert : mPoisToAlert) {
                    MapMarker poiMarker = new MapMarker(poiAlert.getCoordinate(), mWeighStation);
                    Metadata metadata = new Metadata();
                    // The marker title shows the alert type and the POI name on two lines.
                    metadata.setString("title", poiAlert.getType() + "\n" +poiAlert.getTitle());
                    poiMarker.setMetadata(metadata);
                    mMapContainer.add(poiMarker);
                }
            }

            mapView.getMapScene().addMapMarkers(mMapContainer);

        } catch (Exception e) {
            Log.e(LOG_TAG, "Error in PoiListReceivedEvent: ", e);
            Analytics.logException(e);
        }
    }

    /**
     * Each marker's description is the maneuver's hashCode as text. findDangerousManeuver matches
     * taps back by that value, so it relies on mDangerousManeuvers holding these same objects.
     */
    private void addDangerousManeuversToMap(List<DifficultManeuver> maneuvers) {
        Log.d(LOG_TAG, "addDangerousManeuversToMap(): " + maneuvers.size());
        try {
            mDangerousManeuvers = maneuvers;
            if (mDangerousManeuverContainer == null) {
                // Add Markers
                mDangerousManeuverContainer = new ArrayList<>();
            } else {
                mapView.getMapScene().removeMapMarkers(mDangerousManeuverContainer);
                mDangerousManeuverContainer.clear();
            }

            if (mDangerousManeuvers != null) {
                for (DifficultManeuver maneuver : mDangerousManeuvers) {
                    Log.d(LOG_TAG, "DM hash: " + maneuver.hashCode());
                    GeoCoordinates pos = RouteUtil.Companion.convertCoordinate(maneuver.getPosition());
                    NavigationUtil.offsetLongitude(pos, -12.0);
                    MapMarker d = new MapMarker(new GeoCoordinates(maneuver.getPosition().getLat(), maneuver.getPosition().getLong(), 0), mManeuverWarning);
                    Metadata metadata = new Metadata();
                    metadata.setString("description", String.valueOf(maneuver.hashCode()));
                    d.setMetadata(metadata);
                    // This anchor puts the coordinate a third of the way across the image and
                    // halfway down.
                    Anchor2D anchor2D = new Anchor2D(0.33, 0.5);
                    d.setAnchor(anchor2D);
                    mDangerousManeuverContainer.add(d);
                }

                mapView.getMapScene().addMapMarkers(mDangerousManeuverContainer);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error adding DM's to map: ", e);
            Analytics.logException(e);
        }
    }

    public void showRouteSummary(MapRoute route) {
        Log.d(LOG_TAG, "showRouteSummary()");
        if (mStartMarker != null)
            mBinding.startText.setText(mStartMarker.getMetadata().getString("title"));
        if (mEndMarker != null)
            mBinding.endText.setText(mEndMarker.getMetadata().getString("title"));
        if (mLoad != null && mLoad.getHideTotalMiles()) {
            mBinding.routeSummaryDist.setVisibility(View.GONE);
        } else {
            mBinding.routeSummaryDist.setVisibility(View.VISIBLE);
            mBinding.routeSummaryDist.setText(NavigationUtil.formatDistance(route.getLength()));
        }
        long durationWithoutTraffic = route.getDuration() - route.getTrafficDelay();
        long durationWithTraffic = route.getDuration();
        mBinding.routeSummaryTime.setText(NavigationUtil.formatDuration(durationWithTraffic));
        mBinding.routeSummaryTraffic.setText(getString(R.string.with_traffic, NavigationUtil.formatDuration(durationWithTraffic - durationWithoutTraffic)));
    }

    /**
     * Takes the icon from the combined action; an unknown action gives id 0, which is logged. For
     * the arrive action, the end marker's title replaces the road name, and the text view is
     * rewritten only when the name changes.
     */
    private void updateNextManeuverSection(final TBTAction tbt) {
        if (tbt == null) {
            return;
        }

        int id = NavigationUtil.getManeuverIconResourceId(
                getApplicationContext(),
                tbt.getCombinedAction()
        );
        if (id == 0) {
            Log.e(LOG_TAG, "Resource not found for maneuver action: " + tbt.getAction());
        }

        mBinding.maneuverIcon.setImageResource(id);
        String roadName = NavigationUtil.getRoadName(tbt);
        // If we have arrived at our destination, just use the destination
        if (tbt.getAction().equals("arrive")) {
            if (mEndMarker != null) {
                roadName = mEndMarker.getMetadata().getString("title");
            }
            else {
                Log.i(LOG_TAG, "End marker is null, attempting to set arrival maneuver.");
            }
        }
        mBinding.maneuverIcon.setImageResource(id);
        mBinding.maneuverIcon.setTag(Integer.valueOf(id));
        if (!roadName.equals(mBinding.maneuverText.getText().toString())) {
            Log.d(LOG_TAG, "Updating next road name to: " + roadName);
            mBinding.maneuverText.setText(roadName);
        }
    }

    /**
     * The ETA is shown only when it lies in the future, in a 12-hour format such as 3:05 PM;
     * otherwise the previous text stays.
     */
    private void updateEta(Date eta, long distance) {
        if (eta != null && eta.after(new Date())) {
            SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
            mBinding.eta.setText(sdf.format(eta));

        }

        // Either maximum value means the navigator has no distance yet, so the field is blanked.
        if (distance != Integer.MAX_VALUE && distance != Long.MAX_VALUE) {
            mBinding.maneuverDistance.setText(NavigationUtil.formatDistance(distance));
        } else {
            Log.d(LOG_TAG, "Next maneuver distance is not available yet...");
            mBinding.maneuverDistance.setText("");
        }
    }

    /**
     * Opens the options dialog unless it is already showing. The callback applies the new options,
     * reapplies the display when hybrid, restrictions or map mode change, and requests a route
     * when the options require one or no route exists.
     */
    private void showRouteOptions() {
        Log.d(LOG_TAG, "showRouteOptions()");
        try {
            FragmentManager fm = getFragmentManager();
            if (fm.findFragmentByTag(TAG_ROUTE_OPTIONS) != null) {
                Log.d(LOG_TAG, "Route options already showing, skip.");
                return;
            }

            boolean hybrid = mNavigationOptions.showHybrid;
            boolean restrictions = mNavigationOptions.showTruckRestrictions;
            NavigationOptions.MapMode mode = mNavigationOptions.mapMode;
            Log.d(LOG_TAG, "Navigation options before: " + mNavigationOptions.toString());
            boolean isUsingHereStandard = mDestination.isHereStandardRouter();
            // The dialog edits a copy, so mNavigationOptions changes only when the callback runs.
            RouteOptionsDialogFragment f = RouteOptionsDialogFragment.newInstance(new NavigationOptions(mNavigationOptions), isUsingHereStandard);
            f.setRouteOptionsCallback((options) -> {
                Log.d(LOG_TAG, "onRouteOptionsFinished(): " + options.toString());
                // needsNewRoute compares the old options with the new ones, so it must run before
                // the assignment.
                boolean needsRoute = mNavigationOptions.needsNewRoute(options);
                mNavigationOptions = options;
                if (hybrid != options.showHybrid ||
                    restrictions != mNavigationOptions.showTruckRestrictions ||
                    mode != mNavigationOptions.mapMode) {
                    applyOptions();
                }
                Analytics.startTimer("TIME_TO_BLUE_RIBBON");

                if (needsRoute || currentRoute == null) {
                    calculateShape(mDestination);
                }
            });
            f.show(fm, TAG_ROUTE_OPTIONS);
        } catch (Exception e) {
            Log.w(LOG_TAG, "Error showing route options: " + e.getMessage());
        }
    }

    /**
     * Lists the actions of the current route; with no route the exception is logged and nothing
     * opens.
     */
    private void showRouteList() {
        Log.d(LOG_TAG, "showRouteList()");
        try {
            FragmentManager fm = getFragmentManager();
            if (fm.findFragmentByTag(TAG_ROUTE_LIST) != null) {
                Log.d(LOG_TAG, "Route list already showing, skip.");
                return;
            }
            ArrayList<RouteManager.RouteAction> actions = currentRoute.getRoute().getActions();
            Log.d(LOG_TAG, "showRouteLIst with actions: " + actions.size());
            RouteListDialogFragment f = RouteListDialogFragment.newInstance(actions);
            f.show(fm, TAG_ROUTE_LIST);
        } catch (Exception e) {
            Log.w(LOG_TAG, "Error showing route list: " + e.getMessage());
        }
    }

    /**
     * The dialog opens unlocked only when the last in-motion state is UNLOCKED.
     */
    private void showExitDialog() {
        Log.d(LOG_TAG, "showExitDialog(): " + mInMotionState.name());
        boolean unlocked = mInMotionState == InMotionState.UNLOCKED;
        ExitDialogFragment fragment = ExitDialogFragment.Companion.newInstance(unlocked);
        fragment.setCallback(new ExitDialogFragment.Callback() {
            @Override
            public void onReturn() {
                Intent d = new Intent(NavigationActivity.this, DashboardActivity.class);
                Analytics.logEvent(Analytics.NavigationEvent.NAVIGATION_RETURN_TO_APP);
                startActivity(d);
            }

            @Override
            public void onStop() {
                // Cancels any queued reroute retry so it cannot restart routing after guidance
                // stops.
                getHandler().removeCallbacks(mRerouteRunnable);
                stopGuidance();
                Analytics.logEvent(Analytics.NavigationEvent.STOP_NAVIGATION_EXIT);
                if (mIsRerouting) {
                    mIsRerouting = false;
                }
            }
        });

        fragment.show(getSupportFragmentManager(), "ExitDialogFragment");
    }

    /**
     * Offers the system location settings when guidance cannot start for lack of a fix.
     */
    private void showOutOfServiceDialog() {
        Log.d(LOG_TAG, "showOutOfServiceDialog()");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.nav_sorry));
        builder.setMessage(getString(R.string.error_out_of_service));
        builder.setCancelable(true);

        builder.setPositiveButton(getString(R.string.nav_go_to_settings),
            (dialog, id) -> {
                dialog.cancel();
                Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(i, 0);
            });

        builder.setNegativeButton(getString(R.string.nav_cancel),
            (dialog, id) -> dialog.cancel());

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Route-anyway marks violations and draws the given route, retry sends the same destination
     * again, and cancel clears the route. Cancel also finishes the screen when it is tied to a
     * load.
     */
    private void showRouteErrorDialog(RouteApiStop routeApiStop, Status error, GeoCoordinates location, String message) {
        try {
            boolean hasAvoidManeuvers = false;
            if (mAvoidManeuvers != null && mAvoidManeuvers.size() > 0) {
                hasAvoidManeuvers = true;
            }

            Log.i(LOG_TAG, "Unable to generate route: " + error + " - " + message);
            RouteErrorDialog routeErrorDialog = new RouteErrorDialog(this, routeApiStop, error, hasAvoidManeuvers, message);
            routeErrorDialog.setCallback(new RouteErrorDialog.Callback() {
                @Override
                public void onRouteAnyway() {
                    mHasViolations = true;
                    addRouteToMap(routeApiStop, location);
                }

                @Override
                public void onRetry() {
                    calculateShape(mDestination);
                }

                @Override
                public void onCancel() {
                    clearRoute();
                    if (mLoadId != null) {
                        finish();
                    }
                }
            });

            routeErrorDialog.show();
        } catch (Exception e) {
            Log.w(LOG_TAG, "Unable to show route error dialog: " + e.getMessage());
        }
    }

    /**
     * Confirming records the dialog text as a reviewed-maneuvers agreement for this route id.
     */
    private void showDangerousManeuverDialog(String routeId) {
        try {
            String message = getString(R.string.dangerous_maneuver_text);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.dangerous_maneuver_title));
            builder.setMessage(message);
            builder.setCancelable(true);

            builder.setPositiveButton(getString(R.string.dangerous_maneuver_confirmation),
                    (dialog, id) -> {
                        dialog.cancel();
                        mConversationManager.saveNavigationAgreement(message, "reviewed_maneuvers", routeId);
                    });

            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Unable to show difficult maneuver dialog: ", e);
        }
    }

    /**
     * Two alert stages per weigh station: within FIRST_PASS_METERS a station with status NONE
     * moves to FIRST_PASS, and within SECOND_PASS_METERS any station not yet DONE moves to DONE.
     * Each stage speaks the distance and posts an event. The method returns after the first alert,
     * so each location update gives at most one.
     */
    private void checkForPoisToAlert(GeoCoordinates coordinates) {
        if (mPoisToAlert != null) {
            for (PoiAlert poiAlert : mPoisToAlert) {
                double distance = poiAlert.getCoordinate().distanceTo(coordinates);
                if (distance < PoiAlert.FIRST_PASS_METERS && poiAlert.getStatus() == PoiAlert.AlertStatus.NONE) {
                    speak(getString(R.string.weigh_station_alert, NavigationUtil.formatDistance((long) distance)));
                    Analytics.logEvent(Analytics.NavigationEvent.WEIGH_STATION_ALERT);
                    Log.d(LOG_TAG, "Found a poi to alert.");
                    poiAlert.updateStatus(PoiAlert.AlertStatus.FIRST_PASS);
                    EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Type.WEIGH_STATION_ALERT, mCurrentManeuverIndex, null));
                    return;
                }

                if (distance < PoiAlert.SECOND_PASS_METERS && poiAlert.getStatus() != PoiAlert.AlertStatus.DONE) {
                    speak(getString(R.string.weigh_station_alert, NavigationUtil.formatDistance((long) distance)));
                    Analytics.logEvent(Analytics.NavigationEvent.WEIGH_STATION_ALERT);
                    Log.d(LOG_TAG, "Found a poi to alert.");
                    poiAlert.updateStatus(PoiAlert.AlertStatus.DONE);
                    EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Type.WEIGH_STATION_ALERT, mCurrentManeuverIndex, null));
                    return;
                }
            }
        }
    }

    /**
     * Removes the first via within 100 m, so at most one via is dropped per update; the next
     * reroute then leaves it out.
     */
    private void checkForPassedVias(GeoCoordinates coordinates) {
        if (mVias != null) {
            Stop passedVia = null;
            for (Stop via : mVias) {
                if (coordinates.distanceTo(NavigationUtil.getGeoCoordinate(via)) < VIA_THRESHOLD) {
                    Log.d(LOG_TAG, "Passing via, removing");
                    passedVia = via;
                    break;
                }
            }

            if (passedVia != null) {
                mVias.remove(passedVia);
                Log.d(LOG_TAG, "New size of Vias: " + mVias.size());
            }
        }
    }

    /**
     * The first pinch or rotate during guidance leaves tracking mode: tilt goes to 0 and the
     * recenter button appears. While the button is visible, later gestures change nothing here.
     */
    private final PinchRotateListener mRotateListener = new PinchRotateListener() {
        @Override
        public void onPinchRotate(GestureState gestureState, Point2D point2D, Point2D point2D1, double v, Angle angle) {
            Log.d(LOG_TAG, "onPinchRotate() zoomLevel : " + mapView.getCamera().getState().zoomLevel);
            try {
                if (mBinding.btnRecenterMap.getVisibility() == View.GONE) {
                    mNavigator.setCameraMode(VisualNavigator.CameraTrackingMode.DISABLED);
                    Log.d(LOG_TAG, "onPinchRotate(), stop rendering");
                    MapCamera.State cameraState = mapView.getCamera().getState();
                    mapView.getCamera().setOrientationAtTarget(new GeoOrientationUpdate(cameraState.orientationAtTarget.bearing, 0.0));
                    mBinding.btnRecenterMap.setVisibility(View.VISIBLE);
                    Analytics.logEvent(Analytics.NavigationEvent.ZOOMED_MAP_DURING_NAVIGATION);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "Exception in onPinchRotate(): ", e);
                Analytics.logException(e);
            }
        }
    };

    /**
     * Same switch to free browsing for a one-finger pan.
     */
    private final PanListener mPanListener = new PanListener() {
        @Override
        public void onPan(GestureState gestureState, Point2D point2D, Point2D point2D1, double v) {
            Log.d(LOG_TAG, "onPan() zoomLevel : " + mapView.getCamera().getState().zoomLevel);
            try {
                if (mBinding.btnRecenterMap.getVisibility() == View.GONE) {
                    mNavigator.setCameraMode(VisualNavigator.CameraTrackingMode.DISABLED);
                    Log.d(LOG_TAG, "onPan(), stop rendering");
                    MapCamera.State cameraState = mapView.getCamera().getState();
                    mapView.getCamera().setOrientationAtTarget(new GeoOrientationUpdate(cameraState.orientationAtTarget.bearing, 0.0));
                    mBinding.btnRecenterMap.setVisibility(View.VISIBLE);
                    Analytics.logEvent(Analytics.NavigationEvent.ZOOMED_MAP_DURING_NAVIGATION);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "Exception in onPan(): ", e);
                Analytics.logException(e);
            }
        }
    };

    /**
     * Same switch to free browsing for a two-finger pan.
     */
    private final TwoFingerPanListener mTwoFingerPanListener = new TwoFingerPanListener() {
        @Override
        public void onTwoFingerPan(GestureState gestureState, Point2D point2D, Point2D point2D1, double v) {
            Log.d(LOG_TAG, "onTwoFingerPan() zoomLevel : " + mapView.getCamera().getState().zoomLevel);
            try {
                if (mBinding.btnRecenterMap.getVisibility() == View.GONE) {
                    mNavigator.setCameraMode(VisualNavigator.CameraTrackingMode.DISABLED);
                    Log.d(LOG_TAG, "onTwoFingerPan(), stop rendering");
                    MapCamera.State cameraState = mapView.getCamera().getState();
                    mapView.getCamera().setOrientationAtTarget(new GeoOrientationUpdate(cameraState.orientationAtTarget.bearing, 0.0));
                    mBinding.btnRecenterMap.setVisibility(View.VISIBLE);
                    Analytics.logEvent(Analytics.NavigationEvent.ZOOMED_MAP_DURING_NAVIGATION);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "Exception in onTwoFingerPan(): ", e);
                Analytics.logException(e);
            }
        }
    };

    /**
     * Picks markers within radius 2 of the tap. Only dangerous-maneuver markers react: the first
     * match shows its description panel and centers the camera on it at zoom 15.
     */
    private final TapListener mTapListener = point2D -> {
        Log.d(LOG_TAG, "onTap()");
        try {
            mapView.pickMapItems(point2D, 2, pickMapItemsResult -> {

                if (pickMapItemsResult == null || pickMapItemsResult.getMarkers().size() == 0) {
                    Log.d(LOG_TAG, "No map item found.");
                    return;
                }

                for (MapMarker m : pickMapItemsResult.getMarkers()) {
                    Metadata metadata = m.getMetadata();
                    if (metadata != null) {
                        String description = metadata.getString("description");
                        String title = metadata.getString("title");
                        Log.d(LOG_TAG, "Marker clicked: " + description + ", " + title);
                    }

                    DifficultManeuver difficultManeuver = findDangerousManeuver(m);
                    if (difficultManeuver != null) {
                        Log.d(LOG_TAG, "Found DM: " + difficultManeuver.getCode());
                        showDangerousManeuverInfo(difficultManeuver);
                        mapView.getCamera().lookAt(
                            RouteUtil.Companion.convertCoordinate(difficultManeuver.getPosition()),
                                new MapMeasure(MapMeasure.Kind.ZOOM_LEVEL, 15));
                        return;
                    }
                }
            });

        } catch (Exception e) {
            Log.e(LOG_TAG, "Error in TapListener: ", e);
        }
    };

    /**
     * Idle-mode listener that acts only until firstPositionSet is true and ignores later fixes. On
     * the first fix it stores mDefaultLocation and centers the map. It then starts routing through
     * the options dialog for HERE standard destinations, or directly once the avoid list has
     * loaded.
     */
    LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            try {
                if (!firstPositionSet) {
                    Log.d(LOG_TAG, "onLocationUpdated(): " + firstPositionSet);
                    if (mDestination != null || mApp.isNavigating()) {
                        hideSnackbar();

                        mDefaultLocation = new GeoCoordinates(location.getLatitude(), location.getLongitude());
                        mapView.getCamera().lookAt(mDefaultLocation, new MapMeasure(MapMeasure.Kind.ZOOM_LEVEL, 15));
                        firstPositionSet = true;

                        if (mDestination.isHereStandardRouter()) {
                            mNavigationOptions = new NavigationOptions(mDestination.getHereStandardOptions());
                            showRouteOptions();
                        } else if (mAvoidManeuvers != null) {
                            Log.d(LOG_TAG, "Triggered from position update");
                            calculateShape(mDestination);
                        }
                    } else {
                        Log.e(LOG_TAG, "Destination is null.");
                        Analytics.logException(new Exception("Destination is null, finishing."));
                        finish();
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error in LocationListener: ", e);
            }
        }

        // GPS coming back hides the GPS-search banner only if it is shown or queued.
        @Override
        public void onProviderEnabled(String provider) {
            Log.d(LOG_TAG, "onProviderEnabled(): " + provider);
            if (LocationManager.GPS_PROVIDER.equals(provider)) {
                if (mSnackbar != null && mSnackbar.isShownOrQueued()) {
                    hideSnackbar();
                }
            }
        }

        // GPS going off shows an indefinite GPS-search banner unless a snackbar is already active.
        @Override
        public void onProviderDisabled(String provider) {
            Log.d(LOG_TAG, "onProviderDisabled(): " + provider);
            if (LocationManager.GPS_PROVIDER.equals(provider)) {
                if (mSnackbar == null || !mSnackbar.isShownOrQueued()) {
                    showSnackbar(getString(R.string.gps_search), 0);
                }
            }
        }
    };

    /**
     * Updates remaining distance and time, polyline progress, the next-maneuver panel and the
     * street name from each progress report. It returns early when there is no route, no section
     * progress or no next maneuver.
     */
    private final RouteProgressListener mRouteProgressListener = new RouteProgressListener() {
        @Override
        public void onRouteProgressUpdated(RouteProgress routeProgressList) {
            Log.d(LOG_TAG, "onRouteProgressUpdated()");

            try {
                if (currentRoute == null) {
                    return;
                }

                SectionProgress currentSectionProgress = routeProgressList.getSectionProgress();
                if (currentSectionProgress == null) {
                    return;
                }

                // Total remaining time adds traffic delay: 1200 s remaining plus 300 s delay gives
                // 1500 s, so the ETA is now plus 25 minutes.
                long totalTimeToGo = currentSectionProgress.remainingDuration.getSeconds() + currentSectionProgress.trafficDelay.getSeconds();
                mViewModel.timeToGo = totalTimeToGo;
                Date totalEta = NavigationUtil.addSecondsToDate(new Date(), mViewModel.timeToGo);
                mViewModel.distanceToGo = currentSectionProgress.remainingDistanceInMeters;

                updateMiles(mViewModel.distanceToGo);
                updateMinutes(mViewModel.timeToGo);

                ManeuverProgress nextManeuverProgress = routeProgressList.getManeuverProgress();
                if (nextManeuverProgress == null) {
                    Log.w(LOG_TAG, "No next maneuver available.");
                    return;
                }

                currentRoute.getPolyline().setProgress(routeProgressList.percentage);

                TBTAction action = mNavigator.getManeuver(nextManeuverProgress.maneuverIndex);
                updateNextManeuverSection(action);
                String curRoadName = NavigationUtil.getCurrentRoadName(getResources(), action);
                if (!curRoadName.equals(mBinding.streetName.getText().toString())) {
                    Log.d(LOG_TAG, "Updating current road name to: " + curRoadName);
                    mBinding.streetName.setText(curRoadName);
                }

                // When the maneuver index changes, a PASS_MANEUVER event and a notification go out
                // and the road shield is fetched. The auth token is obtained on a background
                // thread and the icon is drawn in onPostExecute.
                if (nextManeuverProgress.maneuverIndex != mCurrentManeuverIndex) {
                    if (action != null) {
                        EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Type.PASS_MANEUVER, nextManeuverProgress.maneuverIndex, action.getCombinedAction()));
                        NavigationNotification.showNotification(NavigationActivity.this, action);
                    }

                    AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... voids) {
                            String authtoken = getHEREAuthToken();
                            return authtoken;
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                            NavigationUtil.showRoadIcon(action, routeProgressList.countryCode, mBinding.roadIcon, mDensity, s, mRequestQueue);
                        }
                    };
                    asyncTask.execute();
                }

                mCurrentManeuverIndex = nextManeuverProgress.maneuverIndex;
                updateEta(totalEta, nextManeuverProgress.remainingDistanceInMeters + 0);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error in RouteProgressListener: ", e);
                Analytics.logException(e);
            }
        }
    };

    /**
     * Clears the navigation destination, logs arrival and runs the shared teardown. The RESULT_OK
     * intent carrying the arrived stop number is set and the screen finished one second later.
     */
    private final DestinationReachedListener mDestinationReachedListener = new DestinationReachedListener() {
        @Override
        public void onDestinationReached() {
            Log.d(LOG_TAG, "onDestinationReached()");
            mApp.setNavigationDestination(null);
            Log.d(LOG_TAG, "End of route.");
            mConversationManager.saveRouteActivity("arrive_destination", mNavigationOptions.toString());
            Analytics.logEvent(Analytics.NavigationEvent.DESTINATION_ARRIVED);
            Intent data = new Intent();
            if (mDestination != null) {
                data.putExtra(STOP_NUMBER_ARRIVED, mDestination.getInternalStopNumber());
            }

            guidanceStopped();

            EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Type.ARRIVE, mCurrentManeuverIndex, "Arrive"));

            // Wait a second then do the transition
            getHandler().postDelayed(() -> {
                setResult(RESULT_OK, data);
                finish();
            }, 1000);
        }
    };

    /**
     * Resolves AUTO with the twilight state so the lane view matches the map colors.
     */
    private final LaneAssistanceListener mLaneAssistanceListener = new LaneAssistanceListener() {
        @Override
        public void onLaneAssistanceUpdated(List<Lane> list) {
            Log.d(LOG_TAG, "onLaneAssistanceUpdated()");

            NavigationOptions.MapMode mode = mNavigationOptions.mapMode;
            if (mode == NavigationOptions.MapMode.AUTO) {
                if (mTwilightCalculator.mState == 0) {
                    mode = NavigationOptions.MapMode.DAY;
                } else {
                    mode = NavigationOptions.MapMode.NIGHT;
                }
            }

            mBinding.laneInfo.update(list, mode);
        }
    };

    /**
     * Prompts are skipped during a reroute, since they belong to the route being replaced.
     * Otherwise each status posts its matching utterance event, and the text is spoken whatever
     * the status.
     */
    private final ManeuverNotificationListener mManeuverNotificationListener = new ManeuverNotificationListener() {
        @Override
        public void onManeuverNotification(String s, ManeuverProgress.Status status) {
            try {
                if (mIsRerouting) {
                    Log.d(LOG_TAG, "Skip notification since rerouting");
                    return;
                }

                switch (status) {
                    case CONTINUE:
                        EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Type.UTTERANCE_CONTINUE, mCurrentManeuverIndex, s));
                        break;
                    case FIRST:
                        EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Type.UTTERANCE_FIRST, mCurrentManeuverIndex, s));
                        break;
                    case SECOND:
                        EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Type.UTTERANCE_SECOND, mCurrentManeuverIndex, s));
                        break;
                    case THIRD:
                        EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Type.UTTERANCE_THIRD, mCurrentManeuverIndex, s));
                        break;
                }

                speak(s);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error in onManeuverNotification(): ", e);
                Analytics.logException(e);
            }
        }
    };

    /**
     * Ignores deviations when no route is set or a reroute is already running. It measures the
     * distance between the raw position and the map-matched one, using the raw position when no
     * match exists.
     */
    private final RouteDeviationListener mRouteDeviationListener = new RouteDeviationListener() {

        @Override
        public void onRouteDeviation(RouteDeviation routeDeviation) {
            if (mNavigator.getRoute() == null) {
                return;
            }

            if (mIsRerouting) {
                Log.d(LOG_TAG, "Rerouting, skip deviation...");
                return;
            }

            try {
                MapMatchedLocation matchedLocation = routeDeviation.currentLocation.mapMatchedLocation;
                GeoCoordinates mapMatched;
                if (matchedLocation == null) {
                    mapMatched = routeDeviation.currentLocation.originalLocation.coordinates;
                } else {
                    mapMatched = routeDeviation.currentLocation.mapMatchedLocation.coordinates;
                }
                GeoCoordinates actualLocation = routeDeviation.currentLocation.originalLocation.coordinates;

                long distanceMeters = Math.round(mapMatched.distanceTo(actualLocation));
                Log.d(LOG_TAG, "RouteDeviation in meters is " + distanceMeters);

                // Use a threshold for higher speeds
                long thresholdMeters = routeDeviation.speed > 25 ? 75 : 50;
                // At a speed above 25 the gap must exceed 75 m, otherwise 50 m: a 60 m gap
                // triggers a reroute at speed 20 but not at speed 30.
                if (distanceMeters > thresholdMeters) {
                    // Don't reroute if we just rerouted
                    if (mViewModel.shouldReroute(actualLocation)) {
                        Log.d(LOG_TAG, "Route deviation exceeded, trigger reroute.");
                        // The flag is set before calculateShape so the request goes out as a
                        // REROUTE. The old route is cleared from the navigator and the maneuver
                        // panel blanked until the new route arrives.
                        mIsRerouting = true;
                        isTrafficReroute = false;
                        calculateShape(mDestination);
                        mBinding.laneInfo.clear();
                        mBinding.maneuverText.setText("");
                        mBinding.maneuverIcon.setImageDrawable(null);
                        mBinding.maneuverDistance.setText("");
                        mNavigator.setRoute(null);

                        EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Type.OFF_ROUTE, mCurrentManeuverIndex, null));
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error in onRouteDeviation(): " + e);
                Analytics.logException(e);
            }

        }
    };

    /**
     * Updates the limit only when one is known, so the last value stays on roads without data.
     */
    private final SpeedLimitListener mSpeedLimitListener = speedLimit -> {
        try {
            if (speedLimit.speedLimitInMetersPerSecond != null) {
                String limit = NavigationUtil.formatSpeed(speedLimit.speedLimitInMetersPerSecond);
                Log.d(LOG_TAG, "onSpeedLimitUpdated(): " + limit);
                mBinding.speedLimit.setText(limit);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error in SpeedLimitListener: ", e);
            Analytics.logException(e);
        }
    };

    /**
     * Uses map-matched coordinates when available for weigh-station alerts, via pruning and
     * day/night checks, and shows the raw position's speed.
     */
    NavigableLocationListener mNavigableLocationListener = navigableLocation -> {
        try {
            GeoCoordinates coord;
            if (navigableLocation.mapMatchedLocation == null) {
                coord = navigableLocation.originalLocation.coordinates;
            } else {
                coord = navigableLocation.mapMatchedLocation.coordinates;
            }
            mBinding.speed.setText(NavigationUtil.formatSpeed(navigableLocation.originalLocation.speedInMetersPerSecond));
            checkForPoisToAlert(coord);
            checkForPassedVias(coord);
            checkMapMode(coord);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error in navigable location: ", e);
            Analytics.logException(e);
        }
    };

    /**
     * Lost GPS shows an indefinite search banner unless a snackbar is already active; restored GPS
     * hides it.
     */
    private GpsSignalListener mGpsSignalListener = new GpsSignalListener() {
        @Override
        public void onGpsLost() {
            Log.d(LOG_TAG, "onGpsLost()");
            if (mSnackbar == null || !mSnackbar.isShownOrQueued()) {
                showSnackbar(getString(R.string.gps_search), 0);
            }
        }

        @Override
        public void onGpsRestored() {
            Log.d(LOG_TAG, "onGpsRestored()");
            if (mSnackbar != null && mSnackbar.isShownOrQueued()) {
                hideSnackbar();
            }
        }
    };

    /**
     * On success, sets US English and, when the destination has a simulated GPX speed factor, uses
     * it as the speech rate. Missing or unsupported language data only shows a toast.
     */
    private TextToSpeech.OnInitListener mTTSListener = new TextToSpeech.OnInitListener() {
        @Override
        public void onInit(int status) {
            if (status == TextToSpeech.SUCCESS) {
                int result = mTTS.setLanguage(Locale.US);
                if (mDestination != null && mDestination.getEleosSimualtedGpxSpeedFactor() != null) {
                    Log.d(LOG_TAG, "Setting TTS speech rate: " + mDestination.getEleosSimualtedGpxSpeedFactor());
                    mTTS.setSpeechRate(mDestination.getEleosSimualtedGpxSpeedFactor().floatValue());
                }
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), "Language not supported", Toast.LENGTH_LONG).show();
                    Log.w(LOG_TAG, "TTS - Language is not supported");
                }
            } else {
                Toast.makeText(NavigationActivity.this, "TTS Initialization Failed", Toast.LENGTH_LONG).show();
                Log.w(LOG_TAG, "TTS Initialization Failed: " + status);
            }
        }
    };

    /**
     * Focus changes are only logged.
     */
    private AudioManager.OnAudioFocusChangeListener afChangeListener = focusChange ->
            Log.d(LOG_TAG, "onAudioFocusChange(): " + focusChange);

    /**
     * Requests exclusive transient focus when an utterance starts and gives it up when the
     * utterance ends or fails.
     */
    private UtteranceProgressListener mUtteranceListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String s) {
            mAudioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
        }

        @Override
        public void onDone(String s) {
            mAudioManager.abandonAudioFocus(afChangeListener);
        }

        @Override
        public void onError(String s) {
            Log.d(LOG_TAG, "onError(): " + s);
            mAudioManager.abandonAudioFocus(afChangeListener);
        }
    };

    /**
     * Plain yellow banner without an action.
     */
    private void showSnackbar(String text, int length) {
        showSnackbar(text, null, length, R.color.nav_yellow, null);
    }

    /**
     * Banner in the report-issue color, without an action.
     */
    private void showReportIssueSnackbar(String text, int length) {
        showSnackbar(text, null, length, R.color.report_issue_text, null);
    }

    private TSnackbar mSnackbar;
    /**
     * Shows a top-anchored banner of up to six scrollable lines. When a click listener is given,
     * it adds an action button, labeled with the traffic-reroute text if no label is passed.
     */
    private void showSnackbar(String message, String action, int length, int color, View.OnClickListener listener) {
        // Length 0 means indefinite, so the GPS-search banner stays until hideSnackbar.
        if (length == 0) {
            length = TSnackbar.LENGTH_INDEFINITE;
        }

        // An existing snackbar is reused and restyled with the new text and duration instead of a
        // second one stacking.
        if (mSnackbar == null) {
            Log.d(LOG_TAG, "Creating Snackbar: " + message + ", " + length);
            mSnackbar = TSnackbar.make(mBinding.coordinatorLayout, message, length);
        } else {
            Log.d(LOG_TAG, "Snackbar already exists: " + message + ", " + length);
        }

        View snackbarView = mSnackbar.getView();
        CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) snackbarView.getLayoutParams();
        p.gravity = Gravity.TOP;
        snackbarView.setLayoutParams(p);
        snackbarView.setBackgroundColor(getResources().getColor(color));
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setText(message);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.snackbar_text_size));
        textView.setMaxLines(6);
        textView.setMovementMethod(new ScrollingMovementMethod());
        mSnackbar.setDuration(length);
        mSnackbar.setMaxWidth(-1);

        if (listener != null) {
            if (action == null) {
                action = getString(R.string.traffic_reroute_button_label);
            }

            mSnackbar.setAction(action, listener);
            mSnackbar.setActionTextColor(getResources().getColor(R.color.white));
            Button button = (Button) snackbarView.findViewById(R.id.snackbar_action);
            button.setBackgroundColor(getResources().getColor(R.color.nav_traffic_reroute_action));
        }

        // Dismissal resets the compass offset, removes the view, and drops the reference so the
        // next call creates a fresh snackbar. It also clears isTrafficReroute.
        mSnackbar.setCallback(new TSnackbar.Callback() {
            @Override
            public void onDismissed(TSnackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                Log.d(LOG_TAG, "Snackbar.onDismissed()");
                mBinding.compass.setTranslationY(0);
                mBinding.coordinatorLayout.removeView(snackbarView);
                mSnackbar = null;
                isTrafficReroute = false;
            }

            @Override
            public void onShown(TSnackbar snackbar) {
                super.onShown(snackbar);
                Log.d(LOG_TAG, "Snackbar.onShown(): " + (listener != null));
            }
        });

        mSnackbar.show();
    }

    private void hideSnackbar() {
        Log.d(LOG_TAG, "hideSnackbar()");
        if (mSnackbar != null) {
            mSnackbar.dismiss();
        }
    }

    /**
     * Remembers only the most recently spoken advisement and when it was spoken.
     */
    private HashMap<String, Date> mLastAdvisement = new HashMap<>();
    /**
     * Suppresses repeating the same advisement within ADVISEMENT_INTERVAL. Speaking clears the
     * map, so a different message resets it: A at 0 s is spoken, A at 30 s is not, B at 40 s is,
     * and A at 50 s is spoken again.
     */
    private void speakAdvisement(String message) {
        boolean shouldSpeak = true;
        if (mLastAdvisement.containsKey(message)) {
            long diffMillis = new Date().getTime() - mLastAdvisement.get(message).getTime();
            if (diffMillis < ADVISEMENT_INTERVAL) {
                shouldSpeak = false;
            }
        }

        if (shouldSpeak) {
            mLastAdvisement.clear();
            mLastAdvisement.put(message, new Date());
            speak(message);
        }
    }

    /**
     * Queues each non-empty message and shows an indefinite banner; its action speaks every queued
     * message in order and empties the queue.
     */
    public void onEventMainThread(TTSInMotionEvent event) {
        String message = event.getMessage();
        Log.d(LOG_TAG, "TTSInMotionEvent(): " + message);
        if (message != null && message.length() > 0) {
            if (mMessages == null) {
                mMessages = new ArrayList<>();
            }

            mMessages.add(message);
            View.OnClickListener clickListener = (v) -> {
                for (String m : mMessages) {
                    speak(m);
                }
                mMessages.clear();

                Analytics.logEvent(Analytics.NavigationEvent.NAVIGATION_PLAY_MESSAGES);
            };
            showSnackbar(getResources().getString(R.string.inmotion_tts_message),
                    getString(R.string.tts_message_button_label),
                    TSnackbar.LENGTH_INDEFINITE,
                    R.color.nav_traffic_reroute_warning,
                    clickListener);
        }
    }

    /**
     * Stores the lanes on the current route. They go to the navigator only when the event's URL
     * matches the current evaluator's, so lanes for an earlier route request are not applied.
     */
    public void onEvent(LaneGuidanceLoadedEvent event) {
        Log.d(LOG_TAG, "LandGuidanceLoadedEvent()");

        if (currentRoute != null) {
            currentRoute.getRoute().setLaneGuidancePrompts(event.getLanes());
        }

        if (mNavigator != null && event.getLaneGuidanceUrl().equals(mRouteEvaluator.getLaneGuidanceUrl())) {
            Log.d(LOG_TAG, "Found lanes: " + event.getLanes().size());
            mNavigator.setLaneGuidance(event.getLanes());
        }
    }

    /**
     * Queues speech after any utterance in progress. The message doubles as the utterance id
     * passed to the progress listener, and nothing is spoken while muted or before TTS exists.
     */
    private void speak(String message) {
        if (!mViewModel.isMuted) {
            Log.d(LOG_TAG, "speak(): " + message);
            if (mTTS != null) {
                try {
                    mTTS.speak(message, TextToSpeech.QUEUE_ADD, null, message);
                } catch (Exception e) {
                    Log.w(LOG_TAG, "Error speaking text: " + e.getMessage());
                }
            }
        } else {
            Log.d(LOG_TAG, "Muted.");
        }
    }

    private TwilightCalculator mTwilightCalculator = new TwilightCalculator();
    /**
     * Compares the stored twilight state with the newly computed one and reapplies options only in
     * AUTO mode when they differ.
     */
    private void checkMapMode(GeoCoordinates coords) {
        int twilightState = mTwilightCalculator.mState;
        int state = mTwilightCalculator.calculateTwilight(new Date().getTime(), coords.latitude, coords.longitude);
        if (mNavigationOptions.mapMode == NavigationOptions.MapMode.AUTO && twilightState != state) {
            applyOptions();
        }
    }

    /**
     * Request code that onRequestPermissionsResult checks before acting.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 101;
    /**
     * Request the permissions at run time so that the user can approve/reject.
     */
    private boolean checkAndRequestPermissions() {
        int fineLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<>();

        // Also asks again when the system says a rationale should be shown.
        if (fineLocationPermission !=  PackageManager.PERMISSION_GRANTED || showRationale) {

            // Location
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[ listPermissionsNeeded.size()]),
                REQUEST_ID_MULTIPLE_PERMISSIONS);
            // Returning false defers init until the permission result arrives.
            return false;
        }
        return true;
    }

    /**
     * Starts init when fine location was granted and closes the screen when it was denied; other
     * permissions in the arrays do not matter.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            boolean allGranted = true;
            for (int i = 0; i< permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }

            if (allGranted) {
                init();
            } else {
                finish();
            }
        }
    }

    /**
     * Creates the low-importance channel for navigation notifications, without a badge.
     */
    private void createNotificationChannel() {
        CharSequence name = getString(R.string.navigation_channel_name);
        String description = getString(R.string.navigation_channel_description);
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel channel = new NotificationChannel("Navigation Notifications Channel", name, importance);
        channel.setDescription(description);
        channel.setShowBadge(false);
        // Register the channel with the system; you can't change the importance
        // or other notification behaviors after this
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Reuses the POI info panel for a maneuver, showing its description and hiding the address and
     * navigate action.
     */
    private void showDangerousManeuverInfo(DifficultManeuver maneuver) {
        mBinding.poiInfo.setVisibility(View.VISIBLE);
        mBinding.poiName.setText(maneuver.getDescription());
        mBinding.poiAddress.setText("");
        mBinding.poiInfoNavigate.setVisibility(View.GONE);
    }

    /**
     * Finds the maneuver whose hashCode text equals the marker's description; via markers and
     * unknown markers return null.
     */
    private DifficultManeuver findDangerousManeuver(MapMarker marker) {
        if (mDangerousManeuvers != null) {
            for (DifficultManeuver maneuver : mDangerousManeuvers) {
                if (String.valueOf(maneuver.hashCode()).equals(marker.getMetadata().getString("description"))) {
                    return maneuver;
                }
            }
        }
        return null;
    }

    /**
     * The default case shares the DAY branch, so any mode other than NIGHT gets day colors.
     */
    private void applyTheme(NavigationOptions.MapMode mode) {
        Log.d(LOG_TAG, "UI Mode: " + getString(R.string.ui_mode));
        try {
            switch (mode) {
                case DAY:
                default:
                    mBinding.maneuverContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.nav_green));
                    mBinding.navigationBottomContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.nav_green));
                    mBinding.speedInfoContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.nav_green));
                    mBinding.laneContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.nav_light_green));
                    mBinding.speaker.setBackground(getResources().getDrawable(R.drawable.speaker_button_state));
                    mBinding.listButton.setBackground(getResources().getDrawable(R.drawable.list_button_state));
                    mBinding.btnReportIssue.setBackgroundTintList(getResources().getColorStateList(R.drawable.recenter_map_state));
                    mBinding.btnReportIssue.setTextColor(getResources().getColor(R.color.recenter_map_text));
                    mBinding.btnRecenterMap.setBackgroundTintList(getResources().getColorStateList(R.drawable.recenter_map_state));
                    mBinding.btnRecenterMap.setTextColor(getResources().getColor(R.color.recenter_map_text));
                    break;
                case NIGHT:
                    mBinding.maneuverContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.nav_green_night));
                    mBinding.navigationBottomContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.nav_green_night));
                    mBinding.speedInfoContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.nav_green_night));
                    mBinding.laneContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.nav_light_green_night));
                    mBinding.speaker.setBackground(getResources().getDrawable(R.drawable.speaker_button_state_night));
                    mBinding.listButton.setBackground(getResources().getDrawable(R.drawable.list_button_state_night));
                    mBinding.btnReportIssue.setBackgroundTintList(getResources().getColorStateList(R.drawable.recenter_map_state_night));
                    mBinding.btnReportIssue.setTextColor(getResources().getColor(R.color.recenter_map_text_night));
                    mBinding.btnRecenterMap.setBackgroundTintList(getResources().getColorStateList(R.drawable.recenter_map_state_night));
                    mBinding.btnRecenterMap.setTextColor(getResources().getColor(R.color.recenter_map_text_night));
                    break;
            }
        } catch (Exception e) {
            Log.w(LOG_TAG, "Error in applyTheme(): ", e);
        }
    }

    /**
     * In the background, loads stored route decisions for the load and parses them into avoid and
     * ignore lists. Afterwards, on the main thread, it creates the position provider and, for real
     * positions, continues to handleFirstPosition.
     */
    private void getRoutePreferences() {
        Log.d(LOG_TAG, "getRoutePreferences(): " + firstPositionSet);

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                List<RoutePreference> preferences = mConversationManager.getRoutePreferences(mLoadId);
                mAvoidManeuvers = new ArrayList<>();
                mIgnoreManeuvers = new ArrayList<>();
                if (preferences != null) {
                    Log.d(LOG_TAG, "Found preferences: " + preferences.size());
                    for (RoutePreference pref : preferences) {
                        // Any decision other than "avoid" counts as ignore, and each stored
                        // analysis result is parsed from JSON into a DifficultManeuver.
                        if ("avoid".equals(pref.getRouteDecision())) {
                            Log.d(LOG_TAG, "Adding avoid maneuver");
                            DifficultManeuver m = mGson.fromJson(pref.getAnalysisResult(), DifficultManeuver.class);
                            mAvoidManeuvers.add(m);
                        } else {
                            Log.d(LOG_TAG, "Adding ignore maneuver");
                            DifficultManeuver m = mGson.fromJson(pref.getAnalysisResult(), DifficultManeuver.class);
                            mIgnoreManeuvers.add(m);
                        }
                    }
                } else {
                    Log.d(LOG_TAG, "No preferences found.");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                try {
                    // Which provider is created depends on the destination's simulated GPX track
                    // and speed factor; creation errors are logged.
                    mPositionProvider = PositionProviderFactory.createProvider(
                        NavigationActivity.this,
                        mDestination.getEleosSimulatedGpx(),
                        mDestination.getEleosSimualtedGpxSpeedFactor()
                    );
                    mPositionProvider.startLocating(mLocationListener);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Failed creating PositionProvider: " + e);
                }

                // A GPX simulator loads its track in the background and posts GPXLoadedEvent,
                // which calls handleFirstPosition.
                if (!(mPositionProvider instanceof GPXSimulator)) {
                    handleFirstPosition();
                }
            }
        };

        task.execute();
    }

    // Is called after we get the first position from the position provider.
    private void handleFirstPosition() {
        Location location = null;

        // When a GPX file is used the position provider may have just been re-created, so the
        // location can still be null until it is loaded; only use it if it is available.
        if (mPositionProvider != null) {
            location = mPositionProvider.getLastKnownLocation();
        }

        if (location != null) {
            firstPositionSet = true;
        }

        // For HERE standard destinations routing starts through the options dialog, whose callback
        // runs calculateShape, and directly otherwise. Without a fix the GPS-search banner waits
        // and mLocationListener starts routing on the first fix.
        if (firstPositionSet) {
            if (mDestination.isHereStandardRouter()) {
                mNavigationOptions = new NavigationOptions(mDestination.getHereStandardOptions());
                showRouteOptions();
            }
            else {
                calculateShape(mDestination);
            }
        }
        else {
            Log.d(LOG_TAG, "First position not set, show snackbar...");
            showSnackbar(getString(R.string.gps_search), 0);
        }
    }

    /**
     * Map interaction during guidance is off unless the destination enables it.
     */
    private boolean isEnableMapInteractionInNavigation() {
        boolean isEnabled = false;
        if (mDestination != null) {
            isEnabled = mDestination.isEnableMapInteractionInNavigation();
        }
        return isEnabled;
    }

    /**
     * Creates the main-thread handler on first use; timers, delayed reroutes and listener
     * callbacks post through it.
     */
    private Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /**
     * Fetches the token once and caches it. After a failure the field stays null, so the next call
     * tries again. It runs on an AsyncTask background thread.
     */
    private String getHEREAuthToken() {
        if (mHereAuthToken == null) {
            try {
                mHereAuthToken = com.here.sdk.core.Authentication.authenticate(SDKNativeEngine.getSharedInstance()).token;
            } catch (Exception e) {
                Log.d(LOG_TAG, "Failed to authenticate: ", e);
            }
        }
        return mHereAuthToken;
    }

    /**
     * Builds JSON holding only the non-null parts, such as {"TTS":"Low bridge ahead"} when the
     * banner is null. It saves the JSON as a navigation agreement for the route and returns it for
     * the event payload.
     */
    private String logAgreement(String tts, String banner, String routeId) {
        JsonObject text = new JsonObject();
        if (tts != null) {
            text.addProperty("TTS", tts);
        }

        if (banner != null) {
            text.addProperty("Banner", banner);
        }

        String msg = mGson.toJson(text);
        Log.d(LOG_TAG, "Saving agreement with text: " + msg);
        mConversationManager.saveNavigationAgreement(msg, "navigation", routeId);
        return msg;
    }

    /**
     * XYZ tiles from the restrictions URL for zoom levels 2 to 20 on a quad-tree Mercator scheme,
     * with transparency so the map shows through. The disk cache is capped at 512 MiB, which is
     * 536870912 bytes.
     */
    private RasterDataSource createRasterDataSource(String name, String url) {
        List<Integer> zoomLevels = Arrays.asList(2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20);
        RasterDataSourceConfiguration.Provider provider = new RasterDataSourceConfiguration.Provider(TileUrlProviderFactory.fromXyzUrlTemplate(url), TilingScheme.QUAD_TREE_MERCATOR, zoomLevels);
        provider.hasAlphaChannel = true;
        RasterDataSourceConfiguration.Cache cache = new RasterDataSourceConfiguration.Cache("cache/raster/vehicle_restrictions", 512L * 1024 * 1024);
        RasterDataSourceConfiguration config = new RasterDataSourceConfiguration(name, provider, cache);
        return new RasterDataSource(mapView.getMapContext(), config);
    }

    /**
     * Draws the raster source on top of other layers at zoom levels 0 to 23. A build failure is
     * logged and rethrown as a RuntimeException.
     */
    private MapLayer createMapLayer(String dataSourceName) {
        MapLayerPriority priority = new MapLayerPriorityBuilder()
            .renderedLast()
            .build();

        MapLayerVisibilityRange visibility = new MapLayerVisibilityRange(0, 23);
        try {
            MapLayerBuilder mapLayer = new MapLayerBuilder()
                .forMap(mapView.getHereMap())
                .withName(dataSourceName + "Layer")
                .withDataSource(dataSourceName, MapContentType.RASTER_IMAGE)
                .withPriority(priority)
                .withVisibilityRange(visibility);

            return mapLayer.build();
        } catch (MapLayerBuilder.InstantiationException e) {
            Log.e(LOG_TAG, "Error building map layer: ", e);
            Analytics.logException(e);
            throw new RuntimeException(e.getMessage());
        }
    }

    private boolean sendLogs() {
        return true;
    }
}
