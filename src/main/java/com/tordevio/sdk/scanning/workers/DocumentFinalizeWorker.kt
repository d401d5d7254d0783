/*
 * WorkManager worker that finishes the upload of a document. It finds the local document by the
 * worker's document id, refreshes and renumbers its pages, and then runs a finalize backend task.
 * The enhanced variant is used when the document has an enhanced image set. The task's callbacks
 * drive the worker's progress and complete its future. On success the document is marked uploaded
 * and its local images may be deleted; on error it is marked attempted and the worker either
 * retries or fails.
 */
package com.tordevio.sdk.scanning.workers

import android.content.Context

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

import com.tordevio.sdk.scanning.internal.task.BackendTask
import com.tordevio.sdk.scanning.internal.task.BackendTaskEventListener
import com.tordevio.sdk.scanning.internal.task.DocumentFinalizeTask
import com.tordevio.sdk.scanning.internal.task.EnhancedDocumentFinalizeTask
import com.google.common.util.concurrent.ListenableFuture

import org.json.JSONObject

class DocumentFinalizeWorker(context: Context, workerParams: WorkerParameters) :
    UploadWorker(context, workerParams) {
    override fun startWork(): ListenableFuture<ListenableWorker.Result> {
        return getFuture(CallbackToFutureAdapter.Resolver { completer ->
            val docId = documentId
            // Each precondition returns from the resolver through fail, so no task is built unless
            // there is an id, a found document and authentication.
            if (docId == null) return@Resolver fail(
                LOG_TAG,
                INVALID_DOC_ID,
                completer
            )

            val docManager = documentManager
            // A null document manager is treated the same as a document that is not found.
            val doc = if (docManager != null) docManager.findDocumentByLocalUuid(
                docId.toString()
            ) else null
            if (doc == null) return@Resolver fail(
                LOG_TAG,
                INVALID_DOC,
                completer
            )

            if (authentication == null) return@Resolver fail(
                LOG_TAG,
                INVALID_AUTH,
                completer
            )

            // The pages are refreshed and renumbered before the task is created, so the task is
            // built over the current page list and numbering.
            doc.refreshPages()
            doc.updatePageNumbers()
            val task: DocumentFinalizeTask
            // The task class depends only on whether the document has an enhanced image set.
            if (doc.hasEnhancedImageSet()) {
                task = EnhancedDocumentFinalizeTask(
                    doc,
                    authentication,
                    config,
                    requestQueue
                )
            } else {
                task = DocumentFinalizeTask(
                    doc,
                    authentication,
                    config,
                    requestQueue
                )
            }
            task.perform(object : BackendTaskEventListener {
                override fun onBegin(owner: BackendTask?) {
                    // Progress starts at 0 when the task begins. Later updates pass the task's own
                    // value through progressOf.
                    setProgressAsync(progressOf(0))
                }

                override fun onUpdate(
                    owner: BackendTask?,
                    progress: Int
                ) {
                    setProgressAsync(progressOf(progress))
                }

                override fun onComplete(
                    owner: BackendTask?,
                    response: JSONObject
                ) {
                    // The document is marked uploaded first, then its pages are reloaded, and only
                    // after cleanup is the future completed with success.
                    documentManager?.setUploaded(doc)
                    doc.refreshPages()

                    // cleanup disk space
                    if (config?.deleteLocalImages() != false) {
                        // Images are deleted unless deleteLocalImages() returns false. A null
                        // config gives null, and null != false is true, so a null config also
                        // deletes the images.
                        val pages = doc.pages
                        for (page in pages) {
                            page.imageSet.deleteImages()
                        }
                    }

                    completer.set(Result.success())
                }

                override fun onError(
                    owner: BackendTask?,
                    error: String,
                    retryable: Boolean
                ) {
                    // Any error marks the document attempted. A retryable error asks WorkManager
                    // to run the worker again; any other error ends it as a failure that carries
                    // the error text.
                    documentManager?.setAttempted(doc)
                    completer.set(if (retryable) Result.retry() else failureWithError(error))
                }
            })
        })
    }

    companion object {
        private const val LOG_TAG = "DocumentFinalizeWorker"
        /**
         * TAG is public, unlike LOG_TAG, which is passed to fail in this class.
         */
        const val TAG = "TAG_DOC_FIN"
    }
}
