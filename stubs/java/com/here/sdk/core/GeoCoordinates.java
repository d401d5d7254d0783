// Stand-in for HERE SDK's GeoCoordinates: a WGS84 position, with the great-circle distance that
// routing, geofences and arrival checks rest on.
package com.here.sdk.core;

import java.util.Locale;

public final class GeoCoordinates {
    /** Mean earth radius in metres. */
    private static final double EARTH_RADIUS = 6371008.8;

    public double latitude;
    public double longitude;
    public Double altitude;

    public GeoCoordinates(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public GeoCoordinates(double latitude, double longitude, double altitude) {
        this(latitude, longitude);
        this.altitude = altitude;
    }

    /** Distance in metres along the earth's surface (haversine). */
    public double distanceTo(GeoCoordinates other) {
        double lat1 = Math.toRadians(latitude);
        double lat2 = Math.toRadians(other.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(other.longitude - longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "GeoCoordinates(%f, %f)", latitude, longitude);
    }
}
