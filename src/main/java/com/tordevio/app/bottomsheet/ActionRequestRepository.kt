/*
 * Keeps action-request fetching and snoozing in step through greenrobot EventBus events, and
 * registers itself on the default bus as soon as it is built. Sync-ended, fetch and
 * snooze-canceled events all lead to fetchActionRequests. That method collects the data source
 * flow on the IO dispatcher. On success it posts ActionRequestEvent; on failure it posts
 * ActionRequestUpdateEvent and a SnoozeCanceledEvent. The snooze countdown is held in one job
 * field guarded by the instance monitor. startSnooze replaces any earlier job, waits until expiry,
 * then unsnoozes with sound and fetches again.
 */
package com.tordevio.app.bottomsheet

import com.tordevio.app.analytics.Analytics
import com.tordevio.app.analytics.AnalyticsWrapper
import com.tordevio.sdk.messaging.dao.ActionRequest
import com.tordevio.sdk.messaging.event.SynchronizeEndedEvent

import de.greenrobot.event.EventBus

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow

import org.joda.time.DateTime

class ActionRequestRepository @Inject constructor(
    private val actionRequestDataSource: ActionRequestDataSource,
    private val analyticsWrapper: AnalyticsWrapper
) {

    /**
     * Cleared only once the data source has finished completing a request; nothing in this class
     * sets it to true.
     */
    var inProgress: Boolean = false
    private var snoozeJob: Job? = null

    init {
        // Registering in init subscribes every instance for its whole lifetime; EventBus routes
        // each posted event to the onEvent overload whose parameter type matches.
        EventBus.getDefault().register(this)
    }

    fun onEvent(ended: SynchronizeEndedEvent) {
        fetchActionRequests()
    }

    fun onEvent(event: SnoozeCanceledEvent) {
        stopSnooze()
        CoroutineScope(Dispatchers.IO).launch {
            actionRequestDataSource.snoozeActionRequest(snooze = false)

            // The fetch-failure path posts this event with false, so handling it unsnoozes without
            // starting another fetch that could fail and post it again.
            if (event.fetchActionRequest) {
                analyticsWrapper.logEvent(Analytics.ActionRequestEvent.ACTION_REQUEST_MENU_TAP)
                fetchActionRequests()
            }
        }
    }

    fun onEvent(event: FetchActionRequestEvent) {
        fetchActionRequests()
    }

    fun getActionRequest(hasSoundPlayed: Boolean): Flow<Result<ActionRequest>> =
        actionRequestDataSource.getActionRequest(hasSoundPlayed)

    fun completeActionRequest() {
        CoroutineScope(Dispatchers.IO).launch {
            actionRequestDataSource.completeActionRequest()
            inProgress = false
        }
    }

    @Synchronized
    fun startSnooze(actionRequest: ActionRequest) {
        // Cancelling first leaves at most one countdown job referenced by snoozeJob.
        stopSnooze()
        snoozeJob = CoroutineScope(Dispatchers.IO).launch {
            actionRequestDataSource.snoozeActionRequest(snooze = true)

            // Update view in action request bottom sheet
            actionRequest.isSnoozed = true
            EventBus.getDefault().post(ActionRequestEvent(actionRequest))

            val snoozeExpiration = DateTime(actionRequest.snoozeObject.expires_at)
            // The wait is split into sleeps of at most thirty seconds: an expiry 75 s away sleeps
            // 30 s, 30 s, then 15 s, and the loop ends once the expiry has passed.
            while (snoozeExpiration.isAfterNow) {
                val millisLeftBeforeExpiration =
                    (snoozeExpiration.millis - DateTime.now().millis).coerceAtLeast(0L)
                Thread.sleep(
                    if (millisLeftBeforeExpiration < THIRTY_SECONDS) millisLeftBeforeExpiration else THIRTY_SECONDS
                )
            }

            // If stopSnooze cancelled the job during the wait, this is false and nothing more
            // runs; the cancel event handler does its own unsnooze.
            if (isActive) {
                actionRequestDataSource.snoozeActionRequest(snooze = false, playSound = true)
                fetchActionRequests()
                synchronized(this@ActionRequestRepository) {
                    // Clear the field only if it still points to this job, because a later
                    // startSnooze may already have stored a newer one.
                    if (snoozeJob === coroutineContext[Job]) {
                        snoozeJob = null
                    }
                }
            }
        }
        snoozeJob?.start()
    }

    /**
     * False both when no job exists and when the stored job has finished or been cancelled.
     */
    fun isSnoozeJobRunning() = snoozeJob?.isActive ?: false

    @Synchronized
    fun stopSnooze() {
        snoozeJob?.cancel()
        snoozeJob = null
    }

    fun fetchActionRequests() {
        CoroutineScope(Dispatchers.IO).launch {
            // Each call starts a new coroutine that collects the whole flow, posting one event per
            // emitted result.
            actionRequestDataSource.getActionRequest(false).collect { result ->
                result.onSuccess { actionRequest ->
                    EventBus.getDefault().post(ActionRequestEvent(actionRequest))
                }.onFailure {
                    EventBus.getDefault().post(ActionRequestUpdateEvent())
                    EventBus.getDefault().post(SnoozeCanceledEvent(fetchActionRequest = false))
                }
            }
        }
    }

    companion object {
        const val THIRTY_SECONDS = 30000L
    }
}
