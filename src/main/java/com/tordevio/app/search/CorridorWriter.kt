package com.tordevio.app.search

import android.util.JsonWriter
import android.util.Log
import com.tordevio.sdk.util.Strings
import com.here.sdk.core.GeoCoordinates
import java.io.IOException
import java.io.StringWriter

/**
 * Builds the JSON body for a search along a route corridor: the load reference,
 * the search radius in meters, the search layers, the route ids and the encoded
 * route line.
 */
object CorridorWriter {
    private val LOG_TAG = CorridorWriter::class.java.canonicalName
    private const val MILES_TO_METERS = 1609.34f
    fun toJson(coords: List<GeoCoordinates>, routeIds: List<String>, options: SearchOptions, loadId: String): String {
        val writer = StringWriter() // Writer to build up our JSON
        val jw = JsonWriter(writer)
        // The route line is encoded once, before the JSON is written. The log below records its
        // size in bytes, not in characters.
        val shape: String = PolyUtil.encode(coords)
        Log.d(LOG_TAG, "Size of shape: " + shape.toByteArray().size)
        Log.d(LOG_TAG, "Radius: " + options.radius + ", Layers: " + Strings.join(options.layers))
        try {
            jw.beginObject()
            jw.name("loadReference")
            jw.value(loadId)
            jw.name("radius")
            // Miles are converted to whole meters, truncated toward zero. For example, a radius of
            // 10 gives 10 * 1609.34 = 16093.4, written as 16093.
            jw.value((options.radius * MILES_TO_METERS).toInt().toLong())
            jw.name("searchLayers")
            jw.beginArray()
            for (l in options.layers) {
                jw.value(l)
            }
            jw.endArray()
            jw.name("routeIds")
            jw.beginArray()
            for (l in routeIds) {
                jw.value(l)
            }
            jw.endArray()
            jw.name("routeLine")
            jw.value(shape)
            // The keys always appear in this order, and every array is written even when it is
            // empty.
            jw.endObject()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return writer.toString()
    }
}
