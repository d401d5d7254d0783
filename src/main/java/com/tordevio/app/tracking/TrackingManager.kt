/*
 * Keeps one repeating timer per load that has location updates, and turns each timer tick into a
 * saved location report for that load. processLocationUpdates and compareIntervals create or
 * replace timers, and checkTimers catches up on overdue ones. All of these record each timer in
 * mTimers under a key of load reference plus interval. The first timer added also starts system
 * location updates, and removing the last timer stops them. Each tick hops to the main thread and
 * calls saveLocationUpdate, which reads the last known location, saves the report in the
 * background and stamps the load's locationUpdatedAt. When the app goes to the background, timers
 * for loads that disallow background updates are cancelled.
 */
package com.tordevio.app.tracking

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.tordevio.app.AppMode
import com.tordevio.app.Application
import com.tordevio.app.loads.LocationUpdateService
import com.tordevio.sdk.loads.Load
import com.tordevio.sdk.loads.LoadManager
import com.tordevio.sdk.messaging.ConversationManager
import com.tordevio.sdk.util.inject.InjectingApplication
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.sjl.foreground.Foreground

import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * The constructor injects the managers and app mode first, so the injected fields are null until
 * init has run.
 */
class TrackingManager(var application: Application) {

    private val LOG_TAG: String = javaClass.canonicalName
    @JvmField
    @Inject
            var mLoadManager: LoadManager? = null
    @JvmField
    @Inject
            var mConversationManager: ConversationManager? = null
    @JvmField
    @Inject
            var mAppMode: AppMode? = null
    var mLocationManager: LocationManager? = null
    /**
     * Maps a (load reference, interval) key to its scheduled task. The value is briefly null while
     * startTimer schedules the task. The callers here remove a load's old key before adding a new
     * one.
     */
    var mTimers: HashMap<TimerKey, ScheduledFuture<*>?> = HashMap()
    /**
     * A single-thread scheduler, so ticks for different loads never run at the same time.
     */
    var mThreadPool: ScheduledExecutorService? = null
    var mListener: LocationUpdateListener? = null

    /**
     * Kept so that destroy can unbind the foreground listener.
     */
    protected var mBinding: Foreground.Binding? = null

    init {

        (application as InjectingApplication).appComponent.inject(this)
        mLocationManager = application.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        mThreadPool = Executors.newScheduledThreadPool(1)

        // Going to the foreground only logs; going to the background prunes timers.
        mBinding = Foreground.get().addListener(object : Foreground.Listener {
            override fun onBecameForeground() {
                Log.d(LOG_TAG, "onBecameForeground()")
            }

            override fun onBecameBackground() {
                Log.d(LOG_TAG, "onBecameBackground()")
                stopBackgroundLocationUpdateTimers()
            }
        })

    }

    fun diagnostics() {
        Log.d(LOG_TAG, "Timers running: " + mTimers.size)
    }

    fun processLocationUpdates() {
        Log.d(LOG_TAG, "processLocationUpdates()")

        // Only loads returned by loadsWithUpdates get timers here; a null or empty result does
        // nothing.
        val loads = mLoadManager?.loadsWithUpdates
        if (loads != null && loads.size > 0) {
            Log.d(LOG_TAG, "Have Location updates to process...")
            for (load in loads) {
                if (mTimers.size == 0) {
                    startTimer(load)
                } else {
                    // The key includes the current interval, so a load whose interval changed
                    // finds no match. For example, with (A,30) stored and A now set to 15, the
                    // lookup for (A,15) fails, so (A,30) is removed and cancelled and a new timer
                    // is started.
                    val key = TimerKey(load.id, intervalOf(load))
                    if (!mTimers.containsKey(key)) {
                        getTimerKeyForLoadReference(load.id)?.let { mTimers.remove(it) }?.cancel(true)
                        startTimer(load)
                    }
                }
            }
        } else {
            Log.d(LOG_TAG, "No Location updates to process")
        }
    }

