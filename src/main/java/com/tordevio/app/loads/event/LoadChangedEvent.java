package com.tordevio.app.loads.event;

import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.messaging.dao.LoadChange;

/**
 * Posted when a load change was applied to a load, with the load it gave.
 */
public class LoadChangedEvent {

    private Load load;
    private LoadChange loadChange;

    /**
     * A null load means the change could not be applied.
     */
    public LoadChangedEvent(Load load, LoadChange loadChange) {
        this.load = load;
        this.loadChange = loadChange;
    }

    public Load getLoad() {
        return load;
    }

    public LoadChange getLoadChange() {
        return loadChange;
    }
}
