/*
 * Sends a place-search query to a backend through Volley and turns the JSON reply into a
 * SearchResponse. doSearch builds the JSON body on a background thread, then sendSynchronous posts
 * it and blocks for up to four seconds on a RequestFuture. The outcome is mapped to a Status
 * value. The mFuture field holds the latest request, so starting a new call cancels the one before
 * it. The injected queue, session and config are filled in by the application's component in init,
 * and mConfig must be non-null before a search runs.
 */
package com.tordevio.app.search

import android.util.Log
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.tordevio.app.Application
import com.tordevio.app.CustomStringRequest
import com.tordevio.app.routing.LatLng
import com.tordevio.sdk.auth.SessionManager
import com.tordevio.sdk.loads.Coordinate
import com.tordevio.sdk.util.IConfig
import com.tordevio.sdk.util.UserAgent
import com.tordevio.sdk.util.inject.InjectingApplication
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import javax.inject.Inject
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

open class GeocodeManager(var application: Application) {
    val LOG_TAG: String = javaClass.canonicalName

    @Inject
    @JvmField
    var mRequestQueue: RequestQueue? = null

    @Inject
    @JvmField
    var mSessionManager: SessionManager? = null

    @Inject
    @JvmField
    var mConfig: IConfig? = null

    private var mFuture: RequestFuture<String>? = null
    private var mInFlight: Boolean = false

    /**
     * Throws ClassCastException if the application is not an InjectingApplication.
     */
    init {
        (application as InjectingApplication).appComponent.inject(this)
    }

    open fun reset() {
        mInFlight = false
    }

    /**
     * Runs the blocking request off the main thread; only the resulting status is logged back on
     * the UI thread.
     */
    open fun doSearch(query: String, location: Coordinate) {
        doAsync {
            val json = buildRequest(query, location)
            val response = sendSynchronous(json)
            uiThread {
                Log.d(LOG_TAG, "Search finished with status " + response.status)
            }
        }
    }

    fun sendSynchronous(body: String): SearchResponse {
        mInFlight = true

        // A request still held here is cancelled, so only the newest search can complete through
        // this manager.
        if (mFuture != null) {
            Log.d(LOG_TAG, "Request is running, cancel...")
            mFuture?.cancel(true)
        }

        val future = RequestFuture.newFuture<String>()
        mFuture = future
        val url = "${mConfig!!.baseUrl}/api/v2/search/"
        // The same future serves as success listener and error listener, so future.get returns the
        // body or throws an ExecutionException wrapping the VolleyError.
        val req = object : CustomStringRequest(Request.Method.POST, url, future, future) {
            override fun getBody(): ByteArray = body.toByteArray()
            override fun getHeaders(): MutableMap<String, String> {
                val headers = UserAgent.createHeaders(mConfig, application)
                headers.put("Authorization", "Token token=${mSessionManager?.authentication?.token}")
                headers.put("Accept", "application/json")
                headers.put("Content-Type", "application/json")
                return headers
            }
        }

        // A 4000 ms socket timeout with zero retries lines up with the four-second future.get
        // below.
        req.setRetryPolicy(DefaultRetryPolicy(4000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        mRequestQueue?.add(req)

        // Starts as UNKNOWN; each catch branch and the success path overwrite the status.
        var outResponse:SearchResponse = SearchResponse()

        try {
            val result = future.get(4, TimeUnit.SECONDS)
            largeLog("Response: " + result)

            outResponse = parseResult(result)
            outResponse.status = Status.SUCCESS
        } catch (e: InterruptedException) {
            Log.d(LOG_TAG, "InterruptedException: ", e)
            outResponse.status = Status.NETWORK_ERROR
            // Re-parses the sent body so a failed response still carries the query, location and
            // count that were requested.
            outResponse.request = gson.fromJson(body, SearchRequest::class.java)
        } catch (e: ExecutionException) {
            Log.d(LOG_TAG, "ExecutionException: ", e)
            outResponse.status = Status.SERVER_ERROR
            outResponse.request = gson.fromJson(body, SearchRequest::class.java)

            // With a networkResponse the server answered, so the status stays SERVER_ERROR.
            // Without one no HTTP reply arrived, so it becomes NETWORK_ERROR.
            if (e.cause is VolleyError) {
                val ve = e.cause as VolleyError

                if (ve.networkResponse != null) {
                    Log.d(LOG_TAG, "VolleyError: " + ve + ".class")
                    val statusCode = ve.networkResponse.statusCode
                    Log.d(LOG_TAG ,"Failed search request with status " + statusCode + ": " + ve.message)
                } else {
                    outResponse.status = Status.NETWORK_ERROR
                }
            }
        } catch (e: TimeoutException) {
            Log.d(LOG_TAG, "TimeoutException: ", e)
            outResponse.status = Status.NETWORK_ERROR
            outResponse.request = gson.fromJson(body, SearchRequest::class.java)
        } finally {
            mInFlight = false
            // Clears the field only if it still points at this call's future, because a newer call
            // may already have replaced it.
            if (mFuture === future) mFuture = null
        }

        return outResponse
    }

    fun buildRequest(query: String, location: Coordinate): String {
        val req = SearchRequest()
        req.query = query
        req.location = location
        // The request asks the backend for ten results.
        req.count = 10
        val json = gson.toJson(req)
        Log.d(LOG_TAG, "Json: " + json)

        return json!!
    }

    /**
     * On any parse failure this returns an empty SearchResponse. The caller then marks it SUCCESS,
     * leaving results null.
     */
    private fun parseResult(result: String?): SearchResponse {
        try {
            return gson.fromJson<SearchResponse>(result, SearchResponse::class.java)!!
        } catch (e: Exception) {
            Log.e(LOG_TAG, "Error parsing route result: ", e)
        }
        return SearchResponse()
    }

    /**
     * A new Gson is built on every access. Field names map to snake_case, for example postalCode
     * to postal_code.
     */
    val gson: Gson
        get() {
            val builder = GsonBuilder()
            builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
            builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            return builder.create()
        }

    private fun convert(inputs: List<LatLng>): List<Coordinate> {
        val coords: ArrayList<Coordinate> = ArrayList()
        for (c in inputs) {
            coords.add(Coordinate(c.lat, c.long))
        }
        return coords
    }

    /**
     * Splits recursively into 4000-character pieces. For example, 9500 characters log as 4000,
     * 4000 and 1500.
     */
    open fun largeLog(content: String) {
        val maxLogSize = 4000
        if (content.length > maxLogSize) {
            val chunk = content.substring(0, maxLogSize);
            Log.d(LOG_TAG , chunk);
            largeLog(content.substring(maxLogSize))
        } else {
            Log.d(LOG_TAG, content);
        }
    }

    open class SearchRequest {
        var query: String? = null
        var location: Coordinate? = null
        var count: Int? = null
    }

    /**
     * The JSON reply is deserialized into this class. sendSynchronous fills in status, and on
     * failures it also fills in request.
     */
    open class SearchResponse {
        var results: List<SearchApiLocation>? = null
        var request: SearchRequest? = null
        var status: Status = Status.UNKNOWN
        var error: Any? = null
    }

    enum class Status {
        UNKNOWN, SUCCESS, NETWORK_ERROR, SERVER_ERROR
    }


    class SearchApiLocation {
        var name: String? = null
        var address: String? = null
        var city: String? = null
        var state: String? = null
        var postalCode: String? = null
        var country: String? = null
        var location: Coordinate? = null
        var error: JsonElement? = null
        var distance: Float? = null
    }
}
