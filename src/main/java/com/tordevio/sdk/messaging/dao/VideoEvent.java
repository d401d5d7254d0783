/*
 * Holds one record of progress on a video and carries it between received sync data and the local
 * store. The nested Serializer builds a new event from received fields or refreshes an existing
 * one. getType, getProperties and getRelationships give the entity's outgoing form under the type
 * "video_event". The event points at its video in two ways: by videoUuid as received, and by
 * videoId, which create resolves through the session.
 */
package com.tordevio.sdk.messaging.dao;

import com.tordevio.sdk.messaging.forms.internal.EntitySerializer;
import com.tordevio.sdk.messaging.forms.internal.SyncableEntity;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * How far the driver watched a video: part of it or all of it.
 */
public class VideoEvent implements SyncableEntity {

    public static final String SERIALIZATION_TYPE = "video_event";

    /**
     * Maps each constant to its string, e.g. COMPLETE.value() gives "complete". videoEventType
     * itself is a plain String, so setVideoEventType also accepts values other than these two.
     */
    public enum Type {
        PARTIAL("partial"),
        COMPLETE("complete");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        /** The videoEventType stored and sent for this type. */
        public String value() {
            return value;
        }
    }

    private Long id;
    private String uuid;
    private String hash;
    private String videoUuid;
    private Long videoId;
    private String videoEventType;
    private java.util.Date createdAt;
    private Boolean active;

    public VideoEvent() {
    }

    public VideoEvent(Long id) {
        this.id = id;
    }

    public VideoEvent(Long id, String uuid, String hash, String videoUuid, Long videoId, String videoEventType, java.util.Date createdAt, Boolean active) {
        this.id = id;
        this.uuid = uuid;
        this.hash = hash;
        this.videoUuid = videoUuid;
        this.videoId = videoId;
        this.videoEventType = videoEventType;
        this.createdAt = createdAt;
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

    public String getVideoUuid() {
        return videoUuid;
    }

    public void setVideoUuid(String videoUuid) {
        this.videoUuid = videoUuid;
    }

    public Long getVideoId() {
        return videoId;
    }

    public void setVideoId(Long videoId) {
        this.videoId = videoId;
    }

    public String getVideoEventType() {
        return videoEventType;
    }

    public void setVideoEventType(String videoEventType) {
        this.videoEventType = videoEventType;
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

    /**
     * Keeps only the video's id, and a null video clears videoId. videoUuid is left as it was, so
     * the two links can disagree until both are set.
     */
    public void setVideo(Video video) {
        videoId = video == null ? null : video.getId();
    }

    @Override
    public String getType() {
        return SERIALIZATION_TYPE;
    }

    @Override
    public Map<String, Object> getProperties() {
        // Keys are snake_case, and a null field is still put, with a null value. id, videoId and
        // active are not in the map, and createdAt goes in as a Date object.
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("uuid", uuid);
        properties.put("hash", hash);
        properties.put("video_uuid", videoUuid);
        properties.put("video_event_type", videoEventType);
        properties.put("created_at", createdAt);
        return properties;
    }

    @Override
    public List<? extends SyncableEntity> getRelationships() {
        // An event sends no related entities.
        return null;
    }

    /**
     * create and update read these public fields, so they must be filled before either is called.
     */
    public static class Serializer implements EntitySerializer<VideoEvent> {
        public String uuid;
        public String hash;
        public String videoUuid;
        public String videoEventType;
        public Date createdAt;

        @Override
        public VideoEvent create(DaoSession session) {
            VideoEvent event = new VideoEvent();
            event.setUuid(uuid);
            event.setVideoUuid(videoUuid);
            // Looks up the video by the uuid set just above. When the lookup yields null, setVideo
            // leaves videoId null and only videoUuid links the event.
            event.setVideo(Video.findByUuid(session, videoUuid));
            // New events start active. update never touches active, uuid or the video links, so a
            // later update keeps them as they are.
            event.setActive(true);
            update(event);
            return event;
        }

        @Override
        public void update(VideoEvent event) {
            event.setHash(hash);
            event.setVideoEventType(videoEventType);
            event.setCreatedAt(createdAt);
        }
    }
}
