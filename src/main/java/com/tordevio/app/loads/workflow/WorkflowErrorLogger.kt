package com.tordevio.app.loads.workflow

import android.util.Log

import com.tordevio.app.analytics.Analytics

/**
 * Reports what goes wrong while the offline workflow script transforms a load.
 */
class WorkflowErrorLogger {
    private val LOG_TAG = WorkflowErrorLogger::class.java.canonicalName

    fun logError(message: String, e: Throwable?) {
        Log.e(LOG_TAG, message, e)
        Analytics.logException(if (e is Exception) e else Exception(message, e))
    }
}
