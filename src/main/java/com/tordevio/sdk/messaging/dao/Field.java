/*
 * Holds one field of a form version in two roles: as a row that FieldDao stores, and as a
 * SyncableEntity whose getProperties gives its synced values under snake_case keys. Incoming data
 * arrives through the nested Serializer. Its create makes an inactive field that knows only its
 * form version's uuid, and completeInactive later resolves that uuid to the stored FormVersion's
 * id and sets the field active. The field type is parsed from its code on first use and cached,
 * and the cache is dropped whenever the code changes. Metadata is kept as JSON object text and
 * parsed again on each read.
 */
package com.tordevio.sdk.messaging.dao;

import android.util.Log;

import com.tordevio.sdk.messaging.forms.internal.EntitySerializer;
import com.tordevio.sdk.messaging.forms.internal.SyncableEntity;
import com.tordevio.sdk.messaging.forms.internal.TreeSync;
import com.tordevio.sdk.messaging.forms.type.FieldType;
import com.tordevio.sdk.messaging.forms.type.InvalidFieldTypeCodeException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One field of a form version (synced as form_version_field): its code, label, field type and the
 * type's metadata. Active once its form version is stored locally.
 */
public class Field implements SyncableEntity {

    private static final String LOG_TAG = Field.class.getName();
    public static final String SERIALIZATION_TYPE = "form_version_field";
    /**
     * hasInputField compares fieldTypeCode with this value by exact, case-sensitive match.
     */
    public static final String STATIC_TEXT_FIELD_TYPE = "STATIC-TEXT";
    /**
     * validate returns this text as the error for an empty value in a required field.
     */
    public static final String REQUIRED_MESSAGE = "Required";

    private Long id;
    private String uuid;
    private String hash;
    private String formVersionUuid;
    private Long formVersionId;
    private String code;
    private String label;
    private String placeholder;
    private String fieldTypeCode;
    private Boolean required;
    private Boolean editable;
    private Boolean visible;
    /**
     * May be null. FieldDao's fields-by-form-version query sorts on it in ascending order.
     */
    private Integer sortOrder;
    /**
     * Either the JSON text of an object or null. The Serializer never stores anything else here,
     * and getMetadataJson parses it.
     */
    private String metadata;
    /**
     * False for a field still waiting for its form version, and true once completeInactive links
     * it. A field with null here is never picked up, because that query matches false only.
     */
    private Boolean active;

    /** Made from fieldTypeCode on first use; null when this app does not know the type. */
    private transient FieldType fieldType;

    public Field() {
    }

    public Field(Long id) {
        this.id = id;
    }

