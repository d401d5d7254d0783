/*
 * Keeps a local greenDAO store of WorkflowActions for loads, sends them to the server with
 * blocking Volley requests, and rebuilds the shown load by replaying pending actions and
 * LoadChanges over the stored server copy through WorkflowAnalyzer. An action counts as pending
 * while its integratedAt is null. sendSynchronous stamps integratedAt on success or on a 4xx reply
 * and saves the action. On failure it flags the load as having pending workflows and stores a
 * transformed load, and processPendingWorkflows later resends the pending actions one load at a
 * time. Injection and the first session are set up in init, and reset swaps in a fresh database
 * session; form validation reuses the same Gson and request queue.
 */
package com.tordevio.app.loads.workflow

import android.util.Log

import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.tordevio.app.Application
import com.tordevio.app.Prefs
import com.tordevio.app.loads.command.LoadChangeCommand
import com.tordevio.app.loads.event.PendingWorkflowActionStartedEvent
import com.tordevio.sdk.auth.SessionManager
import com.tordevio.sdk.loads.Load
import com.tordevio.sdk.loads.LoadManager
import com.tordevio.sdk.loads.Stop
import com.tordevio.sdk.loads.dao.DaoMaster
import com.tordevio.sdk.loads.dao.DaoSession
import com.tordevio.sdk.loads.dao.LoadDao
import com.tordevio.sdk.loads.dao.WorkflowAction
import com.tordevio.sdk.loads.dao.WorkflowActionDao
import com.tordevio.sdk.loads.event.LoadWorkEvent
import com.tordevio.sdk.messaging.ConversationManager
import com.tordevio.sdk.messaging.dao.LoadChange
import com.tordevio.sdk.util.IConfig
import com.tordevio.sdk.util.inject.InjectingApplication
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

import de.greenrobot.event.EventBus

import java.util.Date
import java.util.UUID
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import javax.inject.Inject

import kotlin.text.Charsets

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Open, so send, getLoadAndPreferences, getServerLoad and validateForm can be overridden.
 */
open class WorkflowManager(application: com.tordevio.app.Application) {
    var application: com.tordevio.app.Application

    /**
     * Set in init and reassigned only by reset, always together with mDao so that both point at
     * the same connection.
     */
    private lateinit var mSession: DaoSession
    private lateinit var mDao: WorkflowActionDao

    @JvmField
    @Inject
    var mLoadManager: LoadManager? = null
    /**
     * Written only while holding the mPendingLoads lock; it is volatile so isProcessing can read
     * it from any thread without taking that lock.
     */
    @Volatile
    var mProcessing = false
    /**
     * Loads waiting for the current run to end, guarded by its own monitor and holding at most one
     * entry per load id.
     */
    private val mPendingLoads = ArrayList<Load>()

    @JvmField
    @Inject
    var mConversationManager: ConversationManager? = null

    @JvmField
    @Inject
    var mRequestQueue: RequestQueue? = null

    @JvmField
    @Inject
    var mSessionManager: SessionManager? = null

    @JvmField
    @Inject
    var mConfig: IConfig? = null

    @JvmField
    val LOG_TAG = javaClass.canonicalName

    enum class ValidationStatus {PASSED, INVALID, INTEGRATION_FAILURE, ERROR}
    enum class Status {SUCCESS, FAILURE, ERROR}

    /**
     * Result of validateForm; response is filled only for 422, 500 and 588 replies that carry a
     * network response.
     */
    class ValidationResponse() {
        var validationStatus: ValidationStatus? = null
        var response: ServerValidationResponse? = null
    }

    /**
     * Injection runs before the session opens, so every injected field is set before any method
     * uses it; the cast throws if the application does not implement InjectingApplication.
     */
    init {
        this.application = application
        (application as InjectingApplication).getAppComponent().inject(this)

        mSession = getNewSession()
        mDao = mSession.getWorkflowActionDao()
    }

    /**
     * The old database is closed first, then a new session and DAO replace it, so every later
     * query and insert uses the new connection.
     */
    fun reset() {
        Log.d(LOG_TAG, "WorkFlowManager.reset()")
        mDao.getSession().getDatabase().close()
        mSession = getNewSession()
        mDao = mSession.getWorkflowActionDao()
    }

