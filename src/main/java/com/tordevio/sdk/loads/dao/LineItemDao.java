/*
 * Translates between LineItem objects and LINE_ITEM rows for greenDAO's AbstractDao: bindValues
 * writes an entity into a prepared statement, and readKey and the two readEntity methods rebuild a
 * key or entity from a cursor row starting at a given offset. The ten columns keep one order in
 * four places: the Properties ordinals, the createTable DDL, the bind indexes (ordinal + 1) and
 * the cursor offsets. Adding or moving a column means changing all four together. Each field is
 * nullable; a null field stays unbound and is stored as NULL. The nested lines travel only as the
 * DETAILS_JSON text, and violationAlertText has no column at all.
 */
package com.tordevio.sdk.loads.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps LineItem entities to the LINE_ITEM table, keyed by the Long "_id" column.
 */
public class LineItemDao extends AbstractDao<LineItem, Long> {

    /**
     * Must match the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "LINE_ITEM";

    /**
     * Properties of entity LineItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's position in createTable and its cursor offset in
         * readEntity; bindValues uses ordinal + 1 as the bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Label = new Property(1, String.class, "label", false, "LABEL");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
        public final static Property ValueType = new Property(3, String.class, "valueType", false, "VALUE_TYPE");
        /**
         * The property is styleStr because the column holds the raw text from
         * getStyleStr/setStyleStr; LineItem.getStyle derives the enum from that text only when it
         * is read.
         */
        public final static Property Style = new Property(4, String.class, "styleStr", false, "STYLE");
        public final static Property Important = new Property(5, Boolean.class, "important", false, "IMPORTANT");
        public final static Property LimitsDrivingRange = new Property(6, Boolean.class, "limitsDrivingRange", false, "LIMITS_DRIVING_RANGE");
        public final static Property DurationSeconds = new Property(7, Long.class, "durationSeconds", false, "DURATION_SECONDS");
        public final static Property DetailsTitle = new Property(8, String.class, "detailsTitle", false, "DETAILS_TITLE");
        /**
         * This is the only column for the nested lines. Nothing here stores violationAlertText, so
         * after a database round trip that field is null.
         */
        public final static Property DetailsJson = new Property(9, String.class, "detailsJson", false, "DETAILS_JSON");
    };


    public LineItemDao(DaoConfig config) {
        super(config);
    }

    public LineItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'LINE_ITEM' (...),
        // so running it against a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Booleans are stored as INTEGER 0/1.
        db.execSQL("CREATE TABLE " + constraint + "'LINE_ITEM' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LABEL' TEXT," + // 1: label
                "'VALUE' TEXT," + // 2: value
                "'VALUE_TYPE' TEXT," + // 3: valueType
                "'STYLE' TEXT," + // 4: styleStr
                "'IMPORTANT' INTEGER," + // 5: important
                "'LIMITS_DRIVING_RANGE' INTEGER," + // 6: limitsDrivingRange
                "'DURATION_SECONDS' INTEGER," + // 7: durationSeconds
                "'DETAILS_TITLE' TEXT," + // 8: detailsTitle
                "'DETAILS_JSON' TEXT);"); // 9: detailsJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true this is DROP TABLE IF EXISTS 'LINE_ITEM', a no-op when the table is
        // absent; with false, SQLite reports an error in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LINE_ITEM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LineItem entity) {
        // The statement is reused across entities, so it is cleared before binding.
        stmt.clearBindings();

        // A null id leaves parameter 1 as NULL. For an INTEGER PRIMARY KEY column, SQLite then
        // picks the row id on insert, which updateKeyAfterInsert copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(2, label);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }

        String valueType = entity.getValueType();
        if (valueType != null) {
            stmt.bindString(4, valueType);
        }

        // The raw text is stored, so a style that Style.fromString does not recognise survives the
        // round trip instead of becoming null.
        String styleStr = entity.getStyleStr();
        if (styleStr != null) {
            stmt.bindString(5, styleStr);
        }

        // Three states are kept: TRUE binds 1, FALSE binds 0, and null binds nothing. readEntity
        // maps them back to true, false and null.
        Boolean important = entity.getImportant();
        if (important != null) {
            stmt.bindLong(6, important ? 1l: 0l);
        }

        Boolean limitsDrivingRange = entity.getLimitsDrivingRange();
        if (limitsDrivingRange != null) {
            stmt.bindLong(7, limitsDrivingRange ? 1l: 0l);
        }

        Long durationSeconds = entity.getDurationSeconds();
        if (durationSeconds != null) {
            stmt.bindLong(8, durationSeconds);
        }

        String detailsTitle = entity.getDetailsTitle();
        if (detailsTitle != null) {
            stmt.bindString(9, detailsTitle);
        }

        // getDetailsJson may serialize the parsed details list with LineItem.createGson and cache
        // the text in the entity, so binding can set the entity's detailsJson as a side effect.
        String detailsJson = entity.getDetailsJson();
        if (detailsJson != null) {
            stmt.bindString(10, detailsJson);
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
    public LineItem readEntity(Cursor cursor, int offset) {
        // isNull is checked before each getter so a NULL column becomes a null field rather than a
        // primitive value. Booleans count any nonzero short as true, e.g. 1 gives true and 0 gives
        // false.
        LineItem entity = new LineItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // label
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // value
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // valueType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // styleStr
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // important
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // limitsDrivingRange
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // durationSeconds
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // detailsTitle
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // detailsJson
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LineItem entity, int offset) {
        // Refills an existing entity in place, using the same offsets as the other readEntity.
        // Every setter is called, so a NULL column clears the matching field; violationAlertText
        // is not touched.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLabel(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValueType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStyleStr(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImportant(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setLimitsDrivingRange(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setDurationSeconds(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setDetailsTitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // setDetailsJson also drops the entity's cached details list, so the next getDetails
        // parses the new text instead of returning stale lines.
        entity.setDetailsJson(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LineItem entity, long rowId) {
        // "_id" is INTEGER PRIMARY KEY, so the row id is the key and is copied into the entity.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(LineItem entity) {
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
