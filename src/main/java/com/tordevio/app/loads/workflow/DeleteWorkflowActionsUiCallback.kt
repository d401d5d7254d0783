package com.tordevio.app.loads.workflow

import android.util.Log

/**
 * Run on the UI thread once a load's workflow actions are deleted: a load still kept no longer
 * has pending workflows.
 */
class DeleteWorkflowActionsUiCallback(private val manager: WorkflowManager,
                                      private val loadReference: String) : (WorkflowManager) -> Unit {

    override fun invoke(ignored: WorkflowManager) {
        Log.d(manager.LOG_TAG, "Deleted WorkflowActions for: " + loadReference)
        val load = manager.mLoadManager?.getLoad(loadReference)
        if (load != null && load.hasPendingWorkflows()) {
            load.setHasPendingWorkflows(false)
            load.clearWorkflowActions()
            manager.mLoadManager?.updateLoad(load)
        }
    }
}
