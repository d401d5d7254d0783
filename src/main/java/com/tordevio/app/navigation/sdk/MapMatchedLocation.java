/*
 * Plain mutable holder of coordinates, an index, a distance and a nullable bearing.
 */
package com.tordevio.app.navigation.sdk;

import com.here.sdk.core.GeoCoordinates;

public class MapMatchedLocation {
    public GeoCoordinates coordinates;
    public int index;
    public float distance;
    public Double bearingInDegrees;
}