    /**
     * Each call builds a new helper and opens a writable database through it.
     */
    private fun getNewSession(): DaoSession {
        val helper = getDatabaseHelper()
        val daoMaster = DaoMaster(helper.getWritableDatabase())
        return daoMaster.newSession()
    }


    /*
     * This guy will block for up to 30 seconds while trying to put a 
     * WorkflowAction to the server.
     * Returns a Status, mostly to indicate a failure, returns an ERROR
     * if there was a problem in the transform.
     */
    fun sendSynchronous(workflowAction: WorkflowAction, load: Load): Status {
        // The future is handed to the request and future.get below waits on it; Volley delivers
        // results on the main thread by default, so this method must be called off it, as send and
        // processPendingWorkflows do.
        val future = RequestFuture.newFuture<String>()

        workflowAction.setAction(workflowAction.action)
        workflowAction.setData(workflowAction.data)

        // getGson writes snake-case names and includes null fields, so the body carries every
        // field of the action.
        val waJson = getGson().toJson(workflowAction)

        // The action's uuid is part of the path, so resending the same action targets the same
        // URL, e.g. base + /loads/L1/actions/<uuid>.
        val url = mConfig!!.getBaseUrl() + ("/loads/" + workflowAction.getLoadReference() + "/actions/" + workflowAction.getUuid())
        Log.d(LOG_TAG, "sendSynchronous, Putting WorkflowAction to: " + url)

        val request = SendSynchronousRequest(url, future, this, waJson)

        request.setRetryPolicy(DefaultRetryPolicy(15 * 1000, 1, 1.0f)) // retry one time, 15 sec timeout
        mRequestQueue?.add(request)

        var status = Status.SUCCESS // assume success, if we don't get
        // an exception we're good
        try {
            // On success the integratedAt stamp takes the action out of
            // loadPendingWorkflowActions, which selects only rows where it is null.
            future.get(30, TimeUnit.SECONDS)
            workflowAction.setIntegratedAt(Date())
        } catch (e: InterruptedException) {
            // Exception handling
            Log.d(LOG_TAG, "InterruptedException: ", e)
            // The action stays pending and is resent on the next processing run.
            status = Status.FAILURE
        } catch (e: ExecutionException) {
            Log.d(LOG_TAG, "ExecutionException: ", e)
            status = Status.FAILURE
            // Only a VolleyError that carries a network response is inspected; an error with no
            // response leaves the action pending.
            if (e.cause is VolleyError) {
                val ve = e.cause as VolleyError
                if (ve.networkResponse != null) {
                    Log.d(LOG_TAG, "VolleyError: " + ve + ".class")
                    val statusCode = ve.networkResponse.statusCode
                    Log.d(LOG_TAG, "Failed putting WA with status " + statusCode + ": " + ve.message)
                    // Example: a 404 stamps integratedAt, so the action is never resent, yet
                    // status stays FAILURE, so the load is still flagged and transformed below; a
                    // 503 leaves the action pending.
                    if (statusCode >= 400 && statusCode < 500) {
                        // assume that if we get a 400-499, our data was bad
                        workflowAction.setIntegratedAt(Date())
                    }
                }
            }
        } catch (e: TimeoutException) {
            // what to do here, make it 'pending'?
            Log.d(LOG_TAG, "TimeoutException")
            e.printStackTrace()
            // As with interruption, integratedAt stays null, so the action remains pending.
            status = Status.FAILURE
        }

        // Saved on every outcome, so a new action gets its first insert and any integratedAt stamp
        // is persisted before the load is touched.
        saveWorkflowAction(workflowAction)
        // On failure the stored load is replaced by the server copy with all pending actions and
        // LoadChanges replayed, so the UI shows the intended state while the flag marks it for a
        // later resend.
        if (status == Status.FAILURE) {
            load.clearWorkflowActions() // in this case start clean with the action
            load.setHasPendingWorkflows(true) // when we process, we'll pick up the
            // set the flag / forget the CRUD
            val transformLoad = transformLoad(load)
            if (transformLoad != null) {
                mLoadManager?.transferStopState(transformLoad, load)
                mLoadManager?.updateLoad(transformLoad)
            } else {
                Log.d(LOG_TAG, "Transformed load is null")
                mLoadManager?.updateLoad(load) // should be an ERROR load
                // A null transform still stores the flagged load itself, and the caller gets ERROR
                // rather than FAILURE.
                status = Status.ERROR
            }
        }

        return status
    }

