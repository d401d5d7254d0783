/*
 * Holds the database schema for load data at version 28 and ties five DAO classes together. The
 * static create and drop helpers act on all five tables in one fixed order, and OpenHelper and
 * DevOpenHelper plug them into Android's SQLiteOpenHelper lifecycle. A DaoMaster built on an open
 * database registers the same five DAO classes, so newSession can pass their configuration to each
 * DaoSession.
 */
package com.tordevio.sdk.loads.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 28): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper and to the base class; raising it makes Android call onUpgrade on
     * databases stored at a lower version.
     */
    public static final int SCHEMA_VERSION = 28;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        LoadDao.createTable(db, ifNotExists);
        TodoDao.createTable(db, ifNotExists);
        LineItemDao.createTable(db, ifNotExists);
        TruckDao.createTable(db, ifNotExists);
        WorkflowActionDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        LoadDao.dropTable(db, ifExists);
        TodoDao.dropTable(db, ifExists);
        LineItemDao.dropTable(db, ifExists);
        TruckDao.dropTable(db, ifExists);
        WorkflowActionDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only for a database with no stored version, so no table is expected
            // yet and ifNotExists is false.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true, so a table missing from the old schema does not stop the drop;
            // every stored row is lost before onCreate rebuilds the tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Registration fills daoConfigMap, which both newSession overloads pass on; a DAO left out
        // here has no configuration in any session.
        registerDaoClass(LoadDao.class);
        registerDaoClass(TodoDao.class);
        registerDaoClass(LineItemDao.class);
        registerDaoClass(TruckDao.class);
        registerDaoClass(WorkflowActionDao.class);
    }
    
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
