/*
 * Tells whether Chrome or Google Maps is on the device and enabled, by asking the package manager
 * for the named app's info.
 */
package com.tordevio.app.util

import android.content.Context
import android.content.pm.PackageManager

class PackageUtil {

    companion object {
        const val CHROME_PACKAGE = "com.android.chrome"
        const val GOOGLE_MAPS_PACKAGE = "com.google.android.apps.maps"

        @JvmStatic
        fun isChromeInstalled(context: Context): Boolean = isInstalled(context, CHROME_PACKAGE)

        @JvmStatic
        fun isGoogleMapsInstalled(context: Context): Boolean = isInstalled(context, GOOGLE_MAPS_PACKAGE)

        /** A disabled package counts as not installed. */
        private fun isInstalled(context: Context, packageName: String): Boolean {
            // An unknown package name makes getApplicationInfo throw NameNotFoundException, which
            // becomes false rather than being passed on.
            return try {
                context.packageManager.getApplicationInfo(packageName, 0).enabled
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
    }
}
