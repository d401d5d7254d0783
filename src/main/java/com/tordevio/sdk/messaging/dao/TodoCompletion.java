package com.tordevio.sdk.messaging.dao;

import com.tordevio.sdk.messaging.forms.internal.EntitySerializer;
import com.tordevio.sdk.messaging.forms.internal.SyncableEntity;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The driver's completion of a to-do, by the to-do's client handle.
 */
public class TodoCompletion implements SyncableEntity {

    /**
     * Returned by getType to mark synced records of this class.
     */
    public static final String SERIALIZATION_TYPE = "todo_completion";

    private Long id;
    private String uuid;
    private String hash;
    /**
     * The to-do is referenced only by this handle; the entity holds no id link to it.
     */
    private String clientHandle;
    private java.util.Date completedAt;

    public TodoCompletion() {
    }

    public TodoCompletion(Long id) {
        this.id = id;
    }

    public TodoCompletion(Long id, String uuid, String hash, String clientHandle, java.util.Date completedAt) {
        this.id = id;
        this.uuid = uuid;
        this.hash = hash;
        this.clientHandle = clientHandle;
        this.completedAt = completedAt;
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

    public String getClientHandle() {
        return clientHandle;
    }

    public void setClientHandle(String clientHandle) {
        this.clientHandle = clientHandle;
    }

    public java.util.Date getCompletedAt() {
        return completedAt;
    }

    public void setCompletedAt(java.util.Date completedAt) {
        this.completedAt = completedAt;
    }

    @Override
    public String getType() {
        return SERIALIZATION_TYPE;
    }

    @Override
    public Map<String, Object> getProperties() {
        // Keys use the synced snake_case names; the local id is left out.
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("uuid", uuid);
        properties.put("hash", hash);
        properties.put("client_handle", clientHandle);
        properties.put("completed_at", completedAt);
        return properties;
    }

    @Override
    public List<? extends SyncableEntity> getRelationships() {
        // A completion has no related entities to sync along with it, and returns null to say so.
        return null;
    }

    public static class Serializer implements EntitySerializer<TodoCompletion> {
        public String uuid;
        public String hash;
        public String clientHandle;
        public Date completedAt;

        @Override
        public TodoCompletion create(DaoSession session) {
            TodoCompletion entity = new TodoCompletion();
            // uuid is set only on create. Update copies the other fields, so it serves both new
            // and existing completions.
            entity.setUuid(uuid);
            update(entity);
            return entity;
        }

        @Override
        public void update(TodoCompletion entity) {
            entity.setHash(hash);
            entity.setClientHandle(clientHandle);
            entity.setCompletedAt(completedAt);
        }
    }
}
