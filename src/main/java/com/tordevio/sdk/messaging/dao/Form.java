/*
 * Stores one form row and ties it to its current version after a sync. A Serializer creates or
 * updates a Form from incoming values and marks it inactive whenever its current version uuid
 * changes. completeInactive later finds that uuid among the stored FormVersions, sets the local id
 * link and activates the form again. The relation getters load related rows through the attached
 * DaoSession and cache them on the instance, so an entity must first be attached, which
 * FormDao.attachEntity does. getType, getProperties and getRelationships expose the form and its
 * versions for serialization.
 */
package com.tordevio.sdk.messaging.dao;

import android.util.Log;

import com.tordevio.sdk.messaging.forms.internal.EntitySerializer;
import com.tordevio.sdk.messaging.forms.internal.SyncableEntity;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A form the driver can fill in, by code. Its current version is the one shown for a new message;
 * a form is active once that version is stored locally.
 */
public class Form implements SyncableEntity {

    private static final String LOG_TAG = Form.class.getName();
    /**
     * Type tag returned by getType.
     */
    public static final String SERIALIZATION_TYPE = "form";

    private Long id;
    private String uuid;
    private String hash;
    private String code;
    private String name;
    private Boolean displayInSendMessageList;
    private Boolean allowedMultipleTimes;
    /**
     * Uuid of the current version as received from a sync; completeInactive turns it into
     * currentFormVersionId.
     */
    private String currentFormVersionUuid;
    private Long currentFormVersionId;
    /**
     * False from the moment a new current version uuid arrives until completeInactive links it.
     */
    private Boolean active;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Cached current version, valid only while currentFormVersion__resolvedKey equals
     * currentFormVersionId.
     */
    private FormVersion currentFormVersion;
    private Long currentFormVersion__resolvedKey;

    /**
     * Null means not loaded yet; getFormVersions fills it once and keeps it.
     */
    private List<FormVersion> formVersions;

    public Form() {
    }

    public Form(Long id) {
        this.id = id;
    }

