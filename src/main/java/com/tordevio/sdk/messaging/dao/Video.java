/*
 * Stores one media item (video, PDF or image) as a greenDAO entity and links it to its
 * VideoLibrary by local id as well as by library uuid. The Serializer builds or updates entities
 * from synced field values; a new item that names a library uuid starts inactive. completeInactive
 * later looks up those uuids, fills in the local library id and activates the items, so the
 * libraries must already be stored or it throws. getProperties, getRelationships and getType
 * expose the entity to the sync layer, and getVideoLibrary loads the library lazily through the
 * attached DaoSession.
 */
package com.tordevio.sdk.messaging.dao;

import android.util.Log;

import com.tordevio.app.analytics.Analytics;
import com.tordevio.sdk.messaging.forms.internal.EntitySerializer;
import com.tordevio.sdk.messaging.forms.internal.SyncException;
import com.tordevio.sdk.messaging.forms.internal.SyncableEntity;
import com.google.common.collect.Lists;

import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Video implements SyncableEntity {
    /**
     * Tag for the logcat error written by completeInactive.
     */
    private static final String LOG_TAG = Video.class.getCanonicalName();
    /**
     * Returned by getType as the sync type name for this entity.
     */
    public static final String SERIALIZATION_TYPE = "video_library_media";
    public static final String MEDIA_TYPE_VIDEO = "video";
    public static final String MEDIA_TYPE_PDF = "pdf";
    public static final String MEDIA_TYPE_IMAGE = "image";

    /**
     * Lowercase, because isHEIC lowercases videoUrl before comparing, so ".HEIC" and ".heic" both
     * match.
     */
    public static final String HEIC_EXTENSION = ".heic";

    private Long id;
    private String uuid;
    private String hash;
    private java.util.Date createdAt;
    /**
     * Local database key of the library; Serializer.create leaves it unset and completeInactive
     * fills it in from videoLibraryUuid.
     */
    private Long videoLibraryId;
    private String videoLibraryUuid;
    private String title;
    private String thumbnailUrl;
    private String videoUrl;
    /**
     * False while a library uuid is set but not yet resolved to videoLibraryId; completeInactive
     * queries on this flag.
     */
    private Boolean active;
    private Float progress;
    private Integer sort;
    private String mediaType;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient VideoDao myDao;

    private VideoLibrary videoLibrary;
    /**
     * Id that the cached videoLibrary was loaded for; getVideoLibrary reloads whenever it differs
     * from videoLibraryId, e.g. cached for 5 while videoLibraryId is now 7.
     */
    private Long videoLibrary__resolvedKey;


    public Video() {
    }

    public Video(Long id) {
        this.id = id;
    }

    public Video(Long id, String uuid, String hash, java.util.Date createdAt, Long videoLibraryId, String videoLibraryUuid, String title, String thumbnailUrl, String videoUrl, Boolean active, Float progress, Integer sort, String mediaType) {
        this.id = id;
        this.uuid = uuid;
        this.hash = hash;
        this.createdAt = createdAt;
        this.videoLibraryId = videoLibraryId;
        this.videoLibraryUuid = videoLibraryUuid;
        this.title = title;
        this.thumbnailUrl = thumbnailUrl;
        this.videoUrl = videoUrl;
        this.active = active;
        this.progress = progress;
        this.sort = sort;
        this.mediaType = mediaType;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Clearing the session also clears myDao, so delete, update and refresh then throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getVideoDao() : null;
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

    public java.util.Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(java.util.Date createdAt) {
        this.createdAt = createdAt;
    }

    public Long getVideoLibraryId() {
        return videoLibraryId;
    }

    public void setVideoLibraryId(Long videoLibraryId) {
        this.videoLibraryId = videoLibraryId;
    }

    public String getVideoLibraryUuid() {
        return videoLibraryUuid;
    }

    public void setVideoLibraryUuid(String videoLibraryUuid) {
        this.videoLibraryUuid = videoLibraryUuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Float getProgress() {
        return progress;
    }

    public void setProgress(Float progress) {
        this.progress = progress;
    }

    public Integer getSort(){
        return sort;
    }

    public void setSort(Integer sort){
        this.sort = sort;
    }
    public String getMediaType(){ return mediaType; }

    public void setMediaType(String mediaType){ this.mediaType = mediaType; }


    /** To-one relationship, resolved on first access. */
    public VideoLibrary getVideoLibrary() {
        Long __key = this.videoLibraryId;
        // Reloads on first access (resolvedKey null) or after setVideoLibraryId changed the key;
        // otherwise returns the cached object without a query.
        if (videoLibrary__resolvedKey == null || !videoLibrary__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VideoLibraryDao targetDao = daoSession.getVideoLibraryDao();
            // Loaded outside the lock, so two threads may both query; the lock only keeps the
            // object and its key consistent with each other.
            VideoLibrary videoLibraryNew = targetDao.load(__key);
            synchronized (this) {
                videoLibrary = videoLibraryNew;
                videoLibrary__resolvedKey = __key;
            }
        }
        return videoLibrary;
    }

    public void setVideoLibrary(VideoLibrary videoLibrary) {
        synchronized (this) {
            this.videoLibrary = videoLibrary;
            // Keeping videoLibraryId and the resolved key in step means the next getVideoLibrary
            // returns this object without querying; a null library clears the id.
            videoLibraryId = videoLibrary == null ? null : videoLibrary.getId();
            videoLibrary__resolvedKey = videoLibraryId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Requires an earlier __setDaoSession with a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    @Override
    public Map<String, Object> getProperties() {
        // Keys are snake_case sync names; the local id and videoLibraryId are left out, so the
        // library is referenced only by its uuid, and null fields still appear as entries.
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("uuid", uuid);
        properties.put("created_at", createdAt);
        properties.put("video_library_uuid", videoLibraryUuid);
        properties.put("title", title);
        properties.put("thumbnail_url", thumbnailUrl);
        properties.put("video_url", videoUrl);
        properties.put("active", active);
        properties.put("hash", hash);
        properties.put("progress", progress);
        properties.put("sort", sort);
        properties.put("media_type", mediaType);
        return properties;
    }

    @Override
    public List<? extends SyncableEntity> getRelationships() {
        List<SyncableEntity> entities = Lists.newArrayList();
        // Goes through getVideoLibrary, so a detached entity whose library is not cached throws
        // DaoException; whatever it returns is added, null included.
        entities.add(getVideoLibrary());
        return entities;
    }

    /**
     * Links inactive videos that reference a library to that library and marks them active.
     * Throws a SyncException if a referenced library cannot be found.
     */
    public static void completeInactive(DaoSession daoSession) {
        List<Video> inactive = daoSession.getVideoDao()
                .queryBuilder()
                .where(VideoDao.Properties.Active.eq(false))
                .list();
        for (Video v : inactive) {
            // Items without a library uuid are left as they are but still included in the batch
            // update below.
            if (v.getVideoLibraryUuid() != null) {
                VideoLibrary parent = daoSession.getVideoLibraryDao().queryBuilder()
                        .where(VideoLibraryDao.Properties.Uuid.eq(v.getVideoLibraryUuid())).unique();
                if (parent != null) {
                    // Changes only the in-memory entity; nothing is written until updateInTx.
                    v.setVideoLibraryId(parent.getId());
                    v.setActive(true);
                } else {
                    final String msg = "Couldn't find VideoLibrary " + v.getVideoLibraryUuid()
                            + " for video " + v.getUuid();
                    Analytics.logException(new SyncException(msg));
                    Log.e(LOG_TAG, msg);
                    // Throwing ends the whole pass before updateInTx, so items already linked in
                    // this loop are not saved by this call; the error is logged to analytics and
                    // logcat first.
                    throw new SyncException(msg);
                }
            }
        }
        // Writes every queried item in one transaction, including those that needed no change.
        daoSession.getVideoDao().updateInTx(inactive);
    }

    public boolean isVideo() {
        // Case-insensitive, so "VIDEO" or "Video" also counts; a null mediaType gives false, as in
        // the checks below.
        return this.mediaType != null && this.mediaType.equalsIgnoreCase(MEDIA_TYPE_VIDEO);
    }

    public boolean isPdf() {
        return this.mediaType != null && this.mediaType.equalsIgnoreCase(MEDIA_TYPE_PDF);
    }

    public boolean isImage() {
        return this.mediaType != null && this.mediaType.equalsIgnoreCase(MEDIA_TYPE_IMAGE);
    }

    public boolean isHEIC() {
        // Needs both an image media type and a .heic URL: mediaType "Image" with videoUrl ending
        // "photo.HEIC" gives true, while mediaType "video" with a .heic URL gives false.
        return this.mediaType != null && this.mediaType.equalsIgnoreCase(MEDIA_TYPE_IMAGE) && this.videoUrl != null && this.videoUrl.toLowerCase().endsWith(HEIC_EXTENSION);
    }

    public static Video findByUuid(DaoSession daoSession, String uuid) {
        // Matches on the sync uuid, not the local id.
        return daoSession.getVideoDao().queryBuilder().where(VideoDao.Properties.Uuid.eq(uuid)).unique();
    }

    @Override
    public String getType() {
        return SERIALIZATION_TYPE;
    }

    /**
     * Holds one entity's synced field values; create builds a fresh Video from them and update
     * copies them onto an existing one.
     */
    public static class Serializer implements EntitySerializer<Video> {
        public String uuid;
        public Date createdAt;
        public String title;
        public String videoLibraryUuid;
        public String thumbnailUrl;
        public String videoUrl;
        public Boolean active;
        public String hash;
        public Float progress;
        public Integer sort;
        public String mediaType;

        @Override
        public Video create(DaoSession daoSession) {
            // The new entity has no local id and is not attached to a DAO session.
            Video video = new Video();
            video.setUuid(uuid);
            video.setCreatedAt(createdAt);
            video.setTitle(title);
            video.setVideoLibraryUuid(videoLibraryUuid);
            video.setThumbnailUrl(thumbnailUrl);
            video.setVideoUrl(videoUrl);
            video.setHash(hash);
            video.setProgress(progress);
            video.setSort(sort);
            video.setMediaType(mediaType);

            // With no library uuid the item is usable at once; otherwise it stays inactive until
            // completeInactive finds the library and sets videoLibraryId.
            if (videoLibraryUuid == null) {
                video.setActive(true);
            } else {
                video.setActive(false);
            }
            return video;
        }

        @Override
        public void update(Video video) {
            video.setTitle(title);
            video.setThumbnailUrl(thumbnailUrl);
            video.setVideoUrl(videoUrl);
            video.setHash(hash);
            video.setProgress(progress);
            video.setSort(sort);
            video.setMediaType(mediaType);
        }
    }
}
