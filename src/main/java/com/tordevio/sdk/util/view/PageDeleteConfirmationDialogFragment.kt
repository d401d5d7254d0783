/*
 * Asks the user to confirm deleting a page and forwards a confirmation to its host, which is the
 * parent fragment if there is one and otherwise the activity.
 */
package com.tordevio.sdk.util.view

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.tmctrans.app.R

class PageDeleteConfirmationDialogFragment : DialogFragment() {
    private var callbacks: Callbacks? = null

    interface Callbacks {
        fun onConfirm(dialog: DialogInterface, which: Int)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resolving the host here makes a host without Callbacks fail when the fragment is created
        // rather than when a button is tapped.
        val parent = parentFragment ?: activity
        try {
            callbacks = parent as Callbacks
        } catch (e: ClassCastException) {
            throw IllegalStateException("Parent must implement fragment's callbacks.")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setMessage(R.string.delete_page_message)
            .setNegativeButton(R.string.delete_page_no) { _, _ -> }
            .setPositiveButton(R.string.delete_page_yes) { dialog, which ->
                callbacks?.onConfirm(dialog, which)
            }.create()
    }

    companion object {
        const val TAG = "PageDeleteConfirmationDialogFragment"
    }
}
