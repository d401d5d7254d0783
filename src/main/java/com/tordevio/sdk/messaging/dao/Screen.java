/*
 * Holds a custom screen as a plain entity: a local id, a uuid, a hash, a code, a title, the
 * JavaScript that builds its cards and an active flag. Server data arrives in the nested
 * Serializer: its create makes a new active screen, and its update copies every synced field
 * except uuid. getProperties turns the same fields back into a snake_case map for sync. ScreenDao
 * maps these fields to the database, filling them through the full constructor and the setters.
 */
package com.tordevio.sdk.messaging.dao;

import com.tordevio.sdk.messaging.forms.internal.EntitySerializer;
import com.tordevio.sdk.messaging.forms.internal.SyncableEntity;
import com.tordevio.sdk.util.Action;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A custom screen, by code: a title and the script that builds the screen's cards from the data
 * the screen is opened with.
 */
public class Screen implements SyncableEntity {

    /**
     * Returned by getType; it marks synced records that belong to this class.
     */
    public static final String SERIALIZATION_TYPE = "screen";

    /**
     * One row of a screen: an "action" card opens its action, a "static-text" card shows its
     * description. The script gives them as JSON objects of these fields.
     */
    public static class Card {
        public String type;
        public Action action;
        public String description;
    }

    /**
     * Local row key, null until the DAO inserts the screen and copies back the SQLite row id.
     */
    private Long id;
    private String uuid;
    private String hash;
    private String code;
    private String title;
    private String definitionJavascript;
    private java.util.Date createdAt;
    /**
     * Set to true by Serializer.create and left alone by Serializer.update. It is not among the
     * synced properties.
     */
    private Boolean active;

    public Screen() {
    }

    public Screen(Long id) {
        this.id = id;
    }

    public Screen(Long id, String uuid, String hash, String code, String title, String definitionJavascript, java.util.Date createdAt, Boolean active) {
        this.id = id;
        this.uuid = uuid;
        this.hash = hash;
        this.code = code;
        this.title = title;
        this.definitionJavascript = definitionJavascript;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDefinitionJavascript() {
        return definitionJavascript;
    }

    public void setDefinitionJavascript(String definitionJavascript) {
        this.definitionJavascript = definitionJavascript;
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

    /** A screen can be shown only when it has a script to build its cards. */
    public boolean isSupported() {
        // Because of trim, a script of only whitespace counts as none: "  " gives false, as does
        // null.
        return definitionJavascript != null && !definitionJavascript.trim().isEmpty();
    }

    @Override
    public String getType() {
        return SERIALIZATION_TYPE;
    }

    @Override
    public Map<String, Object> getProperties() {
        // Keys are the synced names in snake_case; id and active stay local and are not included.
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("uuid", uuid);
        properties.put("hash", hash);
        properties.put("code", code);
        properties.put("title", title);
        properties.put("definition_javascript", definitionJavascript);
        properties.put("created_at", createdAt);
        return properties;
    }

    @Override
    public List<? extends SyncableEntity> getRelationships() {
        // A screen has no related entities to sync along with it, and returns null to say so.
        return null;
    }

    public static class Serializer implements EntitySerializer<Screen> {
        public String uuid;
        public String hash;
        public String code;
        public String title;
        public String definitionJavascript;
        public Date createdAt;

        @Override
        public Screen create(DaoSession session) {
            Screen screen = new Screen();
            screen.setUuid(uuid);
            // A freshly created screen is active at once. The remaining fields come from update,
            // so both paths copy them the same way.
            screen.setActive(true);
            update(screen);
            return screen;
        }

        @Override
        public void update(Screen screen) {
            // uuid is not touched here because it identifies the record, so an update only
            // replaces the content fields.
            screen.setHash(hash);
            screen.setCode(code);
            screen.setTitle(title);
            screen.setDefinitionJavascript(definitionJavascript);
            screen.setCreatedAt(createdAt);
        }
    }
}
