/*
 * Holds one news item and its sync mapping, and links items to their feeds in a separate pass.
 * Serializer.create stores only the feed's uuid and marks a feed item inactive. completeInactive
 * later looks each inactive item's feed up by uuid, sets the local newsFeedId and activates the
 * item, which is the link NewsFeed.getNewsItems uses when it loads items by feed id. Items whose
 * feed is not stored yet stay inactive and are retried on each later call. getProperties sends the
 * synced fields with snake_case keys.
 */
package com.tordevio.sdk.messaging.dao;

import android.util.Log;

import com.tordevio.sdk.messaging.forms.internal.EntitySerializer;
import com.tordevio.sdk.messaging.forms.internal.SyncableEntity;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One news item: title, body and, for a video item, the handle of the library video it plays and
 * its thumbnail. readAt and deletedAt are the driver's marks. An item of a feed is active once its
 * feed is stored locally; an item of no feed is active at once.
 */
public class NewsItem implements SyncableEntity {

    private static final String LOG_TAG = NewsItem.class.getName();
    public static final String SERIALIZATION_TYPE = "news_item";

    private Long id;
    private String uuid;
    private String hash;
    /**
     * The feed's uuid as received in sync, kept so the feed can be found once it is stored.
     */
    private String newsFeedUuid;
    /**
     * Local id of the feed, filled only by completeInactive; null until then for a feed item.
     */
    private Long newsFeedId;
    private String title;
    private String body;
    private String videoHandle;
    private String thumbnailUrl;
    private java.util.Date createdAt;
    private java.util.Date readAt;
    private java.util.Date deletedAt;
    /**
     * False marks a feed item still waiting for its feed to be linked.
     */
    private Boolean active;

    public NewsItem() {
    }

    public NewsItem(Long id) {
        this.id = id;
    }

    public NewsItem(Long id, String uuid, String hash, String newsFeedUuid, Long newsFeedId, String title, String body, String videoHandle, String thumbnailUrl, java.util.Date createdAt, java.util.Date readAt, java.util.Date deletedAt, Boolean active) {
        this.id = id;
        this.uuid = uuid;
        this.hash = hash;
        this.newsFeedUuid = newsFeedUuid;
        this.newsFeedId = newsFeedId;
        this.title = title;
        this.body = body;
        this.videoHandle = videoHandle;
        this.thumbnailUrl = thumbnailUrl;
        this.createdAt = createdAt;
        this.readAt = readAt;
        this.deletedAt = deletedAt;
        this.active = active;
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

    public String getNewsFeedUuid() {
        return newsFeedUuid;
    }

    public void setNewsFeedUuid(String newsFeedUuid) {
        this.newsFeedUuid = newsFeedUuid;
    }

    public Long getNewsFeedId() {
        return newsFeedId;
    }

    public void setNewsFeedId(Long newsFeedId) {
        this.newsFeedId = newsFeedId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getVideoHandle() {
        return videoHandle;
    }

    public void setVideoHandle(String videoHandle) {
        this.videoHandle = videoHandle;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public java.util.Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(java.util.Date createdAt) {
        this.createdAt = createdAt;
    }

    public java.util.Date getReadAt() {
        return readAt;
    }

    public void setReadAt(java.util.Date readAt) {
        this.readAt = readAt;
    }

    public java.util.Date getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(java.util.Date deletedAt) {
        this.deletedAt = deletedAt;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    /**
     * Links each inactive item to its feed by uuid and activates it. An item whose feed is not
     * stored yet stays inactive until a later sync brings it.
     */
    public static void completeInactive(DaoSession session) {
        // Only items whose active flag is false are picked. Serializer.create gives false only to
        // items that name a feed, so items of no feed are never fetched here.
        List<NewsItem> inactive = session.getNewsItemDao()
                .queryBuilder()
                .where(NewsItemDao.Properties.Active.eq(false))
                .list();
        for (NewsItem item : inactive) {
            // One lookup per inactive item. unique() returns null when no stored feed has that
            // uuid.
            NewsFeed feed = session.getNewsFeedDao()
                    .queryBuilder()
                    .where(NewsFeedDao.Properties.Uuid.eq(item.getNewsFeedUuid()))
                    .unique();
            if (feed != null) {
                item.setNewsFeedId(feed.getId());
                item.setActive(true);
            } else {
                // The item is left inactive and unlinked, so the next call retries it.
                Log.w(LOG_TAG, "Couldn't find NewsFeed " + item.getNewsFeedUuid()
                        + " for news item " + item.getUuid());
            }
        }
        // Writes every fetched item in a single transaction, both the newly linked ones and those
        // left as they were.
        session.getNewsItemDao().updateInTx(inactive);
    }

    @Override
    public String getType() {
        return SERIALIZATION_TYPE;
    }

    @Override
    public Map<String, Object> getProperties() {
        // newsFeedId and active are local and not sent; the feed is named by newsFeedUuid.
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("uuid", uuid);
        properties.put("hash", hash);
        properties.put("news_feed_uuid", newsFeedUuid);
        properties.put("title", title);
        properties.put("body", body);
        properties.put("video_handle", videoHandle);
        properties.put("thumbnail_url", thumbnailUrl);
        properties.put("created_at", createdAt);
        properties.put("read_at", readAt);
        properties.put("deleted_at", deletedAt);
        return properties;
    }

    @Override
    public List<? extends SyncableEntity> getRelationships() {
        return null;
    }

    /**
     * Copies synced fields onto an item. The uuid, the feed uuid and the active flag are set only
     * in create.
     */
    public static class Serializer implements EntitySerializer<NewsItem> {
        public String uuid;
        public String hash;
        public String newsFeedUuid;
        public String title;
        public String body;
        public String videoHandle;
        public String thumbnailUrl;
        public Date createdAt;
        public Date readAt;
        public Date deletedAt;

        @Override
        public NewsItem create(DaoSession session) {
            NewsItem item = new NewsItem();
            item.setUuid(uuid);
            item.setNewsFeedUuid(newsFeedUuid);
            // An item of a feed waits for completeInactive to find the feed.
            item.setActive(newsFeedUuid == null);
            // update runs after the identity fields are set and copies all remaining content, so
            // create and later updates write the same set of content fields.
            update(item);
            return item;
        }

        @Override
        public void update(NewsItem item) {
            // The feed an item belongs to never changes.
            item.setHash(hash);
            // Each content field, readAt and deletedAt included, is replaced by the serializer's
            // value, and a null value clears the field.
            item.setTitle(title);
            item.setBody(body);
            item.setVideoHandle(videoHandle);
            item.setThumbnailUrl(thumbnailUrl);
            item.setCreatedAt(createdAt);
            item.setReadAt(readAt);
            item.setDeletedAt(deletedAt);
        }
    }
}
