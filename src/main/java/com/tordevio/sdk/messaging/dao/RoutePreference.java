/*
 * Holds one route preference record and exposes it for syncing. getType returns a fixed type tag,
 * and getProperties returns a snake_case map of every field except the local id. The nested
 * Serializer carries the same fields as public values and either builds a new RoutePreference from
 * them or overwrites an existing one. The id is the local row key that RoutePreferenceDao writes
 * in after insert.
 */
package com.tordevio.sdk.messaging.dao;

import com.tordevio.sdk.messaging.forms.internal.EntitySerializer;
import com.tordevio.sdk.messaging.forms.internal.SyncableEntity;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The driver's decision (avoid or ignore) on a difficult maneuver of a load's route; analysisResult
 * holds the maneuver as JSON. Deleted preferences keep their row with deletedAt set.
 */
public class RoutePreference implements SyncableEntity {

    /**
     * Constant returned by getType for every instance.
     */
    public static final String SERIALIZATION_TYPE = "route_preference";

    private Long id;
    private String uuid;
    private String hash;
    private String loadReference;
    private String preferenceHandle;
    private String analysisResult;
    private String routeDecision;
    private String label;
    private String routeUuid;
    private java.util.Date createdAt;
    private java.util.Date updatedAt;
    private java.util.Date deletedAt;

    public RoutePreference() {
    }

    public RoutePreference(Long id) {
        this.id = id;
    }

    /**
     * Full constructor called by RoutePreferenceDao.readEntity; its argument order matches the
     * table's column order.
     */
    public RoutePreference(Long id, String uuid, String hash, String loadReference, String preferenceHandle, String analysisResult, String routeDecision, String label, String routeUuid, java.util.Date createdAt, java.util.Date updatedAt, java.util.Date deletedAt) {
        this.id = id;
        this.uuid = uuid;
        this.hash = hash;
        this.loadReference = loadReference;
        this.preferenceHandle = preferenceHandle;
        this.analysisResult = analysisResult;
        this.routeDecision = routeDecision;
        this.label = label;
        this.routeUuid = routeUuid;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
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

    public String getPreferenceHandle() {
        return preferenceHandle;
    }

    public void setPreferenceHandle(String preferenceHandle) {
        this.preferenceHandle = preferenceHandle;
    }

    public String getAnalysisResult() {
        return analysisResult;
    }

    public void setAnalysisResult(String analysisResult) {
        this.analysisResult = analysisResult;
    }

    public String getRouteDecision() {
        return routeDecision;
    }

    public void setRouteDecision(String routeDecision) {
        this.routeDecision = routeDecision;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getRouteUuid() {
        return routeUuid;
    }

    public void setRouteUuid(String routeUuid) {
        this.routeUuid = routeUuid;
    }

    public java.util.Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(java.util.Date createdAt) {
        this.createdAt = createdAt;
    }

    public java.util.Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(java.util.Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public java.util.Date getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(java.util.Date deletedAt) {
        this.deletedAt = deletedAt;
    }

    @Override
    public String getType() {
        return SERIALIZATION_TYPE;
    }

    @Override
    public Map<String, Object> getProperties() {
        // Builds a new map on each call with snake_case keys. Null fields are still added as null
        // values, so all eleven keys are always present and id never is.
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("uuid", uuid);
        properties.put("hash", hash);
        properties.put("load_reference", loadReference);
        properties.put("preference_handle", preferenceHandle);
        properties.put("analysis_result", analysisResult);
        properties.put("route_decision", routeDecision);
        properties.put("label", label);
        properties.put("route_uuid", routeUuid);
        // The three timestamps go in as Date objects, not as the epoch milliseconds the table
        // stores.
        properties.put("created_at", createdAt);
        properties.put("updated_at", updatedAt);
        properties.put("deleted_at", deletedAt);
        return properties;
    }

    @Override
    public List<? extends SyncableEntity> getRelationships() {
        // Returns null rather than an empty list, so callers must check before iterating.
        return null;
    }

    /**
     * The public fields mirror the entity's, minus id. create makes a new entity, and update
     * overwrites an existing one in place.
     */
    public static class Serializer implements EntitySerializer<RoutePreference> {
        public String uuid;
        public String hash;
        public String loadReference;
        public String preferenceHandle;
        public String analysisResult;
        public String routeDecision;
        public String label;
        public String routeUuid;
        public Date createdAt;
        public Date updatedAt;
        public Date deletedAt;

        @Override
        public RoutePreference create(DaoSession session) {
            RoutePreference entity = new RoutePreference();
            // uuid is set only on creation. update leaves it alone, so an existing entity keeps
            // its identity whatever uuid the serializer holds.
            entity.setUuid(uuid);
            update(entity);
            return entity;
        }

        @Override
        public void update(RoutePreference entity) {
            // Copies all ten remaining fields, nulls included, so a null value clears the entity's
            // field. createdAt is overwritten too rather than kept from the first creation.
            entity.setHash(hash);
            entity.setLoadReference(loadReference);
            entity.setPreferenceHandle(preferenceHandle);
            entity.setAnalysisResult(analysisResult);
            entity.setRouteDecision(routeDecision);
            entity.setLabel(label);
            entity.setRouteUuid(routeUuid);
            entity.setCreatedAt(createdAt);
            entity.setUpdatedAt(updatedAt);
            entity.setDeletedAt(deletedAt);
        }
    }
}
