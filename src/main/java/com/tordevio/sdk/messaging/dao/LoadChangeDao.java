/*
 * Stores and loads LoadChange rows in the LOAD_CHANGE table for greenDAO's AbstractDao. The column
 * order id, uuid, hash, loadReference, command, dataJson, createdAt, deletedAt is shared by
 * Properties, createTable, bindValues and both readEntity methods, which work by position alone.
 * Dates are kept as INTEGER epoch milliseconds, and null fields become NULL columns and come back
 * as null. Inserts get their id back through updateKeyAfterInsert.
 */
package com.tordevio.sdk.messaging.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps LoadChange entities to the LOAD_CHANGE table. Keyed by the Long "_id" column.
 */
public class LoadChangeDao extends AbstractDao<LoadChange, Long> {

    public static final String TABLENAME = "LOAD_CHANGE";

    /**
     * Properties of entity LoadChange.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's cursor offset in readEntity. The bind index in bindValues
         * is one higher, so Id at ordinal 0 binds at index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property Hash = new Property(2, String.class, "hash", false, "HASH");
        public final static Property LoadReference = new Property(3, String.class, "loadReference", false, "LOAD_REFERENCE");
        public final static Property Command = new Property(4, String.class, "command", false, "COMMAND");
        public final static Property DataJson = new Property(5, String.class, "dataJson", false, "DATA_JSON");
        /**
         * Date properties map to INTEGER columns that hold Date.getTime() milliseconds.
         */
        public final static Property CreatedAt = new Property(6, java.util.Date.class, "createdAt", false, "CREATED_AT");
        public final static Property DeletedAt = new Property(7, java.util.Date.class, "deletedAt", false, "DELETED_AT");
    };

    public LoadChangeDao(DaoConfig config) {
        super(config);
    }

    public LoadChangeDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the base class. This DAO keeps no session field and does not
        // override attachEntity.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is used for the UUID index, so with ifNotExists true a rerun skips both
        // statements' objects instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY is the rowid, so an insert with an unbound id gets a new one.
        // UUID is the only NOT NULL column.
        db.execSQL("CREATE TABLE " + constraint + "'LOAD_CHANGE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'UUID' TEXT NOT NULL ," + // 1: uuid
                "'HASH' TEXT," + // 2: hash
                "'LOAD_REFERENCE' TEXT," + // 3: loadReference
                "'COMMAND' TEXT," + // 4: command
                "'DATA_JSON' TEXT," + // 5: dataJson
                "'CREATED_AT' INTEGER," + // 6: createdAt
                "'DELETED_AT' INTEGER);"); // 7: deletedAt
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_LOAD_CHANGE_UUID" +
                " ON LOAD_CHANGE (UUID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LOAD_CHANGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LoadChange entity) {
        // The statement is reused between entities. Clearing it first makes every null field
        // skipped below bind as NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check. The column is NOT NULL and Android's bindString rejects
        // null, so uuid must be set before insert.
        stmt.bindString(2, entity.getUuid());
 
        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(3, hash);
        }
 
        String loadReference = entity.getLoadReference();
        if (loadReference != null) {
            stmt.bindString(4, loadReference);
        }
 
        String command = entity.getCommand();
        if (command != null) {
            stmt.bindString(5, command);
        }
 
        String dataJson = entity.getDataJson();
        if (dataJson != null) {
            stmt.bindString(6, dataJson);
        }
 
        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // Stored as milliseconds; a Date built from 1000L binds as 1000, and readEntity
            // rebuilds it with new Date(1000).
            stmt.bindLong(7, createdAt.getTime());
        }
 
        java.util.Date deletedAt = entity.getDeletedAt();
        if (deletedAt != null) {
            stmt.bindLong(8, deletedAt.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the key is at offset + 0,
        // and NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LoadChange readEntity(Cursor cursor, int offset) {
        // Reads offset + 0 through offset + 7 in Properties order. uuid has no isNull check
        // because of NOT NULL, and NULL date columns give null Dates, so a change that was never
        // deleted has a null deletedAt.
        LoadChange entity = new LoadChange( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // hash
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // loadReference
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // command
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // dataJson
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // createdAt
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)) // deletedAt
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LoadChange entity, int offset) {
        // Refreshes an existing entity in place with the same offsets and conversions as the
        // readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.getString(offset + 1));
        entity.setHash(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLoadReference(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCommand(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDataJson(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreatedAt(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setDeletedAt(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LoadChange entity, long rowId) {
        // Writes the rowid SQLite assigned back into the entity, so one inserted with a null id
        // then carries its _id.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(LoadChange entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Allows the base class to update rows of existing entities.
        return true;
    }
}
