package com.tordevio.app.loads.workflow

import com.tordevio.app.loads.event.WorkflowResponseEvent
import com.tordevio.sdk.loads.dao.WorkflowAction

import de.greenrobot.event.EventBus

/**
 * Run on the UI thread once a workflow action has been sent: tells the screens how the send went
 * for the action's load.
 */
class SendUiCallback(private val workflowAction: WorkflowAction,
                     private val status: WorkflowManager.Status) : (WorkflowManager) -> Unit {

    override fun invoke(manager: WorkflowManager) {
        EventBus.getDefault().post(WorkflowResponseEvent(status, workflowAction.loadReference))
    }
}
