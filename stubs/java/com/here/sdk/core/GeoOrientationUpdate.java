// Stand-in for HERE SDK's GeoOrientationUpdate: a new camera bearing and tilt; a null part keeps
// the camera's current value.
package com.here.sdk.core;

public final class GeoOrientationUpdate {
    public Double bearing;
    public Double tilt;

    public GeoOrientationUpdate(Double bearing, Double tilt) {
        this.bearing = bearing;
        this.tilt = tilt;
    }
}
