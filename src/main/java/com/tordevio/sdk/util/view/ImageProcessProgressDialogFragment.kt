/*
 * Displays a blocking progress dialog built from a layout, whose text can be replaced while it is
 * shown.
 */
package com.tordevio.sdk.util.view

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.tmctrans.app.R

class ImageProcessProgressDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Both flags are needed: the fragment flag blocks back-press dismissal, and the dialog
        // setting blocks taps outside it.
        isCancelable = false
        return AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.message_processing))
                .setView(R.layout.fragment_progress)
                .setCancelable(false)
                .create()
                .also { it.setCanceledOnTouchOutside(false) }
    }

    fun setMessage(resId: Int) {
        // Before the dialog exists, dialog is null and the call does nothing.
        dialog?.findViewById<TextView>(R.id.progress_text_view)?.setText(resId)
    }

    fun setMessage(text: CharSequence) {
        dialog?.findViewById<TextView>(R.id.progress_text_view)?.text = text
    }

    companion object {
        const val TAG = "ImageProcessProgressDialogFragment"
    }
}
