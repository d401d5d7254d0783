/*
 * Base activity that listens on the event bus only while resumed and handles each
 * ActionRequestEvent in one of three ways: it refreshes the action-request bottom sheet if one is
 * already shown, shows a new sheet, or starts a snooze. Subclasses must have the repository and
 * the bus injected before onResume runs.
 */
package com.tordevio.app

import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.tordevio.app.bottomsheet.ActionRequestEvent
import com.tordevio.app.bottomsheet.ActionRequestFragment
import com.tordevio.app.bottomsheet.ActionRequestRepository
import com.tordevio.app.bottomsheet.ActionRequestUpdateEvent
import com.google.gson.Gson

import de.greenrobot.event.EventBus

import javax.inject.Inject

abstract class ModalActionRequestOverlayActivity : AppCompatActivity() {

    @Inject
    lateinit var actionRequestRepository: ActionRequestRepository

    @Inject
    lateinit var mEventBus: EventBus

    override fun onResume() {
        super.onResume()
        // The isRegistered check keeps a repeated onResume from registering the same subscriber
        // twice.
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this)
        }
    }

    override fun onPause() {
        super.onPause()
        if (mEventBus.isRegistered(this)) {
            mEventBus.unregister(this)
        }
    }

    /**
     * The branch order matters. When a sheet is already shown, even a snoozed request only posts
     * an update. When a request is not snoozed but the repository is in progress, nothing happens.
     */
    fun onEvent(event: ActionRequestEvent) {
        val actionRequest = event.actionRequest
        val actionRequestSheet = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)

        if (actionRequestSheet != null) {
            Log.d("Action Request", "Action request is already visible")
            mEventBus.post(ActionRequestUpdateEvent())
        } else if (
            !actionRequestRepository.inProgress &&
            !actionRequest.isSnoozed
        ) {
            ActionRequestFragment.newInstance(Gson().toJson(actionRequest))
                .show(supportFragmentManager, FRAGMENT_TAG)
        } else if (actionRequest.isSnoozed && !actionRequestRepository.isSnoozeJobRunning()) {
            actionRequestRepository.startSnooze(actionRequest)
        }
    }

    companion object {
        private const val FRAGMENT_TAG = "ActionRequestFragment"
    }
}
