/*
 * Maps ActionRequest entities to rows of the ACTION_REQUEST SQLite table for greenDAO's
 * AbstractDao, which calls the methods here. createTable and dropTable manage the schema,
 * bindValues writes an entity into a prepared insert or update statement, and readKey and the
 * readEntity methods turn a cursor row back into a key or an entity. All of them share one column
 * layout: Properties ordinal n is cursor column offset + n and statement parameter n + 1. Booleans
 * are stored as 0/1 integers and dates as epoch milliseconds, and after an insert the SQLite row
 * id becomes the entity's id.
 */
package com.tordevio.sdk.messaging.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

public class ActionRequestDao extends AbstractDao<ActionRequest, Long> {

    public static final String TABLENAME = "ACTION_REQUEST";

    /**
     * Properties of entity ActionRequest.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, kept in the _id column; every ordinal below must match the
         * column order in createTable and the positions used by bindValues and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property Actions = new Property(2, String.class, "actions", false, "ACTIONS");
        public final static Property Body = new Property(3, String.class, "body", false, "BODY");
        public final static Property Hash = new Property(4, String.class, "hash", false, "HASH");
        /**
         * Boxed Boolean, so this column may hold NULL, unlike the primitive flags at ordinals 9
         * and 10, whose columns are NOT NULL.
         */
        public final static Property HideWhileInMotion = new Property(5, Boolean.class, "hideWhileInMotion", false, "HIDE_WHILE_IN_MOTION");
        public final static Property Snooze = new Property(6, String.class, "snooze", false, "SNOOZE");
        public final static Property Sound = new Property(7, String.class, "sound", false, "SOUND");
        public final static Property Title = new Property(8, String.class, "title", false, "TITLE");
        public final static Property HasSoundPlayed = new Property(9, boolean.class, "hasSoundPlayed", false, "HAS_SOUND_PLAYED");
        public final static Property IsSnoozed = new Property(10, boolean.class, "isSnoozed", false, "IS_SNOOZED");
        /**
         * Stored as an INTEGER of milliseconds since the epoch, the form bindValues writes and
         * readEntity reads back.
         */
        public final static Property CompletedAt = new Property(11, java.util.Date.class, "completedAt", false, "COMPLETED_AT");
    };


    public ActionRequestDao(DaoConfig config) {
        super(config);
    }
    
    public ActionRequestDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix also goes on the index, so with ifNotExists true a repeated call leaves
        // both the table and the index alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY it aliases SQLite's rowid, which is the value
        // updateKeyAfterInsert receives.
        db.execSQL("CREATE TABLE " + constraint + "'ACTION_REQUEST' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'UUID' TEXT NOT NULL ," + // 1: uuid
                "'ACTIONS' TEXT NOT NULL ," + // 2: actions
                "'BODY' TEXT," + // 3: body
                "'HASH' TEXT," + // 4: hash
                "'HIDE_WHILE_IN_MOTION' INTEGER," + // 5: hideWhileInMotion
                "'SNOOZE' TEXT," + // 6: snooze
                "'SOUND' TEXT," + // 7: sound
                "'TITLE' TEXT," + // 8: title
                "'HAS_SOUND_PLAYED' INTEGER NOT NULL ," + // 9: hasSoundPlayed
                "'IS_SNOOZED' INTEGER NOT NULL ," + // 10: isSnoozed
                "'COMPLETED_AT' INTEGER);"); // 11: completedAt
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ACTION_REQUEST_UUID" +
                " ON ACTION_REQUEST (UUID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ACTION_REQUEST'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ActionRequest entity) {
        // The statement is reused across entities; clearing first resets every parameter to NULL,
        // so a null field skipped below is written as NULL rather than keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameters are 1-based, so ordinal n binds at n + 1; a null id stays unbound (NULL),
            // so SQLite picks a new row id on insert.
            stmt.bindLong(1, id);
        }
        // uuid and actions are bound without a null check and map to NOT NULL columns, so both
        // must be set before the entity is saved.
        stmt.bindString(2, entity.getUuid());
        stmt.bindString(3, entity.getActions());
 
        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(4, body);
        }
 
        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(5, hash);
        }
 
        Boolean hideWhileInMotion = entity.getHideWhileInMotion();
        if (hideWhileInMotion != null) {
            // Booleans become 1 or 0; for example true binds 1 at parameter 6.
            stmt.bindLong(6, hideWhileInMotion ? 1l: 0l);
        }
 
        String snooze = entity.getSnooze();
        if (snooze != null) {
            stmt.bindString(7, snooze);
        }
 
        String sound = entity.getSound();
        if (sound != null) {
            stmt.bindString(8, sound);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(9, title);
        }
        // Primitive flags are always bound, never NULL, matching their NOT NULL columns.
        stmt.bindLong(10, entity.getHasSoundPlayed() ? 1l: 0l);
        stmt.bindLong(11, entity.getIsSnoozed() ? 1l: 0l);
 
        java.util.Date completedAt = entity.getCompletedAt();
        if (completedAt != null) {
            // A Date is stored as its getTime() milliseconds; readEntity rebuilds it with new
            // Date(long).
            stmt.bindLong(12, completedAt.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row section that starts at offset; a NULL _id gives a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ActionRequest readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor order, which mirrors the Properties ordinals. offset
        // shifts every column index, so the same code reads rows whose columns do not start at
        // position zero.
        ActionRequest entity = new ActionRequest( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // uuid
            cursor.getString(offset + 2), // actions
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // body
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // hash
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // hideWhileInMotion
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // snooze
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // sound
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // title
            cursor.getShort(offset + 9) != 0, // hasSoundPlayed
            cursor.getShort(offset + 10) != 0, // isSnoozed
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)) // completedAt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ActionRequest entity, int offset) {
        // Fills an existing entity using the same column mapping as the constructor-based
        // readEntity above; keep the two in step when columns change.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.getString(offset + 1));
        entity.setActions(cursor.getString(offset + 2));
        entity.setBody(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHash(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHideWhileInMotion(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setSnooze(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSound(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setHasSoundPlayed(cursor.getShort(offset + 9) != 0);
        entity.setIsSnoozed(cursor.getShort(offset + 10) != 0);
        entity.setCompletedAt(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ActionRequest entity, long rowId) {
        // Copies the SQLite row id into the entity so a later update or delete targets the same
        // row; the returned value becomes the entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ActionRequest entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True because every column has a setter, so an existing instance can be reloaded in place
        // through the three-argument readEntity.
        return true;
    }    

}
