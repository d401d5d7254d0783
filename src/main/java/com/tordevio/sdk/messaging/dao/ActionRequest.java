/*
 * Holds one action request, a titled message with actions, snooze settings and a sound, and maps
 * it to and from its sync form. The nested Serializer receives the synced fields, turns the JSON
 * actions and snooze into text, and either builds a new entity or overwrites an existing one.
 * getProperties turns the stored text back into JSON for the outgoing map. The two flags for sound
 * playback and snoozing are set only through the constructor and setters, so create leaves them
 * false and update keeps their values.
 */
package com.tordevio.sdk.messaging.dao;

import com.tordevio.sdk.messaging.forms.internal.EntitySerializer;
import com.tordevio.sdk.messaging.forms.internal.SyncableEntity;
import com.tordevio.sdk.messaging.forms.internal.TreeSync;
import com.tordevio.sdk.util.Action;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entity mapped to a database table.
 */
public class ActionRequest implements SyncableEntity {

    /**
     * Returned by getType to tag this entity in sync data.
     */
    public static final String SERIALIZATION_TYPE = "action_request";
    public static class Serializer implements EntitySerializer<ActionRequest> {
        public String uuid;
        public JsonArray actions;
        public String body;
        public Date completedAt;
        public String hash;
        public Boolean hideWhileInMotion;
        public JsonElement snooze;
        public String sound;
        public String title;

        @Override
        public ActionRequest create(DaoSession session) {
            ActionRequest request = new ActionRequest();
            request.setUuid(this.uuid);
            request.setBody(this.body);
            request.setHash(this.hash);
            request.setHideWhileInMotion(this.hideWhileInMotion);
            // A null actions array becomes the text null through Gson, which getActionList later
            // reads back as an empty list.
            request.setActions(TreeSync.getGson().toJson(this.actions));

            // Snooze is stored only when it is a JSON object; any other value, such as a number or
            // an array, leaves the field null.
            if (snooze != null && snooze.isJsonObject()) {
                request.setSnooze(TreeSync.getGson().toJson(snooze));
            }

            request.setSound(this.sound);
            request.setTitle(this.title);
            request.setCompletedAt(this.completedAt);
            return request;
        }

        @Override
        public void update(ActionRequest request) {
            request.setActions(TreeSync.getGson().toJson(this.actions));
            request.setBody(this.body);
            request.setHash(this.hash);
            request.setHideWhileInMotion(this.hideWhileInMotion);
            // Unlike create, a missing or non-object snooze keeps whatever snooze text the entity
            // already had.
            if (snooze != null && snooze.isJsonObject()) {
                request.setSnooze(TreeSync.getGson().toJson(snooze));
            }
            request.setSound(this.sound);
            request.setTitle(this.title);
            request.setCompletedAt(this.completedAt);
        }
    }

    private Long id;
    private String uuid;
    /**
     * JSON array text of actions, parsed on demand by getActionList and getProperties.
     */
    private String actions;
    private String body;
    private String hash;
    private Boolean hideWhileInMotion;
    /**
     * JSON object text, or null when no snooze object was received.
     */
    private String snooze;
    private String sound;
    private String title;
    /**
     * Neither Serializer nor getProperties touches this flag or isSnoozed, so sync data never sets
     * or sends them.
     */
    private boolean hasSoundPlayed;
    private boolean isSnoozed;
    private Date completedAt;

    public ActionRequest() {
    }

    public ActionRequest(Long id) {
        this.id = id;
    }

    public ActionRequest(Long id, String uuid, String actions, String body, String hash, Boolean hideWhileInMotion, String snooze, String sound, String title, boolean hasSoundPlayed, boolean isSnoozed, Date completedAt) {
        this.id = id;
        this.uuid = uuid;
        this.actions = actions;
        this.body = body;
        this.hash = hash;
        this.hideWhileInMotion = hideWhileInMotion;
        this.snooze = snooze;
        this.sound = sound;
        this.title = title;
        this.hasSoundPlayed = hasSoundPlayed;
        this.isSnoozed = isSnoozed;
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

    public String getActions() {
        return actions;
    }

    public void setActions(String actions) {
        this.actions = actions;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public Boolean getHideWhileInMotion() {
        return hideWhileInMotion;
    }

    public void setHideWhileInMotion(Boolean hideWhileInMotion) {
        this.hideWhileInMotion = hideWhileInMotion;
    }

    public String getSnooze() {
        return snooze;
    }

    public void setSnooze(String snooze) {
        this.snooze = snooze;
    }

    public Snooze getSnoozeObject(){
        // Uses a plain Gson rather than TreeSync's; null or empty text gives null without parsing.
        Gson gson = new Gson();
        if (this.snooze == null || this.snooze.isEmpty()) {
            return null;
        }
        return gson.fromJson(this.snooze, Snooze.class);
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getHasSoundPlayed() {
        return hasSoundPlayed;
    }

    public void setHasSoundPlayed(boolean hasSoundPlayed) {
        this.hasSoundPlayed = hasSoundPlayed;
    }

    public boolean getIsSnoozed() {
        return isSnoozed;
    }

    public void setIsSnoozed(boolean isSnoozed) {
        this.isSnoozed = isSnoozed;
    }

    public Date getCompletedAt() {
        return completedAt;
    }

    public void setCompletedAt(Date completedAt) {
        this.completedAt = completedAt;
    }

    public List<Action> getActionList() {
        List<Action> list = new ArrayList<>();
        // A null field, or text that parses to null such as null, gives an empty ArrayList.
        if (this.actions != null) {
            Action[] parsed = TreeSync.getGson().fromJson(this.actions, Action[].class);
            if (parsed != null) {
                // Arrays.asList wraps the parsed array in a fixed-size list, so adding to the
                // result throws in this case.
                list = Arrays.asList(parsed);
            }
        }
        return list;
    }

    @Override
    public String getType() {
        return SERIALIZATION_TYPE;
    }

    @Override
    public Map<String, Object> getProperties() {
        // Keys use underscores, unlike the camelCase fields, and the date goes in as a Date
        // object.
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("uuid", this.uuid);
        // A null actions field sends an empty array instead of null, but text that parses to null
        // still puts null.
        if (this.actions != null) {
            properties.put("actions", TreeSync.getGson().fromJson(this.actions, JsonArray.class));
        } else {
            properties.put("actions", new JsonArray());
        }
        properties.put("body", this.body);
        properties.put("hash", this.hash);
        properties.put("hide_while_in_motion", this.hideWhileInMotion);
        // Same fallback for snooze: a null field sends an empty JSON object.
        if (this.snooze != null) {
            properties.put("snooze", TreeSync.getGson().fromJson(this.snooze, JsonObject.class));
        } else {
            properties.put("snooze", new JsonObject());
        }
        properties.put("sound", this.sound);
        properties.put("title", this.title);
        properties.put("completed_at", this.completedAt);
        return properties;
    }

    @Override
    public List<? extends SyncableEntity> getRelationships() {
        // Returns null rather than an empty list; this entity has no child entities to sync.
        return null;
    }

}
