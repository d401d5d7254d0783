/*
 * Turns raw Android location fixes into navigation output: each fix is snapped to the current
 * route's geometry, drawn through a location indicator, and used to animate the map camera at a
 * speed-dependent distance and tilt. When a route is set, the matched position also drives route
 * progress, which feeds the maneuver, speed-limit, deviation, destination and lane listeners in
 * that order. Route progress rests on index offsets shared between the route geometry, its
 * turn-by-turn actions and its spans. startRendering must run before location updates arrive,
 * because the camera is read and moved on every fix.
 */
package com.tordevio.app.navigation.sdk;

import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.tordevio.app.navigation.NavigationUtil;
import com.tordevio.app.routing.RouteManager;
import com.tordevio.app.routing.RouteManager.Lane;
import com.tordevio.app.routing.RouteManager.LaneChange;
import com.tordevio.app.routing.RouteManager.RouteApiStop;
import com.tordevio.app.routing.RouteManager.Span;
import com.tordevio.app.routing.RouteManager.TBTAction;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.here.sdk.animation.Easing;
import com.here.sdk.animation.EasingFunction;
import com.here.sdk.core.Color;
import com.here.sdk.core.GeoCoordinates;
import com.here.sdk.core.GeoCoordinatesUpdate;
import com.here.sdk.core.GeoOrientationUpdate;
import com.here.sdk.core.GeoPolyline;
import com.here.sdk.core.Point2D;
import com.here.sdk.mapview.LocationIndicator;
import com.here.sdk.mapview.MapArrow;
import com.here.sdk.mapview.MapCameraAnimation;
import com.here.sdk.mapview.MapCameraAnimationFactory;
import com.here.sdk.mapview.MapCameraUpdate;
import com.here.sdk.mapview.MapCameraUpdateFactory;
import com.here.sdk.mapview.MapMeasure;
import com.here.sdk.mapview.MapView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The VisualNavigator keeps the map view updated with the current location and reports
 * route progress to its listeners.
 */
public class VisualNavigator implements LocationListener {

    /**
     * Tag for all log output of this class, built from the class name.
     */
    private final static String LOG_TAG = VisualNavigator.class.getName();

    private MapView mMapView;
    private MapArrow mArrow;
    /**
     * Only gates whether updateCamera starts its animation; distance and tilt are still computed
     * while it is DISABLED.
     */
    private CameraTrackingMode mTrackingMode = CameraTrackingMode.ENABLED;
    private RouteApiStop mRouteStop;
    /**
     * Index into the turn-by-turn actions of the maneuver last reported; a change in it triggers a
     * fresh ManeuverProgress and a new arrow.
     */
    private int mCurrentManeuverIndex = 0;
    /**
     * Copied into each RouteProgress as its section index; nothing in this class advances it.
     */
    private int mCurrentSectionIndex = 0;
    /**
     * Geometry index of the last map match, passed back into the next nearest-point search and
     * reset to 0 when a route is set.
     */
    private int mCurrentGeoIndex = 0;
    /**
     * Coordinates last given to the indicator, snapped or raw, as returned by
     * getIndicatorPosition.
     */
    private GeoCoordinates mIndicatorPosition;
    private LocationIndicator mIndicator;
    private ManeuverNotificationListener mManeuverNotificationListener;
    /**
     * Unformatted announcement template holding a format placeholder, kept so getLastAnouncement
     * can refill it with a fresh distance.
     */
    private String mLastAnouncement;
    private RouteProgressListener mRouteProgressListener;
    private RouteProgress mProgress;
    private RouteDeviationListener mRouteDeviationListener;
    /**
     * Last fix that was not reported as a deviation; handed to the deviation listener as the point
     * where the route was left.
     */
    private NavigableLocation mLastLocationOnRoute;
    private DestinationReachedListener mDestinationReachedListener;
    private NavigableLocationListener mNavigableLocationListener;
    private SpeedLimitListener mSpeedLimitListener;
    private GpsSignalListener mGpsSignalListener;
    private LaneAssistanceListener mLaneAssistanceListener;
    /**
     * Speed limit last pushed to the listener, starting at 0 so the first non-zero limit above the
     * change threshold is reported.
     */
    private float mCurrentSpeedLimit = 0F;
    /**
     * Quadratic camera-distance coefficients in speed, read once from remote config at
     * construction.
     */
    private double mDistanceCoef2;
    private double mDistanceCoef1;
    private double mDistanceCoef0;
    /**
     * Tilt coefficients: coef2 scales an arctangent of the distance, coef1 scales the distance
     * inside it, coef0 is an offset.
     */
    private double mTiltCoef2;
    private double mTiltCoef1;
    private double mTiltCoef0;
    /**
     * Blend weight between the raw distance polynomial and its screen-height-scaled form.
     */
    private double mHeightCoef0;
    /**
     * Display density used by pxToDp to turn the view height into dp.
     */
    private float mDensity;
    private List<RouteManager.Lane> mCurrentLanes;
    /**
     * Largest match distance at which the snapped point is shown instead of the raw fix; a match 8
     * away is used, one 15 away is not.
     */
    private static float SNAP_THRESHOLD = 12F;
    /**
     * Minimum change in speed limit before the speed-limit listener is called again, so tiny
     * fluctuations are not re-announced.
     */
    private static float SPEED_CHANGE_THRESHOLD = 0.5F;
    /**
     * Speed compared against Location.getSpeed, which Android reports in metres per second; at or
     * below it the GPS bearing is ignored.
     */
    private static double SPEED_THRESHOLD_BEARING = 2;

