// Stand-in for HERE SDK's MapLayerBuilder: builds a layer and adds it to the map's scene.
package com.here.sdk.mapview;

public final class MapLayerBuilder {

    /** Thrown when the layer lacks a map, name or known data source, or its name is taken. */
    public static final class InstantiationException extends Exception {
        InstantiationException(String message) {
            super(message);
        }
    }

    private MapViewBase mMap;
    private String mName;
    private String mDataSourceName;
    private MapContentType mContentType;
    private MapLayerPriority mPriority = new MapLayerPriority(false);
    private MapLayerVisibilityRange mVisibilityRange;

    public MapLayerBuilder forMap(MapViewBase map) {
        mMap = map;
        return this;
    }

    public MapLayerBuilder withName(String name) {
        mName = name;
        return this;
    }

    public MapLayerBuilder withDataSource(String dataSourceName, MapContentType contentType) {
        mDataSourceName = dataSourceName;
        mContentType = contentType;
        return this;
    }

    public MapLayerBuilder withPriority(MapLayerPriority priority) {
        mPriority = priority;
        return this;
    }

    public MapLayerBuilder withVisibilityRange(MapLayerVisibilityRange range) {
        mVisibilityRange = range;
        return this;
    }

    public MapLayer build() throws InstantiationException {
        if (mMap == null || mName == null || mDataSourceName == null) {
            throw new InstantiationException("A layer needs a map, a name and a data source.");
        }
        if (!mMap.getMapContext().hasDataSource(mDataSourceName)) {
            throw new InstantiationException("No data source named " + mDataSourceName);
        }
        MapLayer layer = new MapLayer(mMap.getMapScene(), mName, mDataSourceName, mContentType, mPriority, mVisibilityRange);
        if (!mMap.getMapScene().addLayer(layer)) {
            throw new InstantiationException("A layer named " + mName + " already exists.");
        }
        return layer;
    }
}
