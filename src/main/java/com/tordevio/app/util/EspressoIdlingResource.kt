package com.tordevio.app.util

import androidx.test.espresso.idling.CountingIdlingResource

/**
 * Counts the app's background work in flight, so UI tests can wait until it is done.
 */
object EspressoIdlingResource {
    private const val RESOURCE = "GLOBAL"

    @JvmField
    val countingIdlingResource = CountingIdlingResource(RESOURCE)

    @JvmStatic
    fun increment() {
        countingIdlingResource.increment()
    }

    /** A decrement with nothing in flight is ignored rather than thrown. */
    @JvmStatic
    fun decrement() {
        if (!countingIdlingResource.isIdleNow) {
            countingIdlingResource.decrement()
        }
    }
}
