/*
 * Tests whether a location fix lies inside a polygon of coordinates, with longitude as the
 * horizontal axis and latitude as the vertical one; the last vertex joins back to the first.
 */
package com.tordevio.app.geofence

import android.location.Location

import com.tordevio.sdk.loads.Coordinate

class Polygon(pts: List<Coordinate>) {

    var points: List<Coordinate> = pts

    // Ray casting: toggles for each polygon edge crossed by a ray from the point
    operator fun contains(pt: Location): Boolean {
        var j = points.size - 1
        var oddCrossings = false

        for (i in points.indices) {
            if (points[i].longitude > pt.longitude != points[j].longitude > pt.longitude) {
                // Latitude of edge j–i at the fix's longitude; the straddle test above ensures the
                // two longitudes differ, so the divisor is never zero.
                if (pt.latitude < (points[j].latitude - points[i].latitude) *
                    (pt.longitude - points[i].longitude) /
                    (points[j].longitude - points[i].longitude) +
                    points[i].latitude
                ) {
                    oddCrossings = !oddCrossings
                }
            }

            j = i
        }

        return oddCrossings
    }
}
