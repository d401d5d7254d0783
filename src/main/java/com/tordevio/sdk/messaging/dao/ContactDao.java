/*
 * Stores and loads Contact rows through greenDAO's AbstractDao, using the column order fixed by
 * Properties. createTable builds the CONTACT table with an index on UUID. bindValues writes an
 * entity at bind index ordinal + 1, and both readEntity methods read the column at offset +
 * ordinal. UUID and DISPLAY_WHEN_SENDING are NOT NULL and are bound and read without null checks,
 * while every other column maps SQL NULL to Java null. Booleans are kept as INTEGER 0 or 1.
 */
package com.tordevio.sdk.messaging.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps Contact entities to the CONTACT table. Keyed by the Long "_id" column.
 */
public class ContactDao extends AbstractDao<Contact, Long> {

    public static final String TABLENAME = "CONTACT";

    /**
     * Properties of entity Contact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property Hash = new Property(2, String.class, "hash", false, "HASH");
        public final static Property Code = new Property(3, String.class, "code", false, "CODE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        /**
         * boolean.class marks a primitive, non-null property, whereas Active uses Boolean.class so
         * that it can be null.
         */
        public final static Property DisplayWhenSending = new Property(5, boolean.class, "displayWhenSending", false, "DISPLAY_WHEN_SENDING");
        public final static Property Active = new Property(6, Boolean.class, "active", false, "ACTIVE");
    };

    public ContactDao(DaoConfig config) {
        super(config);
    }

    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes into CREATE TABLE and CREATE INDEX, so with ifNotExists true a
        // repeated call changes nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CONTACT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'UUID' TEXT NOT NULL ," + // 1: uuid
                "'HASH' TEXT," + // 2: hash
                "'CODE' TEXT," + // 3: code
                "'NAME' TEXT," + // 4: name
                "'DISPLAY_WHEN_SENDING' INTEGER NOT NULL ," + // 5: displayWhenSending
                "'ACTIVE' INTEGER);"); // 6: active
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_CONTACT_UUID" +
                " ON CONTACT (UUID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL throw. The UUID index goes away with
        // the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTACT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Contact entity) {
        // The statement is reused across entities, so earlier bindings are cleared, and any
        // position left unbound below then stores NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a check, so a null uuid makes bindString throw IllegalArgumentException;
        // every stored contact needs a uuid.
        stmt.bindString(2, entity.getUuid());
 
        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(3, hash);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(4, code);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        // Always bound, as 1 for true and 0 for false, to match the NOT NULL column.
        stmt.bindLong(6, entity.getDisplayWhenSending() ? 1l: 0l);
 
        Boolean active = entity.getActive();
        if (active != null) {
            // A null active leaves position 7 unbound, so ACTIVE stays NULL and reads back as
            // null, which is distinct from false.
            stmt.bindLong(7, active ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Contact readEntity(Cursor cursor, int offset) {
        // uuid and displayWhenSending are read without isNull checks because their columns are NOT
        // NULL. Any nonzero short reads as true, so a stored 1 gives true and 0 gives false.
        Contact entity = new Contact( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // hash
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // code
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.getShort(offset + 5) != 0, // displayWhenSending
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0 // active
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Contact entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.getString(offset + 1));
        entity.setHash(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDisplayWhenSending(cursor.getShort(offset + 5) != 0);
        // A NULL ACTIVE column sets active to null, clearing whatever value the entity held
        // before.
        entity.setActive(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Contact entity, long rowId) {
        // The row id becomes the key because _id is an INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Contact entity) {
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
