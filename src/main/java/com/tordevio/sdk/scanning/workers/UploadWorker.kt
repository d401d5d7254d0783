/*
 * Serves as a base for WorkManager upload workers that finish through a ListenableFuture rather
 * than returning a result directly. Each collaborator is created lazily on first use: when the
 * passed context is an InjectingApplication it comes from that app's appComponent through a small
 * holder object, otherwise a default is built directly. Document and page ids are read from the
 * worker's input data on each access, and the helpers pack errors, responses and progress under
 * fixed keys so whoever observes the work can read them back.
 */
package com.tordevio.sdk.scanning.workers

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.tordevio.app.Config
import com.tordevio.app.DocumentManagerInjectable
import com.tordevio.app.Prefs
import com.tordevio.sdk.auth.Authentication
import com.tordevio.sdk.scanning.DocumentManager
import com.tordevio.sdk.util.IConfig
import com.tordevio.sdk.util.inject.InjectingApplication
import com.google.common.util.concurrent.ListenableFuture
import java.util.UUID

abstract class UploadWorker(
  context: Context,
  private val workerParams: WorkerParameters
) : ListenableWorker(context, workerParams) {
  protected val documentManager: DocumentManager by lazy {
    if (context is InjectingApplication) {
      DocumentManagerInjectable().also { (context as InjectingApplication).appComponent.inject(it) }
        .documentManager
    } else {
      // The cast needs the passed context to be an Application; any other Context makes the first
      // access to documentManager throw ClassCastException.
      DocumentManager(context as Application)
    }
  }
  /**
   * Null when Prefs holds no identity; the lookup runs once, so an identity stored later is not
   * seen by this worker instance.
   */
  protected val authentication: Authentication? by lazy {
    if (Prefs.hasIdentity(context)) {
      Prefs.getIdentity(context)
    } else {
      null
    }
  }
  protected val config: IConfig? by lazy {
    if (context is InjectingApplication) {
      ConfigInjectable().also { (context as InjectingApplication).appComponent.inject(it) }.config
    } else {
      Config()
    }
  }
  protected val requestQueue: RequestQueue by lazy {
    if (context is InjectingApplication) {
      RequestQueueInjectable().also { (context as InjectingApplication).appComponent.inject(it) }.mRequestQueue
    } else {
      Volley.newRequestQueue(context)
    }
  }

  /**
   * Not cached: each read parses KEY_DOC_ID again and gives null when the key is absent.
   */
  protected val documentId: UUID?
    get() {
      val bundle = workerParams.inputData
      return bundle.getUUID(
        KEY_DOC_ID
      )
    }

  protected val pageId: UUID?
    get() {
      val bundle = workerParams.inputData
      return bundle.getUUID(
        KEY_PAGE_ID
      )
    }

  protected fun failureWithError(message: String): Result {
    return Result.failure(
      workDataOf(
        KEY_ERROR to message
      )
    )
  }

  protected fun getFuture(callback: CallbackToFutureAdapter.Resolver<Result>): ListenableFuture<Result> =
    CallbackToFutureAdapter.getFuture(callback)

  /**
   * Logs the error, completes the future with a failure carrying the message under KEY_ERROR, and
   * returns the message so a resolver lambda can return it as its debug label.
   */
  protected fun fail(tag: String, error: String, completer: CallbackToFutureAdapter.Completer<Result>): String {
    Log.e(tag, error)
    completer.set(failureWithError(error))
    return error
  }

  protected fun succeed(response: String): Result {
    return Result.success(
      workDataOf(
        KEY_RESPONSE to response
      )
    )
  }

  /**
   * KEY_PROGRESS is public so code outside this class can read the progress value back from the
   * Data.
   */
  protected fun progressOf(progress: Int): Data {
    return workDataOf(
      KEY_PROGRESS to progress
    )
  }

  companion object {
    private const val KEY_ERROR = "KEY_ERROR"
    private const val KEY_RESPONSE = "KEY_RESPONSE"
    const val KEY_PROGRESS = "KEY_PROGRESS"
    const val KEY_PAGE_ID = "KEY_PAGE_ID"
    const val KEY_DOC_ID = "KEY_DOC_ID"

    // Failure reasons
    @JvmStatic
    protected val INVALID_DOC = "INVALID_DOC"

    @JvmStatic
    protected val INVALID_DOC_ID = "INVALID_DOC_ID"

    @JvmStatic
    protected val INVALID_AUTH = "INVALID_AUTH"

    @JvmStatic
    protected val INVALID_PAGE_ID = "INVALID_PAGE_ID"

    @JvmStatic
    protected val INVALID_PAGE = "INVALID_PAGE"
  }
}

/**
 * A missing key gives null, but a string that is present and not a valid UUID makes
 * UUID.fromString throw IllegalArgumentException.
 */
private fun Data.getUUID(key: String): UUID? = getString(key)?.let { UUID.fromString(it) }