    fun checkTimers(restart: Boolean) {
        Log.d(LOG_TAG, "checkTimers() : " + mTimers.size)

        if (mTimers.size > 0) {
            try {
                // iterate over a copy, the timers can be cancelled or restarted below
                ArrayList(mTimers.keys).forEach {
                    // Each key is resolved back to its load. A key whose load no longer exists has
                    // its timer cancelled.
                    val load = mLoadManager?.getLoad(it.loadReference)
                    if (load != null) {
                        // nothing to do when the load has no location update time
                        if (load.locationUpdatedAt != null) {
                            // have to check that the interval has passed since the last update
                            if ((Date(load.locationUpdatedAt!!.time + (it.interval) * timeIntervalMultiplier)).before(Date())) {
                                Log.d(LOG_TAG, "Timer has passed, rescheduling...")
                                // With restart, the timer is replaced, which also fires at once
                                // through its zero initial delay. Without restart, a single update
                                // is sent and the existing schedule is left as it is.
                                if (restart) {
                                    // we just restart a new timer
                                    cancelTimer(it.loadReference)
                                    startTimer(load)
                                } else {
                                    // we just fire the location update
                                    saveLocationUpdate(load.id)
                                }
                            }
                        }
                    } else {
                        // the load probably got deleted, cancel the timer
                        cancelTimer(it.loadReference)
                    }
                }
            } catch (e: Exception) {
                // Any failure while checking is logged and swallowed, so the remaining keys are
                // skipped for this pass.
                Log.e(LOG_TAG, "Exception in checkTimers(): ", e)
            }
        }
    }

    fun stopBackgroundLocationUpdateTimers() {
        Log.d(LOG_TAG, "stopBackgroundLocationUpdateTimers()")

        if (mTimers.size > 0) {
            //Necessary as mTimers modifications can occur in cancelTimer
            val timerKeys: MutableList<String> = ArrayList()
            mTimers.keys.forEach() {
                val load = mLoadManager?.getLoad(it.loadReference)
                // A key whose load cannot be found is left running here. Only loads that exist and
                // disallow background updates are cancelled.
                if (load != null && !load.isAllowBackgroundLocationUpdates) {
                    timerKeys.add(it.loadReference)
                }
            }

            timerKeys.forEach() { cancelTimer(it) }
        }
    }

    fun saveLocationUpdate(loadReference: String) {
        Log.i(LOG_TAG, "saveLocationUpdate(): " + loadReference)

        // The load manager must already be injected, or this line throws.
        val load = mLoadManager!!.getLoad(loadReference)

        // A load that is missing, disabled or inactive has its timer cancelled instead of being
        // reported.
        if (load != null && load.isLocationUpdatesEnabled && load.isLocationUpdatesActive) {

            // Restarts this load's timer if its interval no longer matches the scheduled key.
            compareIntervals(load)

            var tempLocation: JsonElement? = null
            var error: String? = null
            if (ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Reads the cached last fix rather than asking for a new one. The provider is GPS
                // in test mode and network otherwise.
                val location = mLocationManager!!.getLastKnownLocation(locationProvider)

                // Exactly one of tempLocation and error ends up set, unless a failure is thrown.
                if (location == null) {
                    error = Error.UNKNOWN.name
                } else if (location.isFromMockProvider) {
                    error = Error.MOCK_LOCATION.name
                } else {
                    // The payload has the shape
                    // {"location":{"latitude":…,"longitude":…},"accuracy":…}.
                    tempLocation = JsonObject()
                    val geo = JsonObject()
                    geo.add("latitude", JsonPrimitive(location.latitude))
                    geo.add("longitude", JsonPrimitive(location.longitude))
                    tempLocation.add("location", geo)
                    tempLocation.add("accuracy", JsonPrimitive(location.accuracy))
                }
            } else {
                error = Error.PERMISSION_DENIED.name
            }

            // Captured in vals so the background block sees fixed values.
            val finalTempLocation = tempLocation;
            val finalError = error;

            // Creating and saving the report runs off the main thread. The load is stamped only
            // after the save, and checkTimers reads that stamp to decide what is overdue.
            doAsync() {
                val update = mConversationManager!!.createLocationUpdate(loadReference, finalTempLocation, finalError)
                Log.d(LOG_TAG, "new location: " + update)
                mConversationManager!!.saveLocationUpdate(update)

                load.locationUpdatedAt = Date()
                mLoadManager!!.updateLoad(load)

                // Logs the current timer count back on the UI thread.
                uiThread { diagnostics() }
            }
        } else {
            cancelTimer(loadReference)
        }
    }

