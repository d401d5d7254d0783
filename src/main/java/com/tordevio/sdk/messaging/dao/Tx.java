/*
 * Holds one transaction of a conversation and the logic that completes it after sync.
 * Serializer.create builds a transaction from synced data, links its conversation when that is
 * already stored, saves the response form version uuids as JSON text and leaves it inactive.
 * completeInactive later resolves the form version and contact by uuid, writes
 * TransactionResponseForm rows, moves the conversation's last transaction forward and sets active.
 * Each relation is kept both as a uuid, which is synced, and as a local id, which the lazy getters
 * load by; the relation setters keep the two in step.
 */
package com.tordevio.sdk.messaging.dao;

import android.util.Log;

import com.tordevio.sdk.messaging.forms.internal.EntitySerializer;
import com.tordevio.sdk.messaging.forms.internal.SyncableEntity;
import com.tordevio.sdk.messaging.forms.internal.TreeSync;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One message of a conversation (synced as transaction): the values of a form version, sent by
 * the driver (inbound) or to the driver (outbound). responseFormVersions holds the uuids of the
 * form versions it may be answered with, as a JSON array; completeInactive turns them into
 * TransactionResponseForm rows.
 */
public class Tx implements SyncableEntity {

    /**
     * Tag for the warnings logged when a uuid in completeInactive finds no stored row.
     */
    private static final String LOG_TAG = Tx.class.getName();
    public static final String SERIALIZATION_TYPE = "transaction";
    /**
     * The key that buildContext writes into the context JSON.
     */
    public static final String CONTEXT_ACTION_REQUEST_UUID = "action_request_uuid";

    private Long id;
    private String uuid;
    private String hash;
    private String conversationUuid;
    /**
     * Local id that getConversation loads by; conversationUuid is the value that is synced.
     */
    private Long conversationId;
    private String formVersionUuid;
    private Long formVersionId;
    private String contactUuid;
    private Long contactId;
    /**
     * The message values as JSON text; getProperties parses it back into a JSON tree.
     */
    private String dataArchive;
    private java.util.Date composedAt;
    private java.util.Date readAt;
    private java.util.Date deletedAt;
    /**
     * isSentMessage checks this field for the value "inbound".
     */
    private String direction;
    private String loadReference;
    private String context;
    /**
     * A JSON array of form version uuids, stored as text. Serializer.create stores "[]" when the
     * server sends none, and completeInactive reads it.
     */
    private String responseFormVersions;
    /**
     * false from Serializer.create until completeInactive has linked the transaction's form
     * version.
     */
    private Boolean active;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private Conversation conversation;
    /**
     * The id the cached conversation was loaded for; when it differs from conversationId, the
     * getter loads again.
     */
    private Long conversation__resolvedKey;

    private FormVersion formVersion;
    private Long formVersion__resolvedKey;

    private Contact contact;
    private Long contact__resolvedKey;

    /**
     * Cached list of this transaction's response form rows; null means not loaded yet, or reset.
     */
    private List<TransactionResponseForm> transactionResponseForms;

    public Tx() {
    }

    public Tx(Long id) {
        this.id = id;
    }

