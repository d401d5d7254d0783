/*
 * Stores one version of a form and links it to its form after a sync. Serializer.create stores the
 * owning form's uuid and marks the version inactive. completeInactive finds that uuid among the
 * stored forms, sets formId and activates the version. The fields list is loaded lazily through
 * the attached DaoSession, and isSupported, getChatField and isChatForm all inspect that list.
 * getType, getProperties and getRelationships expose the version and its fields for serialization.
 */
package com.tordevio.sdk.messaging.dao;

import android.util.Log;

import com.tordevio.sdk.messaging.forms.internal.EntitySerializer;
import com.tordevio.sdk.messaging.forms.internal.SyncableEntity;

import de.greenrobot.dao.DaoException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One version of a form: its fields and the scripts that compute field visibility and transform
 * the values before they are sent. Active once its form is stored locally.
 */
public class FormVersion implements SyncableEntity {

    private static final String LOG_TAG = FormVersion.class.getName();
    /**
     * Type tag returned by getType.
     */
    public static final String SERIALIZATION_TYPE = "form_version";
    /**
     * Field type code that marks the field a chat message is written into.
     */
    public static final String CHAT_FIELD_TYPE = "CHAT";

    private Long id;
    private String uuid;
    private String hash;
    /**
     * Uuid of the owning form as received from a sync; completeInactive resolves it into formId.
     */
    private String formUuid;
    private Long formId;
    private String name;
    private String visibilityJavascript;
    private String serializationJavascript;
    /**
     * False from creation until completeInactive finds the owning form.
     */
    private Boolean active;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Cached form, valid only while form__resolvedKey equals formId.
     */
    private Form form;
    private Long form__resolvedKey;

    /**
     * Null means not loaded yet; getFields loads it once and keeps it.
     */
    private List<Field> fields;

    public FormVersion() {
    }

    public FormVersion(Long id) {
        this.id = id;
    }

