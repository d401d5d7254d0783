/*
 * Holder whose analytics field is set by field injection and stays null until then.
 */
package com.tordevio.sdk.scanning.workers

import com.tordevio.app.analytics.AnalyticsWrapper

import javax.inject.Inject

class AnalyticsInjectable {
    @JvmField
    @Inject
    var analytics: AnalyticsWrapper? = null
}