    public Tx(Long id, String uuid, String hash, String conversationUuid, Long conversationId, String formVersionUuid, Long formVersionId, String contactUuid, Long contactId, String dataArchive, java.util.Date composedAt, java.util.Date readAt, java.util.Date deletedAt, String direction, String loadReference, String context, String responseFormVersions, Boolean active) {
        this.id = id;
        this.uuid = uuid;
        this.hash = hash;
        this.conversationUuid = conversationUuid;
        this.conversationId = conversationId;
        this.formVersionUuid = formVersionUuid;
        this.formVersionId = formVersionId;
        this.contactUuid = contactUuid;
        this.contactId = contactId;
        this.dataArchive = dataArchive;
        this.composedAt = composedAt;
        this.readAt = readAt;
        this.deletedAt = deletedAt;
        this.direction = direction;
        this.loadReference = loadReference;
        this.context = context;
        this.responseFormVersions = responseFormVersions;
        this.active = active;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Every lazy getter below throws DaoException while this is null and a load is needed.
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

    public String getConversationUuid() {
        return conversationUuid;
    }

    public void setConversationUuid(String conversationUuid) {
        this.conversationUuid = conversationUuid;
    }

    public Long getConversationId() {
        return conversationId;
    }

    public void setConversationId(Long conversationId) {
        this.conversationId = conversationId;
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

    public String getContactUuid() {
        return contactUuid;
    }

    public void setContactUuid(String contactUuid) {
        this.contactUuid = contactUuid;
    }

    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public String getDataArchive() {
        return dataArchive;
    }

    public void setDataArchive(String dataArchive) {
        this.dataArchive = dataArchive;
    }

    public java.util.Date getComposedAt() {
        return composedAt;
    }

    public void setComposedAt(java.util.Date composedAt) {
        this.composedAt = composedAt;
    }

    public java.util.Date getReadAt() {
        return readAt;
    }

    public void setReadAt(java.util.Date readAt) {
        this.readAt = readAt;
    }

    public java.util.Date getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(java.util.Date deletedAt) {
        this.deletedAt = deletedAt;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getLoadReference() {
        return loadReference;
    }

    public void setLoadReference(String loadReference) {
        this.loadReference = loadReference;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getResponseFormVersions() {
        return responseFormVersions;
    }

    public void setResponseFormVersions(String responseFormVersions) {
        this.responseFormVersions = responseFormVersions;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    /** To-one relationship, resolved on first access. */
    public Conversation getConversation() {
        Long __key = this.conversationId;
        // Reloads when nothing is cached or conversationId has changed since the last load: a
        // cached key of 5 with conversationId now 7 loads conversation 7. A null conversationId
        // leaves the cached key null, so every call goes to the DAO.
        if (conversation__resolvedKey == null || !conversation__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ConversationDao targetDao = daoSession.getConversationDao();
            // The load runs outside the lock; only the two field writes are synchronized, so the
            // object and its key always change together.
            Conversation conversationNew = targetDao.load(__key);
            synchronized (this) {
                conversation = conversationNew;
                conversation__resolvedKey = __key;
            }
        }
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        synchronized (this) {
            this.conversation = conversation;
            // An unsaved conversation has a null id, so conversationId and the cached key both
            // become null, and the next getConversation goes back to the DAO.
            conversationId = conversation == null ? null : conversation.getId();
            conversation__resolvedKey = conversationId;
            // The uuid is copied too, keeping the synced link the same as the local one.
            conversationUuid = conversation == null ? null : conversation.getUuid();
        }
    }

    /** To-one relationship, resolved on first access. */
    public FormVersion getFormVersion() {
        Long __key = this.formVersionId;
        // Same caching as getConversation: a load happens only when formVersionId differs from the
        // key last loaded, or no key is cached.
        if (formVersion__resolvedKey == null || !formVersion__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FormVersionDao targetDao = daoSession.getFormVersionDao();
            FormVersion formVersionNew = targetDao.load(__key);
            synchronized (this) {
                formVersion = formVersionNew;
                formVersion__resolvedKey = __key;
            }
        }
        return formVersion;
    }

    public void setFormVersion(FormVersion formVersion) {
        synchronized (this) {
            this.formVersion = formVersion;
            // Sets the id, cache key and uuid together, so while the version's id is non-null,
            // getFormVersion returns this object without a load.
            formVersionId = formVersion == null ? null : formVersion.getId();
            formVersion__resolvedKey = formVersionId;
            formVersionUuid = formVersion == null ? null : formVersion.getUuid();
        }
    }

    /** To-one relationship, resolved on first access. */
    public Contact getContact() {
        Long __key = this.contactId;
        if (contact__resolvedKey == null || !contact__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ContactDao targetDao = daoSession.getContactDao();
            Contact contactNew = targetDao.load(__key);
            synchronized (this) {
                contact = contactNew;
                contact__resolvedKey = __key;
            }
        }
        return contact;
    }

    public void setContact(Contact contact) {
        synchronized (this) {
            this.contact = contact;
            // Same as setConversation: the id, cached key and uuid follow the given contact, or
            // all become null.
            contactId = contact == null ? null : contact.getId();
            contact__resolvedKey = contactId;
            contactUuid = contact == null ? null : contact.getUuid();
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<TransactionResponseForm> getTransactionResponseForms() {
        if (transactionResponseForms == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TransactionResponseFormDao targetDao = daoSession.getTransactionResponseFormDao();
            // Queries the rows whose TRANSACTION_ID equals this transaction's local id.
            List<TransactionResponseForm> transactionResponseFormsNew = targetDao._queryTx_TransactionResponseForms(id);
            synchronized (this) {
                // Checked again under the lock, so when two threads load at once, the first stored
                // list is kept and both return it.
                if (transactionResponseForms == null) {
                    transactionResponseForms = transactionResponseFormsNew;
                }
            }
        }
        return transactionResponseForms;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTransactionResponseForms() {
        // completeInactive calls this after inserting rows, so the next getter call sees them.
        transactionResponseForms = null;
    }

    /** True for a message the driver sent. */
    public boolean isSentMessage() {
        return "inbound".equals(direction);
    }

    public boolean isChat() {
        // Loads the form version through the session, so a detached transaction throws
        // DaoException here.
        FormVersion version = getFormVersion();
        return version != null && version.isChatForm();
    }

    /**
     * The context of a transaction sent for an action request, or null when there is none. For
     * example, "a1" gives {"action_request_uuid":"a1"}.
     */
    public static String buildContext(String actionRequestUuid) {
        if (actionRequestUuid == null) {
            return null;
        }
        JsonObject context = new JsonObject();
        context.addProperty(CONTEXT_ACTION_REQUEST_UUID, actionRequestUuid);
        return context.toString();
    }

    /**
     * Completes each inactive transaction: links its form version and contact by uuid, stores its
     * response form versions as TransactionResponseForm rows, makes it its conversation's last
     * transaction when it is the newest, and activates it. A transaction whose form version is not
     * stored yet stays inactive until a later sync brings it.
     */
    public static void completeInactive(DaoSession session) {
        // Only transactions with ACTIVE false are read, and Serializer.create stores every new
        // transaction that way.
        List<Tx> inactive = session.getTxDao()
                .queryBuilder()
                .where(TxDao.Properties.Active.eq(false))
                .list();
        for (Tx tx : inactive) {
            // A missing uuid and an unstored version both leave the transaction inactive. It stays
            // in the list, is written back unchanged, and is retried on the next call.
            FormVersion version = tx.getFormVersionUuid() == null ? null
                    : FormVersion.findByUuid(session, tx.getFormVersionUuid());
            if (version == null) {
                Log.w(LOG_TAG, "Couldn't find FormVersion " + tx.getFormVersionUuid()
                        + " for transaction " + tx.getUuid());
                continue;
            }
            // Sets the id and uuid in memory only; they reach the database with updateInTx at the
            // end.
            tx.setFormVersion(version);

            if (tx.getContactUuid() != null) {
                Contact contact = session.getContactDao()
                        .queryBuilder()
                        .where(ContactDao.Properties.Uuid.eq(tx.getContactUuid()))
                        .unique();
                // A contact uuid with no stored contact is skipped without a warning and leaves
                // contactId as it was.
                if (contact != null) {
                    tx.setContact(contact);
                }
            }

            // Parses the stored uuid list: ["v1","v2"] gives two lookups and up to two new rows.
            JsonArray responseUuids = tx.getResponseFormVersions() == null ? null
                    : TreeSync.getGson().fromJson(tx.getResponseFormVersions(), JsonArray.class);
            if (responseUuids != null) {
                for (JsonElement responseUuid : responseUuids) {
                    FormVersion response = FormVersion.findByUuid(session, responseUuid.getAsString());
                    if (response != null) {
                        // tx.getId() is set because the transaction was loaded from the table. The
                        // row's own id is left null for SQLite to assign.
                        session.getTransactionResponseFormDao().insert(
                                new TransactionResponseForm(null, tx.getId(), response.getId()));
                    } else {
                        Log.w(LOG_TAG, "Couldn't find response FormVersion " + responseUuid
                                + " for transaction " + tx.getUuid());
                    }
                }
                // Clears any list cached before these inserts.
                tx.resetTransactionResponseForms();
            }

            Conversation conversation = tx.getConversation();
            // Ties count as newer: with lastTransactionAt and composedAt both at 1000 ms, before
            // is false, so this transaction becomes the last one. A transaction without composedAt
            // never does.
            if (conversation != null && tx.getComposedAt() != null
                    && (conversation.getLastTransactionAt() == null
                    || !tx.getComposedAt().before(conversation.getLastTransactionAt()))) {
                conversation.setLastTransaction(tx);
                conversation.setLastTransactionAt(tx.getComposedAt());
                // The conversation is written at once, while the transactions are written together
                // afterwards.
                session.getConversationDao().update(conversation);
            }
            // Set last, so a transaction becomes active only after all its links and rows are in
            // place.
            tx.setActive(true);
        }
        // Writes every transaction read above in one database transaction, including the skipped
        // ones, which still have active false.
        session.getTxDao().updateInTx(inactive);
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
        properties.put("conversation_uuid", conversationUuid);
        properties.put("form_version_uuid", formVersionUuid);
        properties.put("contact_uuid", contactUuid);
        // dataArchive holds JSON text, so it is parsed back into a tree and sent as nested JSON
        // rather than as a string.
        properties.put("data", TreeSync.getGson().fromJson(dataArchive, JsonElement.class));
        properties.put("composed_at", composedAt);
        properties.put("read_at", readAt);
        properties.put("deleted_at", deletedAt);
        properties.put("direction", direction);
        properties.put("load_reference", loadReference);
        properties.put("context", context);
        // Sent as the JSON array parsed from the stored text, the same shape the Serializer
        // received.
        properties.put("response_form_versions",
                TreeSync.getGson().fromJson(responseFormVersions, JsonArray.class));
        return properties;
    }

    @Override
    public List<? extends SyncableEntity> getRelationships() {
        // The conversation, form version and contact are sent by uuid among the properties, not as
        // relationships.
        return null;
    }

    public static class Serializer implements EntitySerializer<Tx> {
        public String uuid;
        public String hash;
        public String conversationUuid;
        public String formVersionUuid;
        public String contactUuid;
        public JsonElement data;
        public Date composedAt;
        public Date readAt;
        public Date deletedAt;
        public String direction;
        public String loadReference;
        public String context;
        public JsonArray responseFormVersions;

        /**
         * Links the conversation of this uuid, which Entities inserts before the transactions. The
         * rest of the links are made by completeInactive once the transaction is stored.
         */
        @Override
        public Tx create(DaoSession session) {
            Tx tx = new Tx();
            tx.setUuid(uuid);
            tx.setConversationUuid(conversationUuid);
            // Looked up by uuid because the server sends no local id. When the conversation is not
            // stored, the conversationUuid set above is kept and conversationId stays null.
            Conversation conversation = Conversation.findByUuid(session, conversationUuid);
            if (conversation != null) {
                tx.setConversation(conversation);
            }
            tx.setFormVersionUuid(formVersionUuid);
            tx.setContactUuid(contactUuid);
            // An absent list is stored as "[]", so completeInactive always finds text to parse for
            // transactions created here.
            tx.setResponseFormVersions(TreeSync.getGson().toJson(
                    responseFormVersions != null ? responseFormVersions : new JsonArray()));
            // Inactive until completeInactive links the form version, which may arrive in a later
            // sync.
            tx.setActive(false);
            update(tx);
            return tx;
        }

        @Override
        public void update(Tx tx) {
            // The links and response forms of a transaction never change.
            tx.setHash(hash);
            // The data tree is kept as JSON text; null data leaves dataArchive null.
            tx.setDataArchive(data != null ? TreeSync.getGson().toJson(data) : null);
            tx.setComposedAt(composedAt);
            tx.setReadAt(readAt);
            tx.setDeletedAt(deletedAt);
            tx.setDirection(direction);
            tx.setLoadReference(loadReference);
            tx.setContext(context);
        }
    }
}
