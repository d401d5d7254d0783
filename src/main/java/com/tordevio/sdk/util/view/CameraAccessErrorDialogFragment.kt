/*
 * Shows a fixed alert, titled with the app name, that reports a camera error; its single OK button
 * only dismisses it and reports nothing back.
 */
package com.tordevio.sdk.util.view

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.tmctrans.app.R

class CameraAccessErrorDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.app_name)
            .setMessage(R.string.message_camera_error)
            .setPositiveButton(R.string.button_ok) { dialog, _ -> dialog.dismiss() }
            .create()
    }


    companion object {
        const val TAG = "CameraAccessErrorDialogFragment"
    }
}
