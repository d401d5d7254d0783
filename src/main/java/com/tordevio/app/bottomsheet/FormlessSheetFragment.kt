/*
 * Shows a bottom sheet that cannot be cancelled, hidden or dragged while it runs an action request
 * without showing a form, then routes the outcome. Arguments arrive as Gson JSON strings written
 * by newInstance and are parsed back in onCreateView. Dependencies are injected in onAttach, which
 * also builds the WorkflowResultHandler; onResume and onPause register and unregister it, and
 * onDestroy releases it. onViewCreated starts the request through the view model and collects its
 * UI state: success goes to handleWorkflowAction, a form-validation error opens the
 * new-conversation form, a server-validation error is treated like success, and any other error
 * just closes the sheet.
 */
package com.tordevio.app.bottomsheet

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.tordevio.app.Application
import com.tordevio.app.R
import com.tordevio.app.action.ActionUtil
import com.tordevio.app.databinding.FragmentBottomSheetModalBinding
import com.tordevio.app.loads.LoadDetailActivity
import com.tordevio.app.loads.WorkflowResultHandler
import com.tordevio.app.loads.workflow.WorkflowManager
import com.tordevio.app.messaging.NewConversationFormActivity
import com.tordevio.sdk.loads.Load
import com.tordevio.sdk.loads.LoadManager
import com.tordevio.sdk.loads.Stop
import com.tordevio.sdk.messaging.forms.repository.FormRepository
import com.tordevio.sdk.util.Action
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import javax.inject.Inject
import kotlinx.coroutines.launch

class FormlessSheetFragment : BottomSheetDialogFragment() {

    /**
     * Backing field for the view binding, non-null only between onCreateView and onDestroyView;
     * read through binding.
     */
    private var _binding: FragmentBottomSheetModalBinding? = null
    /**
     * Built in onAttach rather than injected, so it must not be used before the fragment is
     * attached.
     */
    lateinit var workflowResultHandler: WorkflowResultHandler

    @Inject
    lateinit var formRepository: FormRepository

    @Inject
    lateinit var loadManager: LoadManager

    @Inject
    lateinit var workflowManager: WorkflowManager

    @Inject
    lateinit var actionRequestRepository: ActionRequestRepository

    /**
     * The factory reads the injected formRepository, so the view model must first be accessed
     * after onAttach; the first access is in onViewCreated.
     */
    private val formlessSheetViewModel: FormlessSheetViewModel by viewModels {
        FormlessSheetViewModel.ViewModelFactory(formRepository)
    }

    private var load: Load? = null
    private var stop: Stop? = null
    private lateinit var action: Action
    /**
     * When non-empty it ties this run to a stored action request, which is then completed here or
     * forwarded to the form screen.
     */
    private var actionRequestUuid: String? = null