    public FormVersion(Long id, String uuid, String hash, String formUuid, Long formId, String name, String visibilityJavascript, String serializationJavascript, Boolean active) {
        this.id = id;
        this.uuid = uuid;
        this.hash = hash;
        this.formUuid = formUuid;
        this.formId = formId;
        this.name = name;
        this.visibilityJavascript = visibilityJavascript;
        this.serializationJavascript = serializationJavascript;
        this.active = active;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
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

    public String getFormUuid() {
        return formUuid;
    }

    public void setFormUuid(String formUuid) {
        this.formUuid = formUuid;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVisibilityJavascript() {
        return visibilityJavascript;
    }

    public void setVisibilityJavascript(String visibilityJavascript) {
        this.visibilityJavascript = visibilityJavascript;
    }

    public String getSerializationJavascript() {
        return serializationJavascript;
    }

    public void setSerializationJavascript(String serializationJavascript) {
        this.serializationJavascript = serializationJavascript;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    /** To-one relationship, resolved on first access. */
    public Form getForm() {
        Long __key = this.formId;
        // Reloads only when formId differs from the id the cache was loaded for.
        if (form__resolvedKey == null || !form__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FormDao targetDao = daoSession.getFormDao();
            Form formNew = targetDao.load(__key);
            // The form and its key are set together under the lock; the load itself runs outside
            // it.
            synchronized (this) {
                form = formNew;
                form__resolvedKey = __key;
            }
        }
        return form;
    }

    public void setForm(Form form) {
        synchronized (this) {
            this.form = form;
            // Keeps formId, the cache key and formUuid in step, so a later getForm reuses this
            // form and getProperties reports its uuid.
            formId = form == null ? null : form.getId();
            form__resolvedKey = formId;
            formUuid = form == null ? null : form.getUuid();
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Field> getFields() {
        if (fields == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FieldDao targetDao = daoSession.getFieldDao();
            // Queries by this version's local id, so the version must already be stored.
            List<Field> fieldsNew = targetDao._queryFormVersion_Fields(id);
            synchronized (this) {
                // Re-checked under the lock so a list already stored by another thread wins.
                if (fields == null) {
                    fields = fieldsNew;
                }
            }
        }
        return fields;
    }

    /** A version can be shown only when this app knows every one of its field types. */
    public boolean isSupported() {
        // Returns false at the first field whose getFieldType is null. A version with no fields
        // returns true.
        for (Field field : getFields()) {
            if (field.getFieldType() == null) {
                return false;
            }
        }
        return true;
    }

    /** The field a chat message goes into, or null when this is not a chat form. */
    public Field getChatField() {
        for (Field field : getFields()) {
            // The first field with code "CHAT" is returned. Later chat fields are never reached.
            if (CHAT_FIELD_TYPE.equals(field.getFieldTypeCode())) {
                return field;
            }
        }
        return null;
    }

    public boolean isChatForm() {
        return getChatField() != null;
    }

    /* Test-only conveniences */

    public void setFieldsInTestEnv(List<Field> fields) {
        // Replaces the cache directly so getFields, isSupported and getChatField need no session.
        this.fields = fields;
    }

    public static FormVersion findByUuid(DaoSession session, String uuid) {
        // unique() gives null when no row has this uuid, and greenDAO throws DaoException if
        // several rows match.
        return session.getFormVersionDao()
                .queryBuilder()
                .where(FormVersionDao.Properties.Uuid.eq(uuid))
                .unique();
    }

    /**
     * Links each inactive version to its form by uuid and activates it. A version whose form is
     * not stored yet stays inactive until a later sync brings it.
     */
    public static void completeInactive(DaoSession session) {
        // Only rows with ACTIVE equal to 0 are selected; rows where it is NULL do not match.
        List<FormVersion> inactive = session.getFormVersionDao()
                .queryBuilder()
                .where(FormVersionDao.Properties.Active.eq(false))
                .list();
        for (FormVersion formVersion : inactive) {
            // A version with no form uuid skips the query, is logged below and stays inactive,
            // whereas Form.completeInactive activates a form that has no version uuid.
            Form form = formVersion.getFormUuid() == null ? null : session.getFormDao()
                    .queryBuilder()
                    .where(FormDao.Properties.Uuid.eq(formVersion.getFormUuid()))
                    .unique();
            if (form != null) {
                formVersion.setForm(form);
                formVersion.setActive(true);
            } else {
                Log.w(LOG_TAG, "Couldn't find Form " + formVersion.getFormUuid()
                        + " for form version " + formVersion.getUuid());
            }
        }
        // Writes every selected version back in one transaction, whether it was linked or not.
        session.getFormVersionDao().updateInTx(inactive);
    }

    @Override
    public String getType() {
        return SERIALIZATION_TYPE;
    }

    @Override
    public Map<String, Object> getProperties() {
        // formId and active are left out; the form link goes out as form_uuid.
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("uuid", uuid);
        properties.put("hash", hash);
        properties.put("form_uuid", formUuid);
        properties.put("name", name);
        properties.put("visibility_javascript", visibilityJavascript);
        properties.put("serialization_javascript", serializationJavascript);
        return properties;
    }

    @Override
    public List<? extends SyncableEntity> getRelationships() {
        // Loads fields through the session if they are not cached, so a detached version with no
        // cached list throws DaoException.
        return getFields();
    }

    /**
     * Holds incoming values. create builds a new FormVersion from them and update copies the
     * editable ones onto an existing version.
     */
    public static class Serializer implements EntitySerializer<FormVersion> {
        public String uuid;
        public String hash;
        public String formUuid;
        public String name;
        public String visibilityJavascript;
        public String serializationJavascript;

        @Override
        public FormVersion create(DaoSession session) {
            // Inactive until completeInactive finds the form.
            FormVersion formVersion = new FormVersion();
            // uuid and formUuid are written only here, so update never moves a version to another
            // form.
            formVersion.setUuid(uuid);
            formVersion.setFormUuid(formUuid);
            formVersion.setActive(false);
            // Copies the remaining values through the same path used for existing versions.
            update(formVersion);
            return formVersion;
        }

        @Override
        public void update(FormVersion formVersion) {
            // The form a version belongs to never changes.
            formVersion.setHash(hash);
            formVersion.setName(name);
            formVersion.setVisibilityJavascript(visibilityJavascript);
            formVersion.setSerializationJavascript(serializationJavascript);
        }
    }
}
