// Stand-in for HERE SDK's MapLayerPriority: where a layer is drawn among the map's layers.
package com.here.sdk.mapview;

public final class MapLayerPriority {
    final boolean renderedLast;

    MapLayerPriority(boolean renderedLast) {
        this.renderedLast = renderedLast;
    }
}