    fun startTimer(load: Load) {
        val interval = intervalOf(load)

        Log.d(LOG_TAG, "Start timer with interval: " + interval + " for " + load.id)

        // Checked before the new key is inserted, so system location updates start only for the
        // first timer.
        if (mTimers.size == 0) {
            startLocationUpdates()
        }

        val runnable = LocationUpdateRunnable(load)
        // The key is in place before the first run, whose compareIntervals would otherwise find
        // no timer and start a second one.
        val key = TimerKey(load.id, interval)
        mTimers[key] = null
        // An initial delay of 0 sends the first update at once, and each later run starts one
        // interval after the previous run ends. The pool has a single thread, so runs for all
        // loads happen one at a time.
        val future = mThreadPool?.scheduleWithFixedDelay(runnable, 0, interval, timerTimeUnit)

        mTimers[key] = future

        // Throws if the load's background flag is null.
        val allowBackgroundLocationUpdates: Boolean = load.isAllowBackgroundLocationUpdates!!
        if (allowBackgroundLocationUpdates) {
            val service = Intent(application, LocationUpdateService::class.java)
            // Uses the same fallback as intervalOf. For example, null or 0 becomes 30, which is
            // passed to the service as the string "30".
            var interval = load.locationUpdatesInterval
            if (interval == null || interval == 0) {
                interval = 30
            }
            service.putExtra("loadName", load.locationUpdatesDisplayName)
            service.putExtra("interval", interval.toString())
            // Starts the foreground service for every timer started on a load that allows
            // background updates.
            ContextCompat.startForegroundService(application, service)
        }
    }

    fun cancelTimer(loadReference: String) {
        Log.d(LOG_TAG, "Cancel timer for: " + loadReference)

        val key = getTimerKeyForLoadReference(loadReference)
        // If no key matches the reference, nothing is removed and f is null.
        val f = key?.let { mTimers.remove(it) }

        // Removing the last timer also stops system location updates.
        if (mTimers.size == 0) {
            stopLocationUpdates()
        }
        // The task is cancelled with interruption allowed.
        f?.cancel(true)
    }

    /**
     * Counts timers whose loads still exist and have the background flag set to true. Null flags
     * and missing loads are not counted.
     */
    val activeTimersWithAllowBackgroundLocationUpdatesCount: Int
        get() {
            var count = 0
            if (mTimers.size>0) {
                for (key in mTimers.keys) {
                    val load = mLoadManager?.getLoad(key.loadReference)
                    if (load!=null && load.isAllowBackgroundLocationUpdates!=null) {
                        if (load.isAllowBackgroundLocationUpdates!!) {
                            count++
                        }
                    }
                }
            }
            return count
        }

    private fun startLocationUpdates() {
        Log.d(LOG_TAG, "startLocationUpdates()")

        // mListener being non-null is what stopLocationUpdates checks before removing updates.
        mListener = LocationUpdateListener()
        if (ActivityCompat.checkSelfPermission(application, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (mLocationManager != null) {
                // Updates go to the pending intent with a minimum time of 5 units and no minimum
                // distance. That is 300000 ms normally, or 5000 ms in test mode.
                mLocationManager!!.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5 * timeIntervalMultiplier.toLong(), 0f, pendingIntent)
            }
        } else {
            Log.w(LOG_TAG, "Don't have permission to start location updates")
        }
    }

    private val pendingIntent: PendingIntent
        get() {
            val intent = Intent(application, LocationReceiver::class.java)
            // The intent and request code are the same each time, so removeUpdates matches the
            // registration made in startLocationUpdates. FLAG_UPDATE_CURRENT reuses any existing
            // pending intent.
            return PendingIntent.getBroadcast(application, 1876, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)!!
        }

    private fun stopLocationUpdates() {
        Log.d(LOG_TAG, "stopLocationUpdates()")

        if (mListener != null && mLocationManager != null) {
            mLocationManager!!.removeUpdates(pendingIntent)
        }
    }

    /**
     * Cancels and clears every timer without stopping location updates. destroy calls
     * stopLocationUpdates separately.
     */
    fun cancelAllTimers() {
        mTimers.values.forEach() { it?.cancel(true) }
        mTimers.clear()
    }

