// Stand-in for HERE SDK's MapPolyline: a line drawn on the map, with the share of it (0 to 1, from
// its start) drawn in the progress colour.
package com.here.sdk.mapview;

import com.here.sdk.core.Color;
import com.here.sdk.core.GeoPolyline;

public class MapPolyline {

    /** A solid line of the given width, colour and end caps. */
    public static final class SolidRepresentation {
        public final MapMeasureDependentRenderSize lineWidth;
        public final Color lineColor;
        public final LineCap capShape;

        public SolidRepresentation(MapMeasureDependentRenderSize lineWidth, Color lineColor, LineCap capShape) {
            this.lineWidth = lineWidth;
            this.lineColor = lineColor;
            this.capShape = capShape;
        }
    }

    private final GeoPolyline mGeometry;
    private final SolidRepresentation mRepresentation;
    private Color mProgressColor;
    private double mProgress;

    public MapPolyline(GeoPolyline geometry, SolidRepresentation representation) {
        mGeometry = geometry;
        mRepresentation = representation;
    }

    public void setProgressColor(Color color) {
        mProgressColor = color;
    }

    public double getProgress() {
        return mProgress;
    }

    /** Clamped to 0..1. */
    public void setProgress(double progress) {
        mProgress = Math.max(0, Math.min(1, progress));
    }
}