    /*
     * Sends a WorkflowAction asynchronously and hands the resulting
     * Status to the UI thread.
     * 
     * This method assumes that the WorkflowAction is valid.
     */
    @SuppressWarnings("deprecation")
    open fun send(workflowAction: WorkflowAction, load: Load) {
        // The blocking send runs on a background thread, and SendUiCallback receives the action
        // and its status on the main thread.
        doAsync {
            var status: Status = sendSynchronous(workflowAction, load)
            uiThread(SendUiCallback(workflowAction, status))
        }
    }

    /**
     * Starts processing for every flagged load; since only one run is active at a time, the rest
     * wait in mPendingLoads.
     */
    fun processAllPendingWorkflows() {
        val loads = mLoadManager?.loads
        if (loads != null) {
            for (load in loads) {
                if (load.hasPendingWorkflows()) {
                    processPendingWorkflows(load)
                }
            }
        }
    }

    fun processPendingWorkflows(load: Load) {
        Log.d(LOG_TAG, "processPendingWorkflows() for load: " + load.getId())
        // One flag covers every load. Calls made while a run is in progress are queued and run
        // one after another once the current run ends.
        val start = synchronized(mPendingLoads) {
            if (mProcessing) {
                // The duplicate check by id means a load requested twice during one run is
                // processed only once afterwards.
                if (mPendingLoads.none { it.getId() == load.getId() }) {
                    mPendingLoads.add(load)
                }
                false
            } else {
                mProcessing = true
                true
            }
        }
        if (!start) {
            Log.d(LOG_TAG, "Already processing workflows...")
        } else {
            doAsync {
                // Actions come oldest first by id, so they are sent in the order they were
                // created.
                val pendingActions = loadPendingWorkflowActions(load.getId())
                Log.d(LOG_TAG, "Workflow Actions to process: " + pendingActions.size)

                var no_failures = true
                for (wfAction in pendingActions) {
                    EventBus.getDefault().post(PendingWorkflowActionStartedEvent(wfAction))
                    // Stops at the first non-SUCCESS result. Example: for actions 5, 6 and 7, if 6
                    // fails, 5 is integrated and 6 and 7 stay pending. sendSynchronous has already
                    // flagged the load and stored a transformed copy.
                    if (sendSynchronous(wfAction, load) != Status.SUCCESS) {
                        Log.d(LOG_TAG, "Got a workflow failure, aborting...")
                        no_failures = false
                        break
                    }
                }

                // The pending flag is cleared only when every action went through; the load is
                // then stored and a forced synchronize pulls the server's current state.
                if (no_failures) {
                    Log.d(LOG_TAG, "Successfully processed all workflows...")
                    // if there are no more pending, we're done, clear the load
                    load.setHasPendingWorkflows(false)
                    load.clearWorkflowActions()

                    mLoadManager?.updateLoad(load)

                    // get the refresh
                    mLoadManager?.synchronize(true)
                }
                // This is cleared on the background thread after the loop, whether the run
                // succeeded or not, and the next queued load, if any, is started.
                val next = synchronized(mPendingLoads) {
                    mProcessing = false
                    if (mPendingLoads.isEmpty()) null else mPendingLoads.removeAt(0)
                }
                if (next != null) {
                    // The nested call takes the lock again with mProcessing now false, so the
                    // queued load starts its own background run; if another caller claims the flag
                    // first, the load is queued again rather than lost.
                    processPendingWorkflows(next)
                }
            }
        }
    }

    fun isProcessing(): Boolean {
        return mProcessing
    }

    /*
     * Inserts a new WorkflowAction or updates an already stored one.
     */
    fun saveWorkflowAction(workflowAction: WorkflowAction) {
        Log.d(LOG_TAG, "saveWorkflowAction()")
        // should be ok for this to run in the UI thread
        if (workflowAction.getId() == null) {
            mDao.insert(workflowAction)
        } else {
            mDao.update(workflowAction)
        }
    }

