/*
 * Stores and loads LocationUpdate rows in the LOCATION_UPDATE table for greenDAO's AbstractDao.
 * Properties, createTable, bindValues and both readEntity methods share one column order (id,
 * uuid, hash, loadReference, readingJson, errorCode, createdAt), because every value is bound or
 * read by position. createdAt is kept as INTEGER epoch milliseconds, and null fields round-trip as
 * NULL. After an insert, updateKeyAfterInsert copies the assigned rowid into the entity.
 */
package com.tordevio.sdk.messaging.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps LocationUpdate entities to the LOCATION_UPDATE table. Keyed by the Long "_id" column.
 */
public class LocationUpdateDao extends AbstractDao<LocationUpdate, Long> {

    public static final String TABLENAME = "LOCATION_UPDATE";

    /**
     * Properties of entity LocationUpdate.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal equals the cursor offset used in readEntity. The bind index is one higher,
         * so Id at ordinal 0 binds at index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property Hash = new Property(2, String.class, "hash", false, "HASH");
        public final static Property LoadReference = new Property(3, String.class, "loadReference", false, "LOAD_REFERENCE");
        public final static Property ReadingJson = new Property(4, String.class, "readingJson", false, "READING_JSON");
        public final static Property ErrorCode = new Property(5, String.class, "errorCode", false, "ERROR_CODE");
        /**
         * Stored in an INTEGER column as Date.getTime() milliseconds.
         */
        public final static Property CreatedAt = new Property(6, java.util.Date.class, "createdAt", false, "CREATED_AT");
    };

    public LocationUpdateDao(DaoConfig config) {
        super(config);
    }

    public LocationUpdateDao(DaoConfig config, DaoSession daoSession) {
        // Passes the session only to the base class; no session field is kept and attachEntity is
        // not overridden.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Applied to both the table and the UUID index, so with ifNotExists true a rerun skips
        // both instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY is the rowid, so an unbound id gets a new one. UUID is the
        // only NOT NULL column.
        db.execSQL("CREATE TABLE " + constraint + "'LOCATION_UPDATE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'UUID' TEXT NOT NULL ," + // 1: uuid
                "'HASH' TEXT," + // 2: hash
                "'LOAD_REFERENCE' TEXT," + // 3: loadReference
                "'READING_JSON' TEXT," + // 4: readingJson
                "'ERROR_CODE' TEXT," + // 5: errorCode
                "'CREATED_AT' INTEGER);"); // 6: createdAt
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_LOCATION_UPDATE_UUID" +
                " ON LOCATION_UPDATE (UUID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LOCATION_UPDATE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LocationUpdate entity) {
        // The statement is reused. Clearing it makes each null field skipped below bind as NULL
        // rather than keep the prior entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound with no null check. The column is NOT NULL and Android's bindString rejects null,
        // so uuid must be set first.
        stmt.bindString(2, entity.getUuid());
 
        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(3, hash);
        }
 
        String loadReference = entity.getLoadReference();
        if (loadReference != null) {
            stmt.bindString(4, loadReference);
        }
 
        String readingJson = entity.getReadingJson();
        if (readingJson != null) {
            stmt.bindString(5, readingJson);
        }
 
        String errorCode = entity.getErrorCode();
        if (errorCode != null) {
            stmt.bindString(6, errorCode);
        }
 
        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // Milliseconds since the epoch; for example, a Date built from 1500L binds as 1500.
            stmt.bindLong(7, createdAt.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, and a NULL key reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocationUpdate readEntity(Cursor cursor, int offset) {
        // Reads offset + 0 through offset + 6 in Properties order. uuid needs no isNull check
        // because the column is NOT NULL, and a NULL CREATED_AT gives a null Date instead of one
        // built from 0.
        LocationUpdate entity = new LocationUpdate( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // hash
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // loadReference
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // readingJson
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // errorCode
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)) // createdAt
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocationUpdate entity, int offset) {
        // Refreshes an existing entity in place, with the same offsets and conversions as the
        // readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.getString(offset + 1));
        entity.setHash(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLoadReference(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setReadingJson(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setErrorCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreatedAt(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LocationUpdate entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity, so one inserted with a null id then
        // holds its _id.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(LocationUpdate entity) {
        // A null entity yields a null key rather than an exception.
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
