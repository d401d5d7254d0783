package com.tordevio.sdk.messaging.event;

/**
 * Posted sticky with the unread message count (null when there are no messages at all).
 */
public class UnreadCountLoadedEvent {

    private final Integer count;

    public UnreadCountLoadedEvent(Integer count) {
        this.count = count;
    }

    public Integer getCount() {
        return count;
    }
}
