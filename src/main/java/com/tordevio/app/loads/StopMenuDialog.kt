/*
 * Bottom sheet that offers move up, move down, delete and cancel for a single stop. The owner sets
 * the callback and the disable flags through the setters before the view is built, because
 * onCreateView reads the flags only once. Each action dismisses the sheet, calls the matching
 * callback method if one is set, then logs an analytics event. The callback and flags live only in
 * fields, so a fragment rebuilt by the system starts with a null callback and both flags false.
 */
package com.tordevio.app.loads

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.tordevio.app.R
import com.tordevio.app.analytics.Analytics
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class StopMenuDialog : BottomSheetDialogFragment() {
    private val LOG_TAG = javaClass.canonicalName

    var disableMoveUp = false
    var disableMoveDown = false
    /**
     * When null, the action buttons still dismiss the sheet and log analytics but change nothing.
     */
    var callback: StopMenuCallback? = null

    interface StopMenuCallback {
        fun moveStopUp()
        fun moveStopDown()
        fun deleteStop()
    }

    override fun onStart() {
        super.onStart()
        if (dialog == null) {
            return
        }

        // Same sizing as the other sheets: MATCH_PARENT on phones, tablet_dialog_width on tablets,
        // with the height wrapping the content.
        var width = WindowManager.LayoutParams.MATCH_PARENT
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
        Log.d(LOG_TAG, "onCreateView()")

        val view =
            inflater.inflate(R.layout.stop_menu_layout, container, false)

        val moveUp = view.findViewById<View>(R.id.stop_menu_move_up).apply {
            setOnClickListener {
                Log.d(LOG_TAG, "moveUp clicked")
                // The sheet is dismissed before the callback runs, so the callback never sees it
                // still open.
                dismiss()

                callback?.moveStopUp()
                Analytics.logEvent(Analytics.StopMenuEvent.MOVE_STOP_UP)
            }
        }
        // The label's enabled state is set along with the row's, so the text looks disabled while
        // the disabled row ignores clicks.
        view.findViewById<TextView>(R.id.move_up_text).apply {
            isEnabled = !disableMoveUp
        }
        moveUp.isEnabled = !disableMoveUp

        val moveDown = view.findViewById<View>(R.id.stop_menu_move_down).apply {
            setOnClickListener {
                Log.d(LOG_TAG, "moveDown clicked")
                dismiss()

                callback?.moveStopDown()
                Analytics.logEvent(Analytics.StopMenuEvent.MOVE_STOP_DOWN)
            }
        }
        view.findViewById<TextView>(R.id.move_down_text).apply {
            isEnabled = !disableMoveDown
        }
        moveDown.isEnabled = !disableMoveDown

        view.findViewById<View>(R.id.stop_menu_delete).apply {
            setOnClickListener {
                Log.d(LOG_TAG, "Delete clicked!")
                dismiss()

                // Delete has no disable flag; it is always clickable.
                callback?.deleteStop()
                Analytics.logEvent(Analytics.StopMenuEvent.DELETE_STOP)
            }
        }

        view.findViewById<View>(R.id.stop_menu_cancel).apply {
            setOnClickListener {
                Log.d(LOG_TAG, "Cancel clicked!")
                dismiss()
            }
        }

        return view
    }

    fun setStopMenuCallback(cb: StopMenuCallback) {
        callback = cb
    }

    /**
     * Has no effect on a view that is already built; call it before the dialog is shown.
     */
    fun setStopState(moveUpDisabled: Boolean, moveDownDisabled: Boolean) {
        Log.d(LOG_TAG, "setStopState(): $moveUpDisabled, $moveDownDisabled")
        disableMoveUp = moveUpDisabled
        disableMoveDown = moveDownDisabled
    }

    companion object {
        const val TAG = "StopMenuDialog"
    }
}
