package com.tordevio.sdk.scanning.workers

import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkContinuation
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.await
import com.tordevio.sdk.scanning.Document
import com.tordevio.sdk.scanning.DocumentManager
import com.tordevio.sdk.scanning.DocumentPage
import com.tordevio.sdk.scanning.DocumentStatus
import com.tordevio.sdk.scanning.DocumentStatus.Status.DONE
import com.tordevio.sdk.scanning.DocumentStatus.Status.ERROR
import com.tordevio.sdk.scanning.DocumentStatus.Status.PREPARING
import com.tordevio.sdk.scanning.DocumentStatus.Status.UPLOADING
import com.tordevio.sdk.util.IConfig
import com.tordevio.sdk.util.inject.InjectingApplication
import dagger.Lazy
import java.time.Duration
import javax.inject.Inject
import kotlin.math.floor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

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

class UploadManager(private val context: Context) {

    @Inject
    @JvmField
    var config: IConfig? = null

    @Inject
    @JvmField
    var documentManager: Lazy<DocumentManager>? = null

    /**
     * The context must be an InjectingApplication, or this cast throws ClassCastException, so
     * callers pass the application context, not an Activity.
     */
    init {
        (context as InjectingApplication).appComponent.inject(this)
    }

    private val policy = BackoffPolicy.LINEAR
    private val duration = Duration.ofSeconds(10)
    /**
     * Uses default Constraints when config or its constraints are null. Lazy, so it is read after
     * injection in init.
     */
    private val constraint: Constraints by lazy {
        config?.workRequestConstraints ?: Constraints()
    }
    private val wm: WorkManager by lazy { WorkManager.getInstance(context) }

    /**
     * This method is idempotent. If workers are already enqueued and running it won't start duplicate workers.
     */
    fun enqueueUploads(owner: LifecycleOwner) = owner.lifecycleScope.launch(enqueueDispatcher) {
        // Returns without doing anything when documentManager is not injected or has no documents.
        val docs = documentManager?.get()?.nextDocuments ?: emptyList()
        if (docs.isEmpty()) {
            return@launch
        }

        docs.forEach { document ->
            var existingWork: WorkContinuation? = null

            // insert doc init to work
            if (!document.isInitialized && !wm.containsUniqueWorkByTag(uniqueWorkName(document), "TAG_DOC_INIT")) {
                val request = OneTimeWorkRequest.Builder(DocumentInitializeWorker::class.java)
                    .setInputData(docIdData(document))
                    .setBackoffCriteria(policy, duration)
                    .addTag(tagForDoc(document))
                    .addTag("TAG_DOC_INIT")
                    .setConstraints(constraint)
                    .build()

                // Init heads the document's chain, so REPLACE drops any chain already held under
                // this unique name.
                existingWork = wm.beginUniqueWork(uniqueWorkName(document), ExistingWorkPolicy.REPLACE, request)
            }

            // insert page uploads
            val requests = documentManager?.get()?.getNextDocumentPages(document)
                ?.filter {
                    // Pages already holding work under their page tag are skipped, so repeated
                    // calls don't queue a second upload for the same page.
                    !wm.containsUniqueWorkByTag(uniqueWorkName(document), tagForPage(it))
                }
                ?.map { page ->
                    OneTimeWorkRequest.Builder(PageUploadWorker::class.java)
                        .setInputData(docPageData(document, page))
                        .setBackoffCriteria(policy, duration)
                        .setConstraints(constraint)
                        .addTag(tagForDoc(document))
                        .addTag(tagForPage(page))
                        .addTag("TAG_PAGE_UPLOAD")
                        .build()
                } ?: emptyList()

            // Pages follow the init request when one was queued above; otherwise they start or
            // extend the document's unique work with APPEND or REPLACE.
            if (requests.isNotEmpty()) {
                // add or begin work
                existingWork = existingWork?.then(requests) ?: wm.beginUniqueWork(
                    uniqueWorkName(document),
                    existingWorkPolicyForDocument(document),
                    requests
                )
            }

            // insert doc fin to work
            if (document.isClosed && !wm.containsUniqueWorkByTag(uniqueWorkName(document), "TAG_DOC_FIN")) {
                val request = OneTimeWorkRequest.Builder(DocumentFinalizeWorker::class.java)
                    .setInputData(docIdData(document))
                    .setBackoffCriteria(policy, duration)
                    .setConstraints(constraint)
                    .addTag(tagForDoc(document))
                    .addTag("TAG_DOC_FIN")
                    .build()

                // add to or start existing work
                existingWork = existingWork?.then(request) ?: wm.beginUniqueWork(
                    uniqueWorkName(document),
                    existingWorkPolicyForDocument(document),
                    request
                )

                // insert sent notification to work
                val sentDocumentRequest = OneTimeWorkRequest.Builder(SentDocumentNotificationWorker::class.java)
                    .setBackoffCriteria(policy, duration)
                    .addTag(tagForDoc(document))
                    .addTag("TAG_SENT_DOC")
                    .build()

                // This request has no constraints or input data and is queued only after finalize,
                // so it runs once finalize succeeds.
                existingWork = existingWork?.then(sentDocumentRequest)
            }

            // Null when the init, pages and finalize work were all skipped or already queued.
            if (existingWork == null) {
                Log.d(LOG_TAG, "No work to enqueue for document ${document.localUuid}")
            } else {
                try {
                    Log.d(LOG_TAG, "Enqueued: ${existingWork.enqueue().result.get()}")
                } catch (e: Exception) {
                    Log.e(LOG_TAG, "Failed to enqueue: $e")
                }
            }
        }
    }

