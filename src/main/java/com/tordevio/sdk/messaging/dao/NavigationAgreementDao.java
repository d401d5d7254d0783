/*
 * Stores NavigationAgreement objects in an SQLite table and reads them back for the AbstractDao
 * base class, which calls the overrides here. bindValues writes fields into a prepared statement
 * by position. readKey and the two readEntity methods read columns from a cursor starting at an
 * offset. The CREATE TABLE column order, the Properties ordinals and the bind and read positions
 * are matched by position only, so a change to one must be made in all. The agreement date is
 * stored as epoch milliseconds.
 */
package com.tordevio.sdk.messaging.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps NavigationAgreement entities to the NAVIGATION_AGREEMENT table. Keyed by the Long "_id"
 * column.
 */
public class NavigationAgreementDao extends AbstractDao<NavigationAgreement, Long> {

    public static final String TABLENAME = "NAVIGATION_AGREEMENT";

    /**
     * Properties of entity NavigationAgreement.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal n is column n of the table and is read at cursor offset + n, so the ordinals
         * must follow createTable's column order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property Hash = new Property(2, String.class, "hash", false, "HASH");
        public final static Property AgreementText = new Property(3, String.class, "agreementText", false, "AGREEMENT_TEXT");
        public final static Property LogType = new Property(4, String.class, "logType", false, "LOG_TYPE");
        public final static Property RouteUuid = new Property(5, String.class, "routeUuid", false, "ROUTE_UUID");
        public final static Property AgreedAt = new Property(6, java.util.Date.class, "agreedAt", false, "AGREED_AT");
    };

    public NavigationAgreementDao(DaoConfig config) {
        super(config);
    }

    public NavigationAgreementDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // This prefix is also used for the index, so creating with ifNotExists true on an existing
        // database succeeds for both statements.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'NAVIGATION_AGREEMENT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'UUID' TEXT NOT NULL ," + // 1: uuid
                "'HASH' TEXT," + // 2: hash
                "'AGREEMENT_TEXT' TEXT," + // 3: agreementText
                "'LOG_TYPE' TEXT," + // 4: logType
                "'ROUTE_UUID' TEXT," + // 5: routeUuid
                "'AGREED_AT' INTEGER);"); // 6: agreedAt
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_NAVIGATION_AGREEMENT_UUID" +
                " ON NAVIGATION_AGREEMENT (UUID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite drops the UUID index along with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NAVIGATION_AGREEMENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NavigationAgreement entity) {
        // Clearing first matters because the statement is reused: a null field is simply not
        // bound, and without the clear it would keep the previous entity's value instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Positions start at 1, so each property binds at its ordinal plus one.
            stmt.bindLong(1, id);
        }
        // There is no null check here. The UUID column is NOT NULL and Android's bindString
        // rejects null, so a uuid must be set before insert or update.
        stmt.bindString(2, entity.getUuid());
 
        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(3, hash);
        }
 
        String agreementText = entity.getAgreementText();
        if (agreementText != null) {
            stmt.bindString(4, agreementText);
        }
 
        String logType = entity.getLogType();
        if (logType != null) {
            stmt.bindString(5, logType);
        }
 
        String routeUuid = entity.getRouteUuid();
        if (routeUuid != null) {
            // Only the route's uuid string is stored; nothing here links it to another table.
            stmt.bindString(6, routeUuid);
        }
 
        java.util.Date agreedAt = entity.getAgreedAt();
        if (agreedAt != null) {
            // Written as milliseconds since the epoch: a date at 2000 ms becomes 2000 and is read
            // back as new Date(2000).
            stmt.bindLong(7, agreedAt.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Gives null when the _id column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NavigationAgreement readEntity(Cursor cursor, int offset) {
        // Uuid is the only column read without an isNull check, which relies on the NOT NULL
        // constraint. Other NULL columns give null fields.
        NavigationAgreement entity = new NavigationAgreement( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // hash
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // agreementText
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // logType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // routeUuid
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)) // agreedAt
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NavigationAgreement entity, int offset) {
        // Refreshes an existing instance in place, resetting a field to null wherever its column
        // is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.getString(offset + 1));
        entity.setHash(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAgreementText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLogType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRouteUuid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAgreedAt(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NavigationAgreement entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY and so doubles as SQLite's rowid. The row id from the
        // insert is the key, and it is written back to the entity.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(NavigationAgreement entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets the base class update loaded instances in place through the setters used by
        // the three-argument readEntity.
        return true;
    }
}
