package com.tordevio.sdk.messaging.event;

/**
 * Posted sticky with the unread news count of the feed with this slug (a null slug is the news
 * that belongs to no feed).
 */
public class UnreadNewsCountLoadedEvent {

    private final Integer count;
    private final String slug;

    public UnreadNewsCountLoadedEvent(Integer count, String slug) {
        this.count = count;
        this.slug = slug;
    }

    public Integer getCount() {
        return count;
    }

    public String getSlug() {
        return slug;
    }
}
