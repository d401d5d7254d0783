/*
 * Reads and updates the single pending action request, the row whose CompletedAt is null in the
 * messages session's ActionRequestDao. getActionRequest wraps the lookup in a Flow that emits one
 * Result. The suspend methods mark that row completed, snoozed or sound-played, and some of them
 * trigger a foreground sync. Each method runs the same query again, so it acts on whichever row is
 * pending at call time.
 */
package com.tordevio.app.bottomsheet

import android.util.Log

import com.tordevio.sdk.messaging.ConversationManager
import com.tordevio.sdk.messaging.MessagesSessionManager
import com.tordevio.sdk.messaging.dao.ActionRequest
import com.tordevio.sdk.messaging.dao.ActionRequestDao

import java.util.Date

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ActionRequestDataSource
@Inject
constructor(
    private val messagesSessionManager: MessagesSessionManager,
    private val conversationManager: ConversationManager
) {

    fun getActionRequest(hasSoundPlayed: Boolean): Flow<Result<ActionRequest>> = flow {
        val actionRequestResult =
            try {
                // unique() returns null when no row is pending, which emits a failure and ends the
                // flow early. More than one pending row makes unique() throw, which lands in the
                // catch below.
                val actionRequest =
                    messagesSessionManager.messagesSession.actionRequestDao
                        .queryBuilder()
                        .where(ActionRequestDao.Properties.CompletedAt.isNull())
                        .unique()
                    ?: return@flow emit(Result.failure(NoActionRequestFoundException()))

                // The sound is marked as played only when the caller says it has played, and this
                // happens before the success is emitted.
                if (hasSoundPlayed) updateSoundPlayed()
                Result.success(actionRequest)
            } catch (e: Exception) {
                Log.e(
                    ActionRequestDataSource::class.java.canonicalName,
                    "There was a problem retrieving the action request",
                    e
                )
                // Every error becomes NoActionRequestFoundException, so a collector cannot tell a
                // missing row from a failed query.
                Result.failure(NoActionRequestFoundException())
            }
        emit(actionRequestResult)
    }

    /**
     * Set the pending ActionRequest as completed
     *
     * - clear hash property and set the completion date
     * - trigger a foreground sync
     */
    suspend fun completeActionRequest() {
        try {
            val actionRequest =
                messagesSessionManager.messagesSession.actionRequestDao
                    .queryBuilder()
                    .where(ActionRequestDao.Properties.CompletedAt.isNull())
                    .unique() ?: return

            // Clearing hash and setting completedAt takes the row out of the CompletedAt-is-null
            // query, so later lookups no longer find it.
            actionRequest.apply {
                hash = null
                completedAt = Date()
            }
            messagesSessionManager.messagesSession.actionRequestDao.update(actionRequest)

            conversationManager.syncForeground(false)
        } catch (e: Exception) {
            // swallow exception
        }
    }

    /**
     * Set the action request in a snooze state
     * @param snooze, sets if snoozed
     */
    suspend fun snoozeActionRequest(snooze: Boolean, playSound: Boolean = false) {
        try {
            messagesSessionManager.messagesSession.actionRequestDao
                .queryBuilder()
                .where(ActionRequestDao.Properties.CompletedAt.isNull())
                .unique()
                ?.apply {
                    isSnoozed = snooze
                    // The value is inverted. playSound true leaves hasSoundPlayed false so the
                    // sound can play again, while the default false marks it as played.
                    hasSoundPlayed = !playSound
                    messagesSessionManager.messagesSession.actionRequestDao.update(this)
                }
        } catch (e: Exception) {
            Log.w(
                ActionRequestDataSource::class.java.canonicalName,
                "Error setting Action Request snooze to $snooze",
                e
            )
        }
    }

    suspend fun updateSoundPlayed() {
        try {
            messagesSessionManager.messagesSession.actionRequestDao
                .queryBuilder()
                .where(ActionRequestDao.Properties.CompletedAt.isNull())
                .unique()
                ?.apply {
                    hasSoundPlayed = true
                    messagesSessionManager.messagesSession.actionRequestDao.update(this)
                    // Unlike snoozeActionRequest, this update also triggers a foreground sync.
                    conversationManager.syncForeground(false)
                }
        } catch (e: Exception) {
            // swallow exception
        }
    }

    class NoActionRequestFoundException : Exception()
}
