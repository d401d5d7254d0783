/*
 * Shows hours-of-service clock rows in the given container and keeps their values current while
 * started. start registers for driver-status callbacks, draws the current HOSInfo through
 * showItems, and starts a 10-second refresh loop on the shared Handler. It also stops the
 * application's HOS service if that service was running. Each status callback rebuilds the rows,
 * and each refresh rewrites only the value texts. finish stops the loop, unregisters the callback,
 * and restarts the service only if this instance stopped it.
 */
package com.tordevio.app.geotab

import android.content.Context
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.tordevio.app.Application
import com.tordevio.app.R
import com.tordevio.app.geotab.event.RequestClocksEvent
import com.tordevio.app.inmotion.DriverStatusManager
import com.tordevio.app.inmotion.HOSInfo
import com.tordevio.app.inmotion.InMotionDetector
import com.tordevio.app.opencab.OpenCabManager
import com.tordevio.app.payroll.PaycheckHelper
import com.tordevio.sdk.loads.dao.LineItem
import com.tordevio.sdk.util.inject.InjectingApplication

import de.greenrobot.event.EventBus

import javax.inject.Inject

class HOSUpdater(val application: Application,
                  val container: ViewGroup,
                  private val mHandler: Handler) : DriverStatusManager.Callback {

    private val LOG_TAG = javaClass.canonicalName

    @Inject lateinit var mInMotionDetector: InMotionDetector
    @Inject lateinit var mOpenCabManager: OpenCabManager

    private val mInflater: LayoutInflater = application.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Records whether start stopped the HOS service, so finish restarts it only in that case and
     * leaves a service that was already off alone.
     */
    private var mStoppedHOS = false
    /**
     * A single Runnable instance lets removeCallbacks cancel the pending refresh before each
     * repost, so at most one refresh stays queued.
     */
    private var mRefreshValues = Runnable { refresh() }

    init {
        (application as InjectingApplication).appComponent.inject(this)
    }

    fun showItems(hosInfo: HOSInfo?) {
        Log.d(LOG_TAG, "showItems()")
        // Rows appear only for a CURRENT state with a non-empty list. A null info, an empty list
        // or any other state hides the container and leaves its old children in place.
        if (hosInfo != null && hosInfo.hosItems != null && hosInfo.hosItems.size > 0 && hosInfo.state === HOSInfo.State.CURRENT) {
            container.visibility = View.VISIBLE

            // Rows are rebuilt from scratch and skip UNKNOWN-typed items, so row i matches the
            // i-th non-UNKNOWN item, which is the order refresh relies on.
            container.removeAllViews()
            for (item in hosInfo.hosItems) {
                if (LineItem.Type.UNKNOWN.toString() == item.valueType) {
                    continue
                }
                val itemLayout = mInflater.inflate(R.layout.list_item_clock, container, false) as ViewGroup

                val label = itemLayout.findViewById<TextView>(R.id.item_label)!!
                label.text = PaycheckHelper.formatLabel(item)
                label.setTextColor(container.resources.getColor(R.color.inmotion_hos_label))
                val value = itemLayout.findViewById<TextView>(R.id.item_value)!!
                value.text = PaycheckHelper.formatValue(item)
                value.setTextColor(container.resources.getColor(R.color.inmotion_lock_foreground))
                container.addView(itemLayout)
            }

            // Rescheduling here restarts the 10,000 ms countdown, so a status update pushes the
            // next refresh back by a full period.
            mHandler.removeCallbacks(mRefreshValues)
            mHandler.postDelayed(mRefreshValues, 10000)
        } else {
            Log.d(LOG_TAG, "Hiding HOS")
            container.visibility = View.GONE
        }
    }

    fun refresh() {
        Log.d(LOG_TAG, "refreshValues()")
        val hosInfo = mInMotionDetector.hos
        if (container == null) {
            Log.d(LOG_TAG, "HOS container is null")
            return
        }

        // A clock request goes out only when OpenCab HOS is enabled and the provider supports it.
        // The event is posted on the default EventBus, and this method does not wait for a reply.
        if (mOpenCabManager.isOpenCabHOS()) {
            if (mOpenCabManager.isProviderSupportsHOS()) {
                EventBus.getDefault().post(RequestClocksEvent())
            }
        }

        // If hos is null, items is null and no row changes, but the refresh is still rescheduled
        // below.
        val c = container.childCount
        // Rows are matched to the non-UNKNOWN hosItems by position only; a row past the end of the
        // list keeps its last text.
        val items = hosInfo?.hosItems?.filter { LineItem.Type.UNKNOWN.toString() != it.valueType }
        for (i in 0..c - 1) {
            val itemLayout = container.getChildAt(i)
            if (items != null && items.size > i) {
                val item = items[i]
                val value = itemLayout.findViewById<TextView>(R.id.item_value)!!
                value.text = PaycheckHelper.formatValue(item)
                itemLayout.invalidate()
            }
        }
        mHandler.removeCallbacks(mRefreshValues)
        mHandler.postDelayed(mRefreshValues, 10000)
    }

    fun start() {
        mInMotionDetector.driverStatusManager.addCallback(this, "HOSUpdater")
        // showItems and refresh both reschedule, and each removes the previous post first, so
        // start leaves exactly one refresh pending.
        showItems(mInMotionDetector.hos)
        refresh()
        if (application.isHOSServiceRunning) {
            application.stopHOSService()
            mStoppedHOS = true
        }
    }

    fun finish() {
        // The pending refresh is cancelled first so that no refresh runs after finish.
        mHandler.removeCallbacks(mRefreshValues)
        mInMotionDetector.driverStatusManager.removeCallback(this)
        if (mStoppedHOS) {
            application.startHOSService()
            mStoppedHOS = false
        }
    }

    /**
     * drivingStatus is not used. Every callback goes through showItems, which hides the rows when
     * info is null.
     */
    override fun updateStatus(drivingStatus: Boolean?, info: HOSInfo?) {
        if (info != null) {
            Log.d(LOG_TAG, "updateStatus(): HOSInfo.State: ${info.state}")
        } else {
            Log.d(LOG_TAG, "updateStatus(): HOSInfo is null")
        }

        showItems(info)
    }
}
