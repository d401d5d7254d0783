package com.tordevio.app.routing

import com.here.sdk.core.GeoCoordinates

class RouteUtil {
    companion object {
        /**
         * The map's form of an analysis position.
         */
        fun convertCoordinate(latLng: LatLng): GeoCoordinates = GeoCoordinates(latLng.lat, latLng.long)
    }
}
