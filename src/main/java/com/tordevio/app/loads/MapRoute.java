package com.tordevio.app.loads;

import android.util.Log;

import com.tordevio.app.navigation.NavigationUtil;
import com.tordevio.app.routing.RouteManager;
import com.here.sdk.core.Color;
import com.here.sdk.core.GeoBox;
import com.here.sdk.core.GeoCoordinates;
import com.here.sdk.core.GeoPolyline;
import com.here.sdk.mapview.LineCap;
import com.here.sdk.mapview.MapMeasureDependentRenderSize;
import com.here.sdk.mapview.MapPolyline;
import com.here.sdk.mapview.RenderSize;

import java.util.ArrayList;
import java.util.List;

/**
 * A route on the map.
 * <p/>
 * This implementation has 1 route.
 */
public class MapRoute {
    private static final String LOG_TAG = MapRoute.class.getName();

    private RouteManager.RouteApiStop routeStop;

    /** The index of the current route **/
    private int mCurrentRouteIndex;

    /** The total length of the route for all legs */
    private int mLength;

    /** The total duration of the route for all legs */
    private long mDuration;

    /** The total trafficDelay of the route for all legs */
    private long mTrafficDelay;

    /** List of all points composing the route */
    private List<GeoCoordinates> mGeometry;

    private GeoBox mBoundingBox;

    private MapPolyline mPolyline;

    /**
     * Length, duration and delay start at zero and add up over every addRoute call.
     */
    public MapRoute() {
        mCurrentRouteIndex = 0;
        mGeometry = new ArrayList<>();
    }

    /**
     * Add a route
     *
     * @param route the route to add
     * @param progressFromStart if true the polyline will deactivate in the crossed part.
     */
    public void addRoute(RouteManager.RouteApiStop route, boolean progressFromStart) {

        // Only the latest stop is kept, while its geometry, totals and bounding box are added to
        // those from earlier calls.
        this.routeStop = route;
        if (routeStop != null) {
            List<GeoCoordinates> geometry = routeStop.getGeometry();
            mGeometry.addAll(geometry);
            mLength += routeStop.getSummary().getLength();
            mDuration += routeStop.getSummary().getDuration();
            // Delay is the extra time over the base duration, for example 900 - 780 = 120 for a
            // leg.
            mTrafficDelay += routeStop.getSummary().getDuration() - routeStop.getSummary()
                    .getBaseDuration();
            // The polyline is rebuilt from all accumulated points, replacing the previous one held
            // here.
            mPolyline = createPolyline(mGeometry, progressFromStart);
            if (mBoundingBox == null) {
                // The first stop sets the box; later stops widen it through the merge.
                mBoundingBox = GeoBox.containing(geometry);
            } else {
                mBoundingBox = NavigationUtil.merge(mBoundingBox, GeoBox.containing(geometry));
            }
        } else {
            Log.d(LOG_TAG, "RouteApiStop is null...");
        }

    }

    public RouteManager.RouteApiStop getRoute() {
        return routeStop;
    }

    /**
     * The index is ignored; this always returns the latest stop.
     */
    public RouteManager.RouteApiStop getRoute(int index) {
        return routeStop;
    }

    /**
     * The full geometry of the route
     * @return a list of geolocation representing the polyline.
     */
    public List<GeoCoordinates> getGeometry() {
        return mGeometry;
    }

    /**
     * The number of routes on the Map
     * @return 1
     */
    public int getNumberOfRoutes() {
        // Always 1, however many stops have been added.
        return 1;
    }

    /**
     * The total duration of the route for all legs
     */
    public long getDuration() {
        return mDuration;
    }

    /**
     * The total trafficDelay of the route for all legs
     */
    public long getTrafficDelay() {
        return mTrafficDelay;
    }

    /**
     * The total length of the route for all legs
     */
    public int getLength() {
        return mLength;
    }

    /**
     * The full bounding box for the route
     * @return the bounding box containing the route geometry.
     */
    public GeoBox getBoundingBox() {
        return mBoundingBox;
    }

    /**
     * Returns null when building fails, for example when GeoPolyline rejects the geometry, so
     * getPolyline can give null.
     */
    private MapPolyline createPolyline(List<GeoCoordinates> geometry, boolean progressFromStart) {
        MapPolyline polyline = null;
        try {
            GeoPolyline geoPolyline = new GeoPolyline(geometry);
            Color defaultColor = Color.valueOf(-7829368); // grey
            Color lineColor = Color.valueOf(0,0,1,0.63f); // blue (with 0.63 alpha)

            // The progress colour covers the part from the start up to the progress value. Here
            // the line begins all blue, and the travelled part turns grey as progress rises.
            if (progressFromStart) {
                MapPolyline.SolidRepresentation solidRepresentation = new MapPolyline.SolidRepresentation(
                        new MapMeasureDependentRenderSize(RenderSize.Unit.PIXELS, 20.0),
                        lineColor, LineCap.ROUND);
                polyline = new MapPolyline(geoPolyline, solidRepresentation);
                polyline.setProgressColor(defaultColor);
                polyline.setProgress(0);
            } else {
                MapPolyline.SolidRepresentation solidRepresentation = new MapPolyline.SolidRepresentation(
                        new MapMeasureDependentRenderSize(RenderSize.Unit.PIXELS, 20.0),
                        defaultColor, LineCap.ROUND);
                // Progress 1 draws the whole line in the blue progress colour over the grey base.
                polyline = new MapPolyline(geoPolyline, solidRepresentation);
                polyline.setProgressColor(lineColor);
                polyline.setProgress(1);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error creating polyline: ",e);
        }
        return polyline;
    }

    /**
     * Currently does nothing.
     *
     * @param progress 0 for 0% to 1 for 100%
     */
    private void setRouteProgress(float progress) {
    }

    public int getCurrentRouteIndex() { return mCurrentRouteIndex; }

    public MapPolyline getPolyline() { return mPolyline; }
}
