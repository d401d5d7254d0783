/*
 * Stores RoutePreference objects in SQLite through greenDAO's AbstractDao. bindValues turns an
 * object into the values of an insert or update statement, and readEntity and readKey rebuild
 * objects and keys from cursor rows. updateKeyAfterInsert copies the rowid SQLite assigned back
 * into the object. All of these methods address columns by the Properties ordinals: ordinal N is
 * column N in createTable, bind index N+1 and cursor column offset+N. A new or moved field must
 * therefore be changed in all four places.
 */
package com.tordevio.sdk.messaging.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps RoutePreference entities to the ROUTE_PREFERENCE table. Keyed by the Long "_id" column.
 */
public class RoutePreferenceDao extends AbstractDao<RoutePreference, Long> {

    public static final String TABLENAME = "ROUTE_PREFERENCE";

    /**
     * Properties of entity RoutePreference.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * '_id' is declared INTEGER PRIMARY KEY, making it SQLite's rowid; a null id on insert
         * lets SQLite assign the next one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property Hash = new Property(2, String.class, "hash", false, "HASH");
        public final static Property LoadReference = new Property(3, String.class, "loadReference", false, "LOAD_REFERENCE");
        public final static Property PreferenceHandle = new Property(4, String.class, "preferenceHandle", false, "PREFERENCE_HANDLE");
        public final static Property AnalysisResult = new Property(5, String.class, "analysisResult", false, "ANALYSIS_RESULT");
        public final static Property RouteDecision = new Property(6, String.class, "routeDecision", false, "ROUTE_DECISION");
        public final static Property Label = new Property(7, String.class, "label", false, "LABEL");
        public final static Property RouteUuid = new Property(8, String.class, "routeUuid", false, "ROUTE_UUID");
        /**
         * The three Date properties live in INTEGER columns as milliseconds since the epoch.
         */
        public final static Property CreatedAt = new Property(9, java.util.Date.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(10, java.util.Date.class, "updatedAt", false, "UPDATED_AT");
        public final static Property DeletedAt = new Property(11, java.util.Date.class, "deletedAt", false, "DELETED_AT");
    };

    public RoutePreferenceDao(DaoConfig config) {
        super(config);
    }

    public RoutePreferenceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Shared by both statements, so with ifNotExists true a second call leaves the table and
        // the UUID index in place instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only UUID is NOT NULL. The index on it is not UNIQUE, so nothing in the schema stops two
        // rows from sharing a uuid.
        db.execSQL("CREATE TABLE " + constraint + "'ROUTE_PREFERENCE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'UUID' TEXT NOT NULL ," + // 1: uuid
                "'HASH' TEXT," + // 2: hash
                "'LOAD_REFERENCE' TEXT," + // 3: loadReference
                "'PREFERENCE_HANDLE' TEXT," + // 4: preferenceHandle
                "'ANALYSIS_RESULT' TEXT," + // 5: analysisResult
                "'ROUTE_DECISION' TEXT," + // 6: routeDecision
                "'LABEL' TEXT," + // 7: label
                "'ROUTE_UUID' TEXT," + // 8: routeUuid
                "'CREATED_AT' INTEGER," + // 9: createdAt
                "'UPDATED_AT' INTEGER," + // 10: updatedAt
                "'DELETED_AT' INTEGER);"); // 11: deletedAt
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ROUTE_PREFERENCE_UUID" +
                " ON ROUTE_PREFERENCE (UUID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite drops the table's UUID index along with it; without IF EXISTS, a missing table
        // makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ROUTE_PREFERENCE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RoutePreference entity) {
        // Resets every slot to NULL. When one statement is reused for several entities, a field
        // that is null now is then written as NULL rather than as the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one above the ordinal; an unbound id stays NULL and SQLite
            // picks the rowid.
            stmt.bindLong(1, id);
        }
        // Bound unconditionally: Android's bindString throws IllegalArgumentException on null, so
        // uuid must be set before saving.
        stmt.bindString(2, entity.getUuid());
 
        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(3, hash);
        }
 
        String loadReference = entity.getLoadReference();
        if (loadReference != null) {
            stmt.bindString(4, loadReference);
        }
 
        String preferenceHandle = entity.getPreferenceHandle();
        if (preferenceHandle != null) {
            stmt.bindString(5, preferenceHandle);
        }
 
        String analysisResult = entity.getAnalysisResult();
        if (analysisResult != null) {
            stmt.bindString(6, analysisResult);
        }
 
        String routeDecision = entity.getRouteDecision();
        if (routeDecision != null) {
            stmt.bindString(7, routeDecision);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(8, label);
        }
 
        String routeUuid = entity.getRouteUuid();
        if (routeUuid != null) {
            stmt.bindString(9, routeUuid);
        }
 
        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // Converted to epoch milliseconds; for example, a Date 86400000 ms after the epoch is
            // stored as 86400000.
            stmt.bindLong(10, createdAt.getTime());
        }
 
        java.util.Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(11, updatedAt.getTime());
        }
 
        java.util.Date deletedAt = entity.getDeletedAt();
        if (deletedAt != null) {
            // A null deletedAt leaves the column NULL, which readEntity turns back into null.
            stmt.bindLong(12, deletedAt.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; NULL gives null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RoutePreference readEntity(Cursor cursor, int offset) {
        // offset is where this entity's twelve columns start: 0 for a plain query, higher when
        // columns of other tables come first. Each argument reads offset plus its ordinal, in the
        // order the full constructor takes them. Nullable columns pass through isNull so that NULL
        // becomes null. uuid is read directly because its column is NOT NULL.
        RoutePreference entity = new RoutePreference( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // hash
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // loadReference
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // preferenceHandle
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // analysisResult
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // routeDecision
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // label
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // routeUuid
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // createdAt
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // updatedAt
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)) // deletedAt
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RoutePreference entity, int offset) {
        // Refills an existing instance from the same columns, overwriting every field, so a NULL
        // column clears the matching field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.getString(offset + 1));
        entity.setHash(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLoadReference(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPreferenceHandle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAnalysisResult(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRouteDecision(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLabel(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRouteUuid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreatedAt(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setUpdatedAt(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setDeletedAt(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RoutePreference entity, long rowId) {
        // rowId is the row SQLite just created; the entity keeps it so that later updates and
        // deletes address the same row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(RoutePreference entity) {
        // A null entity and an entity not yet inserted both yield null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Lets the base class write into RoutePreference objects, as updateKeyAfterInsert does
        // when it sets the new id.
        return true;
    }
}
