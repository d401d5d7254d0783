/*
 * Holds one change to a load both as a greenDAO row and as a sync entity. The command's data lives
 * in dataJson as a JSON string. getData parses it on demand into a cached JsonElement, while
 * getProperties parses it again on each call so the outgoing map carries JSON rather than text.
 * Serializer takes incoming fields: create fixes the uuid once, and update copies the rest,
 * turning the data element back into a string.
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
 * A change the driver made to a load (a command such as add_stop), with the command's data as
 * JSON. Deleted changes keep their row with deletedAt set.
 */
public class LoadChange implements SyncableEntity {

    /**
     * Returned by getType as the sync type of every LoadChange.
     */
    public static final String SERIALIZATION_TYPE = "load_change";

    private Long id;
    private String uuid;
    private String hash;
    private String loadReference;
    private String command;
    private String dataJson;
    private java.util.Date createdAt;
    private java.util.Date deletedAt;

    /** The command object the change was made from; not stored, see getData. */
    private transient Object data;

    public LoadChange() {
    }

    public LoadChange(Long id) {
        this.id = id;
    }

    /**
     * Used by LoadChangeDao.readEntity; the argument order follows the table's column order.
     */
    public LoadChange(Long id, String uuid, String hash, String loadReference, String command, String dataJson, java.util.Date createdAt, java.util.Date deletedAt) {
        this.id = id;
        this.uuid = uuid;
        this.hash = hash;
        this.loadReference = loadReference;
        this.command = command;
        this.dataJson = dataJson;
        this.createdAt = createdAt;
        this.deletedAt = deletedAt;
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

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getDataJson() {
        return dataJson;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }

    public java.util.Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(java.util.Date createdAt) {
        this.createdAt = createdAt;
    }

    public java.util.Date getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(java.util.Date deletedAt) {
        this.deletedAt = deletedAt;
    }

    /**
     * The command object the change was made from, or, for a change read back from the database,
     * its data as a JsonElement.
     */
    public Object getData() {
        // Parses only when nothing is cached and dataJson is present. A value given to setData is
        // returned as is, and a change with no dataJson and no set data returns null.
        if (data == null && dataJson != null) {
            data = TreeSync.getGson().fromJson(dataJson, JsonElement.class);
        }
        return data;
    }

    /**
     * Leaves dataJson untouched, so what is stored and what getProperties sends still come from
     * dataJson, not from this value.
     */
    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String getType() {
        return SERIALIZATION_TYPE;
    }

    @Override
    public Map<String, Object> getProperties() {
        // Keys are the snake_case names of the sync payload, and created_at and deleted_at go in
        // as Date objects.
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("uuid", uuid);
        properties.put("hash", hash);
        properties.put("load_reference", loadReference);
        properties.put("command", command);
        // Parsed afresh from dataJson on each call instead of taken from the getData cache, so the
        // map follows dataJson even after setData.
        properties.put("data", TreeSync.getGson().fromJson(dataJson, JsonElement.class));
        properties.put("created_at", createdAt);
        properties.put("deleted_at", deletedAt);
        return properties;
    }

    @Override
    public List<? extends SyncableEntity> getRelationships() {
        // Returns null rather than an empty list, because a change carries no child entities.
        return null;
    }

    /**
     * Public fields are filled before create or update runs. They mirror the getProperties keys,
     * with data held as a JsonElement.
     */
    public static class Serializer implements EntitySerializer<LoadChange> {
        public String uuid;
        public String hash;
        public String loadReference;
        public String command;
        public JsonElement data;
        public Date createdAt;
        public Date deletedAt;

        @Override
        public LoadChange create(DaoSession session) {
            LoadChange entity = new LoadChange();
            // uuid is set only here, not in update, so updating an existing entity never changes
            // its uuid.
            entity.setUuid(uuid);
            update(entity);
            return entity;
        }

        @Override
        public void update(LoadChange entity) {
            entity.setHash(hash);
            entity.setLoadReference(loadReference);
            entity.setCommand(command);
            // The element is written back as a JSON string, and absent data stores null.
            entity.setDataJson(data != null ? TreeSync.getGson().toJson(data) : null);
            entity.setCreatedAt(createdAt);
            entity.setDeletedAt(deletedAt);
        }
    }
}
