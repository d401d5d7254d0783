/*
 * Holds a workflow record: a code and the definition script text, identified by uuid and carrying
 * a hash. The nested Serializer creates or refreshes it from received fields. getType,
 * getProperties and getRelationships give its outgoing form under the type "workflow". Unlike the
 * video entities, it has no active flag and no creation date.
 */
package com.tordevio.sdk.messaging.dao;

import com.tordevio.sdk.messaging.forms.internal.EntitySerializer;
import com.tordevio.sdk.messaging.forms.internal.SyncableEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A workflow graph: the script, by workflow code, that applies workflow actions and load changes
 * to a load offline.
 */
public class Workflow implements SyncableEntity {

    public static final String SERIALIZATION_TYPE = "workflow";

    private Long id;
    private String uuid;
    private String hash;
    private String code;
    private String definitionJavascript;

    public Workflow() {
    }

    public Workflow(Long id) {
        this.id = id;
    }

    public Workflow(Long id, String uuid, String hash, String code, String definitionJavascript) {
        this.id = id;
        this.uuid = uuid;
        this.hash = hash;
        this.code = code;
        this.definitionJavascript = definitionJavascript;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDefinitionJavascript() {
        return definitionJavascript;
    }

    public void setDefinitionJavascript(String definitionJavascript) {
        this.definitionJavascript = definitionJavascript;
    }

    @Override
    public String getType() {
        return SERIALIZATION_TYPE;
    }

    @Override
    public Map<String, Object> getProperties() {
        // All four stored strings go in under snake_case keys, null values included; only id is
        // left out.
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("uuid", uuid);
        properties.put("hash", hash);
        properties.put("code", code);
        properties.put("definition_javascript", definitionJavascript);
        return properties;
    }

    @Override
    public List<? extends SyncableEntity> getRelationships() {
        // A workflow sends no related entities.
        return null;
    }

    public static class Serializer implements EntitySerializer<Workflow> {
        public String uuid;
        public String hash;
        public String code;
        public String definitionJavascript;

        @Override
        public Workflow create(DaoSession session) {
            // Only create sets uuid and update never changes it, so it stays as the record's
            // identity. There is no active flag to initialise.
            Workflow entity = new Workflow();
            entity.setUuid(uuid);
            update(entity);
            return entity;
        }

        @Override
        public void update(Workflow entity) {
            // Copies the three fields a newer record may change, replacing them with null when the
            // received field is null.
            entity.setHash(hash);
            entity.setCode(code);
            entity.setDefinitionJavascript(definitionJavascript);
        }
    }
}
