package com.tordevio.sdk.messaging.event;

import com.android.volley.VolleyError;

/**
 * Posted when a sync failed, with the network error when one caused it.
 */
public class SynchronizeFailedEvent {

    private final VolleyError error;

    public SynchronizeFailedEvent() {
        this(null);
    }

    public SynchronizeFailedEvent(VolleyError error) {
        this.error = error;
    }

    public VolleyError getError() {
        return error;
    }
}
