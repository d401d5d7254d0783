/*
 * Stores Tx entities in the SQLite table TX through greenDAO's AbstractDao, which calls the
 * overridden methods here to move values between objects and rows. createTable defines the columns
 * in the same order as the Properties ordinals. bindValues writes each field to statement
 * parameter ordinal + 1, and both readEntity forms read it back from cursor column offset +
 * ordinal, so schema, properties, binding and reading must stay aligned. NULL fields are left
 * unbound, dates are kept as epoch milliseconds and the boolean as 0/1. The conversation query
 * returns one conversation's rows ordered by composition time, built once and shared across
 * threads.
 */
package com.tordevio.sdk.messaging.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * Maps Tx entities (synced as transaction) to the TX table; TRANSACTION is an SQL keyword. Keyed
 * by the Long "_id" column.
 */
public class TxDao extends AbstractDao<Tx, Long> {

    /**
     * Unquoted table name; createTable, dropTable and the index statement spell the same name as
     * literals, so renaming the table means changing all of them.
     */
    public static final String TABLENAME = "TX";

    /**
     * Properties of entity Tx.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 17 are both the cursor column offset in readEntity and, plus one, the bind
         * index in bindValues; for example Direction has ordinal 13, so it is read from offset +
         * 13 and bound at index 14. Only Id carries the primary-key flag, mapped to column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property Hash = new Property(2, String.class, "hash", false, "HASH");
        public final static Property ConversationUuid = new Property(3, String.class, "conversationUuid", false, "CONVERSATION_UUID");
        public final static Property ConversationId = new Property(4, Long.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property FormVersionUuid = new Property(5, String.class, "formVersionUuid", false, "FORM_VERSION_UUID");
        public final static Property FormVersionId = new Property(6, Long.class, "formVersionId", false, "FORM_VERSION_ID");
        public final static Property ContactUuid = new Property(7, String.class, "contactUuid", false, "CONTACT_UUID");
        public final static Property ContactId = new Property(8, Long.class, "contactId", false, "CONTACT_ID");
        public final static Property DataArchive = new Property(9, String.class, "dataArchive", false, "DATA_ARCHIVE");
        public final static Property ComposedAt = new Property(10, java.util.Date.class, "composedAt", false, "COMPOSED_AT");
        public final static Property ReadAt = new Property(11, java.util.Date.class, "readAt", false, "READ_AT");
        public final static Property DeletedAt = new Property(12, java.util.Date.class, "deletedAt", false, "DELETED_AT");
        public final static Property Direction = new Property(13, String.class, "direction", false, "DIRECTION");
        public final static Property LoadReference = new Property(14, String.class, "loadReference", false, "LOAD_REFERENCE");
        public final static Property Context = new Property(15, String.class, "context", false, "CONTEXT");
        public final static Property ResponseFormVersions = new Property(16, String.class, "responseFormVersions", false, "RESPONSE_FORM_VERSIONS");
        public final static Property Active = new Property(17, Boolean.class, "active", false, "ACTIVE");
    };

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null
     * and attachEntity hands null to every entity.
     */
    private DaoSession daoSession;

    /**
     * Compiled query for the conversation relationship, created lazily under the DAO lock in
     * _queryConversation_Transactions and reused afterwards.
     */
    private Query<Tx> conversation_TransactionsQuery;

    public TxDao(DaoConfig config) {
        super(config);
    }