    fun deleteWorkflowActions(loadReference: String) {
        Log.d(LOG_TAG, "Delete WorkflowActions for: " + loadReference)
        // The delete runs on a background thread and DeleteWorkflowActionsUiCallback is then
        // called on the main thread.
        doAsync {
            val query = mDao.queryBuilder()
                    .where(WorkflowActionDao.Properties.LoadReference.eq(loadReference))
                    .buildDelete()

            // This bulk delete leaves already loaded entities in the session cache, so
            // mSession.clear() drops them and later queries cannot return deleted rows.
            query.executeDeleteWithoutDetachingEntities()
            mSession.clear()

            uiThread(DeleteWorkflowActionsUiCallback(this@WorkflowManager, loadReference))
        }
    }

    /**
     * Runs on the caller's thread and selects only rows for this reference whose IntegratedAt is
     * null, in ascending id order.
     */
    fun loadPendingWorkflowActions(loadReference: String): List<WorkflowAction> {
        Log.d(LOG_TAG, "Load pending WorkflowActions for: " + loadReference)
        val qb = mDao.queryBuilder()
        qb.where(qb.and(WorkflowActionDao.Properties.LoadReference.eq(loadReference),
                WorkflowActionDao.Properties.IntegratedAt.isNull()))
                .orderAsc(WorkflowActionDao.Properties.Id)

        return qb.list()
    }

    /**
     * Waits at most one second for the background lookup, which posts LoadWorkEvent itself if it
     * finishes in time.
     */
    open fun getLoadAndPreferences(loadReference: String) {
        Log.d(LOG_TAG, "getLoadAndPreferences() for: " + loadReference)
        var transformFailed = false
        var load: Load? = null

        try {
            doAsync() {
                load = getServerLoad(loadReference)
                if (!transformFailed) {
                    EventBus.getDefault().post(LoadWorkEvent(load, mConversationManager?.getRoutePreferences(loadReference)))
                }
            }.get(1, TimeUnit.SECONDS)
        }catch (e: TimeoutException) {
            // After a timeout the event is posted here with load as read so far, which may still
            // be null. Setting the flag makes a background block that reaches its check after this
            // point skip its own post.
            transformFailed = true
            Log.d(LOG_TAG, "Timed out get route preferences!!!!")
            EventBus.getDefault().post(LoadWorkEvent(load, mConversationManager?.getRoutePreferences(loadReference)))
        }
    }

    /*
     * This can be used by listeners to get the _clean_ Load, no pending actions
     * applied.
     */
    open fun getServerLoad(loadReference: String): Load? {
        Log.d(LOG_TAG, "getServerLoad() for: " + loadReference)
        // Matches the reference against LoadNumber; unique() yields null when no row matches, and
        // getServerLoad then returns null.
        val localLoad = mSession.getLoadDao().queryBuilder()
                .where(LoadDao.Properties.LoadNumber.eq(loadReference))
                .unique()

        var load: Load? = null
        if (localLoad != null) {
            // LoadManager stores the row through its own session: this session's cached copy may
            // hold an older server load.
            mSession.getLoadDao().refresh(localLoad)
            val gson = LoadManager.createGson()
            load = localLoad.getServerLoad(gson)
        }

        return load
    }

    /**
     * greenDAO's DevOpenHelper drops and recreates all tables when the schema version changes.
     */
    protected fun getDatabaseHelper(): DaoMaster.DevOpenHelper {
        val helper = DaoMaster.DevOpenHelper(this.application, "com.tordevio.sdk.loads", null)
        return helper
    }

