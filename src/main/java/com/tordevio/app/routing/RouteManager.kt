/*
 * Plans truck routes by posting a JSON trip-plan request to the server and turning the reply into
 * stops with decoded geometry, turn-by-turn actions, lane prompts and route analysis.
 * calculateRoute builds a RouteRequest from the app's stops, the load and the avoid and ignore
 * lists. It then runs a blocking POST on a background thread and hands the RouteResponse to the
 * callback on the UI thread. A volatile in-flight flag and a generation counter let only one route
 * request run at a time, and cancel() and reset() clear that flag. Lane guidance is fetched
 * separately and delivered through EventBus as a LaneGuidanceLoadedEvent. All JSON in both
 * directions goes through one Gson setup that uses snake_case field names.
 */
package com.tordevio.app.routing

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.Log

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.tordevio.app.Application
import com.tordevio.app.CustomStringRequest
import com.tordevio.app.Prefs
import com.tordevio.app.R
import com.tordevio.app.analytics.Analytics
import com.tordevio.app.navigation.event.LaneGuidanceLoadedEvent
import com.tordevio.app.navigation.sdk.PolyUtil
import com.tordevio.sdk.auth.SessionManager
import com.tordevio.sdk.loads.Coordinate
import com.tordevio.sdk.loads.Load
import com.tordevio.sdk.loads.Stop
import com.tordevio.sdk.messaging.ConversationManager
import com.tordevio.sdk.util.IConfig
import com.tordevio.sdk.util.UserAgent
import com.tordevio.sdk.util.inject.InjectingApplication
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.here.sdk.core.GeoCoordinates

import de.greenrobot.event.EventBus

import java.nio.charset.StandardCharsets
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import javax.inject.Inject

import kotlin.math.roundToInt

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * The application must implement InjectingApplication, because init casts it and injects the
 * request queue, config, session manager and conversation manager. Those injected fields stay null
 * until injection runs.
 */
class RouteManager(var application: Application) {
    /**
     * sendSynchronous sets NETWORK_ERROR when a request is skipped, when there is no login token,
     * on interruption, on timeout, or when Volley gets no response. It sets SERVER_ERROR for an
     * unparsable body or an HTTP error response. UNKNOWN is only the starting value.
     */
    enum class Status {
        UNKNOWN,
        SUCCESS,
        NETWORK_ERROR,
        SERVER_ERROR
    }

    /**
     * A spoken prompt attached to a TBTAction. TBTAction.getAnnouncement picks one of them by its
     * type.
     */
    class Announcement {
        enum class Type {
            CONTINUE,
            FIRST,
            SECOND,
            THIRD
        }

        var type: Type? = null
        var distance: Float? = null
        /**
         * Stores whole meters as a Float, so 250 becomes 250.0f.
         */
        fun setDistance(meters: Int) { distance = meters.toFloat() }
        var instruction: String? = null
    }

    /**
     * Serialized by createGson, so camelCase names go out in snake_case (departureTime becomes
     * departure_time). Null fields are left out of the JSON by Gson's default settings.
     */
    class RouteRequest {
        /**
         * buildRequest always overwrites this with RequestType.type, for example "planning-route".
         */
        var request_type = "TRIP_PLANNER"

        var stops: List<RouteApiStop>? = null
        var departureTime: Date? = null
        var loadVersionUuid: String? = null

        var currentHeading: Int? = null
        var currentSpeed: Int? = null

        var includeGeometry = true

        var loadChangeUuids: List<String>? = null

        var considerTraffic = true

        var includeGuidance = true

        var avoid_areas: List<RouteApiAvoid>? = null

        var ignoreDecisions: List<RouteApiAvoid>? = null
        /**
         * Kept nullable so that the field is omitted from the JSON unless buildRequest sets it to
         * true.
         */
        var forceReroute: Boolean? = null
        var metersRemaining: Int? = null
        var secondsRemaining: Long? = null
        var numberOfReroutes: Int? = null
        var hoursOfServiceRemainingSeconds: Long? = null
    }

