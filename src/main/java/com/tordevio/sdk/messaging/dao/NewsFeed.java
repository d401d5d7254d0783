/*
 * Holds one news feed row and lazily loads the news items linked to it, using the DaoSession that
 * NewsFeedDao attaches. getNewsItems queries once and caches the list. setNewsItems replaces that
 * cache, which lets a feed built in memory carry items without any session. getSortedNewsItems and
 * getRelationships both go through the cache, so on a detached feed with no list set, either one
 * throws DaoException. The nested Serializer builds and refreshes feeds for sync and marks new
 * ones active.
 */
package com.tordevio.sdk.messaging.dao;

import com.tordevio.sdk.messaging.forms.internal.EntitySerializer;
import com.tordevio.sdk.messaging.forms.internal.SyncableEntity;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A news feed, by slug, and its news items. The news that belongs to no feed is shown through a
 * NewsFeed made in memory, whose items are set directly.
 */
public class NewsFeed implements SyncableEntity {

    public static final String SERIALIZATION_TYPE = "news_feed";

    private Long id;
    private String uuid;
    private String hash;
    private String slug;
    private String name;
    private java.util.Date createdAt;
    private Boolean active;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Cached items; null means not loaded yet. Once filled, the list is not reloaded, so items
     * stored later appear only after setNewsItems(null) or in a fresh instance.
     */
    private List<NewsItem> newsItems;

    public NewsFeed() {
    }

    public NewsFeed(Long id) {
        this.id = id;
    }

    public NewsFeed(Long id, String uuid, String hash, String slug, String name, java.util.Date createdAt, Boolean active) {
        this.id = id;
        this.uuid = uuid;
        this.hash = hash;
        this.slug = slug;
        this.name = name;
        this.createdAt = createdAt;
        this.active = active;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public java.util.Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(java.util.Date createdAt) {
        this.createdAt = createdAt;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<NewsItem> getNewsItems() {
        if (newsItems == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            NewsItemDao targetDao = daoSession.getNewsItemDao();
            // The query runs outside the lock, so two threads may both run it. The check inside
            // the lock keeps the list that arrived first, and both callers return that list.
            List<NewsItem> newsItemsNew = targetDao._queryNewsFeed_NewsItems(id);
            synchronized (this) {
                if (newsItems == null) {
                    newsItems = newsItemsNew;
                }
            }
        }
        return newsItems;
    }

    public void setNewsItems(List<NewsItem> newsItems) {
        this.newsItems = newsItems;
    }

    /** The feed's items, newest first; items without a date come last. */
    public List<NewsItem> getSortedNewsItems() {
        // Sorts a copy, so the cached list keeps its query order.
        List<NewsItem> sorted = new ArrayList<NewsItem>(getNewsItems());
        Collections.sort(sorted, new Comparator<NewsItem>() {
            @Override
            public int compare(NewsItem lhs, NewsItem rhs) {
                // A missing date sorts after any date, and two missing dates compare equal. For
                // example, items dated 10, 30 and none come out as 30, 10, none.
                if (lhs.getCreatedAt() == null || rhs.getCreatedAt() == null) {
                    return lhs.getCreatedAt() == null ? (rhs.getCreatedAt() == null ? 0 : 1) : -1;
                }
                // The operands are swapped so that later dates come first.
                return rhs.getCreatedAt().compareTo(lhs.getCreatedAt());
            }
        });
        return sorted;
    }

    @Override
    public String getType() {
        return SERIALIZATION_TYPE;
    }

    @Override
    public Map<String, Object> getProperties() {
        // id and active are local state and are not sent. createdAt goes in as a Date object.
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("uuid", uuid);
        properties.put("hash", hash);
        properties.put("slug", slug);
        properties.put("name", name);
        properties.put("created_at", createdAt);
        return properties;
    }

    @Override
    public List<? extends SyncableEntity> getRelationships() {
        // Loads the items if needed, so this throws DaoException for a detached feed whose list
        // was never set.
        return getNewsItems();
    }

    public static class Serializer implements EntitySerializer<NewsFeed> {
        public String uuid;
        public String hash;
        public String slug;
        public String name;
        public Date createdAt;

        @Override
        public NewsFeed create(DaoSession session) {
            NewsFeed feed = new NewsFeed();
            feed.setUuid(uuid);
            // A new feed starts active. update changes neither active nor uuid, so later syncs
            // keep whatever local flag and uuid the feed already has.
            feed.setActive(true);
            update(feed);
            return feed;
        }

        @Override
        public void update(NewsFeed feed) {
            feed.setHash(hash);
            feed.setSlug(slug);
            feed.setName(name);
            feed.setCreatedAt(createdAt);
        }
    }
}