    /*
     * Applies the pending WorkflowActions and LoadChanges to the server load
     * using the offline workflow script. Returns the load unchanged when
     * not authenticated.
     */
    fun transformLoad(load: Load): Load? {
        Log.d(LOG_TAG, "transformLoad()")
        // The workflow script is fetched through LoadManager using the load's offline workflow
        // URL.
        val workflowScript = mLoadManager?.getJavascript(load.getOfflineWorkflowJavascriptUrl())
        val changes = ArrayList<Any>()
        // load.getId() serves as the reference here, matched against LoadNumber for the server
        // copy and against LoadReference for pending actions and LoadChanges.
        val serverLoad = getServerLoad(load.getId())
        val identity = Prefs.getIdentity(application)

        // Both an identity and its token are required; otherwise the load is returned untouched
        // below.
        if (identity != null && identity.token != null) {
            val analyzer = WorkflowAnalyzer(workflowScript, WorkflowErrorLogger())

            val pendingWa = loadPendingWorkflowActions(load.getId())
            val lcs = mConversationManager?.loadLoadChanges(load.getId())

            // Pending actions come first in id order, then the LoadChanges, and the analyzer
            // receives them in this order; lcs!! throws if there is no conversation manager.
            changes.addAll(pendingWa)
            changes.addAll(lcs!!)

            for (c in changes) {
                if (c is LoadChange)  {
                    val data = (c as LoadChange).getData()
                } else if (c is WorkflowAction) {
                    val data = (c as WorkflowAction).getData()
                }
            }

            val workflowCode = load.getWorkflowCode()
            Log.d(LOG_TAG, "Workflow code: " + workflowCode)
            // The graph is looked up by the load's workflow code; serverLoad may be null when no
            // local row exists, and callers treat a null result as a failed transform.
            val graph = mConversationManager?.loadWorkflowGraph(workflowCode)
            val transformed = analyzer.transform(identity, serverLoad, changes, graph)
            return transformed
        } else {
            Log.d(LOG_TAG, "Skip transform, not authenticated.")
            // This returns the same object that was passed in, not the server copy, so callers
            // that store the result write the current load back.
            return load
        }
    }

    /**
     * With a stop number, the stop is taken from the clean server load and set on the command, and
     * null is returned without creating anything when the load or stop is missing. Without a stop
     * number the command is passed on unchanged.
     */
    fun createLoadChange(loadReference: String, stopNumber: Long?, command: LoadChangeCommand): LoadChange? {
        Log.d(LOG_TAG, "createLoadChange(): " + command.getCommandString() + ", " + stopNumber)
        var lc: LoadChange? = null

        if (stopNumber != null) {
            val load = getServerLoad(loadReference)
            var stop: Stop? = null
            if (load != null) {
                stop = load.getStop(stopNumber)
            }

            if (stop == null) {
                Log.w(LOG_TAG, "Could not find stop for number: " + stopNumber)
                return null
            }

            command.setStop(stop)
        }

        // The safe call and nullable cast yield null when there is no conversation manager.
        lc = mConversationManager?.createLoadChange(loadReference,
                command.getCommandString(),
                command) as LoadChange?

        return lc
    }

    fun saveLoadChange(loadReference: String, lc: LoadChange) {
        Log.d(LOG_TAG, "saveLoadChange()")
        // The change is saved before the transform, so transformLoad, which reads LoadChanges from
        // the conversation manager, includes it. A null transform leaves the stored load as it
        // was, and load!! throws on this thread if the reference is unknown.
        doAsync {
            val load = mLoadManager?.getLoad(loadReference)
            mConversationManager?.saveLoadChange(lc)
            val transformed = transformLoad(load!!)
            if (transformed != null) {
                mLoadManager?.transferStopState(transformed, load)
                mLoadManager?.updateLoad(transformed)
            } else {
                Log.d(LOG_TAG, "transformed is null")
            }
        }
    }

    /*
     * Transforms the load with its pending changes on a background thread
     * and hands the result to the UI thread. The LoadChange is not pushed
     * to the server here.
     */
    @SuppressWarnings("deprecation")
    fun handleLoadChanges(loadReference: String, command: LoadChangeCommand, loadChange: LoadChange) {
        Log.d(LOG_TAG, "handleLoadChanges(): " + command.getCommandString())
        doAsync {
            var load = mLoadManager?.getLoad(loadReference)

            // The transformed load is not stored here; it may be null, and it is passed as is to
            // HandleLoadChangesUiCallback on the main thread.
            var transformLoad: Load? = transformLoad(load!!)
            if (transformLoad != null) {
                mLoadManager?.transferStopState(transformLoad, load)
            }

            uiThread(HandleLoadChangesUiCallback(command, this@WorkflowManager, loadChange, transformLoad))
        }
    }