    /**
     * Used both as an outgoing stop in RouteRequest and as a returned stop in RouteResponse. The
     * route fields below it are filled only from the reply.
     */
    class RouteApiStop {
        var id: String? = null

        var internalStopNumber: Long? = null

        var name: String? = null

        var address: String? = null

        var location: Coordinate? = null

        var isVia = false

        /**
         * Per-stop router options. buildRequest replaces them with modifiedOptions on every stop
         * when modifiedOptions is given.
         */
        var router: JsonObject? = null

        /**
         * Point list decoded from polyline. TBTAction.offset values index into this list.
         */
        var geometry: List<GeoCoordinates>? = null

        var polyline: String? = null

        var totalLength: Double? = null

        var actions: ArrayList<RouteAction>? = null

        var turnByTurnActions: List<TBTAction>? = null

        var error: JsonElement? = null

        var summary: Summary? = null

        var spans: List<Span>? = null

        var laneGuidancePrompts: List<LaneChange>? = null

        var notices: List<Notice>? = null

        var analysis: RouteAnalysis? = null

        // decode polyline into geometry
        fun decodePolyline() {
            geometry = PolyUtil.decode(polyline)
        }

        /**
         * Sets totalLength to the length of the whole geometry, then gives each turn-by-turn
         * action the length of the path from its own offset to the next action's offset. It runs
         * only from RouteResponse.decode, after decodePolyline has filled geometry.
         */
        fun computeDistances() {
            // this is the total length of the whole route
            totalLength = PolyUtil.computeLength(geometry)

            // this is the length of each segment
            val actions = turnByTurnActions
            // Expects turnByTurnActions to be present, and every offset except the last one's
            // successor must be a valid index into geometry.
            for (i in actions!!.indices) {
                val thisAction = actions[i]
                val startPoint = thisAction.offset
                if (i < actions.size - 1) {
                    val endPoint = actions[i + 1].offset
                    // The end index is inclusive, so neighbouring segments share their boundary
                    // point. With offsets 0, 5 and 12, the first action measures points 0..5 and
                    // the second measures points 5..12.
                    val thisPath = if (geometry != null) geometry!!.subList(startPoint!!, endPoint!! + 1) else null
                    val distance = PolyUtil.computeLength(thisPath)
                    thisAction.computedLength = distance.roundToInt()
                } else {
                    // The last action has no following offset, so its computed length is 0.
                    thisAction.computedLength = 0
                }
            }
        }
    }

    private class RouteApiLocation

    class RouteApiAvoid {
        var id: String? = null

        var polygon: List<Coordinate>? = null
    }

    /**
     * Built by Gson from the server body in parseResult, or created directly by sendSynchronous to
     * carry an error status.
     */
    class RouteResponse {
        var tripPlanUuid: String? = null

        var policyUrl: String? = null

        var laneGuidanceUrl: String? = null

        var stops: List<RouteApiStop>? = null
        var request: RouteRequest? = null
        /**
         * The UNKNOWN default survives Gson parsing unless the JSON sets status. sendSynchronous
         * then replaces it.
         */
        var status = Status.UNKNOWN
        var routeAcceptance: String? = null
        var estimatedHoursOfServiceRange: HOSRange? = null

        /**
         * Decodes only stops that have a polyline. Stops without one keep a null geometry and
         * uncomputed action lengths.
         */
        fun decode() {
            if (stops != null) for (stop in stops!!) {
                if (stop.polyline != null) {
                    stop.decodePolyline()
                    stop.computeDistances()
                }
            }
        }
    }

    class Notice {
        lateinit var title: String

        lateinit var code: String

        lateinit var severity: String
    }

    class RouteAction : Parcelable {
        // maneuvers
        var action: String? = null

        var direction: String? = null

        var severity: String? = null

        var duration: Int? = null

        var length: Int? = null

        var instruction: String? = null

        var offset: Int? = null

