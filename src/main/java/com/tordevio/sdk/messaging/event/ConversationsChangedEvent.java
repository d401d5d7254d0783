package com.tordevio.sdk.messaging.event;

/**
 * Posted when a sync changed local entities, with the unread message count after it (null when
 * there are no messages at all).
 */
public class ConversationsChangedEvent {

    private final Integer unreadCount;

    public ConversationsChangedEvent(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }
}
