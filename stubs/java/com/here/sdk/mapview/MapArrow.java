// Stand-in for HERE SDK's MapArrow: an arrow drawn along a line on the map.
package com.here.sdk.mapview;

import com.here.sdk.core.Color;
import com.here.sdk.core.GeoPolyline;

public class MapArrow {
    public final GeoPolyline geometry;
    public final double widthInPixels;
    public final Color color;

    public MapArrow(GeoPolyline geometry, double widthInPixels, Color color) {
        this.geometry = geometry;
        this.widthInPixels = widthInPixels;
        this.color = color;
    }
}
