package com.tordevio.app.scanning.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.tordevio.app.R

/**
 * Asks again for the camera after the driver refused it: OK asks the host to request the
 * permission once more, Cancel (or backing out) tells it the driver still refuses.
 */
class CameraAccessPermissionDialogFragment : DialogFragment() {
    private var callbacks: Callbacks? = null

    interface Callbacks {
        fun onAcceptPermissionRecheck()

        fun onDenyPermissionRecheck()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        callbacks = (parentFragment ?: activity) as? Callbacks
            ?: throw IllegalStateException("Parent must implement fragment's callbacks.")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.app_name)
            .setMessage(R.string.scan_camera_permission_message)
            .setPositiveButton(R.string.button_ok) { _, _ -> callbacks?.onAcceptPermissionRecheck() }
            .setNegativeButton(R.string.cancel) { _, _ -> callbacks?.onDenyPermissionRecheck() }
            .create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        callbacks?.onDenyPermissionRecheck()
    }
}
