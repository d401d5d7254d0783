/*
 * Shows one Poi in a bottom sheet with its name, description, an optional dial action, a navigate
 * action and a cancel button. newInstance packs the Poi and the navigation flag into the arguments
 * bundle, and onCreate copies them into fields before onCreateView reads them to fill the layout.
 * onStart then resizes the dialog window: full width on phones, a fixed dimension on tablets.
 * Every action button dismisses the sheet.
 */
package com.tordevio.app.loads

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import com.tordevio.app.R
import com.tordevio.app.analytics.Analytics
import com.tordevio.app.navigation.NavigationUtil
import com.tordevio.app.search.Poi
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class PoiDetailsDialog : BottomSheetDialogFragment() {
    private val LOG_TAG = javaClass.canonicalName

    /**
     * Read in onCreateView; when arguments are present, onCreate overwrites whatever was assigned
     * here directly.
     */
    var poi: Poi? = null
    var preventNavigation = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are null when the fragment was built without newInstance, and then both fields
        // keep their current values.
        arguments?.let {
            poi = it.getParcelable(POI_KEY)
            preventNavigation = it.getBoolean(PREVENT_NAV_KEY)
        }
    }

    override fun onStart() {
        super.onStart()
        // Without a dialog there is no window to resize, so sizing is skipped.
        if (dialog == null) {
            return
        }

        var width = ViewGroup.LayoutParams.MATCH_PARENT
        // Tablets get the tablet_dialog_width dimension in pixels, other devices MATCH_PARENT; in
        // both cases the height wraps the content.
        if (resources.getBoolean(R.bool.is_tablet)) {
            width = resources.getDimension(R.dimen.tablet_dialog_width).toInt()
            Log.d(LOG_TAG, "Tablet width: $width")
        }

        val window = dialog!!.window
        window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.poi_details, container, false)

        val name = view.findViewById<TextView>(R.id.poi_name)
        name.text = poi?.name

        val description = view.findViewById<TextView>(R.id.poi_description)
        description.text = poi?.description

        val call = view.findViewById<TextView>(R.id.poi_info_call)
        val phone = poi?.phone
        // A null or empty phone hides the call row, so the click listener is only attached when
        // there is a number to dial.
        if (phone != null && phone.isNotEmpty()) {
            Log.d(LOG_TAG, "Phone: ${poi?.phone}")

            call.visibility = View.VISIBLE
            call.text = poi?.phone

            call.setOnClickListener {
                // The sheet closes first, whether the dial screen opens or the toast is shown.
                dismiss()

                val intent = Intent(Intent.ACTION_DIAL)
                val pm = requireContext().packageManager
                // The resolve check runs on the bare ACTION_DIAL intent, before the tel: URI is
                // set; with no handler the toast is shown instead of starting an activity.
                if (intent.resolveActivity(pm) != null) {
                    Analytics.logEvent(Analytics.TripPlannerEvent.POI_CALL)
                    intent.data = Uri.parse("tel:${poi?.phone}")
                    requireContext().startActivity(intent)
                } else {
                    Analytics.logException(Exception("Showing telephone toast"))
                    Toast.makeText(context, resources.getString(R.string.error_no_telephony), Toast.LENGTH_LONG).show()
                }
            }
        } else {
            call.visibility = View.GONE
        }

        val navigate = view.findViewById<View>(R.id.poi_info_navigate)
        // Only the visibility changes; the click listener below is still attached to the hidden
        // view.
        if (preventNavigation) {
            navigate.visibility = View.GONE
        }
        navigate.setOnClickListener {
            Analytics.logEvent(Analytics.TripPlannerEvent.POI_NAVIGATE)
            // The nullable poi is passed as is, so a dialog created without arguments hands null
            // to createStopFromPoi.
            NavigationUtil.createStopFromPoi(poi)
            dismiss()
        }

        val cancel = view.findViewById<View>(R.id.poi_info_cancel)
        cancel.setOnClickListener { this.dismiss() }

        return view
    }

    companion object {
        const val TAG = "PoiDetailsDialog"
        const val POI_KEY = "POI_KEY"
        const val PREVENT_NAV_KEY = "PREVENT_NAV_KEY"

        /**
         * Storing values in the arguments bundle, rather than in fields, lets them be read again
         * in onCreate when the fragment is recreated from saved state.
         */
        fun newInstance(
            poi: Poi,
            preventNavigation: Boolean
        ): PoiDetailsDialog {
            val fragment = PoiDetailsDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(POI_KEY, poi)
                    putBoolean(PREVENT_NAV_KEY, preventNavigation)
                }
            }

            return fragment
        }
    }
}
