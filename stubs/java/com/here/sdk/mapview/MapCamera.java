// Stand-in for HERE SDK's MapCamera: keeps the target, bearing, tilt and zoom it is given, applies
// updates and animations at once and tells its listeners. Positions on the view follow the Web
// Mercator projection (256-pixel tiles) around the principal point, turned by the bearing; tilt is
// kept but not drawn.
package com.here.sdk.mapview;

import com.here.sdk.core.GeoBox;
import com.here.sdk.core.GeoCoordinates;
import com.here.sdk.core.GeoOrientation;
import com.here.sdk.core.GeoOrientationUpdate;
import com.here.sdk.core.Point2D;
import com.here.sdk.core.Rectangle2D;
import com.here.sdk.core.Size2D;

import java.util.ArrayList;
import java.util.List;

public final class MapCamera {
    private static final double TILE_SIZE = 256;
    private static final double EARTH_RADIUS = 6378137;
    private static final double MIN_ZOOM = 0;
    private static final double MAX_ZOOM = 22;
    /** Vertical field of view, which ties the distance to the target to the zoom level. */
    private static final double FIELD_OF_VIEW = Math.toRadians(60);

    public static final class State {
        public final GeoCoordinates targetCoordinates;
        public final GeoOrientation orientationAtTarget;
        public final double zoomLevel;
        public final double distanceToTargetInMeters;

        State(GeoCoordinates targetCoordinates, GeoOrientation orientationAtTarget, double zoomLevel,
              double distanceToTargetInMeters) {
            this.targetCoordinates = targetCoordinates;
            this.orientationAtTarget = orientationAtTarget;
            this.zoomLevel = zoomLevel;
            this.distanceToTargetInMeters = distanceToTargetInMeters;
        }
    }

    private final MapViewBase mView;
    private final List<MapCameraListener> mListeners = new ArrayList<>();
    private GeoCoordinates mTarget = new GeoCoordinates(0, 0);
    private double mBearing;
    private double mTilt;
    private double mZoom = MIN_ZOOM;
    private Point2D mPrincipalPoint;

    MapCamera(MapViewBase view) {
        mView = view;
    }

    public State getState() {
        return new State(new GeoCoordinates(mTarget.latitude, mTarget.longitude),
                new GeoOrientation(mBearing, mTilt), mZoom, distanceForZoom(mZoom));
    }

    public void lookAt(GeoCoordinates target) {
        set(target, null, null);
    }

    public void lookAt(GeoCoordinates target, MapMeasure measure) {
        set(target, null, measure);
    }

    /** Fits the box to the whole view. */
    public void lookAt(GeoBox box, GeoOrientationUpdate orientation) {
        lookAt(box, orientation, new Rectangle2D(new Point2D(0, 0), new Size2D(mView.getWidth(), mView.getHeight())));
    }

    /**
     * Turns to the orientation and zooms so the box fills the view rectangle, with the box's
     * centre at the rectangle's centre.
     */
    public void lookAt(GeoBox box, GeoOrientationUpdate orientation, Rectangle2D viewRectangle) {
        double zoom = zoomToFit(box, viewRectangle.size.width, viewRectangle.size.height);
        GeoCoordinates center = fromWorld(
                (worldX(box.southWestCorner.longitude, 0) + worldX(box.northEastCorner.longitude, 0)) / 2,
                (worldY(box.southWestCorner.latitude, 0) + worldY(box.northEastCorner.latitude, 0)) / 2, 0);
        Point2D rectCenter = new Point2D(viewRectangle.origin.x + viewRectangle.size.width / 2,
                viewRectangle.origin.y + viewRectangle.size.height / 2);
        setQuietly(null, orientation, new MapMeasure(MapMeasure.Kind.ZOOM_LEVEL, zoom));
        set(targetPlacing(center, rectCenter), null, null);
    }

    public void setOrientationAtTarget(GeoOrientationUpdate orientation) {
        set(mTarget, orientation, null);
    }

    public void applyUpdate(MapCameraUpdate update) {
        update.apply(this);
    }

    public void startAnimation(MapCameraAnimation animation) {
        animation.update.apply(this);
    }

    /** Animations are applied at once when started, so none is ever left running. */
    public void cancelAnimations() {
    }

    /** The view point the target is shown at; the view's centre until set. */
    public void setPrincipalPoint(Point2D point) {
        mPrincipalPoint = point;
        notifyListeners();
    }

    public void addListener(MapCameraListener listener) {
        mListeners.add(listener);
    }

    void set(GeoCoordinates target, GeoOrientationUpdate orientation, MapMeasure measure) {
        setQuietly(target, orientation, measure);
        notifyListeners();
    }

    private void setQuietly(GeoCoordinates target, GeoOrientationUpdate orientation, MapMeasure measure) {
        if (target != null) {
            mTarget = new GeoCoordinates(target.latitude, target.longitude);
        }
        if (orientation != null) {
            if (orientation.bearing != null) {
                mBearing = ((orientation.bearing % 360) + 360) % 360;
            }
            if (orientation.tilt != null) {
                mTilt = orientation.tilt;
            }
        }
        if (measure != null) {
            double zoom = measure.kind == MapMeasure.Kind.ZOOM_LEVEL ? measure.value : zoomForDistance(measure.value);
            mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        }
    }

