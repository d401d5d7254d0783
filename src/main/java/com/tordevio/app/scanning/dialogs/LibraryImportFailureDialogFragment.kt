package com.tordevio.app.scanning.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.tordevio.app.R

/**
 * Tells the driver a picture from the library could not be used; OK only dismisses, so the driver
 * stays on the capture screen.
 */
class LibraryImportFailureDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.app_name)
            .setMessage(R.string.scan_library_import_failure_message)
            .setPositiveButton(R.string.button_ok) { dialog, _ -> dialog.dismiss() }
            .create()
    }
}
