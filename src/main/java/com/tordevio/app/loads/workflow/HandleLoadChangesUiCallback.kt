package com.tordevio.app.loads.workflow

import android.util.Log

import com.tordevio.app.loads.command.LoadChangeCommand
import com.tordevio.app.loads.event.LoadChangedEvent
import com.tordevio.sdk.loads.Load
import com.tordevio.sdk.messaging.dao.LoadChange

import de.greenrobot.event.EventBus

/**
 * Run on the UI thread with the load transformed by its pending changes: stores it and tells the
 * screens which change it carries. A null load means the change could not be applied, and is
 * passed on as such.
 */
class HandleLoadChangesUiCallback(private val command: LoadChangeCommand,
                                  private val manager: WorkflowManager,
                                  private val loadChange: LoadChange,
                                  private val load: Load?) : (WorkflowManager) -> Unit {

    override fun invoke(ignored: WorkflowManager) {
        Log.d(manager.LOG_TAG, "Load changed by " + command.commandString + ": " + (load != null))
        if (load != null) {
            manager.mLoadManager?.updateLoad(load)
        }
        EventBus.getDefault().post(LoadChangedEvent(load, loadChange))
    }
}
