/*
 * Builds a cancelable exit-confirmation dialog with Return, Exit/Stop and Cancel buttons.
 * newInstance stores a flag in the arguments, onCreate reads it into includeReturn, and
 * onCreateDialog uses that flag to enable or disable the Return button. Return and Exit/Stop each
 * close the dialog and then notify the Callback set through setCallback, while Cancel only closes
 * it.
 */
package com.tordevio.app.navigation

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.DialogFragment
import com.tordevio.app.R
import org.jetbrains.anko.bundleOf

class ExitDialogFragment : DialogFragment() {

    private val LOG_TAG = ExitDialogFragment::class.java.canonicalName

    /**
     * Nullable because onCreate sets it to null when the fragment has no arguments bundle.
     */
    private var includeReturn: Boolean? = false

    private var callback: Callback? = null

    companion object {

        const val TAG = "ExitDialogFragment"

        fun newInstance(includeReturn: Boolean): ExitDialogFragment {
            val fragment = ExitDialogFragment()
            // This key must match the one read in onCreate.
            fragment.arguments = bundleOf("ARG_RETURN" to includeReturn)

            return fragment
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        with(arguments) {
            // If arguments is null, this gives null; if the key is missing, getBoolean gives
            // false.
            includeReturn = this?.getBoolean("ARG_RETURN")
        }

        Log.d(LOG_TAG, "onCreate(): $includeReturn")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(requireContext())
                .setTitle(R.string.nav_exit_title)
                .setMessage(R.string.nav_exit_confirmation)
                .setNegativeButton(R.string.nav_return) { di, _ ->
                    di.cancel()
                    callback?.onReturn()
                }
                .setPositiveButton(R.string.nav_exit_stop) { di, _ ->
                    di.cancel()
                    callback?.onStop()
                }
                .setNeutralButton(R.string.nav_cancel) { di, _ ->
                    di.cancel()
                }
                .setCancelable(true)
                .create()

        // The dialog is shown before getButton is called, because AlertDialog only returns its
        // buttons once the dialog has been created.
        dialog.show()

        with(dialog.getButton(DialogInterface.BUTTON_NEGATIVE)) {
            // With newInstance(false), or with a null flag, Return stays visible but cannot be
            // pressed.
            includeReturn?.let {
                isEnabled = it
            } ?: run {
                isEnabled = false
            }
        }

        return dialog
    }

    /**
     * With no callback set, Return and Exit/Stop only close the dialog.
     */
    fun setCallback(cb: Callback) {
        callback = cb
    }

    interface Callback {
        fun onReturn()
        fun onStop()
    }
}
