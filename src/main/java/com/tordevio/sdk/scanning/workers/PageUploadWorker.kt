/*
 * Runs the upload of one document page as a background work request. It takes the document id,
 * page id and authentication from its base class, looks up the document and page through the
 * document manager, and picks a plain or enhanced-image upload task for the page. Task callbacks
 * become work progress under "KEY_PROGRESS", which UploadManager reads to compute document
 * progress. The result is set once through the completer: on success it carries the task's JSON
 * result as text, a retryable error asks WorkManager to retry, and any other error fails the work.
 */
package com.tordevio.sdk.scanning.workers

import android.content.Context
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.tordevio.app.analytics.Analytics
import com.tordevio.app.analytics.AnalyticsWrapper
import com.tordevio.sdk.scanning.Document
import com.tordevio.sdk.scanning.DocumentPage
import com.tordevio.sdk.scanning.internal.IUploadDescriptorQueue
import com.tordevio.sdk.scanning.internal.UploadDescriptorQueue
import com.tordevio.sdk.scanning.internal.task.BackendTask
import com.tordevio.sdk.scanning.internal.task.BackendTaskEventListener
import com.tordevio.sdk.scanning.internal.task.DocumentPageUploadTask
import com.tordevio.sdk.scanning.internal.task.EnhancedDocumentPageUploadTask
import com.tordevio.sdk.util.inject.InjectingApplication
import com.google.common.util.concurrent.ListenableFuture
import org.json.JSONObject

class PageUploadWorker(context: Context, workerParams: WorkerParameters) : UploadWorker(context, workerParams) {

    companion object {
        /**
         * Same value as the "TAG_PAGE_UPLOAD" tag that UploadManager adds to page-upload requests
         * and matches in WorkInfo.isPageUpload().
         */
        const val TAG = "TAG_PAGE_UPLOAD"
        private const val LOG_TAG = "PageUploadWorker"
        private const val DOC_NOT_INITIALIZED = "DOC_NOT_INITIALIZED"
    }

    /**
     * Uses the injected queue when the worker's context is an InjectingApplication, otherwise a
     * new UploadDescriptorQueue; built on first use.
     */
    private val uploadDescriptorQueue: IUploadDescriptorQueue by lazy {
        if (context is InjectingApplication) {
            val injectWrapper = UploadDescriptorQueueInjectable()
            context.appComponent.inject(injectWrapper)
            injectWrapper.mUploadDescriptorQueue
        } else {
            UploadDescriptorQueue()
        }
    }

    /**
     * Same injection-or-default rule as the queue; the analytics event is only logged when this is
     * non-null.
     */
    internal val analytics: AnalyticsWrapper? by lazy {
        if (context is InjectingApplication) {
            val injectWrapper = AnalyticsInjectable()
            context.appComponent.inject(injectWrapper)
            injectWrapper.analytics
        } else {
            AnalyticsWrapper()
        }
    }

    override fun startWork(): ListenableFuture<Result> {
        return getFuture { completer ->
            val localUuid = documentId ?: return@getFuture fail(LOG_TAG, INVALID_DOC_ID, completer)

            val pageId = pageId ?: return@getFuture fail(LOG_TAG, INVALID_PAGE_ID, completer)

            val authentication = authentication ?: return@getFuture fail(LOG_TAG, INVALID_AUTH, completer)

            // A null document manager also leads to INVALID_DOC below.
            var document: Document? = documentManager?.findDocumentByLocalUuid(localUuid.toString())

            if (document == null) {
                return@getFuture fail(LOG_TAG, INVALID_DOC, completer)
            }
            // The document is re-fetched before isInitialized is checked, and an uninitialized
            // document fails with DOC_NOT_INITIALIZED, so a page is only uploaded after its
            // document has been initialized.
            document = document.refind()
            if (!document!!.isInitialized) {
                return@getFuture fail(LOG_TAG, DOC_NOT_INITIALIZED, completer)
            }
            document!!.refreshPages()
            // Find the DocumentPage of this id and create a DocumentPageUploadTask to process the upload
            var page: DocumentPage? = documentManager?.findDocumentPageByLocalUuid(pageId.toString())

            if (page == null) {
                return@getFuture fail(LOG_TAG, INVALID_PAGE, completer)
            }

            val task: DocumentPageUploadTask

            // Pages with an enhanced image set get the enhanced task; both tasks take the same
            // arguments.
            if (page.hasEnhancedImageSet()) {
                task = EnhancedDocumentPageUploadTask(
                    document,
                    page,
                    authentication,
                    config,
                    requestQueue,
                    uploadDescriptorQueue
                )
            } else {
                task = DocumentPageUploadTask(
                    document,
                    page,
                    authentication,
                    config,
                    requestQueue,
                    uploadDescriptorQueue
                )
            }

            // Captured before perform, so the logged duration covers the whole task.
            val currentTimeMilis = System.currentTimeMillis()

            task.perform(object : BackendTaskEventListener {
                override fun onBegin(task: BackendTask) {
                    setProgressAsync(workDataOf("KEY_PROGRESS" to 0))
                }

                override fun onUpdate(task: BackendTask, percentDone: Int) {
                    setProgressAsync(workDataOf("KEY_PROGRESS" to percentDone))
                }

                override fun onComplete(task: BackendTask, result: JSONObject) {
                    setProgressAsync(workDataOf("KEY_PROGRESS" to 100))

                    // For example, a start at 1000 ms and completion at 3500 ms give "2500".
                    val data = hashMapOf(
                        "time_in_ms" to "${System.currentTimeMillis() - currentTimeMilis}"
                    )

                    analytics?.logEvent(Analytics.ScanFlowEvent.PAGE_UPLOAD_DURATION, data)
                    completer.set(succeed(result.toString()))
                }

                override fun onError(task: BackendTask, errorMessage: String, retryable: Boolean) {
                    // Result.retry() reruns the request under the backoff criteria UploadManager
                    // sets on it, linear with 10 seconds.
                    completer.set(if (retryable) Result.retry() else failureWithError(errorMessage))
                }
            })
        }
    }
}
