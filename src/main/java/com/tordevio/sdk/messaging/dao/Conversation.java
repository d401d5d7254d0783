/*
 * Holds one conversation row and lazily loads its related Tx records through the DaoSession set by
 * __setDaoSession. The relation getters, update, delete and refresh all need that session. The
 * first and last transaction are to-one links resolved from firstTransactionId and
 * lastTransactionId and cached against the key they were loaded with. The full transaction list is
 * queried once by conversation id and cached until resetTransactions. Static and instance helpers
 * query by uuid, mark inactive conversations active, and inspect transactions for unread, chat or
 * sent ones; as a SyncableEntity it exposes a snake_case property map, its transactions as
 * relationships, and a Serializer that builds new inactive instances.
 */
package com.tordevio.sdk.messaging.dao;

import android.util.Log;

import com.tordevio.sdk.messaging.forms.internal.EntitySerializer;
import com.tordevio.sdk.messaging.forms.internal.SyncableEntity;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Conversation implements SyncableEntity {

    private static final String LOG_TAG = Conversation.class.getName();

    private Long id;
    private String uuid;
    private java.util.Date lastTransactionAt;
    /**
     * Primitive, so the first-transaction link can never be absent; this is why
     * setFirstTransaction rejects null.
     */
    private long firstTransactionId;
    private long lastTransactionId;
    private String hash;
    private Boolean active;
    private Tx firstTransaction;
    /**
     * Key that the cached firstTransaction was loaded for; null means it has not been resolved
     * yet.
     */
    private Long firstTransaction__resolvedKey;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ConversationDao myDao;

    private Tx lastTransaction;
    private Long lastTransaction__resolvedKey;

    /**
     * Null means not loaded yet; getTransactions fills it and resetTransactions clears it.
     */
    private List<Tx> transactions;

    public Conversation() {
    }

    public Conversation(Long id) {
        this.id = id;
    }

    public Conversation(Long id, String uuid, java.util.Date lastTransactionAt, long firstTransactionId, long lastTransactionId, String hash, Boolean active) {
        this.id = id;
        this.uuid = uuid;
        this.lastTransactionAt = lastTransactionAt;
        this.firstTransactionId = firstTransactionId;
        this.lastTransactionId = lastTransactionId;
        this.hash = hash;
        this.active = active;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // myDao comes from the same session, so passing null detaches both and makes the
        // DAO-backed methods throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getConversationDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public java.util.Date getLastTransactionAt() {
        return lastTransactionAt;
    }

    public void setLastTransactionAt(java.util.Date lastTransactionAt) {
        this.lastTransactionAt = lastTransactionAt;
    }

    public long getFirstTransactionId() {
        return firstTransactionId;
    }

    public void setFirstTransactionId(long firstTransactionId) {
        this.firstTransactionId = firstTransactionId;
    }

    public long getLastTransactionId() {
        return lastTransactionId;
    }

    public void setLastTransactionId(long lastTransactionId) {
        this.lastTransactionId = lastTransactionId;
    }

    @Override
    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    /** To-one relationship, resolved on first access. */
    public Tx getFirstTransaction() {
        long __key = this.firstTransactionId;
        // Reloads whenever the id has changed since the cached object was loaded; for example,
        // after setFirstTransactionId(7) with a cache for key 3, the next call loads key 7.
        if (firstTransaction__resolvedKey == null || !firstTransaction__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TxDao targetDao = daoSession.getTxDao();
            // The load runs outside the lock, so two threads may both load; the lock only keeps
            // the object and its key assigned together. load returns null when no row has this id.
            Tx firstTransactionNew = targetDao.load(__key);
            synchronized (this) {
                firstTransaction = firstTransactionNew;
            	firstTransaction__resolvedKey = __key;
            }
        }
        return firstTransaction;
    }

    public void setFirstTransaction(Tx firstTransaction) {
        if (firstTransaction == null) {
            throw new DaoException("To-one property 'firstTransactionId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.firstTransaction = firstTransaction;
            // Taking the id from the Tx keeps the field, the cached object and the resolved key
            // consistent, so the next getFirstTransaction returns this object without a query.
            firstTransactionId = firstTransaction.getId();
            firstTransaction__resolvedKey = firstTransactionId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Tx getLastTransaction() {
        long __key = this.lastTransactionId;
        // Same caching rule as getFirstTransaction, keyed on lastTransactionId.
        if (lastTransaction__resolvedKey == null || !lastTransaction__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TxDao targetDao = daoSession.getTxDao();
            Tx lastTransactionNew = targetDao.load(__key);
            synchronized (this) {
                lastTransaction = lastTransactionNew;
            	lastTransaction__resolvedKey = __key;
            }
        }
        return lastTransaction;
    }

    public void setLastTransaction(Tx lastTransaction) {
        if (lastTransaction == null) {
            throw new DaoException("To-one property 'lastTransactionId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.lastTransaction = lastTransaction;
            // The id and resolved key change together, so getLastTransaction uses this object
            // without reloading.
            lastTransactionId = lastTransaction.getId();
            lastTransaction__resolvedKey = lastTransactionId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Tx> getTransactions() {
        if (transactions == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TxDao targetDao = daoSession.getTxDao();
            // Queries by this conversation's id; a Conversation that has not been saved passes a
            // null id.
            List<Tx> transactionsNew = targetDao._queryConversation_Transactions(id);
            synchronized (this) {
                // Checked again under the lock so that a list stored by another thread in the
                // meantime is kept, and every caller sees the same list.
                if (transactions == null) {
                    transactions = transactionsNew;
                }
            }
        }
        return transactions;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTransactions() {
        // Only drops the cache; the next getTransactions queries again.
        transactions = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    @Override
    public Map<String, Object> getProperties() {
        // Keys are snake_case names; primitive ids are boxed and null values are stored as null.
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("uuid", uuid);
        properties.put("last_transaction_at", lastTransactionAt);
        properties.put("first_transaction_id", firstTransactionId);
        properties.put("last_transaction_id", lastTransactionId);
        properties.put("hash", hash);
        properties.put("active", active);
        return properties;
    }

    @Override
    public List<? extends SyncableEntity> getRelationships() {
        // This triggers the lazy query, so it throws DaoException when the entity is detached.
        return getTransactions();
    }

    public static void completeInactive(DaoSession session) {
        // Selects rows whose ACTIVE column equals false; rows where ACTIVE is NULL do not pass
        // this equality test.
        List<Conversation> inactive = session
                .getConversationDao()
                .queryBuilder()
                .where(ConversationDao.Properties.Active.eq(false))
                .list();
        Log.d(LOG_TAG, "Inactive Conversations to complete: " + inactive.size());
        for (Conversation conversation : inactive) {
            // A conversation is activated only if each transaction, its form version and that
            // version's form are all active. Iterables.all returns true for an empty list, so a
            // conversation with no transactions is activated.
            boolean activate = Iterables.all(conversation.getTransactions(), new Predicate<Tx>() {
                @Override
                public boolean apply(Tx tx) {
                    return (tx.getActive()
                    && tx.getFormVersion().getActive()
                    && tx.getFormVersion().getForm().getActive());
                }});
            if (activate) conversation.setActive(true);
        }
        // Writes every selected conversation back in one database transaction, including those
        // that stayed inactive.
        session.getConversationDao().updateInTx(inactive);
    }

    public boolean hasUnreadTransactions() {
        // Any failure, such as a detached entity, is logged and reported as having no unread
        // transactions.
        try {
            for(Tx transaction: this.getTransactions()) {
                // A transaction with no read timestamp counts as unread, and the first one found
                // ends the scan.
                if (transaction.getReadAt() == null) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.w(LOG_TAG, "Error getting transactions: ", e);
        }

        return false;
    }

    public static Conversation findByUuid(DaoSession session, String uuid) {
        // unique returns null when no row matches and throws DaoException when more than one does.
        return session
                .getConversationDao()
                .queryBuilder()
                .where(ConversationDao.Properties.Uuid.eq(uuid))
                .unique();
    }

    public boolean isUserAction() {
        try {
            // True for a conversation with exactly one transaction whose last transaction is a
            // sent, non-chat message; any exception, including a detached entity, yields false.
            return (
                    getTransactions().size() == 1 &&
                    getLastTransaction().isSentMessage() &&
                    !getLastTransaction().isChat()
            );
        } catch (Exception e) {
            return false;
        }
    }

    public boolean hasChatTransaction() {
        // Unlike hasUnreadTransactions, this does not catch, so a detached entity throws
        // DaoException; hasReplies below behaves the same way.
        for (Tx tx : this.getTransactions()) {
            if (tx.isChat()) {
                return true;
            }
        }
        return false;
    }
    
    public boolean hasReplies(){
    	for (Tx tx : this.getTransactions()) {
            if (tx.isSentMessage()) {
                return true;
            }
        }
        return false;
    }

    public void repairRelationships(DaoSession daoSession) {
        // Sorted oldest first by ComposedAt, so the last element is the newest. Whenever a link is
        // missing the list must be non-empty, or get throws IndexOutOfBoundsException.
        List<Tx> txs = getTransactionQueryBuilder()
                .orderAsc(TxDao.Properties.ComposedAt)
                .list();
        // A null result means lastTransactionId points at no existing Tx row; only such broken
        // links are replaced.
        if (getLastTransaction() == null) {
            setLastTransaction(txs.get(txs.size() - 1));
        }
        if (getFirstTransaction() == null) {
            setFirstTransaction(txs.get(0));
        }
        // Saves the repaired ids through the session passed in, not through the attached one.
        daoSession.update(this);
    }

    public QueryBuilder<Tx> getTransactionQueryBuilder() {
        // Uses the attached session directly, so __setDaoSession must have run first; callers add
        // further conditions, ordering and limits.
        return (daoSession.getTxDao()
                .queryBuilder()
                .where(TxDao.Properties.ConversationId.eq(getId())));
    }

    public Tx getLastOutboundTransaction() {
        // Returns the newest outbound transaction by ComposedAt, or null if there is none; the
        // direction condition is ANDed with the conversation filter, and limit(1) means unique
        // sees at most one row.
        return getTransactionQueryBuilder()
                .where(TxDao.Properties.Direction.eq("outbound"))
                .orderDesc(TxDao.Properties.ComposedAt)
                .limit(1).build().unique();
    }

    public Tx getLastInboundTransaction() {
        return getTransactionQueryBuilder()
                .where(TxDao.Properties.Direction.eq("inbound"))
                .orderDesc(TxDao.Properties.ComposedAt)
                .limit(1).build().unique();
    }

    /* Test-only conveniences */

    public List<Tx> getTransactionsInTestEnv() {
        // Returns the cached list without querying, so it is null until it is loaded or set.
        return transactions;
    }

    public void addTransactionInTestEnv(Tx transaction) {
        if (transactions == null) {
            transactions = new ArrayList<Tx>();
        }
        transactions.add(transaction);
    }

    public void setLastTransactionInTestEnv(Tx lastTransaction) {
        this.lastTransaction = lastTransaction;
        // Marks the cache as resolved for the Tx's id; getLastTransaction reuses it only while
        // lastTransactionId equals that id, and otherwise reloads through the session.
        this.lastTransaction__resolvedKey = lastTransaction.getId();
    }

    public void setFirstTransactionInTestEnv(Tx firstTransaction) {
        this.firstTransaction = firstTransaction;
        // Same rule as above, checked against firstTransactionId.
        this.firstTransaction__resolvedKey = firstTransaction.getId();
    }

    public void setTransactionsInTest(List<Tx> transactions) {
        this.transactions = transactions;
    }

    /* EntitySerializer implementation */

    public static final String SERIALIZATION_TYPE = "conversation";

    @Override
    public String getType() {
        return SERIALIZATION_TYPE;
    }

    /**
     * Builds entities for sync: create copies only uuid and always starts the conversation
     * inactive, and update leaves an existing entity unchanged.
     */
    public static class Serializer implements EntitySerializer<Conversation> {

        public String uuid;

        @Override
        public Conversation create(DaoSession daoSession) {
            Conversation conversation = new Conversation();
            conversation.setUuid(uuid);
            // New conversations start inactive, which makes them candidates for completeInactive.
            conversation.setActive(false);
            return conversation;
        }

        @Override
        public void update(Conversation entity) {

        }
    }

}