    public VisualNavigator() {
        // Density comes from the system resources, not from an activity context, so it reflects
        // the default display.
        mDensity = Resources.getSystem().getDisplayMetrics().density;
        // Coefficients are read only here, so remote config changes apply only to navigators built
        // afterwards.
        initializeCoefs();
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Only the GPS provider counts as a signal change; network or other providers are ignored.
        if (LocationManager.GPS_PROVIDER.equals(provider)) {
            if (mGpsSignalListener != null) {
                mGpsSignalListener.onGpsRestored();
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (LocationManager.GPS_PROVIDER.equals(provider)) {
            if (mGpsSignalListener != null) {
                mGpsSignalListener.onGpsLost();
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Status changes are only logged; no listener is told.
        Log.d(LOG_TAG, "onStatusChanged()");
    }

    @Override
    public void onLocationChanged(Location location) {
        // Order per fix: match to the route, draw the indicator and camera, report the navigable
        // location, then if matched compute progress and fire the route listeners.
        Log.d(LOG_TAG, "onLocationChanged()\n" + NavigationUtil.outputLocation(location));

        // Raw speed from the fix, in metres per second, used for bearing choice, deviation reports
        // and camera distance.
        double speed = location.getSpeed();

        // If we have a route, snapping to it takes precedence over everything else
        MapMatchedLocation matched = null;
        // Without a route there is no match, so the raw coordinates are drawn and the progress
        // part below is skipped.
        if (mRouteStop != null) {
            List<GeoCoordinates> geo = mRouteStop.getGeometry();
            matched = PolyUtil.findNearestPoint(
                    new GeoCoordinates(location.getLatitude(), location.getLongitude()), geo, mCurrentGeoIndex);
            // The new match index is stored so the next fix's search is given it.
            mCurrentGeoIndex  = matched.index;
        }

        // Update the Location that rendered on the map
        NavigableLocation navigableLocation = new NavigableLocation();
        // originalLocation always holds the raw fix, even when the drawn position is snapped.
        navigableLocation.originalLocation = new com.here.sdk.core.Location(new GeoCoordinates(location.getLatitude(),
                location.getLongitude()));
        navigableLocation.originalLocation.speedInMetersPerSecond = speed;
        navigableLocation.originalLocation.bearingInDegrees = (double) location.getBearing();
        navigableLocation.mapMatchedLocation = matched;

        com.here.sdk.core.Location loc;
        // Falls back to the raw position when there is no route, no matched coordinates, or the
        // match lies farther than SNAP_THRESHOLD.
        if (matched == null || matched.coordinates == null || matched.distance > SNAP_THRESHOLD) {
            Log.d(LOG_TAG,"Using original coordinates, not MML: " +
                    (matched == null?"null":matched.distance));
            loc = navigableLocation.originalLocation;
        } else {
            // A new Location is built from the snapped coordinates so the bearing and accuracy set
            // below do not change originalLocation.
            loc = new com.here.sdk.core.Location(matched.coordinates);
        }

        // GPS bearing is unreliable when nearly still, so at 2 m/s or less the camera's current
        // bearing is reused and the indicator stops spinning.
        if (speed > SPEED_THRESHOLD_BEARING) {
            // Use the GPS bearing only while moving.
            loc.bearingInDegrees = navigableLocation.originalLocation.bearingInDegrees;
        } else {
            // Keep the current camera view if driver stopped.
            loc.bearingInDegrees = mMapView.getCamera().getState().orientationAtTarget.bearing;
        }

        // Fixed accuracy so the LocationIndicator doesn't draw an accuracy circle
        loc.horizontalAccuracyInMeters = 1.0;

        // Update the "You are here" location indicator & update the camera
        mIndicatorPosition = loc.coordinates;

        // The indicator is optional; without one only the camera follows the position.
        if (mIndicator != null) {
            mIndicator.updateLocation(loc);
        }
        // Camera is driven by the drawn (possibly snapped) coordinates but takes speed and bearing
        // from the raw fix.
        updateCamera(loc, location);

        // Navigable-location listeners receive every fix, whether or not a route is set.
        if (mNavigableLocationListener != null) {
            mNavigableLocationListener.onNavigableLocationUpdated(navigableLocation);
        }

        // We can't calculate route progress without a MapMatchedLocation
        if (mRouteStop == null || matched == null) {
            // Both checks matter: the route can be set while no match exists, and progress code
            // dereferences both.
            return;
        }

        // Calculate route progress & fire notifications
        calculateRouteProgress(matched);

        // Distance between snapped and raw point; this, not matched.distance, decides deviation
        // against a fixed 5-unit limit.
        double distanceFromRoute = matched.coordinates
                .distanceTo(navigableLocation.originalLocation.coordinates);

        if (mLastLocationOnRoute != null) {
            Log.d(LOG_TAG, "Distance from last point on route: " +
                    navigableLocation.originalLocation.coordinates
                            .distanceTo(mLastLocationOnRoute.originalLocation.coordinates));
        }

        // Report a deviation when off the route, otherwise remember the last location on route.
        if (mRouteDeviationListener != null && distanceFromRoute > 5) {
            Log.d(LOG_TAG, "Distance from route: " + distanceFromRoute + ", " + matched.distance);

            RouteDeviation rd = new RouteDeviation();
            rd.currentLocation = navigableLocation;
            rd.lastLocationOnRoute = mLastLocationOnRoute;
            // Fraction of the route travelled, taken from the progress computed just above for
            // this same fix.
            rd.fractionTraveled = mProgress.percentage;
            rd.speed = speed;
            mRouteDeviationListener.onRouteDeviation(rd);
        } else {
            mLastLocationOnRoute = navigableLocation;
        }

        if (mRouteProgressListener != null) {
            mRouteProgressListener.onRouteProgressUpdated(mProgress);
        }

        // Fires only when the limit moved by more than 0.5 from the last reported one; e.g. 13.9
        // to 13.6 is skipped, 13.9 to 22.2 is reported.
        if (mSpeedLimitListener != null &&
                Math.abs(mProgress.speedLimit - mCurrentSpeedLimit) > SPEED_CHANGE_THRESHOLD) {
            mCurrentSpeedLimit = mProgress.speedLimit;
            SpeedLimit speedLimit = new SpeedLimit(mProgress.speedLimit);
            mSpeedLimitListener.onSpeedLimitUdpated(speedLimit);
        }

        // The maneuver progress kept in mProgress from earlier fixes is reused here, so an
        // announcement can repeat with a new distance on each fix.
        ManeuverProgress maneuverProgress = mProgress.getManeuverProgress();
        if (mManeuverNotificationListener != null && maneuverProgress != null) {
            String ann = maneuverProgress.getAnnouncement();
            if (ann != null) {
                mLastAnouncement = ann;
                // The stored template is filled with the narrated remaining distance; the
                // unformatted template is kept for getLastAnouncement.
                ann = String.format(ann,
                        Narrator.formatDistance(maneuverProgress.remainingDistanceInMeters));
                mManeuverNotificationListener.onManeuverNotification(ann, maneuverProgress.status);
            }
        }

        SectionProgress sectionProgress = mProgress.getSectionProgress();
        // Fires on every fix while 10 or less remains, not just once, so listeners must tolerate
        // repeated calls.
        if (sectionProgress != null && sectionProgress.remainingDistanceInMeters <= 10) {
            if (mDestinationReachedListener != null) {
                mDestinationReachedListener.onDestinationReached();
            }
        }

        List<LaneChange> laneGuidance = null;
        if (mRouteStop != null) {
            laneGuidance = mRouteStop.getLaneGuidancePrompts();
        }

        // Lane guidance is chosen by route fraction travelled, not by geometry index.
        updateLaneGuidance(laneGuidance, mProgress.percentage);
    }

    /**
     * Builds a 900 ms linear look-at animation to the drawn position; distance comes from speed
     * and tilt from that distance.
     */
    private void updateCamera(com.here.sdk.core.Location loc, Location rawLoc) {
        double speed = rawLoc.getSpeed();

        // Faster driving usually pulls the camera further out, depending on the configured
        // coefficients.
        double distance = getCameraDistanceInMeters(speed);
        double tilt = getCameraTilt(distance);

        GeoOrientationUpdate geoOrientationUpdate = null;

        // Same 2 m/s rule as the indicator, so camera and indicator bearing agree.
        if (speed > SPEED_THRESHOLD_BEARING) {
            // Move camera according to GPS bearing.
            geoOrientationUpdate = new GeoOrientationUpdate((double) rawLoc.getBearing(), tilt);
        } else {
            // Reset camera to its current bearing.
            double bearing = mMapView.getCamera().getState().orientationAtTarget.bearing;
            geoOrientationUpdate = new GeoOrientationUpdate(bearing, tilt);
        }

        // The zoom is expressed as a camera distance in metres rather than a zoom level.
        MapMeasure mapMeasureZoom = new MapMeasure(MapMeasure.Kind.DISTANCE, distance);
        MapCameraAnimation animation = MapCameraAnimationFactory.createAnimation(
                MapCameraUpdateFactory.lookAt(
                        new GeoCoordinatesUpdate(loc.coordinates),
                        geoOrientationUpdate,
                        mapMeasureZoom),
                com.here.time.Duration.ofMillis(900),
                new Easing(EasingFunction.LINEAR));

        // When tracking is disabled the animation is built and discarded, leaving the user's own
        // camera position untouched.
        if (mTrackingMode == CameraTrackingMode.ENABLED) {
            mMapView.getCamera().startAnimation(animation);
        }
    }

    /**
     * Returns null when there is no route, no action list, or the index is at or past the end of
     * the list.
     */
    public TBTAction getManeuver(int index) {
        if (mRouteStop == null || mRouteStop.getTurnByTurnActions() == null ||
                index >= mRouteStop.getTurnByTurnActions().size()) {
            return null;
        }

        return mRouteStop.getTurnByTurnActions().get(index);
    }

    /**
     * Starts rendering the map.
     */
    public void startRendering(MapView mapView) {
        Log.d(LOG_TAG, "startRendering()");

        // Must be set before any fix arrives, as onLocationChanged and updateCamera use the camera
        // unguarded.
        this.mMapView = mapView;

        // Place the focal point (lookat) at 70% of the view height.
        double lookAtX = mapView.getWidth() / 2.0;
        // Putting the focal point 70% down the view puts the current position in the lower part of
        // the screen, leaving more map ahead.
        double lookAtY = 0.7 * mapView.getHeight();

        Point2D principalPoint = new Point2D(lookAtX, lookAtY);
        // The principal point is in pixels from the view's size now, so a later resize keeps the
        // old point until this is called again.
        mMapView.getCamera().setPrincipalPoint(principalPoint);
    }

    /**
     * Set the route to follow for route progress notifications.
     *
     * @param route the route to follow, or null
     */
    public void setRoute(RouteApiStop route) {
        // Resetting both indices makes the next match search start at the route's beginning and
        // makes the first progress update redraw the arrow.
        mRouteStop = route;
        mCurrentManeuverIndex = 0;
        mCurrentGeoIndex = 0;

        if (route != null) {
            // A fresh RouteProgress drops the previous route's maneuver and section progress.
            mProgress = new RouteProgress();
        }
    }

    public void setLaneGuidance(List<LaneChange> guidanceList) {
        // Lane prompts live on the route object, so they are dropped when no route is set and
        // replaced when a new route is set.
        if (mRouteStop != null)
            mRouteStop.setLaneGuidancePrompts(guidanceList);
    }

    public RouteApiStop getRoute() {
        return mRouteStop;
    }

    /**
     * Stops rendering the map.
     */
    public void stopRendering() {
        // Remove the location indicator.
        if (mIndicator != null) {
            // The indicator is disabled but kept; setCustomLocationIndicator enables it again on
            // the next render.
            mIndicator.disable();
        }

        if (mMapView != null) {
            // Reset the look at point back to the frame center.
            double lookAtX = mMapView.getWidth() / 2.0;
            // Restores the focal point to the view centre that startRendering moved to 70% height.
            double lookAtY = mMapView.getHeight() / 2.0;
            Point2D principalPoint = new Point2D(lookAtX, lookAtY);
            mMapView.getCamera().setPrincipalPoint(principalPoint);

            // Resets tilt and bearing.
            MapCameraUpdate mapCameraUpdate = MapCameraUpdateFactory.lookAt(
                    new GeoCoordinatesUpdate(mMapView.getCamera().getState().targetCoordinates),
                    new GeoOrientationUpdate(0d, 0d));
            // Keeps the current target but resets bearing and tilt to 0, a north-up flat view.
            mMapView.getCamera().applyUpdate(mapCameraUpdate);

            if (mArrow != null) {
                // Removes the last maneuver arrow; the reference stays set, so a later removal of
                // the same arrow may follow.
                mMapView.getMapScene().removeMapArrow(mArrow);
            }
        }
    }

    public LocationIndicator getCustomLocationIndicator() {
        // Returns a new default indicator on each call; it is not stored until passed to
        // setCustomLocationIndicator.
        return new LocationIndicator();
    }

    public GeoCoordinates getIndicatorPosition() {
        return mIndicatorPosition;
    }

    public void setCustomLocationIndicator(LocationIndicator indicator) {
        mIndicator = indicator;
        // Enabled at once only if a map view exists; an indicator set before startRendering is
        // stored but not enabled here.
        if (mIndicator != null && mMapView != null) {
            mIndicator.enable(mMapView);
        }
    }

    /**
     * Sets whether the camera follows the current position.
     *
     * @param cameraTrackingMode {@link CameraTrackingMode}
     */
    public void setCameraMode(CameraTrackingMode cameraTrackingMode) {
        mTrackingMode = cameraTrackingMode;
    }

    public CameraTrackingMode getCameraMode() {
        return mTrackingMode;
    }

    public void setManeuverNotificationListener(ManeuverNotificationListener listener) {
        mManeuverNotificationListener = listener;
    }

    public void setRouteDeviationListener(RouteDeviationListener listener) {
        mRouteDeviationListener = listener;
    }

    public void setRouteProgressListener(RouteProgressListener listener) {
        mRouteProgressListener = listener;
    }

    public void setDestinationReachedListener(DestinationReachedListener listener) {
        mDestinationReachedListener = listener;
    }

    public void setNavigableLocationListener(NavigableLocationListener listener) {
        mNavigableLocationListener = listener;
    }

    public void setSpeedLimitListener(SpeedLimitListener listener) {
        mSpeedLimitListener = listener;
    }

    public void setGpsSignalListener(GpsSignalListener listener) {
        mGpsSignalListener = listener;
    }

    public void setLaneAssistanceListener(LaneAssistanceListener listener) {
        mLaneAssistanceListener = listener;
    }

    /**
     * Converts pixels to dp by dividing by density and rounding, e.g. 1080 px at density 2.625
     * gives 411 dp.
     */
    private int pxToDp(int px) {
        return Math.round(px / mDensity);
    }

    // Camera distance and tilt coefficients; coef0 is the constant term
    private void initializeCoefs() {

        // Each value is read separately from the shared remote config instance, so all seven
        // values reflect whatever config was active at construction.
        mDistanceCoef2 = FirebaseRemoteConfig.getInstance().getDouble("distance_coef_2");
        mDistanceCoef1 = FirebaseRemoteConfig.getInstance().getDouble("distance_coef_1");
        mDistanceCoef0 = FirebaseRemoteConfig.getInstance().getDouble("distance_coef_0");

        mTiltCoef2 = FirebaseRemoteConfig.getInstance().getDouble("tilt_coef_2");
        mTiltCoef1 = FirebaseRemoteConfig.getInstance().getDouble("tilt_coef_1");
        mTiltCoef0 = FirebaseRemoteConfig.getInstance().getDouble("tilt_coef_0");

        mHeightCoef0 = FirebaseRemoteConfig.getInstance().getDouble("height_coef_0");
    }

    /**
     * A quadratic in speed gives a base distance; it is scaled by 373 over the view height in dp
     * and blended by mHeightCoef0. E.g. a 746 dp tall view halves the base, and with a weight of
     * 0.5 the result is 0.75 of the base; weight 0 ignores the view height.
     */
    private double getCameraDistanceInMeters(double speed) {
        double zoom = mDistanceCoef2 * speed * speed + mDistanceCoef1 * speed + mDistanceCoef0;
        double distance = (373D / pxToDp(mMapView.getHeight())) * zoom;
        return zoom + (distance - zoom) * mHeightCoef0;
    }

    /**
     * Because arctangent stays between -π/2 and π/2, the tilt is bounded by mTiltCoef0 plus or
     * minus mTiltCoef2 times π/2 however far the camera is.
     */
    private double getCameraTilt(double distance) {
        return mTiltCoef2 * Math.atan(distance * mTiltCoef1) + mTiltCoef0;
    }

    /**
     * Computes remaining distance and time to the next maneuver and to the route end from a match,
     * and stores them, the speed limit, country code and fraction travelled in mProgress.
     */
    private void calculateRouteProgress(MapMatchedLocation location) {
        GeoCoordinates coord = location.coordinates;
        List<GeoCoordinates> geo = mRouteStop.getGeometry();

        int index = location.index;
        // A negative index marks a failed match; mProgress then keeps its values from the previous
        // fix.
        if ( index < 0 ) {
            Log.i(LOG_TAG, "No position on route found, skipping progress");
            return;
        }

        // The distance from the nearest GeoCoordinate to the actual route position
        // could be in either direction, depending on if we've passed through this
        // point
        double fromCoord = computeExtraDistance(coord, index, geo);
        Log.d(LOG_TAG, "Distance from coord: " + fromCoord);

        // Finds the first action that starts after the matched geometry index; the action before
        // it is the one being driven.
        int nextManeuverIndex = findManeuverIndex(index,
                mRouteStop.getTurnByTurnActions());

        // Index 0 means either no action lies ahead or the first action is still ahead; both leave
        // progress as it was, since no previous action exists.
        if (nextManeuverIndex == 0) {
            Log.i(LOG_TAG, "Next maneuver index is 0, skipping progress");
            return;
        }

        TBTAction action = mRouteStop.getTurnByTurnActions().get(nextManeuverIndex);
        TBTAction current = mRouteStop.getTurnByTurnActions().get(nextManeuverIndex - 1);

        // Update section speed limit
        mProgress.speedLimit = NavigationUtil.findSpeedLimit(index, mRouteStop.getSpans());
        mProgress.countryCode = NavigationUtil.findCountryCode(index, mRouteStop.getSpans());

        int maneuverOffset = action.getOffset();
        Log.d(LOG_TAG, "Found index: " + index + ", next maneuver index: " + maneuverOffset);

        // An ManeuverProgress only gets delivered in the RouteProgress if it gets updated, so
        // we need to grab whatever is already in the RouteProgress. If this is the first update,
        // we'll build a new ManeuverProgress
        ManeuverProgress maneuverProgress = mProgress.getManeuverProgress();
        // First update on this route: seed a progress for the next maneuver so one is stored
        // before the change check below.
        if (maneuverProgress == null) {
            maneuverProgress = new ManeuverProgress(nextManeuverIndex, action, current.getLength());
            mProgress.updateManeuver(maneuverProgress);
        }

        // If we reached a new maneuver, start over with a new ManeuverProgress & show the maneuver
        // arrow
        if (nextManeuverIndex != mCurrentManeuverIndex) {
            Log.d(LOG_TAG, "Maneuver Changed: " + mCurrentManeuverIndex + " to " +
                    nextManeuverIndex);
            maneuverProgress =
                    new ManeuverProgress(nextManeuverIndex, action, current.getLength());
            showManeuverArrow(maneuverOffset);
            mCurrentManeuverIndex = nextManeuverIndex;
        }

        // Compute the length from the currentPos to the maneuver (includes fromCoord distance)
        double distanceToManeuver = fromCoord +
                PolyUtil.computeLength(geo.subList(index, maneuverOffset + 1));

        // Recalculate duration to this maneuver based on the ratio of distance remaining
        double fractionLeft = distanceToManeuver / current.getComputedLength();
        long timeLeft = Math.round(current.getDuration() * fractionLeft);

        // Update ManeuverProgress with current time and distance
        maneuverProgress.remainingDistanceInMeters = (int) Math.round(distanceToManeuver);
        maneuverProgress.remainingDuration = new Duration(timeLeft);
        mProgress.updateManeuver(maneuverProgress);

        // Compute distance and time to destination
        SectionProgress sectionProgress = new SectionProgress();

        // Adds the computed lengths of every action from the next maneuver onward to the distance
        // still ahead in the current one.
        double remainingDistance = distanceToManeuver +
                findDistanceRemaining(nextManeuverIndex - 1, mRouteStop);
        sectionProgress.remainingDistanceInMeters = (int) Math.round(remainingDistance);

        // The same split is used for time: the partial current action plus the full durations of
        // the later actions.
        timeLeft += findTimeRemaining(nextManeuverIndex - 1, mRouteStop);
        sectionProgress.remainingDuration = new Duration(timeLeft);

        // No traffic data is used, so delay is always zero.
        sectionProgress.trafficDelay = new Duration(0);
        mProgress.updateSection(sectionProgress);
        mProgress.sectionIndex = mCurrentSectionIndex;

        double totalLength = mRouteStop.getTotalLength();
        // Fraction travelled, e.g. a 10000 route with 2500 remaining gives 0.75; it drives
        // deviation reports and lane guidance.
        mProgress.percentage = (totalLength -
                sectionProgress.remainingDistanceInMeters) / totalLength;
    }

    // Sums the span durations remaining from the current position.
    private long findTimeRemaining(int currentWayIndex, int currentPositionIndex,
                                   double extraDistanceInMeters, List<Span> spans, List<GeoCoordinates> geo) {
        Log.d(LOG_TAG, "Find time: " + currentWayIndex + ", " + currentPositionIndex);
        double timeLeft = 0;
        for (int i = 0; i < spans.size(); i++) {
            Span previous = spans.get(i);
            Span next = null;
            if (i < spans.size()-1) {
                next = spans.get(i+1);
            }
            else {
                Log.d(LOG_TAG, "Next is null");
            }
            if ( next != null && currentWayIndex >= previous.getOffset() ) {
                // we've already passed this way, skip it
                Log.d(LOG_TAG, "Skip current span, before: " + i);
                continue;
            }
            else if ( currentWayIndex > previous.getOffset()  &&
                    next != null && currentWayIndex <= next.getOffset()) {
                // we are somewhere along this way, calculate for remaining way points
                int endOffset = currentPositionIndex;
                if (next != null && currentPositionIndex < next.getOffset()) {
                    Log.d(LOG_TAG, "Include start til endOffset: " + currentWayIndex + ", " + endOffset);
                } else {
                    // We've passed the next point also, snap to beginning of that way and add entire length
                    Log.d(LOG_TAG, "Include start to end of span: " + currentWayIndex + ", " + next.getOffset());
                    endOffset = next.getOffset();
                }

                List<GeoCoordinates> moreGeo = geo.subList(currentWayIndex, endOffset+1);
                // A single point has no length
                double distance = moreGeo.size() == 1 ? 0 : PolyUtil.computeLength(moreGeo);

                double percent = distance / previous.getLength();
                Log.d(LOG_TAG, "Percentage: " + percent + " | " + distance + ", " + previous.getLength());

                timeLeft += (previous.getDuration() * percent);
            } else {
                // Count from the start of the span up to the current position or the whole span.
                if ( previous.getOffset() >= currentPositionIndex ) {
                    break;
                }

                if ( next != null && currentPositionIndex < next.getOffset() ) {
                    List<GeoCoordinates> moreGeo = geo.subList(previous.getOffset(), currentPositionIndex+1);
                    double distance = moreGeo.size() == 1 ? previous.getLength() :
                            PolyUtil.computeLength(moreGeo);
                    double percent = distance / previous.getLength();
                    Log.d(LOG_TAG, "Include beginning of span to endoffset: " + percent);
                    timeLeft += (previous.getDuration() * percent);

                } else {
                    double spanTime;
                    if (extraDistanceInMeters > 0.001 || extraDistanceInMeters < -0.001) {
                        double percent = (previous.getLength()+extraDistanceInMeters) / previous.getLength();
                        spanTime = previous.getDuration() * percent;
                        extraDistanceInMeters = 0;
                    } else {
                        spanTime = previous.getDuration();
                    }
                    Log.d(LOG_TAG, "Include whole span: " + i + ", " + spanTime);
                    timeLeft += spanTime;
                }
            }
        }
        return Math.round(timeLeft);
    }

    /**
     * Returns the signed distance from the matched vertex to the snapped point: positive when the
     * point has not yet reached the vertex, negative when it has passed it towards the next one, 0
     * at the last vertex.
     */
    private double computeExtraDistance(GeoCoordinates coord, int index, List<GeoCoordinates> geo) {
        GeoCoordinates a = geo.get(index);
        if ( index >= geo.size()-1 ) {
            return 0;
        }

        GeoCoordinates b = geo.get(index+1);

        // If our current position coord is on the opposite side of
        // current geo point than b side, we haven't yet passed this point. Otherwise, we have
        double distanceToB = coord.distanceTo(b);
        double segmentLength = a.distanceTo(b);
        double distFromA = coord.distanceTo(a);

        // If the point is farther from b than a is, it lies behind a. E.g. with a 20 segment, 5
        // before a gives 25 to b and +5; 5 past a gives 15 and -5.
        return distanceToB > segmentLength ? distFromA : -distFromA;
    }


    /**
     * Replaces the maneuver arrow with one running about 50 before and after the maneuver point
     * along the route geometry.
     */
    private void showManeuverArrow( int maneuverOffset ) {
        Log.d(LOG_TAG, "showManeuverArrow(): "+ maneuverOffset);
        try {
            // The old arrow is removed first, so a maneuver too close to the route ends leaves no
            // arrow at all.
            if( mArrow != null ) {
                mMapView.getMapScene().removeMapArrow(mArrow);
            }

            // No arrow for maneuvers too close to either end of the route
            if ( maneuverOffset < 2 || maneuverOffset > mRouteStop.getGeometry().size()-2 ) {
                return;
            }

            List<GeoCoordinates> coords = new ArrayList<>();
            // Travel 50m in both directions, starting at ManeuverOffset
            List<GeoCoordinates> preArrow = travel(maneuverOffset,
                    mRouteStop.getGeometry(), 50, -1);
            coords.addAll(preArrow);

            // The maneuver vertex sits between the reversed backward walk and the forward walk,
            // keeping the arrow in driving order.
            coords.add(mRouteStop.getGeometry().get(maneuverOffset));

            List<GeoCoordinates> postArrow = travel(maneuverOffset,
                    mRouteStop.getGeometry(), 50, 1);
            coords.addAll(postArrow);

            // Add arrow and render it
            GeoPolyline geoPolyline = new GeoPolyline(coords);
            Color color = Color.valueOf(0xFFFFFFFF);
            mArrow = new MapArrow(geoPolyline, 14, color);
            mMapView.getMapScene().addMapArrow(mArrow);

        } catch ( Exception e ) {
            Log.e(LOG_TAG, "Error adding MapArrow: ", e);
        }
    }


    /**
     * Walks the geometry from startIdx in the given direction, collecting vertices until
     * maxDistance is covered, and interpolates the last point so the total matches exactly.
     */
    private List<GeoCoordinates> travel(int startIdx, List<GeoCoordinates> geo, float maxDistance,
                                        int direction) {

        List<GeoCoordinates> coords = new ArrayList<>();
        double traveled = 0;

        GeoCoordinates currentCoord = geo.get(startIdx);
        int index = 1;
        // The strict > 0 bound means a backward walk never adds vertex 0.
        while (traveled < maxDistance && startIdx+(direction * index) < geo.size() &&
                startIdx+(direction * index) > 0) {
            GeoCoordinates nextCoordinate = geo.get(startIdx+(direction * index));
            double distFrom = currentCoord.distanceTo(nextCoordinate);
            // E.g. with 50 to cover and segments of 30 then 30, the first vertex is added whole,
            // then 20/30 of the second segment is interpolated, reaching 50 and ending the loop.
            if (traveled + distFrom > maxDistance) {
                double percent = (maxDistance-traveled)/distFrom;
                GeoCoordinates endCoord = PolyUtil.interpolate(currentCoord, nextCoordinate, percent);
                traveled += distFrom * percent;
                coords.add(endCoord);
                currentCoord = endCoord;
            }
            else {
                coords.add(nextCoordinate);
                currentCoord = nextCoordinate;
                traveled += distFrom;
            }
            index++;
        }

        // A backward walk collects points moving away from the maneuver, so it is reversed to run
        // towards it.
        if (direction < 0)
            Collections.reverse(coords);

        return coords;
    }


    /**
     * Returns the index of the first action whose offset is greater than the given geometry index,
     * or 0 when none is. E.g. offsets 0, 12, 40 with index 15 give 2; index 50 gives 0.
     */
    private int findManeuverIndex(int offset, List<TBTAction> actions) {
        int index = 0;
        for (int i = 0; i < actions.size(); i++) {
            TBTAction action = actions.get(i);
            if (offset < action.getOffset()) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Adds the durations of all actions after currentIndex; called with the current action's
     * index, so it counts from the next maneuver onward.
     */
    private long findTimeRemaining(int currentIndex, RouteApiStop stop) {
        long time = 0;
        for (int i = 0; i < stop.getTurnByTurnActions().size(); i++) {
            TBTAction action = stop.getTurnByTurnActions().get(i);
            if (i > currentIndex) {
                time += action.getDuration();
            }
        }

        return time;
    }

    /**
     * Same selection as the time sum but over computed lengths, keeping distance and time
     * remaining consistent with each other.
     */
    private long findDistanceRemaining(int currentIndex, RouteApiStop stop) {
        long distance = 0;
        for (int i = 0; i < stop.getTurnByTurnActions().size(); i++) {
            TBTAction action = stop.getTurnByTurnActions().get(i);
            if (i > currentIndex) {
                distance += action.getComputedLength();
            }
        }

        return distance;
    }

    /**
     * Refills the last announcement template with the current remaining distance; returns null
     * until an announcement has been made.
     */
    public String getLastAnouncement() {
        String ret = null;
        if (mLastAnouncement != null && mProgress.getManeuverProgress() != null) {
            String dist = Narrator.formatDistance(mProgress.getManeuverProgress().remainingDistanceInMeters);
            ret = String.format(mLastAnouncement, dist);
        }
        return ret;
    }

    /**
     * Picks lanes from the first prompt whose range holds the fraction travelled, start inclusive
     * and end exclusive; e.g. 0.42 matches a 0.40 to 0.45 prompt.
     */
    private void updateLaneGuidance(List<LaneChange> guidance, double percentComplete) {
        List<Lane> newLanes = null;
        if ( guidance != null ) {
            for (LaneChange lc : guidance) {
                if (percentComplete >= lc.getStartOffset() &&
                        percentComplete < lc.getEndOffset()) {
                    newLanes = lc.getLanes();
                    break;
                }
            }
        }

        // Only notify if something has changed.
        if (mLaneAssistanceListener != null && (
                (newLanes != null && !newLanes.equals(mCurrentLanes)) ||
                        (newLanes == null && mCurrentLanes != null))) {
            mLaneAssistanceListener.onLaneAssistanceUpdated(newLanes);
            mCurrentLanes = newLanes;
        }
    }

    /**
     * You can set the CameraTrackingMode to following or not following the current position.
     */
    public enum CameraTrackingMode {
        ENABLED,
        DISABLED
    }
}
