package com.tordevio.app.push

import android.content.Context
import com.tordevio.app.Prefs

/**
 * Keeps the push (FCM) token of this install. MessagingService saves each new token; sign-in and
 * verify send it to the server as gcm_registration_id; logout clears it.
 */
class MessageSubscriptionManager {
    companion object {
        const val PREF_PUSH_TOKEN = "PREF_PUSH_TOKEN"

        fun saveToken(context: Context, token: String) {
            Prefs.putString(context, PREF_PUSH_TOKEN, token)
        }

        fun getToken(context: Context): String? {
            return Prefs.getString(context, PREF_PUSH_TOKEN, null)
        }

        fun clearToken(context: Context) {
            Prefs.remove(context, PREF_PUSH_TOKEN)
        }
    }
}
