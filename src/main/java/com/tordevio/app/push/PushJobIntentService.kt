/*
 * Handles push payloads delivered as Intent extras and processed on a JobIntentService worker.
 * After the session checks pass, processMessage reads the "type" extra and routes each payload to
 * one handler for that type. Message, summary and inbox-count notifications share
 * MESSAGE_NOTIFICATION_ID, action requests use ACTION_REQUEST_ID, and rescan requests get ids
 * offset from RESCAN_NOTIFICATION_ID_START. Handlers that call handleSound after building a
 * notification have the builder's channel replaced by one keyed by the sound name, which is
 * created at the same time. Other parts of the app are told of changes through EventBus events,
 * and the inbox count stored in Prefs lets repeated counts be skipped.
 */
package com.tordevio.app.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import android.os.Bundle
import android.util.Log

import androidx.core.app.JobIntentService
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat

import com.tordevio.app.Prefs
import com.tordevio.app.R
import com.tordevio.app.dashboard.DashboardActivity
import com.tordevio.app.documents.DocumentListActivity
import com.tordevio.app.geotab.event.RequestFullSyncEvent
import com.tordevio.app.inmotion.TTSInMotionEvent
import com.tordevio.app.loads.event.UpdateLoadsEvent
import com.tordevio.app.messaging.ConversationDetailActivity
import com.tordevio.app.messaging.ConversationListActivity
import com.tordevio.app.rescanning.RescanRequestDetailActivity
import com.tordevio.app.util.MediaUtil
import com.tordevio.sdk.auth.SessionManager
import com.tordevio.sdk.auth.event.RequestVerifyEvent
import com.tordevio.sdk.messaging.ConversationManager
import com.tordevio.sdk.messaging.event.MessageArrivedEvent
import com.tordevio.sdk.scanning.RescanManager
import com.tordevio.sdk.util.inject.InjectingApplication
import com.sjl.foreground.Foreground

import de.greenrobot.event.EventBus

import javax.inject.Inject

/**
 * Work reaches this service only through the companion enqueueWork, and JobIntentService runs
 * onHandleWork for queued intents one at a time on a background thread.
 */
class PushJobIntentService : JobIntentService() {

    /**
     * Injected managers are nullable fields filled in onCreate, so every handler reads them with
     * !! and depends on onCreate having run before onHandleWork, which the service lifecycle
     * provides.
     */
    @JvmField
    @Inject
    var mConversationManager: ConversationManager? = null

    @JvmField
    @Inject
    var mRescanManager: RescanManager? = null

    @JvmField
    @Inject
    var mSessionManager: SessionManager? = null

    private val LOG_TAG = javaClass.canonicalName

    override fun onCreate() {
        super.onCreate()
        // Get access to the injector and inject ourselves!
        val component = (application as InjectingApplication).getAppComponent()
        // Must run before any work is handled; otherwise the !! reads of the manager fields throw.
        component.inject(this)
    }

    override fun onHandleWork(intent: Intent) {
        Log.d(LOG_TAG, "onHandleWork()")
        val bundle = intent.extras

        // Unauthenticated sessions drop the message entirely, including any tts text.
        if (!mSessionManager!!.isAuthenticated) {
            Log.w(LOG_TAG, "Ignoring push message (not authenticated)")
            return
        }

        val authentication = mSessionManager!!.authentication
        // A null authentication passes this check; processing stops only when an authentication is
        // present and its extra flag is false.
        if (authentication != null && !authentication.isDriveAxleAuthenticated) {
            Log.w(LOG_TAG, "Ignoring push message (not Drive Axle authenticated)")
            return
        }

        try {
            // Missing extras make bundle!! throw inside the try, so that case and any exception
            // from a handler are logged instead of crashing the worker.
            processMessage(bundle!!)
        } catch (e: Exception) {
            Log.e(LOG_TAG, "Exception while displaying push message", e)
        }
    }