    fun subscribe(owner: LifecycleOwner, callback: (Pair<String, DocumentStatus>) -> Unit) {
        val docs = documentManager?.get()?.nextDocuments ?: emptyList()
        if (docs.isEmpty()) {
            return
        }

        docs.forEach { document ->
            val lv = wm.getWorkInfosForUniqueWorkLiveData(uniqueWorkName(document))
            // One emission can trigger several callbacks, in the order PREPARING, UPLOADING,
            // ERROR, DONE, so a consumer keeping the latest value sees the last of these.
            lv.observe(owner) { list ->
                if (list.any { it.isDocInit() && it.isNotComplete() }) {
                    callback(document.localUuid to DocumentStatus(PREPARING, 0))
                }
                // For example, with 4 pages and page uploads at succeeded, 50 and 0, the sum is
                // 150, and 150 / 4 = 37.5 gives 37.
                if (list.any { it.isPageUpload() && it.isRunning() }) {
                    // Average progress of the page uploads over the document's pages, rounded down.
                    val percentage = floor(
                        list.filter { it.isPageUpload() }
                            .sumOf { if (it.isSucceeded()) 100 else it.progressInt }.toFloat() / document.pages.size
                    ).toInt()
                    callback(document.localUuid to DocumentStatus(UPLOADING, percentage))
                }
                if (list.any { it.isFailed() }) {
                    callback(document.localUuid to DocumentStatus(ERROR, 0))
                }
                if (list.any { it.isDocFin() && it.isSucceeded() }) {
                    callback(document.localUuid to DocumentStatus(DONE, 100))
                }
            }
        }
    }

    /**
     * Cancels the unique work of the provided {@link Document} and enqueues uploads again.
     */
    fun rescheduleWorkForDoc(owner: LifecycleOwner, doc: Document) = owner.lifecycleScope.launch {
        // Waits for the cancellation to take effect before enqueueUploads checks this document's
        // unique work for existing tags.
        val result = wm.cancelUniqueWork(uniqueWorkName(doc)).result
        result.await()
        enqueueUploads(owner)
    }

    private fun docIdData(document: Document): Data {
        return Data.Builder()
            .put("KEY_DOC_ID", document.localUuid)
            .build()
    }

    private fun docPageData(document: Document, page: DocumentPage): Data {
        return Data.Builder()
            .put("KEY_DOC_ID", document.localUuid)
            .put("KEY_PAGE_ID", page.localUuid)
            .build()
    }

    private fun tagForDoc(document: Document): String {
        return "$TAG_FOR_DOC_PREFIX${document.id}:${document.localUuid}"
    }

    private fun tagForPage(documentPage: DocumentPage): String {
        return "$TAG_FOR_PAGE_PREFIX${documentPage.pageNumber}:${documentPage.localUuid}"
    }

    /**
     * Uses {@link ExistingWorkPolicy#APPEND} so that WorkManager will continue uploading anything in the
     * queue, and {@link ExistingWorkPolicy#REPLACE} when the document's work chain contains work that
     * can't finish.
     */
    private fun existingWorkPolicyForDocument(doc: Document): ExistingWorkPolicy {
        return if (wm.containsUnfinishableUniqueWork(uniqueWorkName(doc))) {
            ExistingWorkPolicy.REPLACE
        } else {
            ExistingWorkPolicy.APPEND
        }
    }

    companion object {
        private const val LOG_TAG = "UploadManager"
        private const val UNIQUE_WORK_PREFIX = "docwork"
        private const val TAG_FOR_DOC_PREFIX = "doc"
        private const val TAG_FOR_PAGE_PREFIX = "page"

        /**
         * One call at a time across all instances, as on the main thread, so two calls can't both
         * find a document's work missing and enqueue it twice.
         */
        private val enqueueDispatcher = Dispatchers.IO.limitedParallelism(1)

        /**
         * Every worker for a document shares this name, which keeps each document's work in one
         * ordered chain separate from other documents.
         */
        fun uniqueWorkName(document: Document): String {
            return "$UNIQUE_WORK_PREFIX${document.localUuid}"
        }
    }
}
