/*
 * WorkManager worker that runs the backend initialize task for a local document, found by the
 * worker's document id. It uses the enhanced variant when the document has an enhanced image set.
 * It checks the same preconditions as DocumentFinalizeWorker and reports task progress as worker
 * progress. On success it stores the uuid from the response on the document and returns the whole
 * response in the success result. On error it marks the document attempted and then retries or
 * fails.
 */
package com.tordevio.sdk.scanning.workers

import android.content.Context

import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

import com.tordevio.sdk.scanning.internal.task.BackendTask
import com.tordevio.sdk.scanning.internal.task.BackendTaskEventListener
import com.tordevio.sdk.scanning.internal.task.DocumentInitializeTask
import com.tordevio.sdk.scanning.internal.task.EnhancedDocumentInitializeTask
import com.google.common.util.concurrent.ListenableFuture

import org.json.JSONObject

class DocumentInitializeWorker(context: Context, workerParams: WorkerParameters) :
    UploadWorker(context, workerParams) {
    override fun startWork(): ListenableFuture<ListenableWorker.Result> {
        return getFuture { completer ->
            val docId = documentId
            // A missing id, document or authentication each ends the worker through fail, before
            // any backend task is created.
            if (docId == null) return@getFuture fail(
                LOG_TAG,
                INVALID_DOC_ID,
                completer
            )

            val docManager = documentManager
            // A null document manager is treated the same as a document that is not found.
            val doc = if (docManager != null) docManager.findDocumentByLocalUuid(
                docId.toString()
            ) else null
            if (doc == null) return@getFuture  fail(
                LOG_TAG,
                INVALID_DOC,
                completer
            )

            if (authentication == null) return@getFuture fail(
                LOG_TAG,
                INVALID_AUTH,
                completer
            )

            val task: DocumentInitializeTask
            // Unlike finalize, this worker does not refresh or renumber pages before choosing the
            // task.
            if (doc.hasEnhancedImageSet()) {
                task = EnhancedDocumentInitializeTask(
                    doc,
                    authentication,
                    config, requestQueue
                )
            } else {
                task = DocumentInitializeTask(
                    doc,
                    authentication,
                    config,
                    requestQueue
                )
            }

            task.perform(object : BackendTaskEventListener {
                // Progress starts at 0 when the task begins. Later updates pass the task's value
                // through progressOf.
                override fun onBegin(owner: BackendTask?) {
                    setProgressAsync(
                        progressOf(
                            0
                        )
                    )
                }

                override fun onUpdate(
                    owner: BackendTask?,
                    progress: Int
                ) {
                    setProgressAsync(
                        progressOf(
                            progress
                        )
                    )
                }

                override fun onComplete(
                    owner: BackendTask?,
                    response: JSONObject
                ) {
                    // getString needs a uuid key in the response; org.json throws JSONException
                    // when the key is missing.
                    documentManager?.setDocumentInitialized(
                        doc,
                        response.getString("uuid")
                    )
                    // The full response, turned into a string, is passed to succeed to build the
                    // success result.
                    completer.set(succeed(response.toString()))
                }

                override fun onError(
                    owner: BackendTask?,
                    error: String,
                    retryable: Boolean
                ) {
                    // Any error marks the document attempted. A retryable error requests a rerun;
                    // any other error ends the worker as a failure that carries the error text.
                    documentManager?.setAttempted(doc)
                    completer.set(if (retryable) Result.retry() else failureWithError(error))
                }
            })
        }
    }

    companion object {
        private const val LOG_TAG = "DocumentInitializeWorker"
        /**
         * TAG is public, unlike LOG_TAG, which is passed to fail in this class.
         */
        const val TAG = "TAG_DOC_INIT"
    }
}