        var exit: Int? = null
        /**
         * Builds a lower-case key from action, direction and severity. For example, action "turn"
         * with direction "LEFT" and severity "sharp" gives "turn_left_sharp". A "roundaboutExit"
         * with exit 2 and no direction or severity gives "roundaboutexit_2".
         */
        fun getCombinedAction(): String {
            val sb = StringBuilder()
            sb.append(action?.lowercase(Locale.ROOT))

            // append direction/severity if present
            if (direction != null) sb.append("_" + direction?.lowercase(Locale.ROOT))
            if (severity != null) sb.append("_" + severity?.lowercase(Locale.ROOT))

            // append roundabout exit if present
            if (action == "roundaboutExit") sb.append("_" + exit)
            return sb.toString()
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<RouteAction> = object : Parcelable.Creator<RouteAction> {
                override fun createFromParcel(`in`: Parcel): RouteAction {
                    `in`.readInt()
                    return RouteAction()
                }

                override fun newArray(i: Int): Array<RouteAction?> {
                    return arrayOfNulls(i)
                }
            }
        }
    }

    /**
     * Offsets default to 0.0 when the JSON leaves them out, because Gson keeps the constructor's
     * values for fields it does not find.
     */
    class LaneChange {
        var lanes: List<Lane>? = null

        var startOffset: Double? = 0.0

        var endOffset: Double? = 0.0
    }

    class Lane(
        var availableDirections: List<LaneDirection>?
    )

    class LaneDirection(
        var direction: String?,
        var recommended: Boolean
    )

    class Span {
        var length: Int? = null

        var offset: Int? = null

        var speedLimit: Float? = null

        var countryCode: String? = null

        var duration: Int? = null
    }

    class Summary {
        var duration: Int? = null

        var length: Int? = null

        var baseDuration: Int? = null

        var typicalDuration: Int? = null
    }

    // TBT response from API
    class TBTAction {
        var action: String? = null

        var length: Int? = null

        // length of segment on route
        var computedLength: Int? = null // total length of segment
        var direction: String? = null

        var severity: String? = null

        var duration: Int? = null

        var exit: Int? = null

        /**
         * Index into the stop's geometry where this maneuver starts. computeDistances uses it to
         * measure computedLength.
         */
        var offset: Int? = null

        var announcements: List<Announcement>? = null

        var currentRoad: RoadName? = null

        var nextRoad: RoadName? = null

        var exitSign: RoadName? = null
        /**
         * Returns the first announcement whose type matches. It returns null when the list is
         * absent or has no match.
         */
        fun getAnnouncement(type: Announcement.Type): Announcement? {
            if (announcements == null) return null
            for (ann in announcements!!) {
                if (ann.type === type) return ann
            }
            return null
        }

        /**
         * Builds the same key as RouteAction.getCombinedAction. For example, action "merge" with
         * severity "LIGHT" gives "merge_light".
         */
        val combinedAction: String
            get() {
                val sb = StringBuilder()
                sb.append(action?.lowercase(Locale.ROOT))

                // append direction/severity if present
                if (direction != null) sb.append("_" + direction?.lowercase(Locale.ROOT))
                if (severity != null) sb.append("_" + severity?.lowercase(Locale.ROOT))

                // append roundabout exit if present
                if (action == "roundaboutExit") sb.append("_" + exit)
                return sb.toString()
            }
        /**
         * Gives "highway" only when the current road's type is exactly "highway". Every other
         * case, including a missing road, gives "road".
         */
        val roadType: String
            get() = if (currentRoad != null && currentRoad!!.type != null && currentRoad!!.type == "highway") "highway" else "road"
    }

    class RoadText {
        var value: String? = null

        var language: String? = null
    }

    class RoadName {
        var name: List<RoadText>? = null

        var number: List<RoadText>? = null

        var toward: List<RoadText>? = null

        var type: String? = null
    }

    class LaneGuidanceResponse {
        var laneGuidancePrompts: List<LaneChange>? = null
    }

    /**
     * The string in each constant is what goes out as request_type. The enum name itself is never
     * sent.
     */
    enum class RequestType(val type: String) {
        TRIP_PLANNER("planning-route"), TURN_BY_TURN_ROUTE("turn-by-turn-route"), REROUTE("reroute"), TRAFFIC_REROUTE("polling-route");
    }