    fun processMessage(bundle: Bundle) {
        // Spoken text is posted before the type is examined, so it is announced even when the type
        // is missing or unrecognized.
        val tts = bundle.get("tts") as? String

        if (tts != null) {
            Log.d(LOG_TAG, "posting TTSInMotionEvent")
            EventBus.getDefault().post(TTSInMotionEvent(tts))
        }

        val messageType = bundle.get("type") as? String
        if (messageType != null) {
            // Each known type returns after its handler, so only a null or unknown type reaches
            // the warning below. For example, type "foo" logs "Unrecognized push message type:
            // foo".
            when (messageType) {
                "new_transaction" -> {
                    handleNewTransaction(bundle)
                    return
                }
                "summary" -> {
                    handleSummary(bundle)
                    return
                }
                "new_rescan_request" -> {
                    handleNewRescan(bundle)
                    return
                }
                "app_refresh" -> {
                    handleAppRefresh()
                    return
                }
                "mar" -> {
                    handleActionRequest(bundle)
                    return
                }
                "load_changed" -> {
                    handleLoadChanged(bundle)
                    return
                }
                "inbox_count" -> {
                    handleInboxCount(bundle)
                    return
                }
            }
        }

        Log.w(LOG_TAG, "Unrecognized push message type: " + messageType)
    }

    fun handleActionRequest(bundle: Bundle) {
        var actionId = bundle.getString("action_id")
        Log.i(LOG_TAG, "Action request received for: " + actionId)

        // In the foreground, only a conversation sync runs and no notification is shown.
        if (Foreground.get().isForeground) {
            mConversationManager!!.syncForeground(false)
        } else {
            // In the background, if both "message" and "title" are empty, the request is synced
            // and any earlier action request notification is removed. Otherwise a notification
            // built from "body" and "title" is shown before the sync.
            if (bundle.getString("message").isNullOrEmpty() &&
                bundle.getString("title").isNullOrEmpty()) {
                mConversationManager!!.syncForeground(false)
                // No message or title to show, so cancel any action request notification
                val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.cancel(ACTION_REQUEST_ID)
            } else {
                // Show a notification for the action request
                Log.d(LOG_TAG, "App is not foreground")
                val builder = buildModalActionRequestNotification(bundle)
                // handleSound runs after the builder is made, so its sound-keyed channel replaces
                // the channel set in buildModalActionRequestNotification.
                handleSound(bundle, builder)
                showNotification(ACTION_REQUEST_ID, builder.build())
                mConversationManager!!.syncForeground(false)
            }
        }
    }

    fun handleLoadChanged(bundle: Bundle) {
        // A missing load_id makes this cast throw, and onHandleWork catches it, so no
        // UpdateLoadsEvent is posted. The id is only logged; the event carries no load.
        val loadUuid = bundle.get("load_id") as String
        Log.i(LOG_TAG, "Got message for load: " + loadUuid)
        EventBus.getDefault().post(UpdateLoadsEvent())
    }

    fun handleNewTransaction(bundle: Bundle) {
        Log.d(LOG_TAG, "handleNewTransaction()")
        // Passing true lets a notification for a single message open that conversation directly.
        val builder = buildNotification(bundle, true, "Notifications Channel")
        handleSound(bundle, builder)
        showNotification(MESSAGE_NOTIFICATION_ID, builder.build())

        val inboxCount = getInboxCount(bundle)
        // The stored count becomes the baseline that handleInboxCount compares against, so a later
        // inbox_count push with the same number is not shown again.
        Prefs.setLastInboxCount(applicationContext, inboxCount.toLong())

        // Alert anyone interested we have new messages
        EventBus.getDefault().post(MessageArrivedEvent())

        mConversationManager!!.syncForeground(false)
    }

