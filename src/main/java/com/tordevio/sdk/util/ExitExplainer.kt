/*
 * Turns the platform's record of why this app's process last ended into a short text label, which
 * needs API 30 or later. The system service lookup is checked by type, the newest exit record is
 * fetched, and its reason code is mapped through a fixed table.
 */
package com.tordevio.sdk.util

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi

class ExitExplainer(private val context: Context) {
    @RequiresApi(Build.VERSION_CODES.R)
    fun mostRecentExitReason(): String {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE)
        // getSystemService may return null or an unexpected type, and both fall to the else
        // branch.
        return when (activityManager) {
            is ActivityManager -> {
                // A null package name means the caller's own package, pid 0 matches any process
                // and maxNum 1 keeps only the newest record; with no history the result is
                // "unknown".
                activityManager.getHistoricalProcessExitReasons(null, 0, 1).firstOrNull()
                    ?.let { exitReasonToString(it) }
                    ?: "unknown"
            }

            else -> "no activity manager"
        }
    }

    companion object {
        @RequiresApi(Build.VERSION_CODES.R)
        private fun exitReasonToString(reason: ApplicationExitInfo) =
            when (reason.reason) {
                ApplicationExitInfo.REASON_ANR -> "anr"
                ApplicationExitInfo.REASON_CRASH -> "crash"
                ApplicationExitInfo.REASON_CRASH_NATIVE -> "crash native"
                ApplicationExitInfo.REASON_DEPENDENCY_DIED -> "dependency died"
                ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE -> "excessive resource usage"
                ApplicationExitInfo.REASON_EXIT_SELF -> "exit self"
                ApplicationExitInfo.REASON_FREEZER -> "freezer"
                ApplicationExitInfo.REASON_INITIALIZATION_FAILURE -> "initialization failure"
                ApplicationExitInfo.REASON_LOW_MEMORY -> "low memory"
                // Prefers the system-supplied description for the catch-all reason and falls back
                // to "other" when it is null.
                ApplicationExitInfo.REASON_OTHER -> reason.description ?: "other"
                ApplicationExitInfo.REASON_PERMISSION_CHANGE -> "permission change"
                ApplicationExitInfo.REASON_SIGNALED -> "signaled"
                ApplicationExitInfo.REASON_UNKNOWN -> "unknown"
                ApplicationExitInfo.REASON_USER_REQUESTED -> "user requested"
                ApplicationExitInfo.REASON_USER_STOPPED -> "user stopped"
                else -> "unknown ($reason)"
            }
    }
}
