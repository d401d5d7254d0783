/*
 * Shows a pending action request as a bottom sheet that the user cannot swipe, tap outside of or
 * back out of. The request arrives as a JSON argument, and a notification sound may play once when
 * the view is created. The matching push notification is then cancelled. While the view is at
 * least STARTED, the view model's UI state is collected and bound to the request view, and an
 * Error state closes the sheet after a delay. EventBus update events, received only between
 * onResume and onPause, trigger a refetch. Choosing an action or snoozing closes the sheet and
 * hands off to the repository.
 */
package com.tordevio.app.bottomsheet

import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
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
import com.tordevio.app.analytics.Analytics
import com.tordevio.app.analytics.AnalyticsWrapper
import com.tordevio.app.databinding.FragmentActionRequestBinding
import com.tordevio.app.push.PushJobIntentService
import com.tordevio.app.util.MediaUtil
import com.tordevio.sdk.messaging.dao.ActionRequest
import com.tordevio.sdk.util.Action
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson

import de.greenrobot.event.EventBus

import javax.inject.Inject

import kotlinx.coroutines.launch

class ActionRequestFragment : BottomSheetDialogFragment(), ActionRequestView.ActionClickListener {

    companion object {
        const val ARG_ACTION_REQUEST = "ActionRequest"
        const val TAG = "ActionRequestFragment"

        /**
         * The string is parsed with Gson in onCreateView, so it must be JSON for an ActionRequest.
         */
        fun newInstance(actionRequest: String) = ActionRequestFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_ACTION_REQUEST, actionRequest)
            }
        }
    }

    @Inject
    lateinit var actionRequestRepository: ActionRequestRepository

    @Inject
    lateinit var analyticsWrapper: AnalyticsWrapper

    /**
     * The factory reads the injected repository, so the view model must not be touched before
     * onAttach has run injection.
     */
    private val actionRequestViewModel by viewModels<ActionRequestViewModel> {
        ActionRequestViewModel.ViewModelFactory(actionRequestRepository)
    }

    private var actionRequest: ActionRequest? = null
    private var _binding: FragmentActionRequestBinding? = null
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // If the argument is missing, Gson returns null for a null string, leaving actionRequest
        // null; no sound plays and no initial fetch is made.
        actionRequest = Gson().fromJson(
            requireArguments().getString(ARG_ACTION_REQUEST),
            ActionRequest::class.java,
        )
        _binding = FragmentActionRequestBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Events posted while paused are not delivered, but the STARTED collector refetches when
        // the view comes back.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases a player that is still playing or preparing when the fragment is destroyed.
        mediaPlayer?.release()
        mediaPlayer = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (requireContext().applicationContext as Application).appComponent.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // An empty onBackPressed together with the non-cancelable settings below means the sheet
        // closes only through an action, a snooze or an error dismissal.
        val dialog = object : BottomSheetDialog(requireActivity(), getTheme()) {
            override fun onBackPressed() {
                // do nothing
            }
        }
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val sheetBehavior = dialog.behavior
        // getDimension returns pixels as a float, which toInt truncates.
        sheetBehavior.maxWidth = resources.getDimension(R.dimen.bottom_sheet_width).toInt()
        sheetBehavior.peekHeight =
            resources.getDimension(R.dimen.modal_action_request_height).toInt()
        sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        sheetBehavior.isHideable = false
        sheetBehavior.isDraggable = false
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // No sound is played while the push notification for the request is still showing
        val hasPushNotificationActive = PushJobIntentService.hasActiveNotificationForId(
            requireContext(), PushJobIntentService.ACTION_REQUEST_ID,
        )
        actionRequest?.let {
            if (!it.hasSoundPlayed && !hasPushNotificationActive) {
                // A null sound URI means no player is created.
                MediaUtil.getSoundUri(it.sound, requireContext().packageName)?.let { notification ->
                    MediaPlayer().run {
                        mediaPlayer = this
                        setAudioAttributes(AudioAttributes.Builder().run {
                            setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            build()
                        })
                        setDataSource(requireContext(), notification)
                        // Preparation is asynchronous, so playback starts from the prepared
                        // listener.
                        prepareAsync()
                        setOnPreparedListener { start() }
                        setOnCompletionListener { player ->
                            player.release()
                            // The identity check stops a finished player from clearing a newer
                            // reference, and it keeps onDestroy from releasing it a second time.
                            if (mediaPlayer === player) mediaPlayer = null
                        }
                    }
                }
            }
        }
        val notificationManager =
            requireContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // This must come after the active-notification check above; cancelling first would let the
        // sound play even when the push was showing.
        notificationManager.cancel(PushJobIntentService.ACTION_REQUEST_ID)
        binding.actionRequestView.activityContext = requireActivity()

        viewLifecycleOwner.lifecycleScope.launch {
            // The block restarts each time the view returns to STARTED, so the request is fetched
            // again with true on each restart.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                if (actionRequest != null) {
                    actionRequestViewModel.getActionRequest(true)
                }
                actionRequestViewModel.uiState.collect { uiState ->
                    binding.actionRequestView.bind(uiState, this@ActionRequestFragment)
                    if (uiState == ActionRequestViewModel.ActionRequestUiState.Error) {
                        // Errors leave the bound error UI visible for the delay before the sheet
                        // closes.
                        dismissBottomSheet()
                    }
                }
            }
        }
    }

    internal fun dismissBottomSheet() {
        // The callback runs on the main thread after 2000 ms, and the fragment may be gone by
        // then.
        Handler(Looper.getMainLooper()).postDelayed({
            checkBeforeDismissing()
        }, 2000L)
    }

    private fun checkBeforeDismissing() {
        // A null dialog turns a late callback into a no-op.
        if (dialog != null) {
            dismissAllowingStateLoss()
        }
    }

    @Suppress("UNUSED")
    fun onEventMainThread(actionRequestEvent: ActionRequestUpdateEvent) {
        actionRequestViewModel.getActionRequest(false)
    }

    override fun onActionClick(action: Action, actionRequestUuid: String) {
        // The sheet closes immediately, and the repository is flagged before the action is handed
        // to ActionUtil.
        dismissAllowingStateLoss()
        actionRequestRepository.inProgress = true
        ActionUtil.handleButtonClick(
            requireActivity(),
            action,
            null,
            null,
            actionRequestUuid,
        )
    }

    override fun onSnoozeClick(actionRequest: ActionRequest) {
        analyticsWrapper.logEvent(Analytics.ActionRequestEvent.ACTION_REQUEST_SNOOZED)
        // Unlike the error path, snoozing closes the sheet without waiting.
        checkBeforeDismissing()
        actionRequestRepository.startSnooze(actionRequest)
    }
}