    /**
     * With no key for the load, or a key whose interval differs, the old task is removed and
     * cancelled and a new timer is started. For example, (A,30) against a new interval of 15
     * restarts A at 15.
     */
    fun compareIntervals(load: Load) {
        val key: TimerKey? = getTimerKeyForLoadReference(load.id)
        val newInterval: Long = intervalOf(load)
        val existingInterval:Long? = key?.interval
        Log.d(LOG_TAG, "Intervals: " + newInterval + ", scheduled interval: " + existingInterval)
        if (existingInterval == null || newInterval != existingInterval) {
            Log.d(LOG_TAG, "Timer interval has changed on load, reschduling...")
            val f = key?.let { mTimers.remove(it) }
            f?.cancel(true)
            startTimer(load)
        }
    }

    /**
     * A missing or zero interval counts as 30, as the tracking service and LocationUpdateView take it.
     */
    private fun intervalOf(load: Load): Long {
        val interval = load.locationUpdatesInterval
        return if (interval == null || interval == 0) 30 else interval.toLong()
    }

    /**
     * A linear scan that returns the first key found for the reference.
     */
    fun getTimerKeyForLoadReference(loadReference: String): TimerKey? {
        mTimers.keys.forEach() { if (it.loadReference == loadReference) return it }
        return null
    }

    /**
     * Timers are cleared before location updates are stopped. The binding must exist, or unbind
     * throws.
     */
    fun destroy() {
        Log.d(LOG_TAG, "destroy()")

        cancelAllTimers()
        stopLocationUpdates()
        mBinding!!.unbind()
    }

    /**
     * Milliseconds per interval unit. It must agree with timerTimeUnit so that date arithmetic and
     * scheduling use the same unit.
     */
    private val timeIntervalMultiplier: Int
        get() = if (mAppMode === AppMode.TEST) 1000 else 60000

    private val timerTimeUnit: TimeUnit
        get() = if (mAppMode === AppMode.TEST) TimeUnit.SECONDS else TimeUnit.MINUTES

    private val locationProvider: String
        get() = if (mAppMode === AppMode.TEST) LocationManager.GPS_PROVIDER else LocationManager.NETWORK_PROVIDER

    /**
     * Equality covers both fields, so one load with two intervals gives two different keys. The
     * fields are vars, and changing one while the key is in mTimers would break map lookups.
     */
    inner class TimerKey(ref: String, time: Long) {

        var loadReference: String
        var interval: Long

        init {
            this.loadReference = ref
            this.interval = time
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as TimerKey

            if (loadReference != other.loadReference) return false
            if (interval != other.interval) return false

            return true
        }

        /**
         * Uses the same fields as equals, keeping hashing consistent with equality.
         */
        override fun hashCode(): Int = ((31) * loadReference.hashCode()) + interval.hashCode()

    }

    /**
     * Holds the Load given at start, but only its id is used when the timer fires.
     */
    inner class LocationUpdateRunnable(l: Load) : Runnable {

        var load: Load

        init {
            this.load = l
        }

        override fun run() {
            Log.d(LOG_TAG, "LocationUpdateRunnable run()")
            // Runs on the pool thread and posts to the main looper, so saveLocationUpdate and its
            // mTimers changes run on the main thread.
            Handler(Looper.getMainLooper()).post { saveLocationUpdate(load.id) }
        }

    }

    inner class LocationUpdateListener : LocationListener {

        override fun onLocationChanged(location: Location) {
            Log.d(LOG_TAG, "onLocationChanged(): " + location.latitude + ", " + location.longitude)
            // Each fix sends overdue updates without resetting their schedules.
            checkTimers(false) // doesn't restart the timers
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
            Log.d(LOG_TAG, "onStatusChanged: " + provider)
        }

        override fun onProviderEnabled(provider: String) {
            Log.d(LOG_TAG, "onProviderEnabled(): " + provider)
        }

        override fun onProviderDisabled(provider: String) {
            Log.d(LOG_TAG, "onProviderDisabled(): " + provider)
        }

    }

    /**
     * Only the name of the constant is sent, as the error string of a location update.
     */
    enum class Error {
        UNKNOWN,
        PERMISSION_DENIED,
        MOCK_LOCATION
    }

}
