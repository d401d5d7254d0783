/*
 * Holds one to-do record with its dates, a type string and a JSON text of extra properties. The
 * type string is matched to the Type enum on demand. The properties text is parsed once into a
 * JsonObject, which is kept until setStringProperties replaces the text. Each typed getter reads
 * one key from that object and falls back to a default when the object, the key or its value is
 * absent or JSON null; isSupported combines the type with the form-code key to decide whether a
 * to-do can be handled.
 */
package com.tordevio.sdk.loads.dao;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

/**
 * Entity mapped to a database table.
 */
public class Todo {

    /**
     * Each constant carries the lowercase hyphenated text used in the type field, which toString
     * returns.
     */
    public static enum Type {
        WATCH_VIDEO("watch-video"), SCAN_FLOW("scan-flow"), TRANSACTION_EDITOR("transaction-editor");

        private String value;

        private Type(String v) {
            value = v;
        }

        @Override
        public String toString() {
            return value;
        }

        /**
         * Matching ignores case, so "Scan-Flow" gives SCAN_FLOW; null or unmatched text throws
         * IllegalArgumentException instead of returning null.
         */
        public static Type fromString(String v) {
            if (v != null) {
                for (Type obj : Type.values()) {
                    if (v.equalsIgnoreCase(obj.value)) {
                        return obj;
                    }
                }
            }
            throw new IllegalArgumentException("No type matched \"" + v + "\".");
        }
    }

    private Long id;
    private String handle;
    private String type;
    private String name;
    private String description;
    private java.util.Date dueDate;
    private java.util.Date warnAt;
    private java.util.Date urgentAt;
    private String iconRef;
    /**
     * Raw JSON text as stored; the parsed form lives in properties.
     */
    private String stringProperties;
    private java.util.Date completedAt;
    /**
     * Parsed cache of stringProperties, set by no constructor and filled lazily by getProperties.
     */
    private JsonObject properties;

    public Todo() {
    }

    public Todo(Long id) {
        this.id = id;
    }

    public Todo(Long id, String handle, String type, String name, String description, java.util.Date dueDate, java.util.Date warnAt,
            java.util.Date urgentAt, String iconRef, String stringProperties, java.util.Date completedAt) {
        this.id = id;
        this.handle = handle;
        this.type = type;
        this.name = name;
        this.description = description;
        this.dueDate = dueDate;
        this.warnAt = warnAt;
        this.urgentAt = urgentAt;
        this.iconRef = iconRef;
        this.stringProperties = stringProperties;
        this.completedAt = completedAt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public java.util.Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(java.util.Date dueDate) {
        this.dueDate = dueDate;
    }

    public java.util.Date getWarnAt() {
        return warnAt;
    }

    public void setWarnAt(java.util.Date warnAt) {
        this.warnAt = warnAt;
    }

    public java.util.Date getUrgentAt() {
        return urgentAt;
    }

    public void setUrgentAt(java.util.Date urgentAt) {
        this.urgentAt = urgentAt;
    }

    public String getIconRef() {
        return iconRef;
    }

    public void setIconRef(String iconRef) {
        this.iconRef = iconRef;
    }

    public String getStringProperties() {
        return stringProperties;
    }

    public void setStringProperties(String properties) {
        this.stringProperties = properties;
        // Clearing the cache makes the next getProperties call parse the new text instead of
        // returning the old object.
        this.properties = null;
    }

    public java.util.Date getCompletedAt() {
        return completedAt;
    }

    public void setCompletedAt(java.util.Date completedAt) {
        this.completedAt = completedAt;
    }

    public static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        // Builds a new Gson on each call; getProperties uses it only to parse into a JsonObject,
        // where this date pattern plays no part.
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSZ");
        return builder.create();
    }

    public Type getTodoType() {
        // An unknown or null type string becomes null here rather than an exception.
        try {
            return Type.fromString(type);
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }

    public boolean isSupported() {
        if (getTodoType() == null) {
            return false;
        }

        // A transaction-editor to-do also needs a non-null form-code property; the other known
        // types need nothing more.
        if (getTodoType() == Type.TRANSACTION_EDITOR) {
            if(getFormCode() == null) {
                return false;
            }
        }
        return true;
    }

    public JsonObject getProperties() {
        // Parses only when nothing is cached, and malformed JSON text makes Gson throw here. If
        // the text parses to null, nothing is cached and the next call parses again.
        if (properties == null && stringProperties != null) {
            properties = createGson().fromJson(stringProperties, JsonObject.class);
        }
        return properties;
    }

    public String getMetadataFormCode() {
        JsonObject properties = getProperties();
        if (properties != null && properties.get("metadata-form-code") != null && !properties.get("metadata-form-code").isJsonNull()) {
            // A present, non-null value is converted with getAsString, so a JSON number comes back
            // as its text.
            return properties.get("metadata-form-code").getAsString();
        }
        return null;
    }

    public String getScanType() {
        JsonObject properties = getProperties();
        if (properties != null && properties.get("scan-type") != null && !properties.get("scan-type").isJsonNull()) {
            return properties.get("scan-type").getAsString();
        }
        return null;
    }

    public boolean getAddPageUsesDocumentType() {
        final String key = "add-page-uses-document-type";

        JsonObject properties = getProperties();
        // A present, non-null key is read as a boolean; a missing key gives false, unlike
        // getAllowLibraryImport.
        if (properties != null && properties.get(key) != null && !properties.get(key).isJsonNull()) {
            return properties.get(key).getAsBoolean();
        }

        return false;
    }

    public String getFormCode() {
        JsonObject properties = getProperties();
        if (properties != null && properties.get("form-code") != null && !properties.get("form-code").isJsonNull()) {
            return properties.get("form-code").getAsString();
        }
        return null;
    }

    public String getVideoHandle() {
        JsonObject properties = getProperties();
        // A value that is a JSON object is skipped and gives null instead of being read as a
        // string.
        if (properties != null && properties.get("video-handle") != null && !properties.get("video-handle").isJsonNull() && !properties.get("video-handle").isJsonObject()) {
            return properties.get("video-handle").getAsString();
        }
        return null;
    }

    public JsonObject getData() {
        JsonObject properties = getProperties();
        if (properties != null && properties.get("data") != null && !properties.get("data").isJsonNull()) {
            // A JSON null gives null; any other value that is not a JSON object throws.
            return properties.get("data").getAsJsonObject();
        }
        return null;
    }

    public boolean getAllowLibraryImport() {
        JsonObject properties = getProperties();
        if (properties != null && properties.get("allow-library-import") != null && !properties.get("allow-library-import").isJsonNull()) {
            return properties.get("allow-library-import").getAsBoolean();
        }
        // A missing or JSON-null key defaults to true, so library import is allowed unless the
        // property says otherwise.
        return true;
    }

}