    public Field(Long id, String uuid, String hash, String formVersionUuid, Long formVersionId, String code, String label, String placeholder, String fieldTypeCode, Boolean required, Boolean editable, Boolean visible, Integer sortOrder, String metadata, Boolean active) {
        this.id = id;
        this.uuid = uuid;
        this.hash = hash;
        this.formVersionUuid = formVersionUuid;
        this.formVersionId = formVersionId;
        this.code = code;
        this.label = label;
        this.placeholder = placeholder;
        this.fieldTypeCode = fieldTypeCode;
        this.required = required;
        this.editable = editable;
        this.visible = visible;
        this.sortOrder = sortOrder;
        this.metadata = metadata;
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

    public String getFormVersionUuid() {
        return formVersionUuid;
    }

    public void setFormVersionUuid(String formVersionUuid) {
        this.formVersionUuid = formVersionUuid;
    }

    public Long getFormVersionId() {
        return formVersionId;
    }

    public void setFormVersionId(Long formVersionId) {
        this.formVersionId = formVersionId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getFieldTypeCode() {
        return fieldTypeCode;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    /** A field is editable unless the form says otherwise. */
    public boolean getEditable() {
        // A null editable counts as true. The result is a primitive, so this getter never reports
        // null.
        return editable == null || editable;
    }

    public void setFieldTypeCode(String fieldTypeCode) {
        this.fieldTypeCode = fieldTypeCode;
        // Drops the cached type so the next getFieldType parses the new code. FieldDao's
        // readEntity sets the code through here too.
        this.fieldType = null;
    }

    public FieldType getFieldType() {
        // A code that fails to parse leaves fieldType null, so each later call tries again and
        // logs another warning.
        if (fieldType == null && fieldTypeCode != null) {
            try {
                fieldType = FieldType.fromCode(fieldTypeCode);
            } catch (InvalidFieldTypeCodeException e) {
                Log.w(LOG_TAG, "Unknown field type " + fieldTypeCode + " for field " + code);
            }
        }
        return fieldType;
    }

    /** The type's settings, for example a pick list's options; null when there are none. */
    public JsonObject getMetadataJson() {
        // Parses metadata on every call and returns a new object, so changes to the result are not
        // kept unless written back with setMetadata. Malformed text makes Gson throw
        // JsonSyntaxException.
        return metadata == null ? null : TreeSync.getGson().fromJson(metadata, JsonObject.class);
    }

    /** Static text only shows its label; every other type takes a value. */
    public boolean hasInputField() {
        // A null code is not STATIC-TEXT, so it counts as having an input.
        return !STATIC_TEXT_FIELD_TYPE.equals(fieldTypeCode);
    }

    /**
     * Checks a value as its field type gives it as text.
     *
     * @return the error to show, or null when the value is valid
     */
    public String validate(String value) {
        // Only the required rule is checked. With required true, a null, empty or whitespace-only
        // value such as "  " fails. With required false or null, any value passes, null included.
        if (required != null && required && (value == null || value.trim().isEmpty())) {
            return REQUIRED_MESSAGE;
        }
        return null;
    }

    /**
     * Links each inactive field to its form version by uuid and activates it. A field whose version
     * is not stored yet stays inactive until a later sync brings it.
     */
    public static void completeInactive(DaoSession session) {
        // Fields whose active is null are not matched, since the query compares with false only.
        List<Field> inactive = session.getFieldDao()
                .queryBuilder()
                .where(FieldDao.Properties.Active.eq(false))
                .list();
        for (Field field : inactive) {
            // A field with no form version uuid skips the lookup and stays inactive.
            FormVersion formVersion = field.getFormVersionUuid() == null ? null
                    : FormVersion.findByUuid(session, field.getFormVersionUuid());
            if (formVersion != null) {
                field.setFormVersionId(formVersion.getId());
                field.setActive(true);
            } else {
                Log.w(LOG_TAG, "Couldn't find FormVersion " + field.getFormVersionUuid()
                        + " for field " + field.getUuid());
            }
        }
        // Every matched field is written back in one transaction; those left inactive are written
        // unchanged.
        session.getFieldDao().updateInTx(inactive);
    }

    @Override
    public String getType() {
        return SERIALIZATION_TYPE;
    }

    @Override
    public Map<String, Object> getProperties() {
        // Keys are the snake_case sync names. id, formVersionId and active are local only and left
        // out, and metadata goes out as a parsed JsonObject rather than as text.
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("uuid", uuid);
        properties.put("hash", hash);
        properties.put("form_version_uuid", formVersionUuid);
        properties.put("code", code);
        properties.put("label", label);
        properties.put("placeholder", placeholder);
        properties.put("field_type_code", fieldTypeCode);
        properties.put("required", required);
        properties.put("editable", editable);
        properties.put("visible", visible);
        properties.put("sort_order", sortOrder);
        properties.put("metadata", getMetadataJson());
        return properties;
    }

    @Override
    public List<? extends SyncableEntity> getRelationships() {
        // A field has no related entities, and callers get null here rather than an empty list.
        return null;
    }

    /**
     * Holds a form_version_field as it arrives. create or update then copies its public fields
     * onto a Field.
     */
    public static class Serializer implements EntitySerializer<Field> {
        public String uuid;
        public String hash;
        public String formVersionUuid;
        public String code;
        public String label;
        public String placeholder;
        public String fieldTypeCode;
        public Boolean required;
        public Boolean editable;
        public Boolean visible;
        public Integer sortOrder;
        public JsonElement metadata;

        @Override
        public Field create(DaoSession session) {
            // Inactive until completeInactive finds the form version.
            Field field = new Field();
            field.setUuid(uuid);
            field.setFormVersionUuid(formVersionUuid);
            field.setActive(false);
            // update sets the rest, so a new field and an existing one get the same values through
            // the same code.
            update(field);
            return field;
        }

        @Override
        public void update(Field field) {
            // uuid, form version uuid and active are set only by create, so an update never moves
            // a field to another form version or changes whether it is active.
            field.setHash(hash);
            field.setCode(code);
            field.setLabel(label);
            field.setPlaceholder(placeholder);
            field.setFieldTypeCode(fieldTypeCode);
            field.setRequired(required);
            field.setEditable(editable);
            field.setVisible(visible);
            field.setSortOrder(sortOrder);
            // Only a JSON object is kept. An array, a primitive, JSON null or a missing value all
            // clear metadata to null.
            field.setMetadata(metadata != null && metadata.isJsonObject()
                    ? TreeSync.getGson().toJson(metadata) : null);
        }
    }
}
