/*
 * Stores VideoEvent objects as rows of an SQLite table through the greenDAO base class. Each
 * Properties ordinal is the field's cursor column, counted from the read offset, and is one less
 * than its bind index in bindValues. createTable and dropTable manage the schema, and bindValues
 * writes an entity into a compiled statement. The readEntity pair and readKey rebuild values from
 * a cursor, and updateKeyAfterInsert copies the generated row id back into the entity. Dates are
 * stored as epoch milliseconds and booleans as 1 or 0.
 */
package com.tordevio.sdk.messaging.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps VideoEvent entities to the VIDEO_EVENT table. Keyed by the Long "_id" column.
 */
public class VideoEventDao extends AbstractDao<VideoEvent, Long> {

    public static final String TABLENAME = "VIDEO_EVENT";

    /**
     * Properties of entity VideoEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property Hash = new Property(2, String.class, "hash", false, "HASH");
        public final static Property VideoUuid = new Property(3, String.class, "videoUuid", false, "VIDEO_UUID");
        public final static Property VideoId = new Property(4, Long.class, "videoId", false, "VIDEO_ID");
        public final static Property VideoEventType = new Property(5, String.class, "videoEventType", false, "VIDEO_EVENT_TYPE");
        public final static Property CreatedAt = new Property(6, java.util.Date.class, "createdAt", false, "CREATED_AT");
        public final static Property Active = new Property(7, Boolean.class, "active", false, "ACTIVE");
    };

    public VideoEventDao(DaoConfig config) {
        super(config);
    }

    public VideoEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix guards both the table and its UUID index, so with ifNotExists true a
        // repeated call does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UUID is the only NOT NULL column. An insert that leaves _id unbound gets the SQLite row
        // id as its key.
        db.execSQL("CREATE TABLE " + constraint + "'VIDEO_EVENT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'UUID' TEXT NOT NULL ," + // 1: uuid
                "'HASH' TEXT," + // 2: hash
                "'VIDEO_UUID' TEXT," + // 3: videoUuid
                "'VIDEO_ID' INTEGER," + // 4: videoId
                "'VIDEO_EVENT_TYPE' TEXT," + // 5: videoEventType
                "'CREATED_AT' INTEGER," + // 6: createdAt
                "'ACTIVE' INTEGER);"); // 7: active
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_VIDEO_EVENT_UUID" +
                " ON VIDEO_EVENT (UUID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VIDEO_EVENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, VideoEvent entity) {
        // Clearing first matters because null fields are skipped below. Without it, a reused
        // statement would keep a value bound for an earlier entity instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check, so uuid must be set before saving. Android's bindString
        // rejects null, and the column is NOT NULL anyway.
        stmt.bindString(2, entity.getUuid());
 
        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(3, hash);
        }
 
        String videoUuid = entity.getVideoUuid();
        if (videoUuid != null) {
            stmt.bindString(4, videoUuid);
        }
 
        Long videoId = entity.getVideoId();
        if (videoId != null) {
            stmt.bindLong(5, videoId);
        }
 
        String videoEventType = entity.getVideoEventType();
        if (videoEventType != null) {
            stmt.bindString(6, videoEventType);
        }
 
        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // Stored as milliseconds since the epoch, e.g. new Date(1500) binds 1500; readEntity
            // turns it back with new Date(long).
            stmt.bindLong(7, createdAt.getTime());
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            // true binds 1 and false binds 0. A null active leaves the column NULL.
            stmt.bindLong(8, active ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so with offset 3 the key is read
        // from column 3 and UUID from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VideoEvent readEntity(Cursor cursor, int offset) {
        // uuid is read without an isNull check because its column is NOT NULL. active reads true
        // for any nonzero value, so a stored 2 also gives true.
        VideoEvent entity = new VideoEvent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // hash
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // videoUuid
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // videoId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // videoEventType
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // createdAt
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0 // active
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VideoEvent entity, int offset) {
        // Overwrites every field of the given instance, so a NULL column sets that field back to
        // null rather than keeping its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.getString(offset + 1));
        entity.setHash(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVideoUuid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVideoId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setVideoEventType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreatedAt(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setActive(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(VideoEvent entity, long rowId) {
        // Writes the row id SQLite assigned into the entity and returns it as the key, so an
        // entity inserted with a null id has one afterwards.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(VideoEvent entity) {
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
        return true;
    }
}
