/*
 * Converts between Conversation objects and CONVERSATION rows for greenDAO. createTable and
 * dropTable manage the schema. bindValues writes an entity's fields into a prepared statement by
 * position, and the two readEntity methods read them back from a cursor starting at a given column
 * offset. Both directions follow the column order of the Properties ordinals, 0 to 6. When the DAO
 * is built with a DaoSession, it hands that session to each entity it attaches.
 */
package com.tordevio.sdk.messaging.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps Conversation entities to the CONVERSATION table. Keyed by the Long "_id" column.
 */
public class ConversationDao extends AbstractDao<Conversation, Long> {

    public static final String TABLENAME = "CONVERSATION";

    /**
     * Properties of entity Conversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its column position. bindValues binds at that position
         * plus one, because statement parameters start at 1, and readEntity reads at offset plus
         * that position.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property LastTransactionAt = new Property(2, java.util.Date.class, "lastTransactionAt", false, "LAST_TRANSACTION_AT");
        public final static Property FirstTransactionId = new Property(3, long.class, "firstTransactionId", false, "FIRST_TRANSACTION_ID");
        public final static Property LastTransactionId = new Property(4, long.class, "lastTransactionId", false, "LAST_TRANSACTION_ID");
        public final static Property Hash = new Property(5, String.class, "hash", false, "HASH");
        public final static Property Active = new Property(6, Boolean.class, "active", false, "ACTIVE");
    };

    /**
     * Null when the one-argument constructor is used, in which case attachEntity passes null to
     * every entity it attaches.
     */
    private DaoSession daoSession;

    public ConversationDao(DaoConfig config) {
        super(config);
    }

    public ConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix guards both the table and its UUID index, so a repeated call with
        // ifNotExists true leaves both as they are.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CONVERSATION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'UUID' TEXT NOT NULL ," + // 1: uuid
                "'LAST_TRANSACTION_AT' INTEGER," + // 2: lastTransactionAt
                "'FIRST_TRANSACTION_ID' INTEGER NOT NULL ," + // 3: firstTransactionId
                "'LAST_TRANSACTION_ID' INTEGER NOT NULL ," + // 4: lastTransactionId
                "'HASH' TEXT," + // 5: hash
                "'ACTIVE' INTEGER);"); // 6: active
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_CONVERSATION_UUID" +
                " ON CONVERSATION (UUID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite removes the UUID index together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONVERSATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Conversation entity) {
        // The statement is reused, so bindings are cleared first. Any column skipped below for a
        // null value is then NULL rather than the previous entity's value. A null id likewise
        // leaves SQLite to assign the row id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // UUID is NOT NULL in the schema, so a conversation must have its uuid set before it is
        // inserted.
        stmt.bindString(2, entity.getUuid());
 
        java.util.Date lastTransactionAt = entity.getLastTransactionAt();
        if (lastTransactionAt != null) {
            // Stored as milliseconds since the epoch; readEntity rebuilds the Date from the same
            // number.
            stmt.bindLong(3, lastTransactionAt.getTime());
        }
        stmt.bindLong(4, entity.getFirstTransactionId());
        stmt.bindLong(5, entity.getLastTransactionId());
 
        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(6, hash);
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            // Stored as 1 or 0. On reading, any non-zero value counts as true and NULL stays null.
            stmt.bindLong(7, active ? 1l: 0l);
        }
    }

    @Override
    protected void attachEntity(Conversation entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column; offset is where this table's columns begin in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Conversation readEntity(Cursor cursor, int offset) {
        Conversation entity = new Conversation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // lastTransactionAt
            cursor.getLong(offset + 3), // firstTransactionId
            cursor.getLong(offset + 4), // lastTransactionId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // hash
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0 // active
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Conversation entity, int offset) {
        // Refills an existing entity in place, using the same conversions as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.getString(offset + 1));
        entity.setLastTransactionAt(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setFirstTransactionId(cursor.getLong(offset + 3));
        entity.setLastTransactionId(cursor.getLong(offset + 4));
        entity.setHash(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setActive(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Conversation entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so the row id SQLite returns for the insert is the key
        // itself, copied into the entity here.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Conversation entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
}
