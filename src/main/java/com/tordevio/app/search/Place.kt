/*
 * Pairs an optional address with optional coordinates; either may be null.
 */
package com.tordevio.app.search

import com.here.sdk.core.GeoCoordinates
import com.here.sdk.search.Address

class Place(val address: Address?, val coordinates: GeoCoordinates?)
