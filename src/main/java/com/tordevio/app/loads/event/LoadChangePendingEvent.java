package com.tordevio.app.loads.event;

import com.tordevio.app.loads.command.LoadChangeCommand;
import com.tordevio.sdk.messaging.dao.LoadChange;

/**
 * Event to notify when a new LoadChange has been added for a load.
 */
public class LoadChangePendingEvent {

    private LoadChange loadChange;
    private LoadChangeCommand command;

    /**
     * Pairs the LoadChange with the command that created it. Both are fixed here, since there are
     * no setters.
     */
    public LoadChangePendingEvent(LoadChangeCommand command, LoadChange loadChange) {
        this.command = command;
        this.loadChange = loadChange;
    }

    /**
     * Returns a LoadChangeCommand that created the LoadChange
     * 
     * @return LoadChangeCommand
     */
    public LoadChangeCommand getLoadChangeCommand() {
        return this.command;
    }
    
    /**
     * Returns a LoadChange
     * 
     * @return LoadChange
     */
    public LoadChange getLoadChange() {
        return this.loadChange;
    }
}
