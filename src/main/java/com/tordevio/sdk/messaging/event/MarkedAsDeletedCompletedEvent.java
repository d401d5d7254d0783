package com.tordevio.sdk.messaging.event;

/**
 * Posted when conversations have been marked deleted, with the unread message count after it.
 */
public class MarkedAsDeletedCompletedEvent {

    private final int unreadCount;

    public MarkedAsDeletedCompletedEvent(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
