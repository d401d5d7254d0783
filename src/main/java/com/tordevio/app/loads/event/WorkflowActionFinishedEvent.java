package com.tordevio.app.loads.event;

import com.tordevio.sdk.loads.Load;

/**
 * Posted when a workflow action on a load was handled, with the load as it now stands.
 */
public class WorkflowActionFinishedEvent {

    private Load load;

    public WorkflowActionFinishedEvent(Load load) {
        this.load = load;
    }

    public Load getLoad() {
        return load;
    }
}
