/*
 * Sealed base for deep link routes; LOADS_TYPE matches the loads path segment.
 */
package com.tordevio.app.deeplink

internal sealed class DeeplinkType {
    companion object {
        val LOADS_TYPE = "loads"
    }
}
