package com.tordevio.sdk.loads.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps Load entities to the LOAD table, keyed by the TEXT column LOAD_NUMBER.
 */
public class LoadDao extends AbstractDao<Load, String> {

    public static final String TABLENAME = "LOAD";

    /**
     * Properties of entity Load.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's position in createTable and its cursor offset in
         * readEntity; bindValues uses ordinal + 1 as the bind index.
         */
        public final static Property LoadNumber = new Property(0, String.class, "loadNumber", true, "LOAD_NUMBER");
        public final static Property Json = new Property(1, String.class, "json", false, "JSON");
        public final static Property ServerJson = new Property(2, String.class, "serverJson", false, "SERVER_JSON");
    };


    public LoadDao(DaoConfig config) {
        super(config);
    }

    public LoadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The key is TEXT, so it is not SQLite's row id: an insert must carry it, and a second
        // insert with the same key fails.
        db.execSQL("CREATE TABLE " + constraint + "'LOAD' (" + //
                "'LOAD_NUMBER' TEXT PRIMARY KEY NOT NULL ," + // 0: loadNumber
                "'JSON' TEXT," + // 1: json
                "'SERVER_JSON' TEXT);"); // 2: serverJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LOAD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Load entity) {
        // The statement is reused across entities, so it is cleared before binding.
        stmt.clearBindings();

        String loadNumber = entity.getLoadNumber();
        if (loadNumber != null) {
            stmt.bindString(1, loadNumber);
        }

        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(2, json);
        }

        String serverJson = entity.getServerJson();
        if (serverJson != null) {
            stmt.bindString(3, serverJson);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Load readEntity(Cursor cursor, int offset) {
        Load entity = new Load( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // loadNumber
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // json
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // serverJson
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Load entity, int offset) {
        entity.setLoadNumber(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setServerJson(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Load entity, long rowId) {
        // The key is the load number the entity already carries; SQLite's row id is not used.
        return entity.getLoadNumber();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Load entity) {
        if(entity != null) {
            return entity.getLoadNumber();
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
