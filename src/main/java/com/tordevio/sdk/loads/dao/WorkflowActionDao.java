/*
 * Stores and loads WorkflowAction rows through greenDAO's AbstractDao. createTable and dropTable
 * shape the WORKFLOW_ACTION table. bindValues writes an entity's twelve fields into a statement,
 * and the two readEntity methods build or refresh an entity from a cursor row. All of them follow
 * one column order, fixed by Properties. The JSON texts pass through the entity's dataJson and
 * actionJson fields rather than its parsed data and action objects, and refreshing those texts
 * drops any parsed object the entity had cached.
 */
package com.tordevio.sdk.loads.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps WorkflowAction entities to the WORKFLOW_ACTION table, keyed by the Long "_id" column.
 */
public class WorkflowActionDao extends AbstractDao<WorkflowAction, Long> {

    /**
     * Matches the table name quoted in createTable and dropTable, so a rename has to change all
     * three.
     */
    public static final String TABLENAME = "WORKFLOW_ACTION";

    /**
     * Properties of entity WorkflowAction.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's position in createTable and its cursor offset in
         * readEntity; bindValues uses ordinal + 1 as the bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property LoadReference = new Property(2, String.class, "loadReference", false, "LOAD_REFERENCE");
        public final static Property StopNumber = new Property(3, Long.class, "stopNumber", false, "STOP_NUMBER");
        public final static Property ActionCode = new Property(4, String.class, "actionCode", false, "ACTION_CODE");
        /**
         * DataJson and ActionJson name the stored JSON texts. The entity marks these fields
         * transient, so Gson leaves them out when it serializes the entity itself.
         */
        public final static Property DataJson = new Property(5, String.class, "dataJson", false, "DATA_JSON");
        public final static Property DataArchive = new Property(6, String.class, "dataArchive", false, "DATA_ARCHIVE");
        public final static Property ActionJson = new Property(7, String.class, "actionJson", false, "ACTION_JSON");
        public final static Property ComposedAt = new Property(8, java.util.Date.class, "composedAt", false, "COMPOSED_AT");
        public final static Property IntegratedAt = new Property(9, java.util.Date.class, "integratedAt", false, "INTEGRATED_AT");
        public final static Property FormVersionUuid = new Property(10, String.class, "formVersionUuid", false, "FORM_VERSION_UUID");
        public final static Property ServerValidationStatus = new Property(11, String.class, "serverValidationStatus", false, "SERVER_VALIDATION_STATUS");
    };


    public WorkflowActionDao(DaoConfig config) {
        super(config);
    }

    public WorkflowActionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes into both the CREATE TABLE and the CREATE INDEX on LOAD_REFERENCE.
        // With ifNotExists true, a call on an existing schema changes nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Dates are stored as epoch milliseconds; a null INTEGRATED_AT marks a pending action.
        db.execSQL("CREATE TABLE " + constraint + "'WORKFLOW_ACTION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'UUID' TEXT," + // 1: uuid
                "'LOAD_REFERENCE' TEXT," + // 2: loadReference
                "'STOP_NUMBER' INTEGER," + // 3: stopNumber
                "'ACTION_CODE' TEXT," + // 4: actionCode
                "'DATA_JSON' TEXT," + // 5: dataJson
                "'DATA_ARCHIVE' TEXT," + // 6: dataArchive
                "'ACTION_JSON' TEXT," + // 7: actionJson
                "'COMPOSED_AT' INTEGER," + // 8: composedAt
                "'INTEGRATED_AT' INTEGER," + // 9: integratedAt
                "'FORM_VERSION_UUID' TEXT," + // 10: formVersionUuid
                "'SERVER_VALIDATION_STATUS' TEXT);"); // 11: serverValidationStatus
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_WORKFLOW_ACTION_LOAD_REFERENCE" +
                " ON WORKFLOW_ACTION (LOAD_REFERENCE);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw an SQLException.
        // SQLite drops the LOAD_REFERENCE index together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'WORKFLOW_ACTION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, WorkflowAction entity) {
        // The statement is reused across entities, so it is cleared before binding.
        stmt.clearBindings();

        // A null id leaves position 1 unbound, which SQLite takes as NULL. For this INTEGER
        // PRIMARY KEY column, an insert then assigns a fresh row id, which updateKeyAfterInsert
        // copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }

        String loadReference = entity.getLoadReference();
        if (loadReference != null) {
            stmt.bindString(3, loadReference);
        }

        // Skipping the bind stores NULL in STOP_NUMBER, because clearBindings has already reset
        // every position.
        Long stopNumber = entity.getStopNumber();
        if (stopNumber != null) {
            stmt.bindLong(4, stopNumber);
        }

        String actionCode = entity.getActionCode();
        if (actionCode != null) {
            stmt.bindString(5, actionCode);
        }

        // Binds the text that setData and setDataJson keep in step with the parsed data. The
        // JsonElement itself is never serialized here.
        String dataJson = entity.getDataJson();
        if (dataJson != null) {
            stmt.bindString(6, dataJson);
        }

        String dataArchive = entity.getDataArchive();
        if (dataArchive != null) {
            stmt.bindString(7, dataArchive);
        }

        // Likewise, the action is stored as the Gson text that setAction produced, or as whatever
        // setActionJson was given.
        String actionJson = entity.getActionJson();
        if (actionJson != null) {
            stmt.bindString(8, actionJson);
        }

        // For example, a composedAt 1000 ms after the epoch is bound as 1000, and readEntity turns
        // it back into new Date(1000).
        java.util.Date composedAt = entity.getComposedAt();
        if (composedAt != null) {
            stmt.bindLong(9, composedAt.getTime());
        }

        // An update with integratedAt null writes NULL, since the bindings were cleared first, so
        // a time stored earlier does not survive.
        java.util.Date integratedAt = entity.getIntegratedAt();
        if (integratedAt != null) {
            stmt.bindLong(10, integratedAt.getTime());
        }

        String formVersionUuid = entity.getFormVersionUuid();
        if (formVersionUuid != null) {
            stmt.bindString(11, formVersionUuid);
        }

        String serverValidationStatus = entity.getServerValidationStatus();
        if (serverValidationStatus != null) {
            stmt.bindString(12, serverValidationStatus);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0 because Id has ordinal 0. The offset lets the entity's
        // columns start later in a wider query row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public WorkflowAction readEntity(Cursor cursor, int offset) {
        // Uses the all-fields constructor, which sets dataJson and actionJson directly. getData
        // and getAction parse them only on first use.
        WorkflowAction entity = new WorkflowAction( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // loadReference
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // stopNumber
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // actionCode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // dataJson
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // dataArchive
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // actionJson
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // composedAt
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // integratedAt
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // formVersionUuid
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // serverValidationStatus
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkflowAction entity, int offset) {
        // Refreshes an existing entity in place. Every setter runs even for a NULL column, so NULL
        // clears the value the entity held.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLoadReference(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStopNumber(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setActionCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // setDataJson also drops the cached parsed data, so the next getData parses the refreshed
        // text instead of returning the old object.
        entity.setDataJson(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDataArchive(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // setActionJson likewise drops the cached Action, so getAction reparses.
        entity.setActionJson(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setComposedAt(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setIntegratedAt(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setFormVersionUuid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setServerValidationStatus(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(WorkflowAction entity, long rowId) {
        // "_id" is INTEGER PRIMARY KEY, so the row id is the key and is copied into the entity.
        entity.setId(rowId);
        // Returns the row id as the key, now equal to the entity's getId().
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(WorkflowAction entity) {
        // A null entity yields a null key rather than an exception. An entity that was never
        // inserted also yields null unless its id was set by hand.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that stored WorkflowAction rows may be updated and
        // refreshed in place.
        return true;
    }

}