    @JvmField
    val LOG_TAG = RouteManager::class.java.canonicalName
    /**
     * This field and the three below are set by the injection in init and stay null before it
     * runs.
     */
    @Inject
    @JvmField
    var mRequestQueue: RequestQueue? = null
    @Inject
    @JvmField
    var mConfig: IConfig? = null
    @Inject
    @JvmField
    var mSessionManager: SessionManager? = null
    @Inject
    @JvmField
    var mConversationManager: ConversationManager? = null
    /**
     * Allows only one route request at a time. sendSynchronous sets it and clears it when its
     * request ends, unless a newer request has taken the flag since.
     */
    @Volatile
    private var mInFlight = false
    /**
     * Counts the route requests that took the in-flight flag. It is read and changed only while
     * holding this RouteManager's lock.
     */
    private var mGeneration = 0
    /**
     * Clears the flag without cancelling anything in the queue, so the next calculateRoute can
     * start at once.
     */
    fun reset() {
        mInFlight = false
    }

    init {
        (application as InjectingApplication).appComponent.inject(this)
    }

    /**
     * Server verdict on the planned route. parsedDifficultManeuvers turns its raw JSON list into
     * typed objects when asked.
     */
    class RouteAnalysis {
        var allow = true

        var warningMessage: String? = null

        var ttsMessage: String? = null

        var retryDelay: Int? = null
        private val LOG_TAG =
            javaClass.canonicalName
        var difficultManeuvers: JsonElement? = null
        /**
         * Parses again on every access. It returns null when the element is absent or not an
         * array, or when parsing fails, in which case the failure is only logged.
         */
        val parsedDifficultManeuvers: List<DifficultManeuver>?
            get() {
                if (difficultManeuvers != null && difficultManeuvers!!.isJsonArray) try {
                    val gson = createGson()
                    return gson.fromJson(
                        difficultManeuvers,
                        object : TypeToken<List<DifficultManeuver>>() {}.type
                    )
                } catch (e: Exception) {
                    Log.w(LOG_TAG, "Failed parsing difficult maneuvers: ", e)
                }
                return null
            }
    }

    class HOSRange {
        var remainingHos: Long? = null

        var distanceMeters: Long? = null

        var location: Coordinate? = null
    }

    /**
     * Clears the flag and cancels every queued request tagged REQUEST_TAG. A blocked
     * sendSynchronous whose request was cancelled then returns null once its wait runs out.
     */
    fun cancel() {
        if (mRequestQueue != null) {
            mInFlight = false
            if (mRequestQueue != null) mRequestQueue!!.cancelAll(REQUEST_TAG)
        }
    }

    /**
     * Cancels only lane-guidance fetches, which carry LANE_REQUEST_TAG. Route requests are left
     * alone.
     */
    fun cancelLaneGuidance() {
        if (mRequestQueue != null) {
            if (mRequestQueue != null) mRequestQueue!!.cancelAll(LANE_REQUEST_TAG)
        }
    }

    /**
     * Trip-planner form with no speed, heading, remaining distance or time, router override or
     * reroute count, and with forceReroute false.
     */
    fun calculateRoute(
        callback: RouteCallback,
        stops: List<Stop>,
        loadVersionUuid: String?,
        load: Load?,
        avoids: List<DifficultManeuver>?,
        ignore: List<DifficultManeuver>?,
        departureTime: Date?,
        hoursOfServiceSeconds: Long?
    ) {
        calculateRoute(
            callback,
            stops,
            loadVersionUuid,
            load,
            avoids,
            ignore,
            departureTime,
            null,
            null,
            RequestType.TRIP_PLANNER,
            null,
            null, null,
            false, hoursOfServiceSeconds, null
        )
    }

