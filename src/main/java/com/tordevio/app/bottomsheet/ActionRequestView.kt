/*
 * Renders an ActionRequestViewModel UI state into the action-request panel. A found request shows
 * its title, body, one or two action buttons and an optional snooze button whose label holds the
 * expiry time. The error state hides the request container, shows a "no longer required" message
 * and logs analytics. Any other state only shows the loading indicator. Button clicks go to the
 * caller's ActionClickListener together with the request uuid. The binding and the injected
 * dependencies are set up in init, before any bind call.
 */
package com.tordevio.app.bottomsheet

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

import com.tordevio.app.R
import com.tordevio.app.action.ActionUtil
import com.tordevio.app.analytics.Analytics
import com.tordevio.app.analytics.AnalyticsWrapper
import com.tordevio.app.databinding.ViewActionRequestBinding
import com.tordevio.sdk.messaging.dao.ActionRequest
import com.tordevio.sdk.util.Action
import com.tordevio.sdk.util.inject.InjectingApplication
import com.tordevio.sdk.util.res.ResourceManager

import javax.inject.Inject

import org.joda.time.DateTime

/**
 * View for the Action Request panel inside of the Action Request Bottom Sheet
 */
class ActionRequestView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    interface ActionClickListener {
        fun onActionClick(action: Action, actionRequestUuid: String)

        fun onSnoozeClick(actionRequest: ActionRequest)
    }

    @Inject
    lateinit var analyticsWrapper: AnalyticsWrapper

    @Inject
    lateinit var resourceManager: ResourceManager

    var activityContext: Context? = null

    var binding: ViewActionRequestBinding

    init {
        // Inflates into this layout with attach set to true. Injection casts the application
        // context, so the app must be an InjectingApplication or a ClassCastException is thrown.
        binding = ViewActionRequestBinding.inflate(LayoutInflater.from(context), this, true)
        (context.applicationContext as InjectingApplication).appComponent.inject(this)
    }

    fun bind(
        uiState: ActionRequestViewModel.ActionRequestUiState,
        listener: ActionClickListener,
    ) {
        when (uiState) {
            is ActionRequestViewModel.ActionRequestUiState.ActionRequestFound ->
                bindActionRequest(uiState.actionRequest, listener)
            is ActionRequestViewModel.ActionRequestUiState.Error -> bindError()
            else -> setLoadingVisibility(true)
        }
    }

    private fun bindActionRequest(
        actionRequest: ActionRequest,
        listener: ActionClickListener,
    ) {
        setLoadingVisibility(false)
        binding.errorView.visibility = View.GONE
        binding.actionRequestContainer.visibility = View.VISIBLE

        binding.actionRequestTitle.let { textView ->
            textView.text = actionRequest.title
            textView.visibility = View.VISIBLE
        }

        binding.actionRequestBody.let { textView ->
            textView.text = actionRequest.body
            textView.visibility = View.VISIBLE
        }

        // Read without a size check, so actionList must hold at least one entry or an
        // IndexOutOfBoundsException is thrown.
        val action1 = actionRequest.actionList[0]
        ActionUtil.createButtonWithClickListener(
            context,
            binding.actionRequestAction1,
            action1,
            R.color.action_request_action_1_background,
        ) { v -> listener.onActionClick(action1!!, actionRequest.uuid) }
        binding.actionRequestAction1.visibility = View.VISIBLE

        // At most two actions are shown; entries after index 1 are ignored.
        if (actionRequest.actionList.size > 1) {
            val action2 = actionRequest.actionList[1]
            ActionUtil.createButtonWithClickListener(
                context,
                binding.actionRequestAction2,
                action2,
                R.color.action_request_action_2_background,
            ) { v -> listener.onActionClick(action2!!, actionRequest.uuid) }
            binding.actionRequestAction2.visibility = View.VISIBLE
        } else {
            // Hidden explicitly, because a view rebound after a two-action request would otherwise
            // keep showing the old second button.
            binding.actionRequestAction2.visibility = View.GONE
        }

        setUpSnooze(actionRequest, listener)
    }

    private fun setUpSnooze(
        actionRequest: ActionRequest,
        actionClickListener: ActionClickListener,
    ) {
        val snoozeObject = actionRequest.snoozeObject
        // When snoozeObject is null, the safe call makes the enabled check below false, so the
        // button is hidden whatever this date resolves to.
        val snoozeExpiration = DateTime(snoozeObject?.expires_at)

        // The snooze button is shown only when the request has a snooze, it is enabled and its
        // expiry is still in the future.
        if (snoozeObject?.enabled == true &&
            snoozeExpiration.isAfterNow
        ) {
            binding.snoozeButton.visibility = View.VISIBLE

            // Chooses the pattern from the device's 12/24-hour setting, so the label follows the
            // user's clock preference.
            val is24HourFormat = DateFormat.is24HourFormat(context)
            val snoozeFormat =
                resources.getString(
                    if (is24HourFormat) R.string.snooze_24_hour_format else R.string.snooze_12_hour_format,
                )
            // The expiry is converted to a local time in the DateTime's zone before formatting
            // with the resource pattern.
            val formattedExpiration = snoozeExpiration.toLocalDateTime().toString(snoozeFormat)
            binding.snoozeButton.text =
                resources.getString(
                    R.string.snooze_button_text,
                    formattedExpiration,
                )
            binding.snoozeButton.setOnClickListener {
                // The whole request is passed, not just its uuid, since starting a snooze needs
                // its snoozeObject expiry.
                actionClickListener.onSnoozeClick(actionRequest)
            }
        } else {
            binding.snoozeButton.visibility = View.GONE
        }
    }

    private fun bindError() {
        // Logged on every bind of the error state, so rebinding the same error logs it again.
        analyticsWrapper.logEvent(Analytics.ActionRequestEvent.ACTION_REQUEST_RESPONSE_NOT_REQUIRED)
        setLoadingVisibility(false)
        binding.actionRequestContainer.visibility = View.GONE

        with(binding.errorView) {
            visibility = View.VISIBLE
            text = resources.getString(R.string.response_no_longer_required)
        }
    }

    private fun setLoadingVisibility(isLoading: Boolean) {
        // Only the spinner is toggled; callers set the visibility of the other views themselves.
        binding.actionRequestLoading.visibility = if (isLoading) View.VISIBLE else View.GONE
    }
}