    /** Moves the target by a drag of dx, dy view pixels. */
    void pan(double dx, double dy) {
        Point2D p = principalPoint();
        GeoCoordinates target = toGeo(new Point2D(p.x + dx, p.y + dy));
        if (target != null) {
            set(target, null, null);
        }
    }

    /** Zooms in one level, keeping the coordinates under the view point where they are. */
    void zoomIn(Point2D origin) {
        GeoCoordinates fixed = toGeo(origin);
        setQuietly(null, null, new MapMeasure(MapMeasure.Kind.ZOOM_LEVEL, mZoom + 1));
        set(fixed != null ? targetPlacing(fixed, origin) : null, null, null);
    }

    /** Where the coordinates show on the view. */
    Point2D toView(GeoCoordinates geo) {
        double size = worldSize(mZoom);
        double dx = worldX(geo.longitude, mZoom) - worldX(mTarget.longitude, mZoom);
        double dy = worldY(geo.latitude, mZoom) - worldY(mTarget.latitude, mZoom);
        // Across the antimeridian the nearer copy of the world is shown.
        if (dx > size / 2) {
            dx -= size;
        } else if (dx < -size / 2) {
            dx += size;
        }
        double b = Math.toRadians(mBearing);
        Point2D p = principalPoint();
        return new Point2D(p.x + dx * Math.cos(b) + dy * Math.sin(b), p.y - dx * Math.sin(b) + dy * Math.cos(b));
    }

    /** The coordinates shown at the view point, or null off the map's north or south edge. */
    GeoCoordinates toGeo(Point2D point) {
        double[] d = unrotate(point);
        double size = worldSize(mZoom);
        double wx = worldX(mTarget.longitude, mZoom) + d[0];
        double wy = worldY(mTarget.latitude, mZoom) + d[1];
        if (wy < 0 || wy > size) {
            return null;
        }
        return fromWorld(((wx % size) + size) % size, wy, mZoom);
    }

    /** The target that shows the coordinates at the view point. */
    GeoCoordinates targetPlacing(GeoCoordinates geo, Point2D point) {
        double[] d = unrotate(point);
        double size = worldSize(mZoom);
        double wx = worldX(geo.longitude, mZoom) - d[0];
        double wy = Math.max(0, Math.min(size, worldY(geo.latitude, mZoom) - d[1]));
        return fromWorld(((wx % size) + size) % size, wy, mZoom);
    }

    /** The zoom at which the box just fills width by height pixels. */
    private static double zoomToFit(GeoBox box, double width, double height) {
        double spanX = Math.abs(worldX(box.northEastCorner.longitude, 0) - worldX(box.southWestCorner.longitude, 0));
        double spanY = Math.abs(worldY(box.southWestCorner.latitude, 0) - worldY(box.northEastCorner.latitude, 0));
        double zoomX = spanX > 0 ? log2(Math.max(width, 0) / spanX) : MAX_ZOOM;
        double zoomY = spanY > 0 ? log2(Math.max(height, 0) / spanY) : MAX_ZOOM;
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
    }

    private static double worldSize(double zoom) {
        return TILE_SIZE * Math.pow(2, zoom);
    }

    private static double worldX(double longitude, double zoom) {
        return (longitude + 180) / 360 * worldSize(zoom);
    }

    private static double worldY(double latitude, double zoom) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize(zoom);
    }

    private static GeoCoordinates fromWorld(double x, double y, double zoom) {
        double size = worldSize(zoom);
        double longitude = x / size * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new GeoCoordinates(latitude, longitude);
    }

    private double[] unrotate(Point2D point) {
        Point2D p = principalPoint();
        double sx = point.x - p.x;
        double sy = point.y - p.y;
        double b = Math.toRadians(mBearing);
        return new double[] {sx * Math.cos(b) - sy * Math.sin(b), sx * Math.sin(b) + sy * Math.cos(b)};
    }

    private Point2D principalPoint() {
        if (mPrincipalPoint != null) {
            return mPrincipalPoint;
        }
        return new Point2D(mView.getWidth() / 2.0, mView.getHeight() / 2.0);
    }

    /** Metres from the camera to the target that show the view's height at the zoom level. */
    private double distanceForZoom(double zoom) {
        double metersPerPixel = 2 * Math.PI * EARTH_RADIUS * Math.cos(Math.toRadians(mTarget.latitude)) / worldSize(zoom);
        return metersPerPixel * viewHeight() / (2 * Math.tan(FIELD_OF_VIEW / 2));
    }

    private double zoomForDistance(double distance) {
        double metersPerPixel = Math.max(distance, 1) * 2 * Math.tan(FIELD_OF_VIEW / 2) / viewHeight();
        return log2(2 * Math.PI * EARTH_RADIUS * Math.cos(Math.toRadians(mTarget.latitude)) / (TILE_SIZE * metersPerPixel));
    }

    private double viewHeight() {
        return Math.max(mView.getHeight(), 1);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private void notifyListeners() {
        State state = getState();
        for (MapCameraListener listener : new ArrayList<>(mListeners)) {
            listener.onMapCameraUpdated(state);
        }
    }
}
