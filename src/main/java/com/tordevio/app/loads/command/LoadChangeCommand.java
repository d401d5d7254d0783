package com.tordevio.app.loads.command;

import com.tordevio.sdk.loads.Stop;

/**
 * A change the driver makes to a load's trip. The command object itself is stored, as JSON, as
 * the data of the LoadChange it creates; its command string names the change.
 */
public interface LoadChangeCommand {

    /**
     * Names the stop the change is about; WorkflowManager.createLoadChange passes the server
     * copy of the stop given by number.
     */
    void setStop(Stop stop);

    String getCommandString();
}
