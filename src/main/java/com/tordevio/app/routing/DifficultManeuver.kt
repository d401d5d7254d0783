package com.tordevio.app.routing

import com.google.gson.annotations.SerializedName
import java.util.Objects

/**
 * A maneuver the route analysis flags on a leg. The server sends it in snake_case, and the trip
 * planner stores it in route preferences with a plain Gson, so both key forms are read.
 */
class DifficultManeuver(
    var id: String?,
    var code: String?,
    var description: String?,
    var position: LatLng?,
    @field:SerializedName(value = "bannedPolygons", alternate = ["banned_polygons"])
    var bannedPolygons: List<BannedPolygon>?,
    @field:SerializedName(value = "streetViewUrl", alternate = ["street_view_url"])
    var streetViewUrl: String?
) {
    /**
     * How the driver has decided on a maneuver: not yet, route around it, or drive it anyway.
     */
    enum class Type {
        VIEW,
        AVOID,
        IGNORE
    }

    /**
     * The index of the route leg the maneuver is on, set by RouteEvaluator.
     */
    var leg: Int? = null

    /**
     * The same maneuver read again, from the server or from a stored preference, is equal, so
     * lists of avoided and ignored maneuvers find it whatever leg it was found on.
     */
    override fun equals(other: Any?): Boolean {
        return other is DifficultManeuver && id == other.id && code == other.code && position == other.position
    }

    override fun hashCode(): Int = Objects.hash(id, code, position)
}
