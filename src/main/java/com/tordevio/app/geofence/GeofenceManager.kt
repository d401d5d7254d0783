/*
 * Watches location fixes and decides when the device enters or leaves any of a set of point or
 * polygon geofences for one load stop. startTracking stores the fences, load reference and stop
 * number, and arms a 30-second timeout. Each onLocationChanged cancels that timeout, appends the
 * fix to a four-slot history, checks every fence against that history, and rearms the timeout
 * while tracking. A transition counts only when the oldest fix differs in inside/outside state
 * from the three after it; it posts an EventBus event and saves a location update off the main
 * thread, then syncs. Timeouts, disabled providers and inaccurate fixes clear the history.
 */
package com.tordevio.app.geofence

import android.location.Location
import android.location.LocationListener
import android.util.Log

import com.tordevio.app.Application
import com.tordevio.app.navigation.event.NavigationEvent
import com.tordevio.sdk.loads.Coordinate
import com.tordevio.sdk.loads.Geofence
import com.tordevio.sdk.loads.LoadManager
import com.tordevio.sdk.messaging.ConversationManager
import com.tordevio.sdk.util.IConfig
import com.tordevio.sdk.util.inject.InjectingApplication
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.here.sdk.core.GeoCoordinates

import de.greenrobot.event.EventBus

import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.LinkedBlockingQueue

