// Stand-in for HERE SDK's MapScene: keeps the scheme, features, polylines, markers, arrows and
// layers of a map. Loading a scheme always succeeds and is reported on the main thread.
package com.here.sdk.mapview;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MapScene {

    public interface LoadSceneCallback {
        void onLoadScene(MapError error);
    }

    private MapScheme mScheme;
    private final Map<String, String> mFeatures = new HashMap<>();
    private final List<MapPolyline> mPolylines = new ArrayList<>();
    private final List<MapMarker> mMarkers = new ArrayList<>();
    private final List<MapArrow> mArrows = new ArrayList<>();
    private final List<MapLayer> mLayers = new ArrayList<>();

    public void loadScene(MapScheme scheme, LoadSceneCallback callback) {
        mScheme = scheme;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onLoadScene(null));
        }
    }

    /** Feature name to mode, for example "traffic flow" to "with free flow". */
    public void enableFeatures(Map<String, String> features) {
        mFeatures.putAll(features);
    }

    public void disableFeatures(List<String> features) {
        for (String feature : features) {
            mFeatures.remove(feature);
        }
    }

    public void addMapPolyline(MapPolyline polyline) {
        if (!mPolylines.contains(polyline)) {
            mPolylines.add(polyline);
        }
    }

    public void removeMapPolyline(MapPolyline polyline) {
        mPolylines.remove(polyline);
    }

    public void addMapMarker(MapMarker marker) {
        if (!mMarkers.contains(marker)) {
            mMarkers.add(marker);
        }
    }

    public void addMapMarkers(List<MapMarker> markers) {
        for (MapMarker marker : markers) {
            addMapMarker(marker);
        }
    }

    public void removeMapMarker(MapMarker marker) {
        mMarkers.remove(marker);
    }

    /** A null list removes nothing (the app passes one before it has placed any markers). */
    public void removeMapMarkers(List<MapMarker> markers) {
        if (markers != null) {
            mMarkers.removeAll(markers);
        }
    }

    public void addMapArrow(MapArrow arrow) {
        if (!mArrows.contains(arrow)) {
            mArrows.add(arrow);
        }
    }

    public void removeMapArrow(MapArrow arrow) {
        mArrows.remove(arrow);
    }

    /** False when a layer of that name is already there. */
    boolean addLayer(MapLayer layer) {
        for (MapLayer l : mLayers) {
            if (l.name.equals(layer.name)) {
                return false;
            }
        }
        mLayers.add(layer);
        return true;
    }

    void removeLayer(MapLayer layer) {
        mLayers.remove(layer);
    }

    /** The markers in drawing order, the last drawn on top: by draw order, then as added. */
    List<MapMarker> getMarkers() {
        List<MapMarker> markers = new ArrayList<>(mMarkers);
        Collections.sort(markers, (a, b) -> Integer.compare(a.getDrawOrder(), b.getDrawOrder()));
        return markers;
    }
}