    public Form(Long id, String uuid, String hash, String code, String name, Boolean displayInSendMessageList, Boolean allowedMultipleTimes, String currentFormVersionUuid, Long currentFormVersionId, Boolean active) {
        this.id = id;
        this.uuid = uuid;
        this.hash = hash;
        this.code = code;
        this.name = name;
        this.displayInSendMessageList = displayInSendMessageList;
        this.allowedMultipleTimes = allowedMultipleTimes;
        this.currentFormVersionUuid = currentFormVersionUuid;
        this.currentFormVersionId = currentFormVersionId;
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

    public Boolean getDisplayInSendMessageList() {
        return displayInSendMessageList;
    }

    public void setDisplayInSendMessageList(Boolean displayInSendMessageList) {
        this.displayInSendMessageList = displayInSendMessageList;
    }

    public Boolean getAllowedMultipleTimes() {
        return allowedMultipleTimes;
    }

    public void setAllowedMultipleTimes(Boolean allowedMultipleTimes) {
        this.allowedMultipleTimes = allowedMultipleTimes;
    }

    public String getCurrentFormVersionUuid() {
        return currentFormVersionUuid;
    }

    public void setCurrentFormVersionUuid(String currentFormVersionUuid) {
        this.currentFormVersionUuid = currentFormVersionUuid;
    }

    public Long getCurrentFormVersionId() {
        return currentFormVersionId;
    }

    public void setCurrentFormVersionId(Long currentFormVersionId) {
        this.currentFormVersionId = currentFormVersionId;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    /** To-one relationship, resolved on first access. */
    public FormVersion getCurrentFormVersion() {
        Long __key = this.currentFormVersionId;
        // The cached version is reused only if it was loaded for the present id. For example, a
        // version cached for id 5 is reloaded after setCurrentFormVersionId(7).
        if (currentFormVersion__resolvedKey == null || !currentFormVersion__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FormVersionDao targetDao = daoSession.getFormVersionDao();
            FormVersion currentFormVersionNew = targetDao.load(__key);
            // The load runs outside the lock, but the value and its key are set together, so no
            // other thread sees a version paired with the wrong key.
            synchronized (this) {
                currentFormVersion = currentFormVersionNew;
                currentFormVersion__resolvedKey = __key;
            }
        }
        return currentFormVersion;
    }

    public void setCurrentFormVersion(FormVersion currentFormVersion) {
        synchronized (this) {
            this.currentFormVersion = currentFormVersion;
            // The id is taken from the version itself, so an unsaved version with a null id leaves
            // a null link. currentFormVersionUuid is not changed here.
            currentFormVersionId = currentFormVersion == null ? null : currentFormVersion.getId();
            currentFormVersion__resolvedKey = currentFormVersionId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<FormVersion> getFormVersions() {
        if (formVersions == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FormVersionDao targetDao = daoSession.getFormVersionDao();
            // Queries by this form's local id, so the form must already be stored for the list to
            // match.
            List<FormVersion> formVersionsNew = targetDao._queryForm_FormVersions(id);
            synchronized (this) {
                // Checked again under the lock: if another thread stored a list first, its list is
                // kept and this one is discarded.
                if (formVersions == null) {
                    formVersions = formVersionsNew;
                }
            }
        }
        return formVersions;
    }

    /* Test-only conveniences */

    public void addFormVersionInTestEnv(FormVersion formVersion) {
        // Fills the cache directly so getFormVersions needs no session.
        if (formVersions == null) {
            formVersions = new ArrayList<FormVersion>();
        }
        formVersions.add(formVersion);
    }

    /**
     * Links each inactive form to its current version by uuid and activates it. A form whose
     * version is not stored yet stays inactive until a later sync brings it.
     */
    public static void completeInactive(DaoSession session) {
        // Selects rows whose ACTIVE column is 0; rows where it is NULL do not match the SQL
        // equality test.
        List<Form> inactive = session.getFormDao()
                .queryBuilder()
                .where(FormDao.Properties.Active.eq(false))
                .list();
        for (Form form : inactive) {
            // A form with no current version uuid has nothing to wait for, so it is activated with
            // the link cleared.
            if (form.getCurrentFormVersionUuid() == null) {
                form.setCurrentFormVersion(null);
                form.setActive(true);
                continue;
            }
            // Looks the version up by uuid among stored versions; null means that version has not
            // been synced yet.
            FormVersion current = FormVersion.findByUuid(session, form.getCurrentFormVersionUuid());
            if (current != null) {
                form.setCurrentFormVersion(current);
                form.setActive(true);
            } else {
                // The form stays inactive, and the next run of this method tries it again.
                Log.w(LOG_TAG, "Couldn't find FormVersion " + form.getCurrentFormVersionUuid()
                        + " for form " + form.getUuid());
            }
        }
        // Writes every selected form back in one transaction, the unchanged ones included.
        session.getFormDao().updateInTx(inactive);
    }

    @Override
    public String getType() {
        return SERIALIZATION_TYPE;
    }

    @Override
    public Map<String, Object> getProperties() {
        // Keys are snake_case. The local id, currentFormVersionId and active are left out.
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("uuid", uuid);
        properties.put("hash", hash);
        properties.put("code", code);
        properties.put("name", name);
        properties.put("display_in_send_message_list", displayInSendMessageList);
        properties.put("allowed_multiple_times", allowedMultipleTimes);
        properties.put("current_form_version_uuid", currentFormVersionUuid);
        return properties;
    }

    @Override
    public List<? extends SyncableEntity> getRelationships() {
        // Same as getFormVersions, so it throws DaoException on a detached form whose list was
        // never loaded.
        return getFormVersions();
    }

    /**
     * Holds incoming values. create builds a new Form from them and update copies them onto an
     * existing one.
     */
    public static class Serializer implements EntitySerializer<Form> {
        public String uuid;
        public String hash;
        public String code;
        public String name;
        public Boolean displayInSendMessageList;
        public Boolean allowedMultipleTimes;
        public String currentFormVersionUuid;

        @Override
        public Form create(DaoSession session) {
            // Inactive until completeInactive finds the current version.
            Form form = new Form();
            form.setUuid(uuid);
            // Setting active to false here means update's uuid comparison is the only other place
            // the flag changes.
            form.setActive(false);
            // On a new form the stored uuid is null, so any non-null incoming
            // currentFormVersionUuid is copied and active stays false. A null incoming uuid equals
            // null and is not copied.
            update(form);
            return form;
        }

        @Override
        public void update(Form form) {
            form.setHash(hash);
            form.setCode(code);
            form.setName(name);
            form.setDisplayInSendMessageList(displayInSendMessageList);
            form.setAllowedMultipleTimes(allowedMultipleTimes);
            // A new current version is linked again by completeInactive in the same sync.
            if (!Objects.equals(currentFormVersionUuid, form.getCurrentFormVersionUuid())) {
                form.setCurrentFormVersionUuid(currentFormVersionUuid);
                form.setActive(false);
            }
        }
    }
}
