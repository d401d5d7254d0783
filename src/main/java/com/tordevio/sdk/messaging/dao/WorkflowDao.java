/*
 * Stores Workflow objects as rows of an SQLite table through the greenDAO base class. Each
 * Properties ordinal is the field's cursor column relative to the read offset and one less than
 * its bind index in bindValues. createTable and dropTable manage the schema, bindValues writes an
 * entity, readKey and the readEntity pair rebuild it, and updateKeyAfterInsert puts the new row id
 * into the entity. All five columns hold plain text or integer values, so no type conversion
 * happens in either direction.
 */
package com.tordevio.sdk.messaging.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps Workflow entities, a workflow graph script by code, to the WORKFLOW table. Keyed by the
 * Long "_id" column.
 */
public class WorkflowDao extends AbstractDao<Workflow, Long> {

    public static final String TABLENAME = "WORKFLOW";

    /**
     * Properties of entity Workflow.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property Hash = new Property(2, String.class, "hash", false, "HASH");
        public final static Property Code = new Property(3, String.class, "code", false, "CODE");
        public final static Property DefinitionJavascript = new Property(4, String.class, "definitionJavascript", false, "DEFINITION_JAVASCRIPT");
    };

    public WorkflowDao(DaoConfig config) {
        super(config);
    }

    public WorkflowDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Shared by the table and its UUID index, so with ifNotExists true both statements pass
        // when the objects already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only UUID is NOT NULL. An insert that leaves _id unbound receives the SQLite row id as
        // its key.
        db.execSQL("CREATE TABLE " + constraint + "'WORKFLOW' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'UUID' TEXT NOT NULL ," + // 1: uuid
                "'HASH' TEXT," + // 2: hash
                "'CODE' TEXT," + // 3: code
                "'DEFINITION_JAVASCRIPT' TEXT);"); // 4: definitionJavascript
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_WORKFLOW_UUID" +
                " ON WORKFLOW (UUID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'WORKFLOW'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Workflow entity) {
        // Cleared first so that fields skipped for being null end up NULL instead of keeping a
        // value bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // uuid must be non-null before saving: Android's bindString rejects null, and the column
        // is NOT NULL.
        stmt.bindString(2, entity.getUuid());
 
        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(3, hash);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(4, code);
        }
 
        String definitionJavascript = entity.getDefinitionJavascript();
        if (definitionJavascript != null) {
            stmt.bindString(5, definitionJavascript);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the position of this entity's first column; with offset 0, _id is column 0 and
        // DEFINITION_JAVASCRIPT is column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Workflow readEntity(Cursor cursor, int offset) {
        // uuid is read without an isNull check because its column is NOT NULL; every other column
        // turns NULL into null.
        Workflow entity = new Workflow( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // hash
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // code
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // definitionJavascript
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Workflow entity, int offset) {
        // Overwrites all five fields of the given instance, null values included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.getString(offset + 1));
        entity.setHash(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDefinitionJavascript(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Workflow entity, long rowId) {
        // Puts the SQLite row id into the entity and returns it as its key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Workflow entity) {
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