    fun handleInboxCount(bundle: Bundle) {
        val count = getInboxCount(bundle)
        Log.d(LOG_TAG, "handleInboxCount(): " + count)

        // Example: with a stored count of 2, a push with 2 is skipped. A push with 3 shows "3 new
        // messages" and stores 3. A push with 0 removes the message notification.
        if (count == 0) {
            // Clear the messaging notification.
            clearNotification()
            Prefs.setLastInboxCount(applicationContext, 0L)
        } else if (count == Prefs.getLastInboxCount(applicationContext).toInt()) {
            Log.d(LOG_TAG, "Inbox count matches, so skipping...")
        } else {
            // Build a notification and give it a low priority.
            val builder = buildNotification(bundle, true, "Notifications Channel (Low)")
            // handleSound is not called here, so the notification keeps the "(Low)" channel passed
            // to buildNotification.
            showNotification(MESSAGE_NOTIFICATION_ID, builder.build())
            Prefs.setLastInboxCount(applicationContext, count.toLong())
            EventBus.getDefault().post(MessageArrivedEvent())
        }
    }

    fun getInboxCount(bundle: Bundle): Int {
        // An absent inbox_count yields 0, which callers treat as no unread messages.
        val inboxCount = bundle.get("inbox_count") as String?
        return if (inboxCount != null) inboxCount.toIntOrNull()!! else 0
    }

    fun getTransactionUuid(bundle: Bundle): String? {
        return bundle.get("transaction_uuid") as String?
    }

    fun handleSummary(bundle: Bundle) {
        // Passing false means a tap always opens the conversation list, even for a single message.
        val builder = buildNotification(bundle, false, "Notifications Channel")
        handleSound(bundle, builder)
        showNotification(MESSAGE_NOTIFICATION_ID, builder.build())
        // Alert anyone interested we have new messages
        EventBus.getDefault().post(MessageArrivedEvent())
    }

    fun handleNewRescan(bundle: Bundle) {
        // Rescan requests always alert with the default sound
        bundle.putString("alert", "true")
        // "default" matches no named sound in handleSound, so it falls to
        // MediaUtil.getDefaultSound() on the high-importance, vibrating channel "Message
        // Notification Service: default".
        bundle.putString("sound", "default")
        handleRescan(bundle)
        mRescanManager!!.synchronize()
    }

    fun handleAppRefresh() {
        Log.i(LOG_TAG, "handleAppRefresh()")
        // When the app is not in the foreground, the refresh is dropped rather than deferred.
        if (Foreground.get().isForeground) {
            // Synchronize with the server
            EventBus.getDefault().post(RequestFullSyncEvent())
            // Update the authentications from all of the authenticators
            EventBus.getDefault().post(RequestVerifyEvent())
        } else {
            Log.i(LOG_TAG, "app is not in foreground. Skipping handleAppRefresh")
        }
    }

