package com.tordevio.app.util

import android.content.Context
import android.content.res.Configuration
import com.tordevio.app.Prefs
import com.tordevio.app.R
import com.tordevio.sdk.util.inject.InjectingApplication

class ThemeUtil {

    companion object {
        /**
         * Retrieves the tint color, as a hex String, that the current theme
         * and branding is to be using.
         */
        @JvmStatic
        fun getTintColor(context: Context) : String {
            // Every returned color starts with "#". Stored values lacking it get one prepended.
            val configuration = context.resources?.configuration
            // Retrieve the current visual theme of the device
            val nightModeFlag = configuration?.let { it.uiMode and Configuration.UI_MODE_NIGHT_MASK }
            // The application context must be an InjectingApplication, otherwise this cast throws.
            val app = context.applicationContext as InjectingApplication

            // In dark mode, the app's dark tint is checked first, then the tenant's dark primary
            // color. If neither is set, the light-mode checks below still apply, before the
            // default is used.
            if (nightModeFlag != null && nightModeFlag == Configuration.UI_MODE_NIGHT_YES) {

                // Check if the app uses a custom dark tint color
                if(null != app.tintColorDark) {
                    // Return the custom tint color
                    return if (app.tintColorDark.startsWith("#")) app.tintColorDark else "#${app.tintColorDark}"
                }
                // Check if tenant currently has a defined primary dark color
                else if (Prefs.hasIdentity(context)) {
                    val identity = Prefs.getIdentity(context)
                    if (identity.theme != null && identity.theme.primaryColorDarkHex != null) {
                        return if (identity.theme.primaryColorDarkHex.startsWith("#")) identity.theme.primaryColorDarkHex else "#${identity.theme.primaryColorDarkHex}"
                    }
                }
            }
            // Check if the app uses a custom tint color
            if(null != app.tintColor) {
                // Return the custom tint color
                return if (app.tintColor.startsWith("#")) app.tintColor else "#${app.tintColor}"
            }
            // Check if tenant currently has a defined primary color
            else if (Prefs.hasIdentity(context)) {
                // The tenant color is used only when the app has no custom tint.
                val identity = Prefs.getIdentity(context)
                if (identity.theme != null && identity.theme.primaryColorHex != null) {
                    return if (identity.theme.primaryColorHex.startsWith("#")) identity.theme.primaryColorHex else "#${identity.theme.primaryColorHex}"
                }
            }
            // The result is lowercase hex of the ARGB int with no zero padding. An opaque color
            // gives eight digits with the alpha first, such as "#ff2196f3".
            return "#" + Integer.toHexString(context.resources.getColor(R.color.default_primary_color))
        }
    }
}
