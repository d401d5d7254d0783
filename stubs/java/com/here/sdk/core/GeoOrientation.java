// Stand-in for HERE SDK's GeoOrientation: the camera's bearing (degrees clockwise from north) and
// tilt (degrees from looking straight down).
package com.here.sdk.core;

public final class GeoOrientation {
    public double bearing;
    public double tilt;

    public GeoOrientation(double bearing, double tilt) {
        this.bearing = bearing;
        this.tilt = tilt;
    }
}
