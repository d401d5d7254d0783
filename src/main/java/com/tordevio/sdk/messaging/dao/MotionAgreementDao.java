/*
 * Stores MotionAgreement objects in an SQLite table and reads them back for the AbstractDao base
 * class, which calls the overrides here. Writes go through bindValues, which puts each field into
 * a prepared statement by position. Reads go through readKey and the two readEntity methods, which
 * take columns from a cursor starting at a given offset. The column order in createTable, the
 * ordinals in Properties and the positions used in binding and reading are matched by position
 * alone, so they must change together. Dates travel as epoch milliseconds and the Boolean as 0 or
 * 1.
 */
package com.tordevio.sdk.messaging.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps MotionAgreement entities to the MOTION_AGREEMENT table. Keyed by the Long "_id" column.
 */
public class MotionAgreementDao extends AbstractDao<MotionAgreement, Long> {

    public static final String TABLENAME = "MOTION_AGREEMENT";

    /**
     * Properties of entity MotionAgreement.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals run from 0 to 6 in table column order, and readEntity reads ordinal n at cursor
         * offset + n. Adding or reordering a property means changing createTable, bindValues and
         * both readEntity methods to match.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property Hash = new Property(2, String.class, "hash", false, "HASH");
        public final static Property AgreementText = new Property(3, String.class, "agreementText", false, "AGREEMENT_TEXT");
        public final static Property AgreedAt = new Property(4, java.util.Date.class, "agreedAt", false, "AGREED_AT");
        public final static Property ClearedAt = new Property(5, java.util.Date.class, "clearedAt", false, "CLEARED_AT");
        public final static Property Active = new Property(6, Boolean.class, "active", false, "ACTIVE");
    };

    public MotionAgreementDao(DaoConfig config) {
        super(config);
    }

    public MotionAgreementDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix also guards the index below, so a call with ifNotExists true on an
        // existing schema fails on neither the table nor the index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MOTION_AGREEMENT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'UUID' TEXT NOT NULL ," + // 1: uuid
                "'HASH' TEXT," + // 2: hash
                "'AGREEMENT_TEXT' TEXT," + // 3: agreementText
                "'AGREED_AT' INTEGER," + // 4: agreedAt
                "'CLEARED_AT' INTEGER," + // 5: clearedAt
                "'ACTIVE' INTEGER);"); // 6: active
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_MOTION_AGREEMENT_UUID" +
                " ON MOTION_AGREEMENT (UUID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite drops the table's UUID index together with the table, so the index needs no
        // separate drop.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MOTION_AGREEMENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MotionAgreement entity) {
        // The statement is reused from one entity to the next, so the old bindings are cleared
        // first. A null field is then left unbound and is written as NULL rather than as the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement positions are 1-based, one above the property ordinal, so id at ordinal 0
            // binds to position 1.
            stmt.bindLong(1, id);
        }
        // There is no null check here. The UUID column is NOT NULL and Android's bindString
        // rejects null, so an agreement needs a uuid before it is stored.
        stmt.bindString(2, entity.getUuid());
 
        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(3, hash);
        }
 
        String agreementText = entity.getAgreementText();
        if (agreementText != null) {
            stmt.bindString(4, agreementText);
        }
 
        java.util.Date agreedAt = entity.getAgreedAt();
        if (agreedAt != null) {
            // Stored as milliseconds since the epoch: a date at 1500 ms is written as 1500 and
            // read back as new Date(1500).
            stmt.bindLong(5, agreedAt.getTime());
        }
 
        java.util.Date clearedAt = entity.getClearedAt();
        if (clearedAt != null) {
            stmt.bindLong(6, clearedAt.getTime());
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            // true is written as 1 and false as 0; readEntity treats any non-zero value as true.
            stmt.bindLong(7, active ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MotionAgreement readEntity(Cursor cursor, int offset) {
        // Only uuid is read without an isNull check, which relies on the NOT NULL column. Every
        // other NULL column becomes a null field.
        MotionAgreement entity = new MotionAgreement( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // hash
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // agreementText
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // agreedAt
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // clearedAt
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0 // active
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MotionAgreement entity, int offset) {
        // Overwrites each field of an existing instance from the row, and sets a field to null
        // where its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.getString(offset + 1));
        entity.setHash(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAgreementText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAgreedAt(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setClearedAt(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setActive(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MotionAgreement entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, SQLite uses it as the rowid. The row id that the
        // insert returns is therefore the new key, and it is stored back on the entity.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(MotionAgreement entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that instances can be changed in place through the
        // setters used by the three-argument readEntity.
        return true;
    }
}
