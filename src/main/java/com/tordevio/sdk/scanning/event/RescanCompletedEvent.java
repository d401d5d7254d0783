package com.tordevio.sdk.scanning.event;

/**
 * Posted when the document answering a rescan request was sent. The id is the rescan request's.
 */
public class RescanCompletedEvent {
    private final String mId;

    public RescanCompletedEvent(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
