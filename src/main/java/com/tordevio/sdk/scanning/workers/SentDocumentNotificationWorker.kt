/*
 * Posts a notification saying documents were uploaded, which opens the document list when tapped.
 * UploadManager chains this worker after a document's finalization request. The constructor
 * injects the config from the application component, so the context passed in must be an
 * InjectingApplication. Each run creates the notification channel, then builds the notification
 * and sets its flags, LED and ticker text. The notification is only posted when a config was
 * injected and has sent-document notifications enabled; the work reports success in every case.
 */
package com.tordevio.sdk.scanning.workers

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.tordevio.app.documents.DocumentListActivity
import com.tordevio.sdk.util.IConfig
import com.tordevio.sdk.util.inject.InjectingApplication

import javax.inject.Inject

class SentDocumentNotificationWorker(private val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    companion object {
        const val TAG = "TAG_SENT_DOC"
        const val CHANNEL_ID = "Document Notifications Channel"
        /**
         * A fixed id means each new notification replaces the previous one instead of stacking.
         */
        const val NOTIFICATION_ID = 9898
    }

    private val notificationManager: NotificationManager by lazy {
        applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    @JvmField
    @Inject
    var config: IConfig? = null

    /**
     * Throws ClassCastException when the context is not an InjectingApplication.
     */
    init {
        (context as InjectingApplication).appComponent.inject(this)
    }

    override fun doWork(): Result {
        createNotificationChannel()

        val documentListIntent = Intent(context, DocumentListActivity::class.java)
        // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP with
        // SINGLE_TOP reuses an existing DocumentListActivity on top instead of adding another.
        documentListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

        val documentListPendingIntent = PendingIntent.getActivity(applicationContext, 0, documentListIntent, PendingIntent.FLAG_MUTABLE)

        val n = Notification.Builder(context)
                .setContentIntent(documentListPendingIntent)
                .setSmallIcon(com.tordevio.app.R.drawable.ic_holo_dark_custom_content_document)
                .setContentTitle(context.getString(com.tmctrans.app.R.string.notification_content_uploaded_title))
                .setContentText(context.getString(com.tmctrans.app.R.string.notification_content_uploaded_confirmation))
                .setChannelId(CHANNEL_ID)

        val notification = n.build()
        addNotificationFlags(notification)

        // With no config, nothing is shown but the work still succeeds.
        config?.let {
            if (it.isSentDocNotificationEnabled()) {
                notificationManager.notify(NOTIFICATION_ID, notification)
            }
        }

        return Result.success()
    }

    private fun addNotificationFlags(notification: Notification) {
        // Assigning replaces any flags already set on the built notification; AUTO_CANCEL
        // dismisses it when tapped.
        notification.flags = Notification.FLAG_SHOW_LIGHTS or Notification.FLAG_AUTO_CANCEL
        // The LED blinks 400 ms on and 1000 ms off.
        notification.ledOffMS = 1000
        notification.ledOnMS = 400
        notification.ledARGB = context.resources.getColor(com.tmctrans.app.R.color.led_pending_upload)
        notification.tickerText = context.getString(com.tmctrans.app.R.string.notification_ticker_uploaded_documents)
    }

    /**
     * Runs on each doWork; creating a channel whose id already exists does not add a second
     * channel.
     */
    private fun createNotificationChannel() {
        val name = context.getString(com.tmctrans.app.R.string.document_channel_name)
        val description = context.getString(com.tmctrans.app.R.string.document_channel_description)
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel(CHANNEL_ID, name, importance)
        channel.description = description

        notificationManager.createNotificationChannel(channel)
    }
}
