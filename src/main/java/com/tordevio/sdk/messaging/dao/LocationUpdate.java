/*
 * Holds one location reading, or the error code of a failed one, for a load, both as a greenDAO
 * row and as a sync entity. The reading is stored as the JSON string readingJson. getProperties
 * parses that string back to a JsonElement so the outgoing map carries JSON, and Serializer turns
 * an incoming element into the string. Serializer.create fixes the uuid and update copies the
 * other fields, so the uuid stays the same across updates.
 */
package com.tordevio.sdk.messaging.dao;

import com.tordevio.sdk.messaging.forms.internal.EntitySerializer;
import com.tordevio.sdk.messaging.forms.internal.SyncableEntity;
import com.tordevio.sdk.messaging.forms.internal.TreeSync;
import com.google.gson.JsonElement;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A location reading taken for a load, as JSON, or the error code of a reading that failed.
 */
public class LocationUpdate implements SyncableEntity {

    /**
     * Returned by getType as the sync type of every LocationUpdate.
     */
    public static final String SERIALIZATION_TYPE = "location_update";

    private Long id;
    private String uuid;
    private String hash;
    private String loadReference;
    private String readingJson;
    private String errorCode;
    private java.util.Date createdAt;

    /** The reading as given; not stored, readingJson holds it. */
    private transient JsonElement reading;

    public LocationUpdate() {
    }

    public LocationUpdate(Long id) {
        this.id = id;
    }

    /**
     * Used by LocationUpdateDao.readEntity; the argument order matches the table's column order.
     */
    public LocationUpdate(Long id, String uuid, String hash, String loadReference, String readingJson, String errorCode, java.util.Date createdAt) {
        this.id = id;
        this.uuid = uuid;
        this.hash = hash;
        this.loadReference = loadReference;
        this.readingJson = readingJson;
        this.errorCode = errorCode;
        this.createdAt = createdAt;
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

    public String getLoadReference() {
        return loadReference;
    }

    public void setLoadReference(String loadReference) {
        this.loadReference = loadReference;
    }

    public String getReadingJson() {
        return readingJson;
    }

    public void setReadingJson(String readingJson) {
        this.readingJson = readingJson;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public java.util.Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(java.util.Date createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Sets only the transient field. readingJson, which is what gets stored and sent, stays as it
     * was.
     */
    public void setReading(JsonElement reading) {
        this.reading = reading;
    }

    @Override
    public String getType() {
        return SERIALIZATION_TYPE;
    }

    @Override
    public Map<String, Object> getProperties() {
        // Keys are snake_case names for the sync payload, and created_at goes in as a Date.
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("uuid", uuid);
        properties.put("hash", hash);
        properties.put("load_reference", loadReference);
        // Parsed from readingJson on each call, so the map follows the stored string, not the
        // transient reading field.
        properties.put("reading", TreeSync.getGson().fromJson(readingJson, JsonElement.class));
        properties.put("error_code", errorCode);
        properties.put("created_at", createdAt);
        return properties;
    }

    @Override
    public List<? extends SyncableEntity> getRelationships() {
        // Returns null rather than an empty list, because an update has no child entities.
        return null;
    }

    /**
     * Public fields are filled before create or update runs. They mirror the getProperties keys,
     * with reading held as a JsonElement.
     */
    public static class Serializer implements EntitySerializer<LocationUpdate> {
        public String uuid;
        public String hash;
        public String loadReference;
        public JsonElement reading;
        public String errorCode;
        public Date createdAt;

        @Override
        public LocationUpdate create(DaoSession session) {
            LocationUpdate entity = new LocationUpdate();
            // uuid is set only here; update leaves it alone, so an existing entity keeps its uuid.
            entity.setUuid(uuid);
            update(entity);
            return entity;
        }

        @Override
        public void update(LocationUpdate entity) {
            entity.setHash(hash);
            entity.setLoadReference(loadReference);
            // The element becomes a JSON string, and a null reading leaves readingJson null, as
            // for a failed reading that has only an error code.
            entity.setReadingJson(reading != null ? TreeSync.getGson().toJson(reading) : null);
            entity.setErrorCode(errorCode);
            entity.setCreatedAt(createdAt);
        }
    }
}
