/*
 * Posts a one-time notification when documents are still waiting after a set delay. The
 * companion's schedule enqueues a single uniquely named one-shot job, and a later call replaces
 * it. The companion's cancel drops that job by tag. When the job runs, doWork asks the lazily
 * obtained document manager for its next documents, logs an analytics event, creates or refreshes
 * the notification channel and posts the notification. Tapping the notification goes through
 * DelayedNotificationActivity to the document list.
 */
package com.tordevio.app.documents

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager

import androidx.core.app.NotificationCompat
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.tordevio.app.DocumentManagerInjectable
import com.tordevio.app.R
import com.tordevio.app.analytics.Analytics
import com.tordevio.sdk.scanning.DocumentManager
import com.tordevio.sdk.util.inject.InjectingApplication

import java.util.concurrent.TimeUnit

class DelayedNotificationWorker(private val context: Context, workParams: WorkerParameters) :
  Worker(context, workParams) {

  /**
   * Resolved on first use. When the context is an InjectingApplication, the manager comes from the
   * app's injection component. Otherwise it is built directly, which requires the context to be an
   * Application or the cast throws.
   */
  private val documentManager: DocumentManager? by lazy {
    if (context is InjectingApplication) {
      val injectable = DocumentManagerInjectable().apply {
        context.getAppComponent().inject(this)
      }
      injectable.documentManager
    } else {
      DocumentManager(context as Application)
    }
  }

  override fun doWork(): ListenableWorker.Result {
    val documents = documentManager?.nextDocuments
    // A missing manager or a null list counts as zero, so with nothing pending the job succeeds
    // without posting anything.
    val size = documents?.size ?: 0
    if (size < 1) {
      return Result.success()
    }

    // The count is sent as a string; for example, three pending documents log count = "3".
    Analytics.logEvent(Analytics.DocumentEvent.UPLOAD_TAKING_LONGER_THAN_EXPECTED, mapOf("count" to size.toString()))

    val channelId = CHANNEL_ID
    // Runs before every post so the channel exists before notify; it is the channel that
    // setChannelId below selects.
    createNotificationChannel()

    // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK drops
    // the existing task before the trampoline activity opens.
    val intent = Intent(context, DelayedNotificationActivity::class.java).apply {
      flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
    }
    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across runs and refreshes
    // it instead of adding a second.
    val pendingIntent = PendingIntent.getActivity(
      context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    // setChannelId(channelId) overrides the channel passed to the builder, so the post goes to
    // CHANNEL_ID. The priority only matters on platforms without channels; on newer ones the
    // channel importance governs.
    val notification = NotificationCompat.Builder(context, PENDING_CHANNEL_ID)
      .setSmallIcon(R.drawable.ic_holo_dark_custom_content_document)
      .setContentTitle(context.getString(R.string.pending_document_notification_title))
      .setContentText(context.getString(R.string.pending_document_notification_body))
      .setPriority(NotificationCompat.PRIORITY_DEFAULT)
      .setChannelId(channelId)
      .setContentIntent(pendingIntent)
      .setAutoCancel(true)
      .build()

    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // A fixed ID means a later run replaces an earlier notification instead of stacking a second
    // one; auto-cancel removes it once tapped.
    notificationManager.notify(NOTIFICATION_ID, notification)

    return Result.success()
  }

  /**
   * Channel with high importance, vibration and the default notification sound. Calling this again
   * with the same ID keeps one channel and only updates its name and description.
   */
  private fun createNotificationChannel() {
    val name = context.getString(R.string.document_upload_channel_name)
    val description = context.getString(R.string.document_upload_channel_description)
    val importance = NotificationManager.IMPORTANCE_HIGH
    val channel = NotificationChannel(CHANNEL_ID, name, importance)
    channel.description = description
    channel.enableVibration(true)
    channel.setSound(
      RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
      AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
        .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
        .build())
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    notificationManager.createNotificationChannel(channel)
  }

  companion object {
    const val NOTIFICATION_ID = 7373
    private const val PENDING_CHANNEL_ID = "Pending Documents Notification Channel"
    private const val CHANNEL_ID = "DOCUMENT_UPLOAD_CHANNEL"
    private const val WORKER_TAG = "WORKER_TAG"

    /**
     * @param context Context to use to launch the worker
     * @param delayInSeconds Number of seconds to wait before running this worker
     */
    @JvmStatic
    fun schedule(context: Context, delayInSeconds: Int) {
      // One-shot request delayed by delayInSeconds; the tag is what cancel matches.
      val worker = OneTimeWorkRequest.Builder(DelayedNotificationWorker::class.java)
        .setInitialDelay(delayInSeconds.toLong(), TimeUnit.SECONDS)
        .addTag(WORKER_TAG)
        .build()
      val workManager = WorkManager.getInstance(context)
      // REPLACE under a fixed unique name keeps at most one pending job. For example, calling
      // schedule(ctx, 60) and calling it again 30 s later cancels the first job, so the check runs
      // about 90 s after the first call.
      workManager
        .beginUniqueWork(
          "delayednotificationworker",
          ExistingWorkPolicy.REPLACE,
          worker)
        .enqueue()
    }

    /**
     * @param context Context to use to get the WorkManager instance
     */
    @JvmStatic
    fun cancel(context: Context) {
      // Cancels any job carrying WORKER_TAG, so a pending check never runs; a notification that
      // was already posted stays.
      WorkManager.getInstance(context).cancelAllWorkByTag(WORKER_TAG)
    }
  }
}
