// Stand-in for HERE SDK's MapViewBase: a plain view (a FrameLayout, so views can be pinned to map
// positions) that holds a map's camera, scene, gestures and context. It draws no map, reports
// itself valid until destroyed, and picks markers by where the camera places them on the view.
package com.here.sdk.mapview;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.here.sdk.core.Anchor2D;
import com.here.sdk.core.GeoCoordinates;
import com.here.sdk.core.GeoOrientationUpdate;
import com.here.sdk.core.Point2D;
import com.here.sdk.core.Size2D;
import com.here.sdk.gestures.Gestures;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class MapViewBase extends FrameLayout {
    private static final String STATE_CAMERA = "com.here.sdk.mapview.camera";

    public interface OnReadyListener {
        void onMapViewReady();
    }

    public interface PickMapItemsCallback {
        void onPickMapItems(PickMapItemsResult result);
    }

    /** A view held at a map position; the anchor, in fractions of its size, sits on the position. */
    public static final class ViewPin {
        private final MapViewBase mMapView;
        private final GeoCoordinates mCoordinates;
        private Anchor2D mAnchor = new Anchor2D(0.5, 0.5);

        ViewPin(MapViewBase mapView, GeoCoordinates coordinates) {
            mMapView = mapView;
            mCoordinates = coordinates;
        }

        public void setAnchorPoint(Anchor2D anchor) {
            mAnchor = anchor;
            mMapView.placePins();
        }
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final MapCamera mCamera = new MapCamera(this);
    private final MapScene mScene = new MapScene();
    private final MapContext mMapContext = new MapContext();
    private final Gestures mGestures;
    private final Map<View, ViewPin> mPins = new LinkedHashMap<>();
    private boolean mCreated;
    private boolean mDestroyed;
    private int mFrameRate = 60;
    private OnReadyListener mOnReadyListener;

    public MapViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestures = new Gestures(context, new Gestures.DefaultActions() {
            @Override
            public void pan(double dx, double dy) {
                mCamera.pan(dx, dy);
            }

            @Override
            public void zoomIn(Point2D origin) {
                mCamera.zoomIn(origin);
            }
        });
        mCamera.addListener(state -> placePins());
    }

    /**
     * Restores the camera saved by onSaveInstanceState; the ready listener is told, on the main
     * thread, once the view is created.
     */
    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState != null ? savedInstanceState.getDoubleArray(STATE_CAMERA) : null;
        if (camera != null) {
            mCamera.set(new GeoCoordinates(camera[0], camera[1]), new GeoOrientationUpdate(camera[2], camera[3]),
                    new MapMeasure(MapMeasure.Kind.ZOOM_LEVEL, camera[4]));
        }
        mCreated = true;
        notifyReady();
    }

    public void onSaveInstanceState(Bundle outState) {
        MapCamera.State state = mCamera.getState();
        outState.putDoubleArray(STATE_CAMERA, new double[] {state.targetCoordinates.latitude,
                state.targetCoordinates.longitude, state.orientationAtTarget.bearing,
                state.orientationAtTarget.tilt, state.zoomLevel});
    }

    /** Nothing is rendered, so there is no rendering to resume. */
    public void onResume() {
    }

    /** Nothing is rendered, so there is no rendering to pause. */
    public void onPause() {
    }

    public void onDestroy() {
        mDestroyed = true;
        mOnReadyListener = null;
    }

    public boolean isValid() {
        return !mDestroyed;
    }

    public void setOnReadyListener(OnReadyListener listener) {
        mOnReadyListener = listener;
        notifyReady();
    }

    public MapCamera getCamera() {
        return mCamera;
    }

    public MapScene getMapScene() {
        return mScene;
    }

    public Gestures getGestures() {
        return mGestures;
    }

    public MapContext getMapContext() {
        return mMapContext;
    }

    /** The map that layers are built for. */
    public MapViewBase getHereMap() {
        return this;
    }

    public void setFrameRate(int framesPerSecond) {
        mFrameRate = framesPerSecond;
    }

    public Size2D getViewportSize() {
        return new Size2D(getWidth(), getHeight());
    }

    /** Null when the point lies off the map's north or south edge. */
    public GeoCoordinates viewToGeoCoordinates(Point2D point) {
        return mCamera.toGeo(point);
    }

    public Point2D geoToViewCoordinates(GeoCoordinates coordinates) {
        return mCamera.toView(coordinates);
    }

    /** Shows the view over the map at the coordinates, moving it with the camera. */
    public ViewPin pinView(View view, GeoCoordinates coordinates) {
        unpinView(view);
        ViewPin pin = new ViewPin(this, coordinates);
        mPins.put(view, pin);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        placePins();
        return pin;
    }

    public void unpinView(View view) {
        if (mPins.remove(view) != null) {
            removeView(view);
        }
    }

    /**
     * Answers on the main thread with the markers whose image lies within the radius of the point,
     * topmost first.
     */
    public void pickMapItems(Point2D point, double radius, PickMapItemsCallback callback) {
        List<MapMarker> markers = mScene.getMarkers();
        List<MapMarker> picked = new ArrayList<>();
        for (int i = markers.size() - 1; i >= 0; i--) {
            if (isHit(markers.get(i), point, radius)) {
                picked.add(markers.get(i));
            }
        }
        PickMapItemsResult result = new PickMapItemsResult(picked);
        mMainHandler.post(() -> callback.onPickMapItems(result));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placePins();
    }

    void placePins() {
        for (Map.Entry<View, ViewPin> entry : mPins.entrySet()) {
            View view = entry.getKey();
            ViewPin pin = entry.getValue();
            Point2D at = mCamera.toView(pin.mCoordinates);
            view.setTranslationX((float) (at.x - pin.mAnchor.horizontal * view.getWidth()));
            view.setTranslationY((float) (at.y - pin.mAnchor.vertical * view.getHeight()));
        }
    }

    private boolean isHit(MapMarker marker, Point2D point, double radius) {
        Point2D at = mCamera.toView(marker.getCoordinates());
        Anchor2D anchor = marker.getAnchor();
        double width = marker.getImage() != null ? marker.getImage().width : 0;
        double height = marker.getImage() != null ? marker.getImage().height : 0;
        double left = at.x - anchor.horizontal * width;
        double top = at.y - anchor.vertical * height;
        double dx = Math.max(Math.max(left - point.x, 0), point.x - (left + width));
        double dy = Math.max(Math.max(top - point.y, 0), point.y - (top + height));
        return dx * dx + dy * dy <= radius * radius;
    }

    private void notifyReady() {
        if (mCreated && !mDestroyed && mOnReadyListener != null) {
            OnReadyListener listener = mOnReadyListener;
            mMainHandler.post(listener::onMapViewReady);
        }
    }
}
