package com.tordevio.app.routing

/**
 * One trip policy's verdict on a route, from the route log's answer ("trip_policy_results"). code
 * names the load's TripPolicy it belongs to. muted and reason are the driver's, kept with the
 * result when it is stored as a mute preference.
 */
class TripPolicyResult {
    var id: String? = null
    var code: String? = null
    var title: String? = null
    var displayText: String? = null
    /**
     * Null when the policy could not judge the route.
     */
    var violation: Boolean? = null
    var error: String? = null
    var muted: Boolean = false
    var reason: String? = null
}
