// Stand-in for HERE SDK's MapLayer: a layer of the map drawing one data source, which can be shown
// or hidden.
package com.here.sdk.mapview;

public final class MapLayer {
    final String name;
    final String dataSourceName;
    final MapContentType contentType;
    final MapLayerPriority priority;
    final MapLayerVisibilityRange visibilityRange;
    private final MapScene mScene;
    private boolean mEnabled = true;

    MapLayer(MapScene scene, String name, String dataSourceName, MapContentType contentType,
             MapLayerPriority priority, MapLayerVisibilityRange visibilityRange) {
        mScene = scene;
        this.name = name;
        this.dataSourceName = dataSourceName;
        this.contentType = contentType;
        this.priority = priority;
        this.visibilityRange = visibilityRange;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /** Takes the layer off the map. */
    public void destroy() {
        mScene.removeLayer(this);
    }
}
