package com.tordevio.app.routing

/**
 * A position in degrees as the route analysis writes it, {"lat": .., "long": ..}, in both the
 * server's JSON and the stored route preferences.
 */
data class LatLng(var lat: Double, var long: Double)