    /**
     * Throws if read outside the view's lifetime, for example from work still running after
     * onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val gson = Gson()
        // Each argument is JSON from newInstance; a null load or stop was stored as the text
        // "null", which Gson parses back to null.
        action = gson.fromJson(requireArguments().getString(ACTION), Action::class.java)
        load = gson.fromJson(requireArguments().getString(LOAD), Load::class.java)
        stop = gson.fromJson(requireArguments().getString(STOP), Stop::class.java)
        actionRequestUuid = gson.fromJson(requireArguments().getString(ACTION_REQUEST_UUID), String::class.java)

        _binding = FragmentBottomSheetModalBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Cancelling and outside touches are off, and the behavior below forbids hiding and
        // dragging, so the sheet only closes when this fragment calls dismiss.
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        val bottomSheetDialog = dialog as BottomSheetDialog
        val behavior = bottomSheetDialog.behavior

        // Collapsed state with dragging disabled keeps the sheet fixed at the peek height taken
        // from resources.
        behavior.maxWidth = resources.getDimension(R.dimen.bottom_sheet_width).toInt()
        behavior.peekHeight = resources.getDimension(R.dimen.bottom_sheet_height).toInt()
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        behavior.isHideable = false
        behavior.isDraggable = false

        return dialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        (requireContext().applicationContext as Application)
            .appComponent.inject(this)

        workflowResultHandler = WorkflowResultHandler(
            requireContext(),
            loadManager,
            workflowManager
        )
    }

    override fun onResume() {
        super.onResume()
        // Workflow events are only received while resumed; this pairs with the unregister call in
        // onPause.
        workflowResultHandler.registerForEvents()
    }

    override fun onPause() {
        super.onPause()
        workflowResultHandler.unregisterForEvents()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        // Pairs with the handler created in onAttach.
        workflowResultHandler.destroy()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launch {
            // The block restarts each time the view reaches STARTED, so startActionRequest is
            // called again after every stop and start; collect runs until the block is cancelled
            // when the view falls below STARTED.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // action.data is serialized back to JSON, and the order number is null when no
                // load was passed.
                formlessSheetViewModel.startActionRequest(
                    action,
                    action.formCode,
                    Gson().toJson(action.data),
                    action.enableServerValidation,
                    load?.orderNumber,
                    actionRequestUuid
                )
                formlessSheetViewModel.uiState.collect {
                    // Every state is bound to the progress view before branching, so it reflects
                    // loading, success and error alike.
                    binding.actionProgressView.bind(it)
                    if (it is FormlessSheetUiState.Success) {
                        handleWorkflowAction(it.formValidationResult)
                    } else if (it is FormlessSheetUiState.Error) {
                        handleValidationErrors(it)
                    } else {
                        loading()
                    }
                }
            }
        }
    }

    private fun loading() {
        // Progress is already shown through actionProgressView
    }

    private fun handleValidationErrors(
        uiState: FormlessSheetUiState.Error
    ) {
        // A local validation failure needs user input, so the full form screen takes over; a
        // server-validation failure still carries a result and continues as a workflow action.
        when (val exception = uiState.exception) {
            is FormRepository.FormValidationException -> {
                navigateToNewConversationForm(exception.formValidationResult)
            }

            is FormRepository.ServerValidationException -> {
                handleWorkflowAction(exception.formValidationResult)
            }

            else -> {
                dismissBottomSheet()
            }
        }
    }

    private fun handleWorkflowAction(
        formValidationResult: FormRepository.FormValidationResult
    ) {
        // For workflow actions the result is packed into an Intent shaped like an activity result
        // and handed to the handler; other actions only complete the action request.
        if (action.isWorkflowAction) {
            val data = Intent()
            data.putExtra("RESULT_WORKFLOW_ACTION_UUID", formValidationResult.formVersion.uuid)
            // formValues is passed as its toString text, not as structured data.
            data.putExtra("RESULT_WORKFLOW_ACTION_DATA", formValidationResult.formValues.toString())

            // The validated flag is only added when server validation is enabled, so the handler
            // sees it only in that case.
            if (action.enableServerValidation) {
                data.putExtra("ARG_ENABLE_SERVER_VALIDATION", true)
                data.putExtra("RESULT_SERVER_VALIDATED", formValidationResult.validated)
            }

            data.putExtra(ActionUtil.ARG_WORKFLOW_ACTION_VALUE, action)
            load?.let {
                data.putExtra(ActionUtil.ARG_WORKFLOW_ACTION_LOAD_ID, it.id)
            }

            // Request code is 7000 + stop number for stop actions, 6666 otherwise
            val requestCode = stop?.let {
                data.putExtra(ActionUtil.ARG_WORKFLOW_ACTION_STOP_NO, it.stopNumber)
                LoadDetailActivity.STOP_ACTION_BUTTON_RESULT_ID + it.stopNumber.toInt()
            } ?: LoadDetailActivity.LOAD_ACTION_BUTTON_RESULT_ID

            // Set right before handle so the handler works with this sheet's load, which may be
            // null.
            workflowResultHandler.load = load
            workflowResultHandler.handle(
                requestCode,
                5523,
                data
            )
            // The sheet stays visible for two seconds after handing off, then closes.
            dismissBottomSheet()
        } else {
            // Only runs that came from a stored action request mark it complete.
            if (!actionRequestUuid.isNullOrEmpty()) {
                actionRequestRepository.completeActionRequest()
            }
            dismissBottomSheet()
        }
    }

    private fun navigateToNewConversationForm(formValidationResult: FormRepository.FormValidationResult) {
        // The form screen is told to auto-submit with the same form code, field JSON and
        // server-validation flag the request used.
        val intent = Intent(context, NewConversationFormActivity::class.java)
        intent.putExtra("ARG_FORM_CODE", action.formCode)
        val gson = Gson()
        intent.putExtra(
            "ARG_FIELD_JSON", gson.toJson(action.data)
        )
        intent.putExtra(
            "ARG_ENABLE_SERVER_VALIDATION",
            action.enableServerValidation
        )
        intent.putExtra("ARG_AUTO_SUBMIT", true)
        if (!actionRequestUuid.isNullOrEmpty()) {
            intent.putExtra(
                "ARG_ACTION_REQUEST_UUID",
                actionRequestUuid
            )
        }

        // With a load, the host activity's startActivityForResult is used so the result returns to
        // that activity, with a request code from the stop number if a stop exists and the load
        // code otherwise. Without a load the code falls through to a plain startActivity with no
        // result.
        if (action.isWorkflowAction) {
            intent.putExtra("ARG_WORKFLOW_ACTION", true)
            intent.putExtra(ActionUtil.ARG_WORKFLOW_ACTION_VALUE, action)

            load?.let { currentLoad ->
                intent.putExtra("ARG_LOAD_ORDER_NUMBER", currentLoad.orderNumber)
                intent.putExtra(
                    "ARG_LOAD_DISPLAY_ID",
                    currentLoad.displayIdentifier
                )

                stop?.let {
                    intent.putExtra(ActionUtil.ARG_WORKFLOW_ACTION_LOAD_ID, currentLoad.id)
                    intent.putExtra(ActionUtil.ARG_WORKFLOW_ACTION_STOP_NO, it.stopNumber)

                    requireActivity().startActivityForResult(
                        intent,
                        (LoadDetailActivity.STOP_ACTION_BUTTON_RESULT_ID + it.stopNumber).toInt()
                    )
                    // Here the sheet closes at once rather than after the delay.
                    checkBeforeDismissing()
                    return
                }

                intent.putExtra(ActionUtil.ARG_WORKFLOW_ACTION_LOAD_ID, currentLoad.id)
                requireActivity().startActivityForResult(intent, LoadDetailActivity.LOAD_ACTION_BUTTON_RESULT_ID)
                checkBeforeDismissing()
                return
            }
        }

        startActivity(intent)
        checkBeforeDismissing()
    }

    private fun checkBeforeDismissing() {
        // The fragment's dialog can be null, for example after teardown, and dismiss is skipped
        // then.
        if (dialog != null) {
            dismiss()
        }
    }

    private fun dismissBottomSheet() {
        // The check runs only when the two seconds end, so a sheet that is already gone by then is
        // left alone.
        Handler(Looper.getMainLooper()).postDelayed({ checkBeforeDismissing() }, 2000)
    }

    companion object {
        const val ACTION = "action"
        const val LOAD = "load"
        const val STOP = "stop"
        const val ACTION_REQUEST_UUID = "actionRequestUuid"

        const val TAG = "BottomSheetFragment"

        /**
         * All four values are stored as Gson JSON strings; a null load, stop or uuid is stored as
         * "null" and decodes back to null in onCreateView.
         */
        fun newInstance(action: Action, load: Load?, stop: Stop?, actionRequestUuid: String?): FormlessSheetFragment {
            val fragment = FormlessSheetFragment()
            val gson = Gson()

            Bundle().apply {
                putString(ACTION, gson.toJson(action).toString())
                putString(LOAD, gson.toJson(load).toString())
                putString(STOP, gson.toJson(stop).toString())
                putString(ACTION_REQUEST_UUID, gson.toJson(actionRequestUuid))

                fragment.arguments = this
            }

            return fragment
        }
    }
}
