package com.tordevio.app.loads;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import com.tordevio.app.InjectingActionBarDrawerActivity;
import com.tordevio.app.R;
import com.tordevio.app.analytics.AnalyticsWrapper;
import com.tordevio.app.databinding.ActivityLoadWorkBinding;
import com.tordevio.app.inmotion.DriverStatusManager;
import com.tordevio.app.loads.event.StopSelectedEvent;
import com.tordevio.app.navigation.NavigationUtil;
import com.tordevio.app.routing.DifficultManeuver;
import com.tordevio.app.routing.RouteAnalysisResult;
import com.tordevio.app.routing.RouteManager;
import com.tordevio.app.search.Poi;
import com.tordevio.sdk.loads.Stop;
import com.tordevio.sdk.util.Strings;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import com.here.sdk.mapview.MapCameraAnimation;
import com.here.sdk.mapview.MapCameraAnimationFactory;
import com.here.sdk.mapview.MapCameraUpdateFactory;
import com.here.sdk.mapview.MapImage;
import com.here.sdk.mapview.MapImageFactory;
import com.here.sdk.mapview.MapMarker;
import com.here.sdk.mapview.MapMeasure;
import com.here.sdk.mapview.MapView;
import com.here.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Shows a load's route on the map. Each leg's server result is gathered into the view model's
 * route evaluator, and once all legs are in, markers, HOS and camera are updated from it.
 */
public class TripPlannerActivity extends InjectingActionBarDrawerActivity implements DriverStatusManager.Callback {
    private static final String LOG_TAG;

    @Inject
    protected AnalyticsWrapper mAnalyticsWrapper;

    // If this is set, we will scroll to the currently active stop once the route is calculated
    private boolean mScrollToCurrent = false;

    private MapView mapView = null;

    private HOSOptions mHOSOptions;

    /**
     * Seconds added to the start time to get the departure time.
     */
    private long mDuration;

    // Route State variables
    private RouteManager.RouteResponse mRouteResponse;
    private ActivityLoadWorkBinding mBinding;
    private TripPlannerViewModel mViewModel;
    private MapImage mManeuverWarning;
    private MapImage mManeuverIgnored;
    /**
     * Markers currently placed for POIs and for difficult maneuvers. mDMContainer is created on
     * first use.
     */
    private List<MapMarker> mPoiContainer;
    private List<MapMarker> mDMContainer;

