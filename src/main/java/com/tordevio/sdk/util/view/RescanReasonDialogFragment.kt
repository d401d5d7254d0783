/*
 * Lets the user pick one decline reason for a rescan from a single-choice list and reports Decline
 * or Cancel to its host. Reasons arrive through newInstance as fragment arguments, which survive
 * recreation. onCreate binds the parent fragment or activity as Callbacks, and onCreateDialog
 * rebuilds the list and keeps the Decline button disabled until an item is checked.
 */
package com.tordevio.sdk.util.view

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.ListView
import androidx.fragment.app.DialogFragment
import com.tordevio.app.rescanning.RescanRequestDetailFragment
import com.tordevio.sdk.scanning.DeclineReason
import com.tmctrans.app.R

class RescanReasonDialogFragment : DialogFragment() {
    private var callbacks: Callbacks? = null

    interface Callbacks {
        fun onCancel()

        fun onDecline(dialog: AlertDialog)
    }

    companion object {
        const val TAG = "RescanReasonDialogFragment"

        @JvmStatic
        fun newInstance(declineReasons: List<DeclineReason>): RescanReasonDialogFragment {
            val fragment = RescanReasonDialogFragment()
            val args = Bundle()
            // Stored as a Parcelable array, so DeclineReason must be Parcelable.
            args.putParcelableArray("reasons", declineReasons.toTypedArray())
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val parent = parentFragment ?: activity
        try {
            callbacks = parent as Callbacks
        } catch (e: ClassCastException) {
            throw IllegalStateException("Parent must implement fragment's callbacks.")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Missing arguments or a missing key throw; elements that are not DeclineReason are
        // dropped, and if none remain the empty check below throws.
        val reasons = arguments
                ?.getParcelableArray("reasons")
                ?.mapNotNull { it as? DeclineReason }
                ?.requireNoNulls()
                ?: throw IllegalStateException("Decline reasons must be provided.")
        if (reasons.isEmpty()) {
            throw IllegalStateException("No valid reasons provided.")
        }

        val reasonsAdapter = RescanRequestDetailFragment.DeclineReasonAdapter(context, reasons)
        return AlertDialog.Builder(requireContext()).apply {
            setTitle(R.string.rescan_reason_dialog_title)
            // Index -1 starts with nothing checked; the list's choice mode then tracks the tapped
            // row.
            setSingleChoiceItems(reasonsAdapter, -1) { _, _ -> }
            setNegativeButton(R.string.cancel) { _, _ -> callbacks?.onCancel() }
            // Passes the dialog itself so the host can read which reason is checked.
            setPositiveButton(R.string.rescan_decline_label) { _, _ ->
                callbacks?.onDecline(dialog as AlertDialog)
            }
        }.create().apply {
            setOnShowListener {
                updatePositiveButtonEnabled()
            }
            listView.setOnItemClickListener { _, _, _, _ ->
                updatePositiveButtonEnabled()
            }
        }
    }

    /**
     * Back press or an outside tap lands here. The Cancel button calls onCancel itself because a
     * button click dismisses without cancelling, so each path reports once.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        callbacks?.onCancel()
    }

    /**
     * Example: on show nothing is checked, so Decline is disabled; tapping row 2 makes
     * checkedItemPosition 2 and enables it.
     */
    private fun updatePositiveButtonEnabled() {
        (dialog as AlertDialog).let { alert ->
            alert.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = alert.listView.checkedItemPosition != ListView.INVALID_POSITION
        }
    }
}