    fun buildModalActionRequestNotification(bundle: Bundle): NotificationCompat.Builder {
        // Build a notification for the UA MAR
        val body = bundle.getString("body")
        val builder = NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentText(body)

        // This channel is replaced when handleAction Request later calls handleSound on the
        // builder.
        builder.setChannelId("Notifications Channel")
        builder.setContentTitle(bundle.getString("title"))

        val stackBuilder = TaskStackBuilder.create(this)
        val intent = Intent(this, DashboardActivity::class.java)
        // The action id travels to DashboardActivity as the "ActionRequest" extra.
        intent.putExtra("ActionRequest", bundle.getString("action_id"))
        stackBuilder.addNextIntent(intent)

        // FLAG_CANCEL_CURRENT replaces any earlier matching PendingIntent, so the newest action
        // id's extras are delivered. Newer Android versions require a mutability flag to be set
        // explicitly.
        builder.setContentIntent(stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_MUTABLE))
        builder.setAutoCancel(true)
        return builder
    }


    fun buildNotification(bundle: Bundle, addConversationDetail: Boolean, channel: String): NotificationCompat.Builder {
        val banner = bundle.get("banner") as String?
        val builder = NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentText(banner)

        builder.setChannelId(channel)

        val inboxCount = getInboxCount(bundle)

        if (inboxCount > 0)
            // Example: inbox_count "1" gives "1 new message", "3" gives "3 new messages", and an
            // absent count gives "New message".
            builder.setContentTitle("$inboxCount new ${if (inboxCount == 1) "message" else "messages"}")
        else
            builder.setContentTitle("New message")

        // The badge number follows the count and is 0 when the count is absent.
        builder.setNumber(inboxCount)

        // The list activity sits at the bottom of the back stack, so pressing back from a detail
        // screen returns to the list.
        val stackBuilder = TaskStackBuilder.create(this)
        stackBuilder.addNextIntent(Intent(this, ConversationListActivity::class.java))

        val transactionUuid = getTransactionUuid(bundle)

        if (addConversationDetail && transactionUuid != null && inboxCount == 1) {
            // if there's more than one message, don't make the notification open the ConversationDetailFragment
            // and let the ConversationListFragment open instead
            val intent = Intent(this, ConversationDetailActivity::class.java)
            Log.v(LOG_TAG, "Making a notification to go to transaction " + transactionUuid)
            intent.putExtra("ARG_TRANSACTION_UUID", transactionUuid)
            stackBuilder.addNextIntent(intent)
        }

        // With request code 0 and FLAG_CANCEL_CURRENT, each new message notification's intent
        // replaces the previous one's.
        builder.setContentIntent(stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_MUTABLE))

        return builder
    }

    fun handleSound(bundle: Bundle, builder: NotificationCompat.Builder) {
        // Only the string "true", in any letter case, turns alert on; a missing or other value
        // makes the message silent.
        val alert = (bundle.get("alert") as String?)?.toBoolean() ?: false
        var alarm = bundle.get("sound") as String?
        Log.d(LOG_TAG, "Alert: " + alert + ", " + alarm)
        var ringtone: Uri? = null
        if (alert) {
            if (alarm == null) {
                ringtone = MediaUtil.getDefaultSound()
            } else {
                when(alarm) {
                    "none" -> {ringtone = Uri.parse("android.resource://" + packageName + "/" + R.raw.blank)}
                    "echo" -> {ringtone = Uri.parse("android.resource://" + packageName + "/" + R.raw.echo)}
                    "guitar" -> {ringtone = Uri.parse("android.resource://" + packageName + "/" + R.raw.guitar)}
                    "honk" -> {ringtone = Uri.parse("android.resource://" + packageName + "/" + R.raw.honk)}
                    "marimba" -> {ringtone = Uri.parse("android.resource://" + packageName + "/" + R.raw.marimba)}
                    else -> {ringtone = MediaUtil.getDefaultSound()}
                }
            }
        } else {
            Log.d(LOG_TAG, "Alert is false, alarm is null")
            ringtone = null
            // A silent message always uses the "silent" channel, whatever "sound" says.
            alarm = "silent"
        }

        val audioAttributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()

        // Example: sound "echo" gives the channel "Message Notification Service: echo", and any
        // silent message gives "Message Notification Service: silent". A channel's sound and
        // importance are fixed once created, so a separate id per sound keeps each configuration
        // distinct.
        val channel_id = CHANNEL_ID + ": " + alarm
        builder.setChannelId(channel_id)

        val notificationChannel: NotificationChannel
        if (alert) {
            // this message is supposed to make noise and high priority
            Log.d(LOG_TAG, "High priority notification")
            notificationChannel = NotificationChannel(
                channel_id,
                "Message Notifications, " + alarm,
                NotificationManager.IMPORTANCE_HIGH
                )

            // The pattern is a 0 ms delay then 300 ms of vibration. "none" keeps high importance
            // but plays the blank sound without vibrating.
            notificationChannel.vibrationPattern = longArrayOf(0, 300)
            if (alarm == "none") {
                notificationChannel.enableVibration(false)
            } else {
                notificationChannel.enableVibration(true)
            }
        } else {
            // this message should not make any noise and low priority
            Log.d(LOG_TAG, "Low priority notification")
            notificationChannel = NotificationChannel(
                channel_id,
                "Message Notifications, " + alarm,
                NotificationManager.IMPORTANCE_LOW
                )
        }
        // On the low-importance channel the ringtone is null, so no sound is set.
        notificationChannel.setSound(ringtone, audioAttributes)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose id already exists leaves its sound and importance as first
        // created.
        notificationManager.createNotificationChannel(notificationChannel)
    }

    fun showNotification(id: Int, notification: Notification) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Reusing an id replaces the notification already shown under it, so all message-type
        // pushes share one visible notification.
        notificationManager.notify(id, notification)
    }

    fun clearNotification() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Only the message notification is removed; action request and rescan notifications stay.
        notificationManager.cancel(MESSAGE_NOTIFICATION_ID)
    }

    fun handleRescan(bundle: Bundle) {
        // rescan_id and banner are required, because a missing one makes its cast throw before
        // anything is shown and onHandleWork logs it. load_number may be absent.
        val rescanRequestId = bundle.get("rescan_id") as String
        Log.d(LOG_TAG, "handleRescan(): " + rescanRequestId)
        val loadNumber = bundle.get("load_number") as String?
        val banner = bundle.get("banner") as String

        val builder = buildRescanNotification(loadNumber, rescanRequestId, banner)
        handleSound(bundle, builder)

        var notificationId: Int

        try {
            // Example: rescan_id "42" gives 42 + 4096 = 4138, while a non-numeric id such as "abc"
            // falls back to 0 and gives 4096.
            notificationId = Integer.parseInt(rescanRequestId)
        } catch (e: Exception) {
            notificationId = 0
        }

        notificationId += RESCAN_NOTIFICATION_ID_START
        showNotification(notificationId, builder.build())
    }

    fun buildRescanNotification(loadNumber: String?, id: String, banner: String): NotificationCompat.Builder {
        // Without a load number the generic title is used; otherwise the load number fills the
        // title_rescan_request format string.
        var contentTitle = getString(R.string.title_rescan_document)
        if (loadNumber != null) {
            contentTitle = String.format(resources.getString(R.string.title_rescan_request), loadNumber)
        }

        var stackBuilder = TaskStackBuilder.create(this)
        stackBuilder.addNextIntent(Intent(this, DocumentListActivity::class.java))
        val intent = Intent(this, RescanRequestDetailActivity::class.java)
        intent.putExtra("ARG_RESCAN_REQUEST_ID", id)
        stackBuilder.addNextIntent(intent)

        // Using the id's hash as the request code gives each rescan its own PendingIntent, so a
        // tap opens the matching request.
        val resultPendingIntent = stackBuilder.getPendingIntent(id.hashCode(),
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_MUTABLE)

        val builder = NotificationCompat.Builder(this)
                .setContentTitle(contentTitle)
                .setContentText(banner)
                .setContentIntent(resultPendingIntent)
                .setLights(ContextCompat.getColor(this, R.color.led_pending_upload), 400, 1000)
                .setSmallIcon(R.drawable.ic_holo_dark_custom_content_document)

        // handleRescan calls handleSound afterwards, which replaces this channel id.
        builder.setChannelId("Document Notifications Channel")
        return builder
    }

    companion object {
        /**
         * JobIntentService requires the same job id for every enqueue of a given service class.
         */
        private const val JOB_ID = 1011
        private const val CHANNEL_ID = "Message Notification Service"

        const val MESSAGE_NOTIFICATION_ID = 122
        const val ACTION_REQUEST_ID = 123

        /**
         * Equals 4096, which keeps rescan ids from non-negative numeric rescan_ids above the fixed
         * message and action request ids.
         */
        const val RESCAN_NOTIFICATION_ID_START = 1 shl 12

        /**
         * The entry point for push intents; the intent's extras become the bundle that
         * processMessage reads.
         */
        fun enqueueWork(context: Context, work: Intent) {
            JobIntentService.enqueueWork(context, PushJobIntentService::class.java, JOB_ID, work)
        }

        /**
         * Matches by id only, ignoring tags. Returns whether the first active notification with
         * that id has a non-null notification, or false if none is posted.
         */
        fun hasActiveNotificationForId(context: Context, notificationId: Int): Boolean {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notifications = notificationManager.activeNotifications
            for (notification in notifications) {
                if (notification.id == notificationId) {
                    return notification.notification != null
                }
            }
            return false
        }
    }
}
