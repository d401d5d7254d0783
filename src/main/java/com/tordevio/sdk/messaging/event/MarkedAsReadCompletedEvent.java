package com.tordevio.sdk.messaging.event;

/**
 * Posted when messages or news items have been marked read, with the unread count after it.
 */
public class MarkedAsReadCompletedEvent {

    private final int unreadCount;

    public MarkedAsReadCompletedEvent(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