    private void calculateRouteLeg(int leg) {
        Log.d(LOG_TAG, "calculateRouteLeg():" + leg);

        // Check that this is still valid (in case the stops changed)
        List<Stop> stops = mViewModel.mLoad.getSortedStopList();
        if (leg >= stops.size()) {
            Log.w(LOG_TAG, "Unexpected route leg: " + leg);
            mAnalyticsWrapper.logException(new Exception("Unexpected route leg: " + leg + " for size: " + stops.size()));
            // Every exit from this method ends in routeFinished(leg), including this one, so leg
            // processing keeps advancing even for a leg that is skipped.
            routeFinished(leg);
            return;
        }

        String tripPlanUuid = this.mRouteResponse.getTripPlanUuid();
        Log.d(LOG_TAG, "Found trip_plan_uuid in response: " + tripPlanUuid);
        this.mViewModel.mRouteEvaluator.setTripPlanUuid(tripPlanUuid);

        // A leg runs from stops[leg] to stops[leg + 1], so the result is keyed to the destination
        // stop's internal number and router.
        Stop stopTo = stops.get(leg + 1);

        RouteAnalysisResult result = new RouteAnalysisResult();
        result.load = this.mViewModel.mLoad;
        result.stopNumber = stopTo.getInternalStopNumber();
        result.router = stopTo.getRouter();
        result.departureTime = getDepartureTime();

        // The response's stop list is relative to the HOS start stop, not to the load. With
        // startStopIndex 2 and leg 3, legIndex is 1 and the response stop at position 2 is read
        // for this leg.
        int legIndex = leg - mHOSOptions.startStopIndex;
        RouteManager.RouteApiStop routeLeg = NavigationUtil.getRouteApiStop(this.mRouteResponse.getStops(), legIndex + 1);

        if (routeLeg != null) {
            // If we have a message from the server, attempt to parse it
            JsonElement errorObj = routeLeg.getError();
            if (errorObj != null && errorObj.isJsonObject()) {
                JsonObject obj = errorObj.getAsJsonObject();
                JsonElement elem = obj.getAsJsonPrimitive("message");
                result.errorMessage = elem.getAsString();
            }

            // If we don't have an error message but have notices, report those instead
            if (result.errorMessage == null && routeLeg.getNotices() != null && routeLeg.getNotices().size() > 0) {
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

        // A leg whose stop has no geometry is still recorded and allowed, so one unlocated stop
        // never blocks the trip; the evaluator is flagged so it knows stops are missing.
        if (routeLeg != null && routeLeg.getGeometry() == null) {
            // If we don't have geometry, then we don't have lat / lng as well.
            Log.i(LOG_TAG, "Skipping route segment, no lat/lng");
            mViewModel.mRouteEvaluator.setHasMissingStops(true);
            result.allow = true;
            this.mViewModel.mRouteEvaluator.addResults(leg, result);

            routeFinished(leg);
            return;
        }

        result.avoidedManeuvers = this.mViewModel.mAvoidManeuvers;
        result.ignoredManeuvers = this.mViewModel.mIgnoreManeuvers;

        if (routeLeg != null && routeLeg.getAnalysis() != null) {
            result.difficultManeuvers = routeLeg.getAnalysis().getParsedDifficultManeuvers();
            result.warningMessage = routeLeg.getAnalysis().getWarningMessage();
            result.ttsMessage = routeLeg.getAnalysis().getTtsMessage();
            // The server's analysis sets allow and overrides any earlier value. The avoided and
            // ignored lists above are copied in first whether or not an analysis exists.
            result.allow = routeLeg.getAnalysis().getAllow();
        }

        result.addResults(routeLeg);

        this.mViewModel.mRouteEvaluator.addResults(leg, result);

        routeFinished(leg);
    }

    private void handlePostRouteUpdates() {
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
            // The finished tag is set before the allowed check, so it is present even when the
            // route is rejected below.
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

            String errorMessage = this.mViewModel.mRouteEvaluator.getFatalErrorMessage();

            if (errorMessage != null) {
                showRouteError(errorMessage, false, false);
            }

            if (totalDistance > 0) {
                mBinding.mapSection.workHosBar.workHosContainer.setVisibility(View.VISIBLE);
            }

            // HOS is computed when either a duration is given or durationModified is zero or more.
            // Otherwise any earlier HOS result is cleared and its summary hidden.
            if (this.mHOSOptions.duration != null || this.mHOSOptions.durationModified >= 0) {
                this.calculateHOS();
            } else {
                this.clearHOS();
                mBinding.mapSection.workHosBar.hosSummary.setVisibility(View.GONE);
            }

            // Camera priority: selected stop, then current stop (one time), then fit with my
            // location, then route box when the route has distance, then stops alone.
            if (mViewModel.mSelectedStop != null) {
                Log.d(LOG_TAG, "Triggering selected stop event");

                // Re-select the stop so the map updates
                new Handler(Looper.getMainLooper()).postDelayed(
                        () -> {
                            // The selection is checked again after the 300 ms delay because it may
                            // have been cleared in the meantime.
                            if (mViewModel.mSelectedStop != null) {
                                onEvent(new StopSelectedEvent(mViewModel.mSelectedStop.getInternalStopNumber(), true));
                            }
                        },
                        300);
            } else if (mScrollToCurrent) {
                Log.d(LOG_TAG, "Zoom to current after route calculation...");

                Stop currentStop = this.mViewModel.mLoad.getCurrentStop();

                if (currentStop != null) {
                    new Handler(Looper.getMainLooper()).postDelayed(
                            () -> {
                                onEvent(new StopSelectedEvent(currentStop.getInternalStopNumber(), true));
                            },
                            300);
                }

                // Cleared even when there is no current stop, so the scroll is tried only for the
                // first finished route after it is requested.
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
                // When dangerous maneuvers exist, this flag is passed as the third showRouteError
                // argument.
                boolean hideMessage = this.mViewModel.mDangerousManeuvers != null && this.mViewModel.mDangerousManeuvers.size() > 0;

                // If the warning message is valid, combine it with the error message so only one message is shown.
                if (Strings.isValid(warningMessage)) {
                    Log.i(LOG_TAG, "Route has warning message.");
                    StringBuilder combinedMessage = new StringBuilder();
                    combinedMessage.append(warningMessage);

                    if (errorMessageWarning != null && errorMessageWarning.length() > 0) {
                        combinedMessage.append("\n\n").append(errorMessageWarning);
                    }

                    errorMessageWarning = combinedMessage.toString();
                }

                showRouteError(errorMessageWarning, false, hideMessage);
            }
        } catch (Exception ex) {
            Log.w(LOG_TAG, "Error in handlePostRouteUpdates():", ex);
            mAnalyticsWrapper.logException(ex);
        }
    }

    private Date getDepartureTime() {
        Date nowTime = new Date();
        // Departure is the HOS start time, or now when none is set, plus mDuration seconds. A
        // start of 08:00 with mDuration 5400 gives 09:30.
        Date startTime = mHOSOptions.startTime != null ? mHOSOptions.startTime : nowTime;

        // Start time + duration (in seconds)
        return new Date(startTime.getTime() + (mDuration * 1000L));
    }

    private void addPoiToMap(Poi poi) {
        // Skip any items that have been added as stops already
        List<String> stopSources = this.mViewModel.mLoad.getStopSources();
        String key = poi.getKey();

        Log.d(LOG_TAG, "Sources to check: " + stopSources.size() + " for pois: " + key);

        // Matching is by POI key against the load's stop sources, so a place already used as a
        // stop is not drawn twice.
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
            marker = new MapMarker(coordinates, mapImage);

            Metadata metadata = new Metadata();
            String jsonPoi = String.valueOf(poi.hashCode());
            // The description holds the POI's hash code as decimal text, and mPois maps each
            // marker back to its POI.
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

            // Duplicates are removed before any marker is built, so a maneuver in more than one
            // list gets only one marker.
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

            // All markers go to the scene in one call, and only when there is at least one.
            if (mDMContainer.size() > 0) {
                mapView.getMapScene().addMapMarkers(this.mDMContainer);
            }
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Failed adding Difficult maneuvers to map: ", ex);
            mAnalyticsWrapper.logException(ex);
        }
    }