    fun calculateRoute(
        callback: RouteCallback,
        stops: List<Stop>,
        loadVersionUuid: String?,
        load: Load?,
        avoids: List<DifficultManeuver>?,
        ignores: List<DifficultManeuver>?,
        departureTime: Date?,
        speed: Int?,
        heading: Int?,
        requestType: RequestType,
        secondsRemaining: Long?,
        metersRemaining: Int?,
        modifiedOptions: JsonObject?,
        forceReroute: Boolean,
        hoursOfServiceRemaining: Long?,
        numberOfReroutes: Int?
    ) {
        // buildRequest and the blocking send run on a background thread. Only the callback runs on
        // the UI thread.
        doAsync {
            val request = buildRequest(
                stops, loadVersionUuid, load, avoids, ignores,
                departureTime, speed, heading, requestType, secondsRemaining,
                metersRemaining, modifiedOptions, forceReroute, hoursOfServiceRemaining, numberOfReroutes
            )
            // buildRequest as shown always returns a request, so the non-null assertion holds.
            var response = sendSynchronous(request!!)
            uiThread {
                // A null response comes only from a cancelled request that timed out. Every other
                // outcome, including a skipped or failed request, reaches the callback with a
                // status.
                if (response != null) {
                    Log.d(LOG_TAG, "Finished calculate")
                    callback.onRouteFinished(response)
                } else {
                    Log.d(LOG_TAG, "Skip callback onRouteFinished()")
                }
            }
        }
    }

    /**
     * Sends one blocking POST to /api/v4/trip_plans/ and waits up to 65 seconds for the body.
     * Failures come back as a response with a status and the original request attached, and only a
     * cancelled request returns null.
     */
    private fun sendSynchronous(request: RouteRequest): RouteResponse? {
        var response = RouteResponse()
        // The check and the set happen under one lock, so two threads cannot both take the flag. A
        // request turned away here still returns a NETWORK_ERROR response.
        val myGeneration = synchronized(this) {
            if (mInFlight) {
                Log.i(LOG_TAG, "Request already in flight... skipping")
                Analytics.logException(Exception("Route request already in flight, skipping."))
                response.status = Status.NETWORK_ERROR
                return response
            }
            mInFlight = true
            ++mGeneration
        }
        // Sending needs a stored identity with a token. Without one, the code skips to the end,
        // releases the flag and returns NETWORK_ERROR.
        val identity = Prefs.getIdentity((application as Context?)!!)
        if (identity != null && identity.token != null) {
            val jsonString = createGson().toJson(request)
            Log.d(LOG_TAG, "Request Json: $jsonString")
            val future: RequestFuture<String?> = RequestFuture.newFuture()
            val uri = mConfig!!.baseUrl + "/api/v4/trip_plans/"
            // Volley pulls the body and headers from this subclass. The JSON is captured once so
            // that every read sends the same bytes.
            val stringRequest: CustomStringRequest = object : CustomStringRequest(
                Request.Method.POST,
                uri, future, future
            ) {
                override fun getBody(): ByteArray {
                    return jsonString.toByteArray()
                }

                override fun getHeaders(): MutableMap<String, String> {
                    val headers: MutableMap<String, String> =
                        UserAgent.createHeaders(mConfig, application as android.app.Application?)!!
                    headers["Authorization"] = "Token token=" + identity.token
                    headers["Accept"] = "application/json"
                    headers["Content-Type"] = "application/json"
                    return headers
                }
            }
            stringRequest.tag = REQUEST_TAG
            // 65-second socket timeout with no retries, which matches the 65-second wait on the
            // future below.
            stringRequest.retryPolicy =
                DefaultRetryPolicy(65000, 0, 1f)
            // With no queue, the future gets a null request and nothing is sent, so the wait ends
            // in a timeout.
            future.setRequest(if (mRequestQueue != null) mRequestQueue!!.add(stringRequest) else null)
            try {
                Analytics.timerEvent("TIME_TO_BLUE_RIBBON", "Start server request")
                val received = future[65, TimeUnit.SECONDS]
                Analytics.timerEvent("TIME_TO_BLUE_RIBBON", "End server request")
                response = parseResult(received!!)
                // Any parsed status other than SERVER_ERROR counts as success once the stops are
                // decoded. A lane-guidance fetch still queued from before is cancelled first.
                if (response.status !== Status.SERVER_ERROR) {
                    cancelLaneGuidance()
                    response.decode()
                    response.status = Status.SUCCESS
                }
            } catch (e: InterruptedException) {
                Log.i(LOG_TAG, "InterruptedException: ", e)
                response.status = Status.NETWORK_ERROR
                response.request = request
            } catch (e: ExecutionException) {
                Log.i(LOG_TAG, "ExecutionException: ", e)
                response.status = Status.SERVER_ERROR
                response.request = request
                val cause = e.cause
                // A Volley error carrying an HTTP response stays SERVER_ERROR. One with no network
                // response, such as a failed connection, becomes NETWORK_ERROR. A cause that is
                // not a VolleyError stays SERVER_ERROR.
                if (cause is VolleyError) {
                    if (cause.networkResponse != null) {
                        Log.d(LOG_TAG, "VolleyError: " + cause + ".class")
                        val responseCode = cause.networkResponse.statusCode
                        Log.d(LOG_TAG, "Failed route requeest with status " + responseCode + ": " + cause.message)
                    } else response.status = Status.NETWORK_ERROR
                }
            } catch (te: TimeoutException) {
                Log.i(LOG_TAG, "TimeoutException: " + te.message)
                // A request cancelled through cancel() never delivers a result, so its wait ends
                // here. The null return tells calculateRoute to skip the callback.
                if (future.isCancelled) {
                    Log.d(LOG_TAG, "Request was canceled, return null")
                    return null
                }
                response.status = Status.NETWORK_ERROR
                response.request = request
            } finally {
                // Runs on every exit from the try, including the null return above, so the flag is
                // always offered back.
                releaseInFlight(myGeneration)
                Analytics.timerEvent("TIME_TO_BLUE_RIBBON", "Finished processing server")
            }
            return response
        }
        Log.i(LOG_TAG, "Not authenticated, skipping")
        // The flag was taken above, so this path must release it before returning.
        releaseInFlight(myGeneration)
        response.status = Status.NETWORK_ERROR
        return response
    }

