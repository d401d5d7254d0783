package com.tordevio.sdk.scanning.workers

import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery

/** Tag of document-initialization work requests. */
private const val TAG_DOC_INIT = "TAG_DOC_INIT"
/** Tag of page-upload work requests. */
private const val TAG_PAGE_UPLOAD = "TAG_PAGE_UPLOAD"
/** Tag of document-finalization work requests. */
private const val TAG_DOC_FIN = "TAG_DOC_FIN"

/** Returns `false` if no unfinished [WorkInfo] is found in _this_ by the [uniqueWorkName] and [tag]. */
internal fun WorkManager.containsUniqueWorkByTag(uniqueWorkName: String, tag: String): Boolean =
        !getUniqueWorkInfosByTag(uniqueWorkName, tag).isEmpty()

/** Returns whether or not a [WorkManager] [failed][WorkInfo.State.FAILED] or [WorkInfo.State.CANCELLED] the **uniqueWorkName**. */
internal fun WorkManager.containsUnfinishableUniqueWork(uniqueWorkName: String): Boolean =
        !getUniqueWorkInfos(uniqueWorkName, null, WorkInfo.State.FAILED, WorkInfo.State.CANCELLED).isEmpty()

/**
 * Only unfinished states count here: BLOCKED, ENQUEUED and RUNNING.
 */
private fun WorkManager.getUniqueWorkInfosByTag(uniqueWorkName: String, tag: String): List<WorkInfo> =
        getUniqueWorkInfos(uniqueWorkName, tag, WorkInfo.State.BLOCKED, WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING)

/**
 * A null tag means no tag filter. The result must match the unique name, the tag if given, and one
 * of the states.
 */
private fun WorkManager.getUniqueWorkInfos(uniqueWorkName: String,
                                           tag: String? = null,
                                           vararg states: WorkInfo.State): List<WorkInfo> {
    val queryBuilder = WorkQuery.Builder.fromUniqueWorkNames(listOf(uniqueWorkName)).addStates(states.asList())
    if (tag != null) {
        queryBuilder.addTags(listOf(tag))
    }

    // get() blocks the calling thread until WorkManager answers the query.
    return getWorkInfos(queryBuilder.build()).get()
}

/** Whether _this_ is a document-initialization request. */
internal fun WorkInfo.isDocInit() = tags.contains(TAG_DOC_INIT)

/** Whether _this_ is a [PageUploadWorker] request. */
internal fun WorkInfo.isPageUpload() = tags.contains(TAG_PAGE_UPLOAD)

/** Whether _this_ is a document-finalization request. */
internal fun WorkInfo.isDocFin() = tags.contains(TAG_DOC_FIN)

/** Reports on whether or not _this_ is [running][WorkInfo.State.RUNNING]. **/
internal fun WorkInfo.isRunning() = state == WorkInfo.State.RUNNING

/**
 * SUCCEEDED, FAILED and CANCELLED are the terminal states. isComplete and isNotComplete are built
 * from these.
 */
internal fun WorkInfo.isSucceeded() = state == WorkInfo.State.SUCCEEDED

internal fun WorkInfo.isFailed() = state == WorkInfo.State.FAILED

private val WorkInfo.isCancelled get() = state == WorkInfo.State.CANCELLED

/**
 * Safe way of getting progress out of a [WorkInfo.progress],
 * specifically from that is used for the [WorkInfo] of a [PageUploadWorker] request.
 */
internal val WorkInfo.progressInt get() = progress.getInt("KEY_PROGRESS", 0)

/** Reports on whether or not _this_ is [succeed][WorkInfo.State.SUCCEEDED], [failed][WorkInfo.State.FAILED], or [cancelled][WorkInfo.State.CANCELLED]. **/
private fun WorkInfo.isComplete() = isSucceeded() || isFailed() || isCancelled

/** Reports on whether or not _this_ is not [succeed][WorkInfo.State.SUCCEEDED], [failed][WorkInfo.State.FAILED], or [cancelled][WorkInfo.State.CANCELLED]. **/
internal fun WorkInfo.isNotComplete() = !isComplete()
