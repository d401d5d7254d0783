/*
 * Stores Screen entities in the SCREEN table through greenDAO. createTable and dropTable manage
 * the schema. bindValues writes an entity into a prepared statement, and the two readEntity
 * methods read a row back; all of them use the column order that the Properties ordinals give.
 * After an insert, the SQLite row id becomes the entity id, and the base class uses that id as the
 * key for loads, updates and deletes.
 */
package com.tordevio.sdk.messaging.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps Screen entities to the SCREEN table. Keyed by the Long "_id" column.
 */
public class ScreenDao extends AbstractDao<Screen, Long> {

    public static final String TABLENAME = "SCREEN";

    /**
     * Properties of entity Screen.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the table and in a cursor row. Bind indexes in
         * bindValues are that ordinal plus one, since SQLite statement parameters start at 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property Hash = new Property(2, String.class, "hash", false, "HASH");
        public final static Property Code = new Property(3, String.class, "code", false, "CODE");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property DefinitionJavascript = new Property(5, String.class, "definitionJavascript", false, "DEFINITION_JAVASCRIPT");
        public final static Property CreatedAt = new Property(6, java.util.Date.class, "createdAt", false, "CREATED_AT");
        public final static Property Active = new Property(7, Boolean.class, "active", false, "ACTIVE");
    };

    public ScreenDao(DaoConfig config) {
        super(config);
    }

    public ScreenDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix also goes into the index statement, so with ifNotExists true the call
        // succeeds on a database that already has both the table and the index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'SCREEN' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'UUID' TEXT NOT NULL ," + // 1: uuid
                "'HASH' TEXT," + // 2: hash
                "'CODE' TEXT," + // 3: code
                "'TITLE' TEXT," + // 4: title
                "'DEFINITION_JAVASCRIPT' TEXT," + // 5: definitionJavascript
                "'CREATED_AT' INTEGER," + // 6: createdAt
                "'ACTIVE' INTEGER);"); // 7: active
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_SCREEN_UUID" +
                " ON SCREEN (UUID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SCREEN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Screen entity) {
        // The statement is reused, so old bindings are cleared first. Any column whose field is
        // null is then left unbound and stored as SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // uuid is bound without a null check because the UUID column is NOT NULL, so every stored
        // screen needs one.
        stmt.bindString(2, entity.getUuid());
 
        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(3, hash);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(4, code);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String definitionJavascript = entity.getDefinitionJavascript();
        if (definitionJavascript != null) {
            stmt.bindString(6, definitionJavascript);
        }
 
        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // Dates are stored as milliseconds since the epoch in an INTEGER column and rebuilt
            // with new Date(millis) on read.
            stmt.bindLong(7, createdAt.getTime());
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            // The Boolean is written as 1 or 0; readEntity turns any non-zero value back into
            // true.
            stmt.bindLong(8, active ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so a row whose columns
        // start later in a wider result can still be read.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Screen readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor order, which matches the column order: offset+0 is _id
        // and offset+7 is ACTIVE. uuid is read without a null check because its column cannot hold
        // NULL.
        Screen entity = new Screen( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // hash
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // code
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // definitionJavascript
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // createdAt
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0 // active
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Screen entity, int offset) {
        // Refills an existing instance in place instead of creating one, with the same per-column
        // null handling as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.getString(offset + 1));
        entity.setHash(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDefinitionJavascript(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreatedAt(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setActive(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Screen entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, which SQLite makes the row id, so the row id returned by
        // the insert is the key of the new row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Screen entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update and refresh stored screens in place by their
        // key.
        return true;
    }
}