    /** Clears the in-flight flag, unless a newer request has taken it since. */
    @Synchronized
    private fun releaseInFlight(generation: Int) {
        // Request A takes generation 1, then cancel() clears the flag and request B takes
        // generation 2. When A finishes, 1 no longer matches 2, so B keeps the flag.
        if (mGeneration == generation) mInFlight = false
    }

    /**
     * Turns app stops and options into the wire request. Load changes are fetched from the
     * conversation manager, and each banned polygon of each avoided maneuver is flattened into its
     * own area entry.
     */
    private fun buildRequest(
        stops: List<Stop>?,
        loadVersionUuid: String?,
        load: Load?,
        avoids: List<DifficultManeuver>?,
        ignores: List<DifficultManeuver>?,
        departureTime: Date?,
        speed: Int?,
        heading: Int?,
        requestType: RequestType,
        secondsRemaining: Long?,
        metersRemaining: Int?,
        modifiedOptions: JsonObject?,
        forceReroute: Boolean,
        hoursOfServiceRemaining: Long?,
        numberOfReroutes: Int?
    ): RouteRequest? {
        // build stops
        val request = RouteRequest()
        request.request_type = requestType.type
        request.departureTime = departureTime
        // The load's own UUID is only a fallback. A non-empty loadVersionUuid argument replaces it
        // below, and an empty or null one is logged and reported to analytics.
        request.loadVersionUuid = load?.loadVersionUuid
        if (forceReroute) {
            request.forceReroute = forceReroute
        }
        request.currentHeading = heading
        request.currentSpeed = speed
        request.secondsRemaining = secondsRemaining
        request.metersRemaining = metersRemaining
        request.hoursOfServiceRemainingSeconds = hoursOfServiceRemaining
        numberOfReroutes?.let { request.numberOfReroutes = it }
        if (loadVersionUuid != null && loadVersionUuid.isNotEmpty()) {
            request.loadVersionUuid = loadVersionUuid
        } else {
            Log.w(LOG_TAG, "load_version_uuid is null or empty for load: " + load?.id)
            Analytics.logException(Exception("load_version_uuid is null or empty for load: " + if (load != null) load.id else null))
        }
        val apiStops = ArrayList<RouteApiStop>()
        for (stop in stops!!) {
            val apiStop = RouteApiStop()
            // A stop without an internal number stands for the driver's current position. Its id
            // is the localized "current location" string.
            if (stop.internalStopNumber == null) {
                // undefined stop number is null currentLocation
                apiStop.id = application.resources.getString(R.string.current_location)
            } else {
                apiStop.id = stop.internalStopNumber.toString() + ""
                apiStop.internalStopNumber = stop.internalStopNumber
            }
            apiStop.name = stop.name
            apiStop.address = stop.address
            apiStop.location = stop.location
            apiStop.isVia = stop.isVia
            // When modifiedOptions is given, the same router object goes on every stop in place of
            // each stop's own router.
            if (modifiedOptions != null) apiStop.router = modifiedOptions else apiStop.router =
                stop.router
            apiStops.add(apiStop)
        }
        request.stops = apiStops
        if (load != null) {
            // Sends the UUIDs of all load changes known for this load. With no load, the field
            // stays null and the case is reported to analytics.
            val loadChanges = mConversationManager!!.loadLoadChanges(load.id)
            val loadChangeUuids = ArrayList<String>(loadChanges.size)
            for (loadChange in loadChanges) {
                loadChangeUuids.add(loadChange.uuid)
            }
            request.loadChangeUuids = loadChangeUuids
        } else {
            Analytics.logException(Exception("load is null in route request"))
        }

        // build avoids
        val apiAvoids = ArrayList<RouteApiAvoid>()
        // One entry per banned polygon, and all entries share the maneuver's id. A maneuver with
        // three polygons yields three entries with the same id. avoid_areas stays null when the
        // list is null or empty.
        if (avoids != null && avoids.isNotEmpty()) {
            for (avoid in avoids) {
                for (clusterPolygons in avoid.bannedPolygons!!) {
                    val apiAvoid = RouteApiAvoid()
                    apiAvoid.id = avoid.id
                    apiAvoid.polygon = convert(clusterPolygons.polygon)
                    apiAvoids.add(apiAvoid)
                }
            }
            request.avoid_areas = apiAvoids
        }
        // Ignored maneuvers are sent by id only, with no polygon.
        if (ignores != null && ignores.isNotEmpty()) {
            val ignoreDecisions = ArrayList<RouteApiAvoid>()
            for (ignore in ignores) {
                val ignoreDecision = RouteApiAvoid()
                ignoreDecision.id = ignore.id
                ignoreDecisions.add(ignoreDecision)
            }
            request.ignoreDecisions = ignoreDecisions
        }
        return request
    }

