package com.tordevio.app.loads.event;

import com.tordevio.sdk.loads.dao.WorkflowAction;

/**
 * Posted when a workflow action that was pending is sent again.
 */
public class PendingWorkflowActionStartedEvent {

    private WorkflowAction workflowAction;

    public PendingWorkflowActionStartedEvent(WorkflowAction workflowAction) {
        this.workflowAction = workflowAction;
    }

    public WorkflowAction getWorkflowAction() {
        return workflowAction;
    }
}
