package com.tordevio.app.loads.event;

import com.tordevio.app.loads.workflow.WorkflowManager;

/**
 * Posted when sending a workflow action to the backend finished, with how it went.
 */
public class WorkflowResponseEvent {

    private WorkflowManager.Status status;
    private String loadReference;

    public WorkflowResponseEvent(WorkflowManager.Status status, String loadReference) {
        this.status = status;
        this.loadReference = loadReference;
    }

    public WorkflowManager.Status getStatus() {
        return status;
    }

    public String getLoadReference() {
        return loadReference;
    }
}