    /**
     * Any parsing exception becomes an empty response with SERVER_ERROR instead of being thrown to
     * sendSynchronous.
     */
    private fun parseResult(result: String): RouteResponse {
        return try {
            createGson().fromJson(result, RouteResponse::class.java)
        } catch (e: Exception) {
            Log.e(LOG_TAG, "Error parsing route result: ", e)
            val response = RouteResponse()
            response.status = Status.SERVER_ERROR
            response
        }
    }

    /**
     * Copies each LatLng into a Coordinate, keeping the points in the same order.
     */
    private fun convert(latLngList: List<LatLng>): MutableList<Coordinate> {
        val coordinateList = ArrayList<Coordinate>()
        for (latLng in latLngList) {
            coordinateList.add(Coordinate(latLng.lat, latLng.long))
        }
        return coordinateList
    }

    /**
     * Splits text into 4000-character log lines by recursion, so 9000 characters log as pieces of
     * 4000, 4000 and 1000.
     */
    fun largeLog(content: String) {
        try {
            if (content.length > 4000) {
                Log.d(LOG_TAG, content.substring(0, 4000))
                largeLog(content.substring(4000))
            } else {
                Log.d(LOG_TAG, content)
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "Error logging: ", e)
        }
    }

    /**
     * Reads the whole asset as UTF-8 in a single read sized by available(). Any exception is
     * logged and gives null.
     */
    fun loadJSONFromAsset(context: Context, fileName: String): String? {
        var json: String? = null
        json = try {
            val inputStream = context.assets.open(fileName)
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            String(buffer, StandardCharsets.UTF_8)
        } catch (e: Exception) {
            Log.d(LOG_TAG, "Failed to load file: " + fileName)
            return null
        }
        Log.d(LOG_TAG, "Successfully load file: " + fileName)
        return json
    }

