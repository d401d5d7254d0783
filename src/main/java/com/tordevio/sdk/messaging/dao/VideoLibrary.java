/*
 * Holds a media library record and its videos, and converts it to and from the sync form under the
 * type "video_library". The nested Serializer supplies the scalar fields. The videos list is not
 * stored on the row; getVideos loads it lazily through a DaoSession, which the DAO hands in via
 * __setDaoSession. getRelationships returns that list, so sending a library also sends its videos
 * and needs either a cached list or an attached session.
 */
package com.tordevio.sdk.messaging.dao;

import com.tordevio.sdk.messaging.forms.internal.EntitySerializer;
import com.tordevio.sdk.messaging.forms.internal.SyncableEntity;

import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A library of media, by slug, and its videos in their sort order.
 */
public class VideoLibrary implements SyncableEntity {

    public static final String SERIALIZATION_TYPE = "video_library";

    private Long id;
    private String uuid;
    private String hash;
    private String slug;
    private String name;
    private String description;
    private java.util.Date createdAt;
    private Boolean active;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Cached result of the first successful getVideos call; null means not loaded yet.
     */
    private List<Video> videos;

    public VideoLibrary() {
    }

    public VideoLibrary(Long id) {
        this.id = id;
    }

    public VideoLibrary(Long id, String uuid, String hash, String slug, String name, String description, java.util.Date createdAt, Boolean active) {
        this.id = id;
        this.uuid = uuid;
        this.hash = hash;
        this.slug = slug;
        this.name = name;
        this.description = description;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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
    public List<Video> getVideos() {
        // Once the list is cached, neither the session nor a query is needed.
        if (videos == null) {
            if (daoSession == null) {
                // Thrown only on a first load without a session, e.g. for a library just built by
                // Serializer.create, which sets no session.
                throw new DaoException("Entity is detached from DAO context");
            }
            VideoDao targetDao = daoSession.getVideoDao();
            // The query runs outside the lock, so two threads can both run it. The check inside
            // the block stores only the first result, and every caller then returns that same
            // stored list.
            List<Video> videosNew = targetDao._queryVideoLibrary_Videos(id);
            synchronized (this) {
                if (videos == null) {
                    videos = videosNew;
                }
            }
        }
        return videos;
    }

    @Override
    public String getType() {
        return SERIALIZATION_TYPE;
    }

    @Override
    public Map<String, Object> getProperties() {
        Map<String, Object> properties = new HashMap<String, Object>();
        // Only scalar fields go in, under snake_case keys. id and active are left out, and videos
        // go through getRelationships instead.
        properties.put("uuid", uuid);
        properties.put("hash", hash);
        properties.put("slug", slug);
        properties.put("name", name);
        properties.put("description", description);
        properties.put("created_at", createdAt);
        return properties;
    }

    @Override
    public List<? extends SyncableEntity> getRelationships() {
        // Triggers the lazy load, so this throws DaoException on a detached library whose videos
        // were never loaded.
        return getVideos();
    }

    public static class Serializer implements EntitySerializer<VideoLibrary> {
        public String uuid;
        public String hash;
        public String slug;
        public String name;
        public String description;
        public Date createdAt;

        @Override
        public VideoLibrary create(DaoSession session) {
            VideoLibrary library = new VideoLibrary();
            library.setUuid(uuid);
            // A new library starts active. update leaves uuid and active untouched, so re-applying
            // a record neither reactivates nor re-keys it.
            library.setActive(true);
            update(library);
            return library;
        }

        @Override
        public void update(VideoLibrary library) {
            library.setHash(hash);
            library.setSlug(slug);
            library.setName(name);
            library.setDescription(description);
            library.setCreatedAt(createdAt);
        }
    }
}
