/*
 * Shows an alert with one OK button. Tapping OK and cancelling both call
 * onConfirmAutoCaptureFailure on the parent fragment, or on the activity when there is no parent.
 */
package com.tordevio.app.scanning.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.tordevio.app.R

/**
 * Tells the driver the automatic capture failed; confirming (or backing out) lets the host close
 * the capture screen.
 */
class AutoCaptureFailureDialogFragment : DialogFragment() {
    private var callbacks: Callbacks? = null

    interface Callbacks {
        fun onConfirmAutoCaptureFailure()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A parent fragment takes priority over the activity. If the chosen one does not implement
        // Callbacks, onCreate throws IllegalStateException.
        callbacks = (parentFragment ?: activity) as? Callbacks
            ?: throw IllegalStateException("Parent must implement fragment's callbacks.")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.app_name)
            .setMessage(R.string.scan_auto_capture_failure_message)
            .setPositiveButton(R.string.button_ok) { _, _ -> callbacks?.onConfirmAutoCaptureFailure() }
            .create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        callbacks?.onConfirmAutoCaptureFailure()
    }
}
