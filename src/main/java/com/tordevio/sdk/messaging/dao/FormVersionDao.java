/*
 * Stores and loads FormVersion rows in the FORM_VERSION SQLite table for greenDAO's AbstractDao,
 * which calls these overrides during insert, update and load. Properties, createTable, bindValues
 * and both readEntity methods must keep one column order, id through active, because values are
 * bound and read by position alone. Null fields are left unbound and read back as null, and ACTIVE
 * holds 0 or 1. Loaded entities receive the session through attachEntity. _queryForm_FormVersions
 * serves the Form-to-FormVersion lookup by FORM_ID with one query that is built once and copied
 * per thread.
 */
package com.tordevio.sdk.messaging.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * Maps FormVersion entities to the FORM_VERSION table. Keyed by the Long "_id" column.
 */
public class FormVersionDao extends AbstractDao<FormVersion, Long> {

    public static final String TABLENAME = "FORM_VERSION";

    /**
     * Properties of entity FormVersion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's position in createTable and its cursor offset in
         * readEntity. The SQL bind index is one higher, so Id at ordinal 0 binds at index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property Hash = new Property(2, String.class, "hash", false, "HASH");
        public final static Property FormUuid = new Property(3, String.class, "formUuid", false, "FORM_UUID");
        public final static Property FormId = new Property(4, Long.class, "formId", false, "FORM_ID");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property VisibilityJavascript = new Property(6, String.class, "visibilityJavascript", false, "VISIBILITY_JAVASCRIPT");
        public final static Property SerializationJavascript = new Property(7, String.class, "serializationJavascript", false, "SERIALIZATION_JAVASCRIPT");
        /**
         * SQLite has no boolean type, so ACTIVE is an INTEGER holding 1 or 0, or NULL when active
         * is null.
         */
        public final static Property Active = new Property(8, Boolean.class, "active", false, "ACTIVE");
    };

    /**
     * Only the two-argument constructor sets this. With the one-argument constructor it stays
     * null, and attachEntity hands that null to each entity.
     */
    private DaoSession daoSession;

    /**
     * Built on the first _queryForm_FormVersions call and reused afterwards; building it is
     * guarded by synchronizing on this DAO.
     */
    private Query<FormVersion> form_FormVersionsQuery;

    public FormVersionDao(DaoConfig config) {
        super(config);
    }

    public FormVersionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes on the index statement, so with ifNotExists true a rerun skips both
        // the table and the index instead of failing on either.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY is SQLite's rowid, so a row inserted with an unbound id gets
        // the next rowid.
        db.execSQL("CREATE TABLE " + constraint + "'FORM_VERSION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'UUID' TEXT NOT NULL ," + // 1: uuid
                "'HASH' TEXT," + // 2: hash
                "'FORM_UUID' TEXT," + // 3: formUuid
                "'FORM_ID' INTEGER," + // 4: formId
                "'NAME' TEXT," + // 5: name
                "'VISIBILITY_JAVASCRIPT' TEXT," + // 6: visibilityJavascript
                "'SERIALIZATION_JAVASCRIPT' TEXT," + // 7: serializationJavascript
                "'ACTIVE' INTEGER);"); // 8: active
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_FORM_VERSION_UUID" +
                " ON FORM_VERSION (UUID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FORM_VERSION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FormVersion entity) {
        // The statement is reused across entities. Clearing first makes every skipped null field
        // bind as NULL rather than keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // uuid is bound without a null check. The column is NOT NULL and Android's bindString
        // throws on null, so uuid must be set before insert.
        stmt.bindString(2, entity.getUuid());
 
        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(3, hash);
        }
 
        String formUuid = entity.getFormUuid();
        if (formUuid != null) {
            stmt.bindString(4, formUuid);
        }
 
        Long formId = entity.getFormId();
        if (formId != null) {
            stmt.bindLong(5, formId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String visibilityJavascript = entity.getVisibilityJavascript();
        if (visibilityJavascript != null) {
            stmt.bindString(7, visibilityJavascript);
        }
 
        String serializationJavascript = entity.getSerializationJavascript();
        if (serializationJavascript != null) {
            stmt.bindString(8, serializationJavascript);
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            // true binds as 1 and false as 0; readEntity maps any nonzero value back to true.
            stmt.bindLong(9, active ? 1l: 0l);
        }
    }

    @Override
    protected void attachEntity(FormVersion entity) {
        super.attachEntity(entity);
        // The base class attaches the entity first, then the entity is given this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FormVersion readEntity(Cursor cursor, int offset) {
        // Reads offset + 0 through offset + 8 in Properties order. uuid skips the isNull check
        // because its column is NOT NULL, and active is read as a short, so 1 gives true and 0
        // gives false.
        FormVersion entity = new FormVersion( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // hash
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // formUuid
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // formId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // visibilityJavascript
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // serializationJavascript
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0 // active
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FormVersion entity, int offset) {
        // Overwrites every field of an existing entity from the row, with the same offsets and
        // null handling as the readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.getString(offset + 1));
        entity.setHash(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFormUuid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFormId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVisibilityJavascript(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSerializationJavascript(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setActive(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FormVersion entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity, so an entity inserted with a null id
        // ends up with its _id; for example, the first insert into an empty table yields 1.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(FormVersion entity) {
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

    /** Internal query to resolve the "formVersions" to-many relationship of Form. */
    public List<FormVersion> _queryForm_FormVersions(Long formId) {
        synchronized (this) {
            if (form_FormVersionsQuery == null) {
                QueryBuilder<FormVersion> queryBuilder = queryBuilder();
                // The null here is only a placeholder for parameter 0, and each call replaces it
                // with the real formId.
                queryBuilder.where(Properties.FormId.eq(null));
                form_FormVersionsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting its parameter cannot race
        // with another thread doing the same.
        Query<FormVersion> query = form_FormVersionsQuery.forCurrentThread();
        // Parameter 0 is the only one, taken from the single where condition. The list holds every
        // row whose FORM_ID equals formId, and it is empty when none match.
        query.setParameter(0, formId);
        return query.list();
    }
}
