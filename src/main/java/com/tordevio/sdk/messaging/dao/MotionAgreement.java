/*
 * Holds the driver's in-motion agreement both as a row and as a sync entity. getProperties sends
 * the uuid, the hash, the text, and the agreed and cleared times under snake_case keys. active is
 * not in that map: Serializer.create sets it to true once, and update leaves it alone, so later
 * updates change the text and times but never active.
 */
package com.tordevio.sdk.messaging.dao;

import com.tordevio.sdk.messaging.forms.internal.EntitySerializer;
import com.tordevio.sdk.messaging.forms.internal.SyncableEntity;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The driver's agreement to use the app while in motion. Cleared agreements keep their row with
 * clearedAt set.
 */
public class MotionAgreement implements SyncableEntity {

    /**
     * Returned by getType as the sync type of every MotionAgreement.
     */
    public static final String SERIALIZATION_TYPE = "motion_agreement";

    private Long id;
    private String uuid;
    private String hash;
    private String agreementText;
    private java.util.Date agreedAt;
    private java.util.Date clearedAt;
    /**
     * Null until set, either by Serializer.create or by the full constructor, and not part of the
     * getProperties map.
     */
    private Boolean active;

    public MotionAgreement() {
    }

    public MotionAgreement(Long id) {
        this.id = id;
    }

    /**
     * Full constructor taking every field, including active, in declaration order.
     */
    public MotionAgreement(Long id, String uuid, String hash, String agreementText, java.util.Date agreedAt, java.util.Date clearedAt, Boolean active) {
        this.id = id;
        this.uuid = uuid;
        this.hash = hash;
        this.agreementText = agreementText;
        this.agreedAt = agreedAt;
        this.clearedAt = clearedAt;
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

    public String getAgreementText() {
        return agreementText;
    }

    public void setAgreementText(String agreementText) {
        this.agreementText = agreementText;
    }

    public java.util.Date getAgreedAt() {
        return agreedAt;
    }

    public void setAgreedAt(java.util.Date agreedAt) {
        this.agreedAt = agreedAt;
    }

    public java.util.Date getClearedAt() {
        return clearedAt;
    }

    public void setClearedAt(java.util.Date clearedAt) {
        this.clearedAt = clearedAt;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    @Override
    public String getType() {
        return SERIALIZATION_TYPE;
    }

    @Override
    public Map<String, Object> getProperties() {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("uuid", uuid);
        properties.put("hash", hash);
        properties.put("agreement_text", agreementText);
        // Both times go in as Date objects, and a null clearedAt is put as null.
        properties.put("agreed_at", agreedAt);
        properties.put("cleared_at", clearedAt);
        return properties;
    }

    @Override
    public List<? extends SyncableEntity> getRelationships() {
        // Returns null rather than an empty list, because an agreement has no child entities.
        return null;
    }

    /**
     * Public fields are filled before create or update runs. They match the getProperties keys,
     * and active has no field here.
     */
    public static class Serializer implements EntitySerializer<MotionAgreement> {
        public String uuid;
        public String hash;
        public String agreementText;
        public Date agreedAt;
        public Date clearedAt;

        @Override
        public MotionAgreement create(DaoSession session) {
            MotionAgreement entity = new MotionAgreement();
            // uuid is set only at creation, so update never changes an agreement's uuid.
            entity.setUuid(uuid);
            // Set before update and never touched by it, so every agreement made here starts
            // active, and later updates keep whatever active holds.
            entity.setActive(true);
            update(entity);
            return entity;
        }

        @Override
        public void update(MotionAgreement entity) {
            entity.setHash(hash);
            entity.setAgreementText(agreementText);
            entity.setAgreedAt(agreedAt);
            entity.setClearedAt(clearedAt);
        }
    }
}
