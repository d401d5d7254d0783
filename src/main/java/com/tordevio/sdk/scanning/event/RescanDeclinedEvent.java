package com.tordevio.sdk.scanning.event;

/**
 * Posted when the driver declined a rescan request. The id is the rescan request's.
 */
public class RescanDeclinedEvent {
    private final String mId;

    public RescanDeclinedEvent(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
