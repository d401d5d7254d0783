/*
 * Holds a messaging contact both as a greenDAO entity and as a SyncableEntity. getType and
 * getProperties describe it under the type "contact", and the nested Serializer builds or updates
 * a Contact from its own public fields. The active flag is stored but getProperties leaves it out,
 * and within this file only Serializer.create sets it, to true.
 */
package com.tordevio.sdk.messaging.dao;

import com.tordevio.sdk.messaging.forms.internal.EntitySerializer;
import com.tordevio.sdk.messaging.forms.internal.SyncableEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A recipient the driver can address a new chat to, by code.
 */
public class Contact implements SyncableEntity {

    /**
     * Returned by getType as the serialized type name of every contact.
     */
    public static final String SERIALIZATION_TYPE = "contact";
    /** The code of the recipient a new chat goes to unless the driver picks another. */
    public static final String CODE_DEFAULT = "DEFAULT";

    private Long id;
    private String uuid;
    private String hash;
    private String code;
    private String name;
    /**
     * Primitive, so it defaults to false and is always stored, unlike the nullable Boolean active.
     */
    private boolean displayWhenSending;
    private Boolean active;

    public Contact() {
    }

    public Contact(Long id) {
        this.id = id;
    }

    public Contact(Long id, String uuid, String hash, String code, String name, boolean displayWhenSending, Boolean active) {
        this.id = id;
        this.uuid = uuid;
        this.hash = hash;
        this.code = code;
        this.name = name;
        this.displayWhenSending = displayWhenSending;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getDisplayWhenSending() {
        return displayWhenSending;
    }

    public void setDisplayWhenSending(boolean displayWhenSending) {
        this.displayWhenSending = displayWhenSending;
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
        // Builds a fresh map on each call. The keys are snake_case, so display_when_sending
        // differs from the field name. Neither id nor active is included, and null fields map to
        // null values.
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("uuid", uuid);
        properties.put("hash", hash);
        properties.put("code", code);
        properties.put("name", name);
        properties.put("display_when_sending", displayWhenSending);
        return properties;
    }

    @Override
    public List<? extends SyncableEntity> getRelationships() {
        // Returns null, not an empty list, because a contact has no related entities.
        return null;
    }

    /**
     * create builds a new, active Contact with this uuid and then applies update. update copies
     * hash, code, name and displayWhenSending, and leaves uuid, id and active as they were.
     */
    public static class Serializer implements EntitySerializer<Contact> {
        public String uuid;
        public String hash;
        public String code;
        public String name;
        public boolean displayWhenSending;

        @Override
        public Contact create(DaoSession session) {
            Contact contact = new Contact();
            contact.setUuid(uuid);
            contact.setActive(true);
            update(contact);
            return contact;
        }

        @Override
        public void update(Contact contact) {
            contact.setHash(hash);
            contact.setCode(code);
            contact.setName(name);
            contact.setDisplayWhenSending(displayWhenSending);
        }
    }
}
