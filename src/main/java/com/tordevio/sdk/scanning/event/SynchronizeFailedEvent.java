package com.tordevio.sdk.scanning.event;

import com.android.volley.VolleyError;

/**
 * Posted when a document or rescan request fetch failed, with the request's error.
 */
public class SynchronizeFailedEvent {
    private final VolleyError mError;

    public SynchronizeFailedEvent(VolleyError error) {
        mError = error;
    }

    public VolleyError getError() {
        return mError;
    }
}