    /**
     * The path is appended to baseUrl. The result is posted as a LaneGuidanceLoadedEvent carrying
     * the path as given, so receivers can match it to their route's lane_guidance_url.
     */
    fun fetchLaneGuidance(laneGuidancePath: String?) {
        Log.d(LOG_TAG, "fetchLaneGuidance: " + laneGuidancePath)
        val identity = Prefs.getIdentity((application as Context?)!!)
        // Without a token, nothing is sent and no event is posted. With one, the GET is queued,
        // and the reply is handled later on Volley's response thread.
        if (identity != null && identity.token != null) {
            val url = mConfig!!.baseUrl + laneGuidancePath
            var laneGuidancePrompts: List<LaneChange>? = null
            val stringRequest: CustomStringRequest = object : CustomStringRequest(
                Request.Method.GET,
                url,
                Response.Listener<String> { response ->
                    laneGuidancePrompts = parseLaneGuidance(response!!)
                    // Posted on every successful reply. The prompts are null when parsing fails,
                    // and HTTP or network errors are only logged, with no event.
                    EventBus.getDefault().post(
                        LaneGuidanceLoadedEvent(laneGuidancePath, laneGuidancePrompts)
                    )
                },
                Response.ErrorListener { error -> Log.e(LOG_TAG, "Error from lane guidance: " + error.message) }) {
                override fun getHeaders(): MutableMap<String, String> {
                    val headers: MutableMap<String, String> =
                        UserAgent.createHeaders(mConfig, application as android.app.Application?)!!
                    headers["Authorization"] = "Token token=" + identity.token
                    headers["Accept"] = "application/json"
                    return headers
                }
            }
            stringRequest.tag = LANE_REQUEST_TAG
            // 60-second timeout with up to three retries, unlike the route request, which gets
            // none.
            stringRequest.retryPolicy =
                DefaultRetryPolicy(60000, 3, 1f)
            if (mRequestQueue != null) {
                mRequestQueue!!.add(stringRequest)
            }
            return
        }
        Log.i(LOG_TAG, "Not authenticated, skipping")
    }

    /**
     * Returns only the laneGuidancePrompts list. It gives null when the field is missing or the
     * body cannot be parsed.
     */
    private fun parseLaneGuidance(result: String): List<LaneChange>? {
        Log.d(LOG_TAG, "parseLaneGuidance()")
        return try {
            createGson().fromJson(
                result,
                LaneGuidanceResponse::class.java
            ).laneGuidancePrompts
        } catch (e: Exception) {
            Log.e(LOG_TAG, "Error parsing lane guidance: ", e)
            null
        }
    }

    /**
     * Receives the RouteResponse on the UI thread, with its status already set by sendSynchronous.
     */
    interface RouteCallback {
        fun onRouteFinished(result: RouteResponse?)
    }

    companion object {
        const val REQUEST_TAG = "REQUEST_TAG"
        const val LANE_REQUEST_TAG = "LANE_REQUEST_TAG"

        /**
         * A new Gson is built on every call. Requests, route replies, lane guidance and difficult
         * maneuvers all go through it.
         */
        @JvmStatic
        fun createGson(): Gson {
            val gsonBuilder = GsonBuilder()
            // Dates are written and read as timestamps with milliseconds and a zone offset.
            gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
            // Maps camelCase fields to snake_case keys, so laneGuidanceUrl matches
            // lane_guidance_url and tripPlanUuid matches trip_plan_uuid.
            gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            return gsonBuilder.create()
        }
    }
}