import javax.inject.Inject

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class GeofenceManager(
    application: Application
) : LocationListener {
    private val LOG_TAG = javaClass.canonicalName

    companion object {
        /**
         * Milliseconds without a fix after which LocationTimerTask clears the history.
         */
        const val LOCATION_TIMEOUT = 30000L
        /**
         * Size of the history window; a transition needs CAPACITY - 1 fixes that differ from the
         * oldest one.
         */
        const val CAPACITY = 4
    }

    /**
     * Result of one fence check; NONE means no transition was found in the current history.
     */
    enum class Status {
        NONE,
        GEOFENCE_ENTERED,
        GEOFENCE_EXITED
    }

    /**
     * These fields are filled by the injection call in init; calls on mConversationManager use ?.
     * so a missing binding skips saving and syncing.
     */
    @Inject @JvmField var mConfig: IConfig? = null
    @Inject @JvmField var mLoadManager: LoadManager? = null
    @Inject @JvmField var mConversationManager: ConversationManager? = null

    var application: Application = application

    /**
     * Set by startTracking and copied into every location update; stopTracking leaves them
     * unchanged.
     */
    var loadReference: String? = null
    var stopNumber: Long? = null
    /**
     * Bounded FIFO of recent fixes, oldest first. It stays null until the first startTracking, so
     * earlier fixes are dropped by the ?. calls. The Timer thread also clears it, and
     * LinkedBlockingQueue operations are thread-safe.
     */
    var history: LinkedBlockingQueue<Location>? = null
    var geofences: List<Geofence>? = null
    /**
     * Gates fence checks and timeout rearming; fixes still enter history while this is false.
     */
    var tracking: Boolean = false

    /**
     * Single Timer created in init; its background thread runs each LocationTimerTask.
     */
    var timer: Timer?
    var locationTimer: LocationTimerTask? = null

    /**
     * Builds a new Gson on every access, with millisecond dates and a zone, snake_case field names
     * and nulls written out; here it only formats saved updates for the log.
     */
    val gson: Gson
        get() {
            val builder = GsonBuilder()
            builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
            builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            builder.serializeNulls()
            return builder.create()
        }

    init {
        (this.application as InjectingApplication).appComponent.inject(this)
        timer = Timer()
    }

    fun startTracking(
        id: String,
        sn: Long?,
        fences: List<Geofence>
    ) {
        Log.d(LOG_TAG, "startTracking()")
        // A new empty queue keeps fixes from an earlier session out of the new window.
        history = LinkedBlockingQueue(CAPACITY)
        geofences = fences
        loadReference = id
        stopNumber = sn
        tracking = true

        // A TimerTask can be scheduled only once, and scheduling a run or cancelled task throws
        // IllegalStateException, so each arming makes a new instance.
        locationTimer = LocationTimerTask()
        timer?.schedule(locationTimer, LOCATION_TIMEOUT)
    }

    /**
     * history stays non-null after this, so later fixes still enter it even though no fence is
     * checked.
     */
    fun stopTracking() {
        Log.d(LOG_TAG, "stopTracking()")
        history?.clear()
        geofences = null
        tracking = false

        locationTimer?.cancel()
        // purge removes cancelled tasks from the Timer's queue.
        timer?.purge()
    }

    override fun onLocationChanged(loc: Location) {
        Log.d(LOG_TAG, "onLocationChanged()")

        // A fresh fix arrived, so the pending timeout is dropped; it is rearmed below only while
        // tracking.
        locationTimer?.cancel()
        timer?.purge()

        // offer() on a full bounded queue returns false and drops the new fix, so the oldest fix
        // is removed first. poll() does not block if the queue was emptied meanwhile.
        if (history != null && history?.size == CAPACITY) {
            history?.poll()
        }
        history?.offer(loc)

        if (tracking && geofences != null) {
            for (geofence in geofences.orEmpty()) {
                // Android accuracy is a radius in meters; a fix of 100 or more wipes history, so
                // the four-fix window restarts from good fixes. The check runs once per fence, so
                // an empty fence list rejects nothing.
                if (loc.accuracy < 100) {
                    val status = when (geofence.type) {
                        Geofence.Type.POINT -> evaluatePoint(geofence, history!!.toTypedArray())
                        Geofence.Type.POLYGON -> evaluatePolygon(geofence, history!!.toTypedArray())
                        else -> null
                    }

                    if (status != Status.NONE) {
                        // Index 1 is the first fix on the new side of the boundary, so the update
                        // reports that fix rather than loc.
                        val location = history!!.toTypedArray()[1]

                        val json = JsonObject()
                        json.addProperty("accuracy", location.accuracy)

                        val locationJson = JsonObject()
                        locationJson.addProperty("latitude", location.latitude)
                        locationJson.addProperty("longitude", location.longitude)
                        json.add("location", locationJson)

                        json.addProperty("geofence_id", geofence.id)
                        json.addProperty("geofence_name", geofence.name)
                        // Example: history [outside, inside, inside, inside] on a point fence
                        // gives GEOFENCE_ENTERED, sent as type "geofence_entered".
                        json.addProperty("type", status!!.name.lowercase(Locale.ROOT))
                        json.addProperty("stop_number", stopNumber)

                        // One update is saved per fence that reports a transition; creating and
                        // saving run on a background thread, and sync runs on the UI thread after
                        // the save returns.
                        doAsync {
                            val locationUpdate = mConversationManager?.createLocationUpdate(loadReference, json, null)
                            mConversationManager?.saveLocationUpdate(locationUpdate)
                            Log.d(LOG_TAG, "Location update: " + gson.toJson(locationUpdate))
                            uiThread {
                                Log.d(LOG_TAG, "Finished saving location update")
                                mConversationManager?.sync(true)
                            }
                        }
                    }
                } else {
                    Log.i(LOG_TAG, "Encountered location with invalid accuracy, resetting: " + loc.accuracy)
                    history?.clear()
                }
            }

            // Restarts the 30-second window from this fix.
            locationTimer = LocationTimerTask()
            timer?.schedule(locationTimer, LOCATION_TIMEOUT)
        }
    }

    override fun onProviderDisabled(provider: String) {
        Log.d(LOG_TAG, "onProviderDisabled()")
        // Fixes from before the outage are not compared with fixes after it.
        history?.clear()
    }

    override fun onProviderEnabled(provider: String) {
        Log.d(LOG_TAG, "onProviderEnabled()")
    }

    /**
     * Haversine great-circle distance in meters on a sphere of radius 6,371,000 m, with degrees
     * converted to radians. Example: points 0.001 degrees of latitude apart give about 111 m.
     */
    fun distance(pt1: Coordinate, pt2: Coordinate): Double {
        val R = 6371000 // meters
        val lat1 = pt1.getLatitude() * Math.PI / 180
        val lat2 = pt2.getLatitude() * Math.PI / 180
        val dLat = (pt2.getLatitude() - pt1.getLatitude()) * Math.PI / 180
        val dLon = (pt2.getLongitude() - pt1.getLongitude()) * Math.PI / 180
        val a = (Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2)
                * Math.sin(dLon / 2) * Math.sin(dLon / 2))
        val c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
        return R * c
    }

    /**
     * Compares each fix's HERE distanceTo from the fence centre with fence.radius. counter counts
     * fixes whose state differs from the first; reaching 3 in a four-fix history means every later
     * fix is on the other side, and the last fix's side decides between entered and exited. With
     * fewer than four fixes the counter cannot reach 3, so the result is NONE. Each transition
     * also posts a GEOFENCE_BREACH event.
     */
    private fun evaluatePoint(
        fence: Geofence,
        positions: Array<Location>
    ): Status {
        val point = GeoCoordinates(fence.location.latitude, fence.location.longitude)
        var inside = false
        var counter = 0
        var currentStatus = Status.NONE

        for ((i, pos) in positions.withIndex()) {
            val position = GeoCoordinates(pos.latitude, pos.longitude)
            val distance = point.distanceTo(position)

            val isInside = distance < fence.radius

            if (i == 0) {
                inside = isInside
            }

            // Counts positions whose inside state differs from the first one
            if (inside != isInside) {
                counter++
            }

            Log.d(LOG_TAG, "Radius Counter: $counter, inside: $isInside, dist: $distance")

            // Example: [inside, outside, outside, outside] gives counters 0, 1, 2, 3, so at the
            // last fix the result is GEOFENCE_EXITED.
            if (counter == CAPACITY - 1) {
                if (isInside) {
                    Log.d(LOG_TAG, "Geofence entered: $distance")
                    EventBus.getDefault().post(NavigationEvent(NavigationEvent.Type.GEOFENCE_BREACH, 0, "Geofence entered"))
                    currentStatus = Status.GEOFENCE_ENTERED
                } else {
                    Log.d(LOG_TAG, "Geofence exited: $distance")
                    EventBus.getDefault().post(NavigationEvent(NavigationEvent.Type.GEOFENCE_BREACH, 0, "Geofence exited"))
                    currentStatus = Status.GEOFENCE_EXITED
                }

                inside = isInside
            }

            // The loop returns at the last element; the return after it runs only for an empty
            // array.
            if (i == positions.size - 1) {
                return currentStatus
            }
        }

        return currentStatus
    }

    /**
     * Applies the same four-fix rule as evaluatePoint, with the inside state taken from
     * Polygon.contains instead of a radius.
     */
    private fun evaluatePolygon(
        fence: Geofence,
        positions: Array<Location>
    ): Status {
        val polygon = Polygon(fence.coordinates)
        var inside = false
        var counter = 0
        var currentStatus = Status.NONE

        for ((i, pos) in positions.withIndex()) {
            val isInside = polygon.contains(pos)

            if (i == 0) {
                inside = isInside
            }

            if (inside != isInside) {
                counter++
            }

            Log.d(LOG_TAG, "Polygon Counter: $counter, inside: $isInside")

            if (counter == CAPACITY - 1) {
                if (isInside) {
                    Log.d(LOG_TAG, "Geofence entered")
                    EventBus.getDefault().post(NavigationEvent(NavigationEvent.Type.GEOFENCE_BREACH, 0, "Geofence entered"))
                    currentStatus = Status.GEOFENCE_ENTERED
                } else {
                    Log.d(LOG_TAG, "Geofence exited")
                    EventBus.getDefault().post(NavigationEvent(NavigationEvent.Type.GEOFENCE_BREACH, 0, "Geofence exited"))
                    currentStatus = Status.GEOFENCE_EXITED
                }

                inside = isInside
            }

            if (i == positions.size - 1) {
                return currentStatus
            }
        }

        return currentStatus
    }

    /**
     * Runs on the Timer thread. It clears only the history and leaves tracking on, so the next fix
     * starts a new window and rearms the timeout.
     */
    private fun handleLocationTimeout() {
        Log.d(LOG_TAG, "Location timed out.")
        history?.clear()
        locationTimer?.cancel()
        timer?.purge()
    }

    /**
     * Inner class so run can reach the manager's history and timer.
     */
    inner class LocationTimerTask : TimerTask() {
        override fun run() {
            handleLocationTimeout()
        }
    }
}
