/*
 * Holds one navigation agreement as a plain object with a setter for each column, and presents it
 * to the sync layer as a SyncableEntity of type "navigation_agreement". getProperties turns the
 * synced fields into a map with snake_case keys and leaves out the local id. The nested Serializer
 * works the other way, building a new entity or refreshing an existing one from its public fields.
 * getRelationships returns null because the agreement has no child entities.
 */
package com.tordevio.sdk.messaging.dao;

import com.tordevio.sdk.messaging.forms.internal.EntitySerializer;
import com.tordevio.sdk.messaging.forms.internal.SyncableEntity;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The driver's agreement to a navigation notice, with the notice's text and log type and the
 * route it was shown for.
 */
public class NavigationAgreement implements SyncableEntity {

    public static final String SERIALIZATION_TYPE = "navigation_agreement";

    /**
     * Local row key, which is not part of the synced properties.
     */
    private Long id;
    private String uuid;
    private String hash;
    private String agreementText;
    private String logType;
    private String routeUuid;
    private java.util.Date agreedAt;

    public NavigationAgreement() {
    }

    public NavigationAgreement(Long id) {
        this.id = id;
    }

    /**
     * The argument order follows the table's column order, and NavigationAgreementDao.readEntity
     * passes the cursor columns in that same order.
     */
    public NavigationAgreement(Long id, String uuid, String hash, String agreementText, String logType, String routeUuid, java.util.Date agreedAt) {
        this.id = id;
        this.uuid = uuid;
        this.hash = hash;
        this.agreementText = agreementText;
        this.logType = logType;
        this.routeUuid = routeUuid;
        this.agreedAt = agreedAt;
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

    public String getAgreementText() {
        return agreementText;
    }

    public void setAgreementText(String agreementText) {
        this.agreementText = agreementText;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public String getRouteUuid() {
        return routeUuid;
    }

    public void setRouteUuid(String routeUuid) {
        this.routeUuid = routeUuid;
    }

    public java.util.Date getAgreedAt() {
        return agreedAt;
    }

    public void setAgreedAt(java.util.Date agreedAt) {
        this.agreedAt = agreedAt;
    }

    @Override
    public String getType() {
        return SERIALIZATION_TYPE;
    }

    @Override
    public Map<String, Object> getProperties() {
        // A null field is put as a null value rather than left out, so all six keys are present in
        // every map. agreedAt goes in as a Date object and is not converted here.
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("uuid", uuid);
        properties.put("hash", hash);
        properties.put("agreement_text", agreementText);
        properties.put("log_type", logType);
        properties.put("route_uuid", routeUuid);
        properties.put("agreed_at", agreedAt);
        return properties;
    }

    @Override
    public List<? extends SyncableEntity> getRelationships() {
        return null;
    }

    /**
     * Copies its public fields onto an entity. The uuid is set only in create, and update leaves
     * it alone, so an existing agreement keeps its uuid while every other field is replaced, by
     * null where the serializer's field is null.
     */
    public static class Serializer implements EntitySerializer<NavigationAgreement> {
        public String uuid;
        public String hash;
        public String agreementText;
        public String logType;
        public String routeUuid;
        public Date agreedAt;

        @Override
        public NavigationAgreement create(DaoSession session) {
            NavigationAgreement entity = new NavigationAgreement();
            entity.setUuid(uuid);
            // Filling the remaining fields through update means create and update always copy the
            // same set of fields.
            update(entity);
            return entity;
        }

        @Override
        public void update(NavigationAgreement entity) {
            entity.setHash(hash);
            entity.setAgreementText(agreementText);
            entity.setLogType(logType);
            entity.setRouteUuid(routeUuid);
            entity.setAgreedAt(agreedAt);
        }
    }
}
