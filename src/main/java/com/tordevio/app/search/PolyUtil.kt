package com.tordevio.app.search

import com.here.sdk.core.GeoCoordinates

class PolyUtil {
    companion object {
        /**
         * Each point is written as its difference from the previous point; the first point is
         * measured from (0, 0). An empty path gives an empty string.
         */
        fun encode(path: List<GeoCoordinates>): String {
            var lastLat = 0L
            var lastLng = 0L
            val result = StringBuffer()
            for (coord: GeoCoordinates in path) {
                // Rounds to five decimal places. For example, 38.12345 becomes 3812345.
                val lat = Math.round(coord.latitude * 1e5)
                val lng = Math.round(coord.longitude * 1e5)
                val dLat = lat - lastLat
                val dLng = lng - lastLng
                encode(dLat, result)
                encode(dLng, result)
                lastLat = lat
                lastLng = lng
            }
            return result.toString()
        }

        /**
         * Appends one signed value to the result in encoded polyline format.
         */
        private fun encode(vin: Long, result: StringBuffer) {
            var v = vin
            // Shift left and invert negative values so the sign ends up in the lowest bit
            v = if (v < 0) (v shl 1).inv() else v shl 1
            // Break the binary value out into 5-bit chunks (starting from the Least
            // Significant Bit) and append each chunk as a character
            while (v >= 0x20) {
                // Every chunk except the last has the 0x20 continuation bit set, and adding 63
                // keeps each character printable. For example, 17 becomes 34, which is written as
                // 'a' then '@'.
                result.append(Character.toChars((0x20 or (v and 0x1f).toInt()) + 63))
                v = v shr 5
            }
            result.append(Character.toChars(v.toInt() + 63))
        }
    }
}
