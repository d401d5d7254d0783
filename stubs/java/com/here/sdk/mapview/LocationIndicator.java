// Stand-in for HERE SDK's LocationIndicator: the marker of the device's position, shown on one map
// view at a time while enabled.
package com.here.sdk.mapview;

import com.here.sdk.core.Location;

import java.util.EnumMap;
import java.util.Map;

public class LocationIndicator {
    public enum MarkerType {
        PEDESTRIAN,
        NAVIGATION
    }

    public enum IndicatorStyle {
        PEDESTRIAN,
        NAVIGATION
    }

    private final Map<MarkerType, MapMarker3DModel> mModels = new EnumMap<>(MarkerType.class);
    private IndicatorStyle mStyle = IndicatorStyle.PEDESTRIAN;
    private MapViewBase mMapView;
    private Location mLocation;

    public void setMarker3dModel(MapMarker3DModel model, double scale, MarkerType type) {
        mModels.put(type, model);
    }

    public void setLocationIndicatorStyle(IndicatorStyle style) {
        mStyle = style;
    }

    public void enable(MapViewBase mapView) {
        mMapView = mapView;
    }

    public void disable() {
        mMapView = null;
    }

    public void updateLocation(Location location) {
        mLocation = location;
    }
}