    /**
     * Builds the marker and queues it in mDMContainer only. The caller adds the whole container to
     * the scene. Items with no position get no marker.
     */
    private void addManeuver(DifficultManeuver item, DifficultManeuver.Type type) {
        Log.d(LOG_TAG, "addManeuver(): " + type + " - " + item.getId());

        if (item.getPosition() != null) {
            int drawOrder = 40;
            GeoCoordinates coordinates =
                    new GeoCoordinates(item.getPosition().getLat(), item.getPosition().getLong(), 0);

            MapImage image = mManeuverWarning;

            // Avoided and ignored maneuvers use the second icon and draw order 45, which places
            // them above viewed ones at 40.
            if (type != DifficultManeuver.Type.VIEW) {
                image = mManeuverIgnored;
                drawOrder = 45;
            }

            // An anchor of (0.94, 0.94) pins the coordinate near the image's bottom-right corner,
            // so the icon sits up and to the left of the point.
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
        try {
            // Does nothing when the map is not created or no stop has this internal number.
            Stop stop = mViewModel.mLoad.getStopByInternal(stopNumber);

            if (mapView != null && stop != null) {
                GeoCoordinates coordinates = NavigationUtil.getGeoCoordinate(stop);

                double zoomLevel = 15.0; // Default zoom
                if (!asAnimation) {
                    zoomLevel = mapView.getCamera().getState().zoomLevel;
                }

                Log.d(LOG_TAG, "zoomToStop(): " + zoomLevel);

                animateToLocation(coordinates);
            }
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Error in zoomToStop: ", ex);
            mAnalyticsWrapper.logException(ex);
        }
    }

    private void animateToLocation(GeoCoordinates coordinates) {
        // A null coordinate leaves the camera untouched. Otherwise the camera moves over 750 ms at
        // a fixed zoom of 18.
        if (coordinates == null) {
            return;
        }

        try {
            MapCameraAnimation animation = MapCameraAnimationFactory.createAnimation(
                    MapCameraUpdateFactory.lookAt(
                            new GeoCoordinatesUpdate(coordinates.latitude, coordinates.longitude),
                            new MapMeasure(MapMeasure.Kind.ZOOM_LEVEL, 18.0)),
                    Duration.ofMillis(750L),
                    new Easing(EasingFunction.LINEAR));
            mapView.getCamera().startAnimation(animation);
        } catch (Exception ex) {
            Log.w(LOG_TAG, "Failed in animateToLocation(): ", ex);
            mAnalyticsWrapper.logException(ex);
        }
    }

    private void zoomToStops() {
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

            // Stops without coordinates are left out. Two or more fit a box, one gets a fixed zoom
            // of 15, and none leaves the camera as it is.
            if (mapCoordinates.size() > 1) {
                int mapBorderMargin = (int) getResources().getDimension(R.dimen.map_border_margin);

                // The fit area is the map inset by the margin on each side. A 1000 px width with a
                // 32 px margin leaves 936 px.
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
                    // A map not yet laid out, or one smaller than twice the margin, gets fitted to
                    // the whole view without the inset.
                    if (maxWidth > 0 && maxHeight > 0) {
                        // Screen-space rectangle inset from the map edges by the margin
                        Point2D point2D = new Point2D(mapBorderMargin, mapBorderMargin);
                        Rectangle2D rect = new Rectangle2D(point2D, new Size2D(maxWidth, maxHeight));

                        // An orientation of (0, 0) resets bearing and tilt, so the fitted view is
                        // north-up and flat.
                        mapView.getCamera().lookAt(
                                mapBounds,
                                new GeoOrientationUpdate(0.0, 0.0),
                                rect);
                    } else {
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
        Log.d(LOG_TAG, "zoomToBoundingBox()");

        // With no route box, the view falls back to fitting the stops.
        if (box == null) {
            zoomToStops();
        } else {
            try {
                int mapBorderMargin = (int) getResources().getDimension(R.dimen.map_border_margin);

                int maxWidth = mapView.getWidth() - (mapBorderMargin * 2);
                int maxHeight = mapView.getHeight() - (mapBorderMargin * 2);

                // The animated fit needs a positive inset area. Otherwise the camera jumps without
                // animation and without the margin.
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

}
