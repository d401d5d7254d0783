// Stand-in for HERE SDK's MapMeasure: how close the camera is, as a zoom level or as a distance to
// the target in metres.
package com.here.sdk.mapview;

public final class MapMeasure {
    public enum Kind {
        ZOOM_LEVEL,
        DISTANCE
    }

    public final Kind kind;
    public final double value;

    public MapMeasure(Kind kind, double value) {
        this.kind = kind;
        this.value = value;
    }
}
