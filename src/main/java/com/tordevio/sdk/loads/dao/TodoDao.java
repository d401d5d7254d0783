package com.tordevio.sdk.loads.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps Todo entities to the TODO table, keyed by the Long "_id" column.
 */
public class TodoDao extends AbstractDao<Todo, Long> {

    /**
     * Must match the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "TODO";

    /**
     * Properties of entity Todo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's position in createTable and its cursor offset in
         * readEntity; bindValues uses ordinal + 1 as the bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Handle = new Property(1, String.class, "handle", false, "HANDLE");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        /**
         * DueDate, WarnAt, UrgentAt and CompletedAt are typed java.util.Date here, but their
         * columns are INTEGER. The conversion happens only in bindValues and the readEntity
         * methods.
         */
        public final static Property DueDate = new Property(5, java.util.Date.class, "dueDate", false, "DUE_DATE");
        public final static Property WarnAt = new Property(6, java.util.Date.class, "warnAt", false, "WARN_AT");
        public final static Property UrgentAt = new Property(7, java.util.Date.class, "urgentAt", false, "URGENT_AT");
        public final static Property IconRef = new Property(8, String.class, "iconRef", false, "ICON_REF");
        /**
         * A single TEXT column; this class binds and reads it as an opaque string and never parses
         * it.
         */
        public final static Property StringProperties = new Property(9, String.class, "stringProperties", false, "STRING_PROPERTIES");
        /**
         * Ordinal 10 makes this the last column and bind index 11, the final parameter in
         * bindValues.
         */
        public final static Property CompletedAt = new Property(10, java.util.Date.class, "completedAt", false, "COMPLETED_AT");
    };


    public TodoDao(DaoConfig config) {
        super(config);
    }

    public TodoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Dates are stored as epoch milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "'TODO' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'HANDLE' TEXT," + // 1: handle
                "'TYPE' TEXT," + // 2: type
                "'NAME' TEXT," + // 3: name
                "'DESCRIPTION' TEXT," + // 4: description
                "'DUE_DATE' INTEGER," + // 5: dueDate
                "'WARN_AT' INTEGER," + // 6: warnAt
                "'URGENT_AT' INTEGER," + // 7: urgentAt
                "'ICON_REF' TEXT," + // 8: iconRef
                "'STRING_PROPERTIES' TEXT," + // 9: stringProperties
                "'COMPLETED_AT' INTEGER);"); // 10: completedAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TODO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Todo entity) {
        // The statement is reused across entities, so it is cleared before binding.
        stmt.clearBindings();

        // A null id leaves parameter 1 as NULL. For an INTEGER PRIMARY KEY column, SQLite then
        // picks the row id on insert, which updateKeyAfterInsert copies back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String handle = entity.getHandle();
        if (handle != null) {
            stmt.bindString(2, handle);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }

        // Example: a Date one second after the epoch binds 1000, and readEntity turns 1000 back
        // into an equal Date. The stored number comes from getTime, so it does not depend on the
        // device's time zone.
        java.util.Date dueDate = entity.getDueDate();
        if (dueDate != null) {
            stmt.bindLong(6, dueDate.getTime());
        }

        java.util.Date warnAt = entity.getWarnAt();
        if (warnAt != null) {
            stmt.bindLong(7, warnAt.getTime());
        }

        java.util.Date urgentAt = entity.getUrgentAt();
        if (urgentAt != null) {
            stmt.bindLong(8, urgentAt.getTime());
        }

        String iconRef = entity.getIconRef();
        if (iconRef != null) {
            stmt.bindString(9, iconRef);
        }

        String stringProperties = entity.getStringProperties();
        if (stringProperties != null) {
            stmt.bindString(10, stringProperties);
        }

        // A null completedAt leaves the column NULL, which readEntity returns as null rather than
        // as a Date at the epoch.
        java.util.Date completedAt = entity.getCompletedAt();
        if (completedAt != null) {
            stmt.bindLong(11, completedAt.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 is _id, per the Id ordinal; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Todo readEntity(Cursor cursor, int offset) {
        // isNull is checked before each getter so a NULL column becomes a null field rather than a
        // primitive or epoch value. Each stored date is rebuilt as a new Date from its
        // milliseconds, so every read returns fresh Date objects.
        Todo entity = new Todo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // handle
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // dueDate
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // warnAt
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // urgentAt
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // iconRef
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // stringProperties
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)) // completedAt
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Todo entity, int offset) {
        // Refills an existing entity in place with the same offsets as the other readEntity. Every
        // setter is called, including for NULL columns, so fields the row lacks are cleared rather
        // than kept from before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHandle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDueDate(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setWarnAt(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setUrgentAt(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setIconRef(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStringProperties(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCompletedAt(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Todo entity, long rowId) {
        // "_id" is INTEGER PRIMARY KEY, so the row id is the key and is copied into the entity.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Todo entity) {
        // A null entity yields a null key rather than an exception. An entity that was never
        // inserted and has no id set also yields null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True tells the base class that entity fields may be changed in place, as
        // updateKeyAfterInsert and the three-argument readEntity do.
        return true;
    }

}
