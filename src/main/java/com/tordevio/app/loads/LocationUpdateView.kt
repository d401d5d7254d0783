/*
 * Shows and toggles periodic location updates for one load. updateView stores the load and picks a
 * State from the fine-location permission and the load's active flag. setState then rewrites the
 * button, texts, icon and button colour, and wires the button to the next step. Starting or
 * stopping flips the load's flag, saves it through the injected LoadManager, starts or cancels its
 * timer in TrackingManager, logs an analytics event and redraws through setState.
 */
package com.tordevio.app.loads

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.tordevio.app.R
import com.tordevio.app.analytics.Analytics
import com.tordevio.app.tracking.TrackingManager
import com.tordevio.sdk.loads.Load
import com.tordevio.sdk.loads.LoadManager
import com.tordevio.sdk.util.inject.InjectingApplication
import java.text.SimpleDateFormat
import javax.inject.Inject

class LocationUpdateView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0,
        defStyleRes: Int = 0) : LinearLayout(context, attrs, defStyle, defStyleRes) {
    private val LOG_TAG = javaClass.canonicalName

    /**
     * Filled by appComponent.inject in init. The button actions dereference it with !!, so they
     * throw if injection left it null.
     */
    @JvmField
    @Inject
    var mLoadManager: LoadManager? = null

    @JvmField
    @Inject
    var mTrackingManager: TrackingManager? = null

    lateinit var button: Button
    lateinit var icon: ImageView
    lateinit var description: TextView
    lateinit var subText: TextView

    /**
     * Load most recently passed to updateView. setState reads its display name, interval and last
     * update time; until updateView runs it is null and the texts get a null display name.
     */
    var load: Load? = null

    enum class State {
        OFF,
        ENABLED,
        NEEDS_CONSENT
    }

    init {
        (context.applicationContext as InjectingApplication).appComponent.inject(this)
        LinearLayout.inflate(context, R.layout.view_load_update, this)
        button = findViewById<View>(R.id.load_update_button) as Button
        icon = findViewById<View>(R.id.load_update_icon) as ImageView
        description = findViewById<View>(R.id.load_update_text) as TextView
        subText = findViewById<View>(R.id.load_update_subtext) as TextView
    }

    fun updateView(l: Load) {
        load = l
        // Missing permission wins over the load's own flag: a load marked active still shows
        // NEEDS_CONSENT until fine location is granted.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            setState(State.NEEDS_CONSENT)
        } else {
            val isEnabled: Boolean = l.isLocationUpdatesActive()
            if (isEnabled) {
                setState(State.ENABLED)
            } else {
                setState(State.OFF)
            }
        }
    }

    fun setState(state: State) {
        val dateFormat = SimpleDateFormat("MMM dd 'at' HH:mm")
        when (state) {
            State.OFF -> {
                button.text = resources.getString(R.string.location_updates_button_start_label)
                val descriptionStringRes = R.string.location_updates_start_message
                val displayNameString = load?.getLocationUpdatesDisplayName()
                description.text = HtmlCompat.fromHtml(
                        resources.getString(descriptionStringRes, displayNameString), HtmlCompat.FROM_HTML_MODE_LEGACY)
                subText.text = resources.getString(R.string.location_updates_start_subtext)
                icon.visibility = View.GONE
                button.setOnClickListener { startTracking() }
                button.setBackgroundColor(ContextCompat.getColor(context, R.color.green))
            }
            State.ENABLED -> {
                button.text = resources.getString(R.string.location_updates_button_stop_label)
                var interval: Int? = load?.getLocationUpdatesInterval()
                // A missing or zero interval is shown as 30 in the message, so interval 0 displays
                // as 30; the load itself keeps its value.
                if (interval == null || interval == 0) {
                    interval = 30
                }
                val descriptionStringRes: Int = R.string.location_updates_stop_message
                val displayNameString = load?.getLocationUpdatesDisplayName()
                val text = resources.getString(descriptionStringRes, displayNameString, interval)
                description.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
                // Without a last update time the subtext says nothing was sent yet; otherwise the
                // time is formatted with the month, day and time pattern above.
                if (load?.getLocationUpdatedAt() == null) {
                    subText.text = resources.getString(R.string.location_updates_stop_not_sent)
                } else {
                    val subTextStringRes: Int = R.string.location_updates_stop_subtext
                    val displayDate = dateFormat.format(load?.getLocationUpdatedAt()!!)
                    subText.text = resources.getString(subTextStringRes, displayDate)
                }
                icon.visibility = View.VISIBLE
                // Stopping cancels this load's timer before reading
                // activeTimersWithAllowBackgroundLocationUpdatesCount. The service is stopped only
                // when that count is 0, so it keeps running while another timer allowing
                // background updates remains.
                button.setOnClickListener {
                    load?.setLocationUpdatesActive(false)
                    mLoadManager!!.updateLoad(load)
                    mTrackingManager!!.cancelTimer(load!!.id)
                    Analytics.logEvent(Analytics.TripPlannerEvent.LOAD_LOCATION_TRACKING_STOPPED)
                    setState(State.OFF)

                    // Make an intent for service
                    val serviceIntent = Intent(context, LocationUpdateService::class.java)
                    if (mTrackingManager != null && mTrackingManager?.activeTimersWithAllowBackgroundLocationUpdatesCount == 0) {
                        context.stopService(serviceIntent)
                    }
                }
                button.setBackgroundColor(ContextCompat.getColor(context, R.color.red))
            }
            State.NEEDS_CONSENT -> {
                button.text = resources.getString(R.string.location_updates_button_settings_label)
                val descriptionStringRes: Int = R.string.location_updates_start_message
                val displayNameString = load?.getLocationUpdatesDisplayName()
                description.text = HtmlCompat.fromHtml(
                        resources.getString(descriptionStringRes, displayNameString), HtmlCompat.FROM_HTML_MODE_LEGACY)
                subText.text = resources.getString(R.string.location_updates_settings_subtext)
                icon.visibility = View.GONE
                // Opens the system location settings. setState does not re-check permission, so
                // updateView must run again to leave this state.
                button.setOnClickListener {
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    context.startActivity(intent)
                }
                button.setBackgroundColor(ContextCompat.getColor(context, R.color.blue))
            }
        }
    }

    fun startTracking() {
        // Marks the load active and saves it before starting the timer. With a null load the flag
        // step is skipped and load!! then throws.
        load?.apply { load?.setLocationUpdatesActive(true) }
        mLoadManager!!.updateLoad(load)
        mTrackingManager!!.startTimer(load!!)
        Analytics.logEvent(Analytics.TripPlannerEvent.LOAD_LOCATION_TRACKING_STARTED)
        setState(State.ENABLED)
    }
}