    public TxDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is applied to the index statement, so calling with true on an existing
        // schema creates neither the table nor the index a second time.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id declared INTEGER PRIMARY KEY aliases SQLite's rowid, so a row inserted with no id
        // bound gets one assigned. Only UUID is NOT NULL; date and boolean fields are stored as
        // INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "'TX' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'UUID' TEXT NOT NULL ," + // 1: uuid
                "'HASH' TEXT," + // 2: hash
                "'CONVERSATION_UUID' TEXT," + // 3: conversationUuid
                "'CONVERSATION_ID' INTEGER," + // 4: conversationId
                "'FORM_VERSION_UUID' TEXT," + // 5: formVersionUuid
                "'FORM_VERSION_ID' INTEGER," + // 6: formVersionId
                "'CONTACT_UUID' TEXT," + // 7: contactUuid
                "'CONTACT_ID' INTEGER," + // 8: contactId
                "'DATA_ARCHIVE' TEXT," + // 9: dataArchive
                "'COMPOSED_AT' INTEGER," + // 10: composedAt
                "'READ_AT' INTEGER," + // 11: readAt
                "'DELETED_AT' INTEGER," + // 12: deletedAt
                "'DIRECTION' TEXT," + // 13: direction
                "'LOAD_REFERENCE' TEXT," + // 14: loadReference
                "'CONTEXT' TEXT," + // 15: context
                "'RESPONSE_FORM_VERSIONS' TEXT," + // 16: responseFormVersions
                "'ACTIVE' INTEGER);"); // 17: active
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_TX_UUID" +
                " ON TX (UUID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite removes the UUID index together with its table, so no separate DROP INDEX is
        // issued.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TX'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Tx entity) {
        // The statement is reused for many entities; clearing first makes every parameter skipped
        // below NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, which lets SQLite choose the rowid;
        // updateKeyAfterInsert then copies it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound with no null check, matching the NOT NULL column; Android's bindString throws
        // IllegalArgumentException on null, so a Tx needs a uuid before it is written.
        stmt.bindString(2, entity.getUuid());
 
        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(3, hash);
        }
 
        String conversationUuid = entity.getConversationUuid();
        if (conversationUuid != null) {
            stmt.bindString(4, conversationUuid);
        }
 
        Long conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindLong(5, conversationId);
        }
 
        String formVersionUuid = entity.getFormVersionUuid();
        if (formVersionUuid != null) {
            stmt.bindString(6, formVersionUuid);
        }
 
        Long formVersionId = entity.getFormVersionId();
        if (formVersionId != null) {
            stmt.bindLong(7, formVersionId);
        }
 
        String contactUuid = entity.getContactUuid();
        if (contactUuid != null) {
            stmt.bindString(8, contactUuid);
        }
 
        Long contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindLong(9, contactId);
        }
 
        String dataArchive = entity.getDataArchive();
        if (dataArchive != null) {
            stmt.bindString(10, dataArchive);
        }
 
        java.util.Date composedAt = entity.getComposedAt();
        if (composedAt != null) {
            // Dates are stored as epoch milliseconds from getTime(); readEntity rebuilds them with
            // new Date(long).
            stmt.bindLong(11, composedAt.getTime());
        }
 
        java.util.Date readAt = entity.getReadAt();
        if (readAt != null) {
            stmt.bindLong(12, readAt.getTime());
        }
 
        java.util.Date deletedAt = entity.getDeletedAt();
        if (deletedAt != null) {
            stmt.bindLong(13, deletedAt.getTime());
        }
 
        String direction = entity.getDirection();
        if (direction != null) {
            stmt.bindString(14, direction);
        }
 
        String loadReference = entity.getLoadReference();
        if (loadReference != null) {
            stmt.bindString(15, loadReference);
        }
 
        String context = entity.getContext();
        if (context != null) {
            stmt.bindString(16, context);
        }
 
        String responseFormVersions = entity.getResponseFormVersions();
        if (responseFormVersions != null) {
            stmt.bindString(17, responseFormVersions);
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            // Stored as 1 or 0; both readers treat any non-zero value as true.
            stmt.bindLong(18, active ? 1l: 0l);
        }
    }

    @Override
    protected void attachEntity(Tx entity) {
        super.attachEntity(entity);
        // After the base class attaches the entity, it is given this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Tx readEntity(Cursor cursor, int offset) {
        // Every column index is offset + ordinal, so rows can be read starting at a column other
        // than 0. uuid is read without an isNull check because its column is NOT NULL.
        Tx entity = new Tx( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // hash
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // conversationUuid
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // conversationId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // formVersionUuid
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // formVersionId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // contactUuid
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // contactId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // dataArchive
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // composedAt
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // readAt
            cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // deletedAt
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // direction
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // loadReference
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // context
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // responseFormVersions
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0 // active
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Tx entity, int offset) {
        // Overwrites every field of an existing instance in place, in the same column order as the
        // constructing form, so an object already held elsewhere is refreshed rather than
        // replaced.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.getString(offset + 1));
        entity.setHash(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setConversationUuid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setConversationId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setFormVersionUuid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFormVersionId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setContactUuid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContactId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setDataArchive(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setComposedAt(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setReadAt(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setDeletedAt(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
        entity.setDirection(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setLoadReference(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setContext(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setResponseFormVersions(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setActive(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Tx entity, long rowId) {
        // rowId is the value returned by the SQLite insert; storing it in the entity makes getKey
        // return it from then on.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Tx entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets existing rows be updated through this DAO.
        return true;
    }

    /** Internal query to resolve the "transactions" to-many relationship of Conversation. */
    public List<Tx> _queryConversation_Transactions(Long conversationId) {
        // Building under the lock means concurrent first calls end up sharing a single compiled
        // query.
        synchronized (this) {
            if (conversation_TransactionsQuery == null) {
                QueryBuilder<Tx> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; each call fills it through setParameter
                // below.
                queryBuilder.where(Properties.ConversationId.eq(null));
                // T is the alias the query builder gives the table; SQLite sorts NULL COMPOSED_AT
                // rows first in ascending order.
                queryBuilder.orderRaw("T.'COMPOSED_AT' ASC");
                conversation_TransactionsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a copy bound to the calling thread, so setting the parameter does
        // not affect other threads using the shared query.
        Query<Tx> query = conversation_TransactionsQuery.forCurrentThread();
        query.setParameter(0, conversationId);
        return query.list();
    }
}
