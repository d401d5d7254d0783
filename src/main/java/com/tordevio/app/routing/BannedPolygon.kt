package com.tordevio.app.routing

/**
 * An area the router must keep out of to avoid a difficult maneuver; its id is the maneuver's.
 */
class BannedPolygon(var id: String?, var polygon: List<LatLng>)
