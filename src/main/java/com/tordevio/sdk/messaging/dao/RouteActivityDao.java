/*
 * Stores RouteActivity objects in SQLite through greenDAO's AbstractDao. bindValues writes fields
 * into an insert or update statement, and the readEntity methods and readKey rebuild objects from
 * cursor rows. updateKeyAfterInsert copies the rowid SQLite assigned into the entity. All of these
 * methods index columns by the Properties ordinals. A field's ordinal, its place in createTable,
 * its bind index (ordinal + 1) and its cursor column (offset + ordinal) must therefore stay in
 * step.
 */
package com.tordevio.sdk.messaging.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps RouteActivity entities to the ROUTE_ACTIVITY table. Keyed by the Long "_id" column.
 */
public class RouteActivityDao extends AbstractDao<RouteActivity, Long> {

    public static final String TABLENAME = "ROUTE_ACTIVITY";

    /**
     * Properties of entity RouteActivity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The '_id' INTEGER PRIMARY KEY column is SQLite's rowid, so leaving id null on insert
         * makes SQLite assign one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property Hash = new Property(2, String.class, "hash", false, "HASH");
        public final static Property ActivityType = new Property(3, String.class, "activityType", false, "ACTIVITY_TYPE");
        public final static Property Options = new Property(4, String.class, "options", false, "OPTIONS");
        /**
         * Stored as INTEGER epoch milliseconds; bindValues and readEntity convert with
         * Date.getTime and new Date(long).
         */
        public final static Property CompletedAt = new Property(5, java.util.Date.class, "completedAt", false, "COMPLETED_AT");
    };

    public RouteActivityDao(DaoConfig config) {
        super(config);
    }

    public RouteActivityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Shared by the CREATE TABLE and CREATE INDEX statements, so with ifNotExists true both
        // are skipped when the table and index already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UUID is the only NOT NULL column. Its index is not UNIQUE, so the schema does not reject
        // duplicate uuids.
        db.execSQL("CREATE TABLE " + constraint + "'ROUTE_ACTIVITY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'UUID' TEXT NOT NULL ," + // 1: uuid
                "'HASH' TEXT," + // 2: hash
                "'ACTIVITY_TYPE' TEXT," + // 3: activityType
                "'OPTIONS' TEXT," + // 4: options
                "'COMPLETED_AT' INTEGER);"); // 5: completedAt
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ROUTE_ACTIVITY_UUID" +
                " ON ROUTE_ACTIVITY (UUID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ROUTE_ACTIVITY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RouteActivity entity) {
        // Clears earlier bindings so that a null field here writes NULL rather than a value left
        // over from a previous entity on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Android's bindString throws IllegalArgumentException on null, so a RouteActivity must
        // have a uuid before insert or update.
        stmt.bindString(2, entity.getUuid());
 
        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(3, hash);
        }
 
        String activityType = entity.getActivityType();
        if (activityType != null) {
            stmt.bindString(4, activityType);
        }
 
        String options = entity.getOptions();
        if (options != null) {
            stmt.bindString(5, options);
        }
 
        java.util.Date completedAt = entity.getCompletedAt();
        if (completedAt != null) {
            // Written as milliseconds since the epoch; for example, a Date 60000 ms after the
            // epoch is stored as 60000.
            stmt.bindLong(6, completedAt.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RouteActivity readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 to offset+5 in constructor order; offset is non-zero when this
        // entity's columns follow other columns in the row. Every column but uuid is checked with
        // isNull so that NULL maps to null.
        RouteActivity entity = new RouteActivity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // hash
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // activityType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // options
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)) // completedAt
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RouteActivity entity, int offset) {
        // Refills an existing instance, overwriting every field, including those whose columns are
        // NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.getString(offset + 1));
        entity.setHash(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setActivityType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOptions(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCompletedAt(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RouteActivity entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity, so later updates and deletes use it as
        // the key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(RouteActivity entity) {
        // Returns null both for a null entity and for one not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Lets the base class write into RouteActivity objects, as updateKeyAfterInsert does when
        // it sets the new id.
        return true;
    }
}
