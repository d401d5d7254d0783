// Stand-in for HERE SDK's Location: a position fix with its optional speed, bearing and accuracy.
package com.here.sdk.core;

public final class Location {
    public GeoCoordinates coordinates;
    public Double speedInMetersPerSecond;
    public Double bearingInDegrees;
    public Double horizontalAccuracyInMeters;

    public Location(GeoCoordinates coordinates) {
        this.coordinates = coordinates;
    }
}
