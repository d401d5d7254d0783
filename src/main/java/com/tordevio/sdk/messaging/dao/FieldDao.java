/*
 * Converts between Field objects and FIELD rows for greenDAO, and supplies the query behind
 * FormVersion's fields relation. bindValues writes an entity's 15 values into a reused statement
 * by position. The two readEntity methods read them back from a cursor at a column offset, both
 * following the Properties ordinals 0 to 14. Booleans are stored as 1 or 0, and every column
 * except _id and UUID may be NULL. _queryFormVersion_Fields builds its query once, under a lock,
 * and then reuses it with a new parameter for each form version id.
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
 * Maps the fields of form versions (synced as form_version_field) to the FIELD table. Keyed by the
 * Long "_id" column.
 */
public class FieldDao extends AbstractDao<Field, Long> {

    public static final String TABLENAME = "FIELD";

    /**
     * Properties of entity Field.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each first argument is the column position: bindValues binds at that position plus one,
         * and readEntity reads at offset plus that position. A new property must therefore take
         * the next number, and the same order must hold in createTable and in both readEntity
         * methods.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property Hash = new Property(2, String.class, "hash", false, "HASH");
        public final static Property FormVersionUuid = new Property(3, String.class, "formVersionUuid", false, "FORM_VERSION_UUID");
        public final static Property FormVersionId = new Property(4, Long.class, "formVersionId", false, "FORM_VERSION_ID");
        public final static Property Code = new Property(5, String.class, "code", false, "CODE");
        public final static Property Label = new Property(6, String.class, "label", false, "LABEL");
        public final static Property Placeholder = new Property(7, String.class, "placeholder", false, "PLACEHOLDER");
        public final static Property FieldTypeCode = new Property(8, String.class, "fieldTypeCode", false, "FIELD_TYPE_CODE");
        public final static Property Required = new Property(9, Boolean.class, "required", false, "REQUIRED");
        public final static Property Editable = new Property(10, Boolean.class, "editable", false, "EDITABLE");
        public final static Property Visible = new Property(11, Boolean.class, "visible", false, "VISIBLE");
        public final static Property SortOrder = new Property(12, Integer.class, "sortOrder", false, "SORT_ORDER");
        public final static Property Metadata = new Property(13, String.class, "metadata", false, "METADATA");
        /**
         * Field.completeInactive queries on this column for false.
         */
        public final static Property Active = new Property(14, Boolean.class, "active", false, "ACTIVE");
    };

    /**
     * Built on first use by _queryFormVersion_Fields and then shared by every later call on this
     * DAO.
     */
    private Query<Field> formVersion_FieldsQuery;

    public FieldDao(DaoConfig config) {
        super(config);
    }

    public FieldDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the base class. Unlike ConversationDao, this DAO keeps no
        // reference to it, and Field takes no session.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // One prefix guards both the table and its index, so repeated calls with ifNotExists true
        // change nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'FIELD' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'UUID' TEXT NOT NULL ," + // 1: uuid
                "'HASH' TEXT," + // 2: hash
                "'FORM_VERSION_UUID' TEXT," + // 3: formVersionUuid
                "'FORM_VERSION_ID' INTEGER," + // 4: formVersionId
                "'CODE' TEXT," + // 5: code
                "'LABEL' TEXT," + // 6: label
                "'PLACEHOLDER' TEXT," + // 7: placeholder
                "'FIELD_TYPE_CODE' TEXT," + // 8: fieldTypeCode
                "'REQUIRED' INTEGER," + // 9: required
                "'EDITABLE' INTEGER," + // 10: editable
                "'VISIBLE' INTEGER," + // 11: visible
                "'SORT_ORDER' INTEGER," + // 12: sortOrder
                "'METADATA' TEXT," + // 13: metadata
                "'ACTIVE' INTEGER);"); // 14: active
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_FIELD_UUID" +
                " ON FIELD (UUID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite drops the UUID index together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FIELD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Field entity) {
        // The statement is reused, so bindings are cleared first; every value skipped below for
        // being null is then bound as NULL. With a null id, SQLite picks the row id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // UUID is NOT NULL, so every stored field needs a uuid; Serializer.create sets one.
        stmt.bindString(2, entity.getUuid());
 
        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(3, hash);
        }
 
        String formVersionUuid = entity.getFormVersionUuid();
        if (formVersionUuid != null) {
            stmt.bindString(4, formVersionUuid);
        }
 
        Long formVersionId = entity.getFormVersionId();
        if (formVersionId != null) {
            stmt.bindLong(5, formVersionId);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(6, code);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(7, label);
        }
 
        String placeholder = entity.getPlaceholder();
        if (placeholder != null) {
            stmt.bindString(8, placeholder);
        }
 
        String fieldTypeCode = entity.getFieldTypeCode();
        if (fieldTypeCode != null) {
            stmt.bindString(9, fieldTypeCode);
        }
 
        Boolean required = entity.getRequired();
        if (required != null) {
            stmt.bindLong(10, required ? 1l: 0l);
        }
 
        // Field.getEditable returns a primitive that treats null as true, so this branch always
        // binds. An editable left null is stored as 1 and reads back as true.
        Boolean editable = entity.getEditable();
        if (editable != null) {
            stmt.bindLong(11, editable ? 1l: 0l);
        }
 
        Boolean visible = entity.getVisible();
        if (visible != null) {
            stmt.bindLong(12, visible ? 1l: 0l);
        }
 
        Integer sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            // sortOrder is widened to a long for binding; readEntity reads it back with getInt.
            stmt.bindLong(13, sortOrder);
        }
 
        String metadata = entity.getMetadata();
        if (metadata != null) {
            // Stored as the JSON text, unchanged.
            stmt.bindString(14, metadata);
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            stmt.bindLong(15, active ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; offset is where this table's columns begin in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Field readEntity(Cursor cursor, int offset) {
        // Uses the same column order as bindValues. NULL becomes null for every column except
        // UUID, which is read directly because the schema forbids NULL there.
        Field entity = new Field( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // hash
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // formVersionUuid
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // formVersionId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // code
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // label
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // placeholder
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fieldTypeCode
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // required
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // editable
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // visible
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // sortOrder
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // metadata
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0 // active
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Field entity, int offset) {
        // Refills an existing entity in place. setFieldTypeCode at position 8 also drops the
        // entity's cached field type, so a refreshed code is parsed again.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.getString(offset + 1));
        entity.setHash(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFormVersionUuid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFormVersionId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLabel(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPlaceholder(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFieldTypeCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRequired(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setEditable(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setVisible(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setSortOrder(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setMetadata(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setActive(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Field entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so the row id from the insert is the key; it is copied
        // into the entity here.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Field entity) {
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

    /** Internal query to resolve the "fields" to-many relationship of FormVersion. */
    public List<Field> _queryFormVersion_Fields(Long formVersionId) {
        // Locking on the DAO lets only one thread build the shared query. Once it is built, later
        // calls skip the body of the check.
        synchronized (this) {
            if (formVersion_FieldsQuery == null) {
                QueryBuilder<Field> queryBuilder = queryBuilder();
                // The null is only a placeholder for parameter 0, which each call replaces below
                // with the real form version id.
                queryBuilder.where(Properties.FormVersionId.eq(null));
                // Fields come back ordered by SORT_ORDER, lowest first, with NULL sort orders
                // ahead of all others because SQLite sorts NULL lowest. T is the table alias used
                // by greenDAO's query builder.
                queryBuilder.orderRaw("T.'SORT_ORDER' ASC");
                formVersion_FieldsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own instance, so setting the parameter
        // does not disturb other threads using the shared query.
        Query<Field> query = formVersion_FieldsQuery.forCurrentThread();
        // A null id matches no rows, since SQL equality with NULL is never true.
        query.setParameter(0, formVersionId);
        return query.list();
    }
}
