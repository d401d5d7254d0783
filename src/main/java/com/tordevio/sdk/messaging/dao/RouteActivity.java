/*
 * Holds one route activity record and exposes it for syncing. getType and getProperties supply a
 * fixed type tag and a snake_case map of the record's fields. The nested Serializer turns a set of
 * public field values into a new RouteActivity or writes them over an existing one. The id field
 * is the local row key that RouteActivityDao fills in after insert, and getProperties leaves it
 * out.
 */
package com.tordevio.sdk.messaging.dao;

import com.tordevio.sdk.messaging.forms.internal.EntitySerializer;
import com.tordevio.sdk.messaging.forms.internal.SyncableEntity;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Something the driver did on a route, by type, with its options as the app gave them.
 */
public class RouteActivity implements SyncableEntity {

    public static final String SERIALIZATION_TYPE = "route_activity";

    private Long id;
    private String uuid;
    private String hash;
    private String activityType;
    private String options;
    private java.util.Date completedAt;

    public RouteActivity() {
    }

    public RouteActivity(Long id) {
        this.id = id;
    }

    public RouteActivity(Long id, String uuid, String hash, String activityType, String options, java.util.Date completedAt) {
        this.id = id;
        this.uuid = uuid;
        this.hash = hash;
        this.activityType = activityType;
        this.options = options;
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

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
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
        // Builds a new HashMap on each call with snake_case keys. Null fields are still put in
        // with null values, so all five keys are always present.
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("uuid", uuid);
        properties.put("hash", hash);
        properties.put("activity_type", activityType);
        properties.put("options", options);
        // completedAt goes in as a Date object, not as the epoch milliseconds the table stores.
        properties.put("completed_at", completedAt);
        return properties;
    }

    @Override
    public List<? extends SyncableEntity> getRelationships() {
        // Returns null rather than an empty list, so callers must check for null before iterating.
        return null;
    }

    /**
     * The public fields mirror the entity's, minus id. create builds a fresh entity, while update
     * overwrites an existing one in place.
     */
    public static class Serializer implements EntitySerializer<RouteActivity> {
        public String uuid;
        public String hash;
        public String activityType;
        public String options;
        public Date completedAt;

        @Override
        public RouteActivity create(DaoSession session) {
            RouteActivity entity = new RouteActivity();
            // uuid is set only here, never in update, so updating an existing entity keeps its
            // identity whatever uuid the serializer holds.
            entity.setUuid(uuid);
            update(entity);
            return entity;
        }

        @Override
        public void update(RouteActivity entity) {
            // Copies every field except id and uuid, nulls included, so a null here clears the
            // entity's value.
            entity.setHash(hash);
            entity.setActivityType(activityType);
            entity.setOptions(options);
            entity.setCompletedAt(completedAt);
        }
    }
}
