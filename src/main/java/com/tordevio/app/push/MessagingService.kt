/*
 * Receives Firebase Cloud Messaging pushes, copies each data entry into an Intent extra and passes
 * that intent to PushJobIntentService for background work. When a new token arrives, it saves the
 * token through MessageSubscriptionManager and posts a RequestVerifyEvent on the default EventBus.
 */
package com.tordevio.app.push

import android.content.Intent
import android.util.Log
import com.tordevio.sdk.auth.event.RequestVerifyEvent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import de.greenrobot.event.EventBus

class MessagingService : FirebaseMessagingService() {

    private val LOG_TAG = MessagingService::class.java.canonicalName

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(LOG_TAG, "From: " + remoteMessage.from)

        // Check if message contains a data payload.
        if (remoteMessage.data != null) {
            val intent = Intent()
            for ((key, value) in remoteMessage.data) {
                Log.d(LOG_TAG, "Data: $key, $value")
                // Keys and values are strings, so each entry becomes a String extra.
                intent.putExtra(key, value)
            }

            // With this fixed extra, the intent has at least one extra even when the data map is
            // empty.
            intent.putExtra("dummy", "value")

            PushJobIntentService.enqueueWork(this, intent)
        }
    }

    override fun onNewToken(fcmToken: String) {
        super.onNewToken(fcmToken)
        Log.d(LOG_TAG, "Received new FCM token")
        // The token is saved before the verify event is posted.
        MessageSubscriptionManager.saveToken(this@MessagingService, fcmToken)
        EventBus.getDefault().post(RequestVerifyEvent())
    }
}
