package com.tordevio.sdk.messaging.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps TodoCompletion entities to the TODO_COMPLETION table. Keyed by the Long "_id" column.
 */
public class TodoCompletionDao extends AbstractDao<TodoCompletion, Long> {

    public static final String TABLENAME = "TODO_COMPLETION";

    /**
     * Properties of entity TodoCompletion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals are column positions in the table and in cursor rows. bindValues uses the
         * ordinal plus one because statement parameters start at 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property Hash = new Property(2, String.class, "hash", false, "HASH");
        public final static Property ClientHandle = new Property(3, String.class, "clientHandle", false, "CLIENT_HANDLE");
        public final static Property CompletedAt = new Property(4, java.util.Date.class, "completedAt", false, "COMPLETED_AT");
    };

    public TodoCompletionDao(DaoConfig config) {
        super(config);
    }

    public TodoCompletionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The prefix applies to both the table and the index, so with ifNotExists true the whole
        // call succeeds on a database that already has them.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'TODO_COMPLETION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'UUID' TEXT NOT NULL ," + // 1: uuid
                "'HASH' TEXT," + // 2: hash
                "'CLIENT_HANDLE' TEXT," + // 3: clientHandle
                "'COMPLETED_AT' INTEGER);"); // 4: completedAt
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_TODO_COMPLETION_UUID" +
                " ON TODO_COMPLETION (UUID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TODO_COMPLETION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TodoCompletion entity) {
        // The statement is reused, so bindings are cleared first. A null field is then left
        // unbound and written as SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // There is no null check for uuid because UUID is NOT NULL in the table, so each
        // completion must carry one.
        stmt.bindString(2, entity.getUuid());
 
        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(3, hash);
        }
 
        String clientHandle = entity.getClientHandle();
        if (clientHandle != null) {
            stmt.bindString(4, clientHandle);
        }
 
        java.util.Date completedAt = entity.getCompletedAt();
        if (completedAt != null) {
            // completedAt is stored as epoch milliseconds, and readEntity rebuilds the Date from
            // that number.
            stmt.bindLong(5, completedAt.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is the first of this entity's columns, found at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TodoCompletion readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order: offset+0 is _id and offset+4 is COMPLETED_AT. uuid is
        // read without a null check because its column cannot hold NULL.
        TodoCompletion entity = new TodoCompletion( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // hash
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // clientHandle
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)) // completedAt
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TodoCompletion entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.getString(offset + 1));
        entity.setHash(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setClientHandle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCompletedAt(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TodoCompletion entity, long rowId) {
        // The row id SQLite returns is the _id value, since an INTEGER PRIMARY KEY column is the
        // row id.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TodoCompletion entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Lets the base class update and refresh stored completions by id.
        return true;
    }
}