    /**
     * Blocks for up to 15 seconds waiting on the request, so like sendSynchronous it must run off
     * the main thread. The action is only a request body and is never saved.
     */
    open fun validateForm(formVersionUuid:String, data: JsonObject): ValidationResponse {
        var future = RequestFuture.newFuture<String>()
        val workflowAction = WorkflowAction()

        workflowAction.setData(data)
        workflowAction.setComposedAt(Date())
        workflowAction.setFormVersionUuid(formVersionUuid)

        val waJson = getGson().toJson(workflowAction)

        // A new random UUID per call gives each validation its own URL.
        val url = mConfig!!.getBaseUrl() + ("/form_validation/" + UUID.randomUUID() )
        Log.d(LOG_TAG, "validateForm, Putting WorkflowAction to: " + url)

        val request = ValidateFormRequest(url, future, this, waJson)

        request.setRetryPolicy(DefaultRetryPolicy(15 * 1000, 0, 1.0f)) // no retries, 15 sec timeout
        mRequestQueue?.add(request)

        val response: ValidationResponse = ValidationResponse()
        try {
            future.get(15, TimeUnit.SECONDS)
            workflowAction.setIntegratedAt(Date())
            response.validationStatus = ValidationStatus.PASSED
        } catch (e: InterruptedException) {
            // Exception handling
            Log.d(LOG_TAG, "InterruptedException: ", e)
            response.validationStatus = ValidationStatus.ERROR
        } catch (e: ExecutionException) {
            Log.d(LOG_TAG, "ExecutionException: ", e)
            response.validationStatus = ValidationStatus.ERROR
            // Example mappings: 422 and 500 give INVALID with the parsed body, 588 gives ERROR
            // with the parsed body, any other code gives ERROR with no body, and an error without
            // a network response stays ERROR.
            if (e.cause is VolleyError) {
                val ve = e.cause as VolleyError
                if (ve.networkResponse != null) {
                    Log.d(LOG_TAG, "VolleyError: " + ve + ".class")
                    val statusCode = ve.networkResponse.statusCode
                    Log.d(LOG_TAG, "Failed putting WA with status " + statusCode + ": " + ve.message)
                    // The body is decoded as UTF-8 and parsed before the status code is checked,
                    // so it is parsed for every code even when the result is later discarded.
                    val networkResponseAsString = String(ve.networkResponse.data, Charsets.UTF_8)
                    Log.d(LOG_TAG, "networkResponse.data: " + networkResponseAsString)
                    val parsedValidationResult = parseFormValidationResult(networkResponseAsString)
                    Log.d(LOG_TAG, "parsed networkResponseAsString : " + parsedValidationResult)
                    if (statusCode == 422) {
                        Log.d(LOG_TAG,"found 422 http code")
                        response.response = parsedValidationResult
                        response.validationStatus = ValidationStatus.INVALID
                        return response
                    } else if (statusCode == 500)  {
                        Log.d(LOG_TAG,"found 400 http code")
                        response.response = parsedValidationResult
                        response.validationStatus = ValidationStatus.INVALID
                        return response
                    } else if (statusCode == 588)  {
                        Log.d(LOG_TAG,"found 500 http code")
                        response.response = parsedValidationResult
                        response.validationStatus = ValidationStatus.ERROR
                        return response

                    } else {
                        response.validationStatus = ValidationStatus.ERROR
                        return response
                    }
                }
            }
        } catch (e: TimeoutException) {
            // what to do here, make it 'pending'?
            Log.e(LOG_TAG, "TimeoutException")
            response.validationStatus = ValidationStatus.ERROR
        }

        return response
    }

    /**
     * When parsing throws, the default instance built first is returned instead.
     */
    private fun parseFormValidationResult(result: String) : ServerValidationResponse {
        Log.d(LOG_TAG, "parseFormValidationResult()")
        var parsedResult: ServerValidationResponse = ServerValidationResponse()
        try {
            parsedResult = getGson().fromJson(result, ServerValidationResponse::class.java)
            Log.d(LOG_TAG, "parseFormValidationResult result: " + parsedResult)

        } catch (e: Exception) {
            Log.e(LOG_TAG, "Error parsing route result: ", e)
        }

        return parsedResult
    }


    /**
     * Builds a new Gson on each call. Field names are written in snake case, so a field named
     * formVersionUuid becomes form_version_uuid. The Z letters in the date pattern make
     * SimpleDateFormat print the offset in RFC 822 form, such as +0100.
     */
    fun getGson(): Gson {
        val gsonBuilder = GsonBuilder()
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
        // TODO ensure the right naming policy
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        gsonBuilder.serializeNulls()

        return gsonBuilder.create()
    }



}
