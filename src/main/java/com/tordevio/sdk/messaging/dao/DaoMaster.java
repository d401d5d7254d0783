/*
 * Defines the whole database schema for greenDAO. Static helpers create or drop every entity
 * table, and the OpenHelper classes hook these into Android's SQLiteOpenHelper lifecycle. A
 * DaoMaster instance registers each DAO class on an open database and hands out DaoSession objects
 * built from the shared config map. Tables are created and dropped in the same order, and the DAO
 * list must be kept in step across createAllTables, dropAllTables and the constructor.
 */
package com.tordevio.sdk.messaging.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; when a database file records an older version, onUpgrade runs,
     * which for DevOpenHelper means deleting and recreating every table.
     */
    public static final int SCHEMA_VERSION = 17;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS to each statement, so true lets this run on a database
        // that already has some of the tables.
        FormDao.createTable(db, ifNotExists);
        FormVersionDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        TxDao.createTable(db, ifNotExists);
        ConversationDao.createTable(db, ifNotExists);
        TransactionResponseFormDao.createTable(db, ifNotExists);
        FieldDao.createTable(db, ifNotExists);
        NewsFeedDao.createTable(db, ifNotExists);
        NewsItemDao.createTable(db, ifNotExists);
        VideoLibraryDao.createTable(db, ifNotExists);
        VideoDao.createTable(db, ifNotExists);
        VideoEventDao.createTable(db, ifNotExists);
        MotionAgreementDao.createTable(db, ifNotExists);
        ScreenDao.createTable(db, ifNotExists);
        TodoCompletionDao.createTable(db, ifNotExists);
        RouteActivityDao.createTable(db, ifNotExists);
        NavigationAgreementDao.createTable(db, ifNotExists);
        RoutePreferenceDao.createTable(db, ifNotExists);
        WorkflowDao.createTable(db, ifNotExists);
        LoadChangeDao.createTable(db, ifNotExists);
        LocationUpdateDao.createTable(db,ifNotExists);
        ActionRequestDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // ifExists true skips missing tables instead of failing on the first one.
        FormDao.dropTable(db, ifExists);
        FormVersionDao.dropTable(db, ifExists);
        ContactDao.dropTable(db, ifExists);
        TxDao.dropTable(db, ifExists);
        ConversationDao.dropTable(db, ifExists);
        TransactionResponseFormDao.dropTable(db, ifExists);
        FieldDao.dropTable(db, ifExists);
        NewsFeedDao.dropTable(db, ifExists);
        NewsItemDao.dropTable(db, ifExists);
        VideoLibraryDao.dropTable(db, ifExists);
        VideoDao.dropTable(db, ifExists);
        VideoEventDao.dropTable(db, ifExists);
        MotionAgreementDao.dropTable(db, ifExists);
        ScreenDao.dropTable(db, ifExists);
        TodoCompletionDao.dropTable(db, ifExists);
        RouteActivityDao.dropTable(db, ifExists);
        NavigationAgreementDao.dropTable(db, ifExists);
        RoutePreferenceDao.dropTable(db, ifExists);
        WorkflowDao.dropTable(db, ifExists);
        LoadChangeDao.dropTable(db, ifExists);
        LocationUpdateDao.dropTable(db, ifExists);
        ActionRequestDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all tables on upgrade!
     * Convenience class to derive from in your app.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every stored row is lost because all tables are dropped and rebuilt at the current
            // version; for example, a database at version 16 comes back empty at 17.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            // Reuses the same creation path as a fresh install; since all tables were just
            // dropped, the plain CREATE statements can succeed.
            onCreate(db);
        }
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Supplies SCHEMA_VERSION so SQLiteOpenHelper can compare it with the version stored
            // in the file.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Runs only for a new database, so plain CREATE without IF NOT EXISTS is expected to
            // succeed.
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Each registered class gets a DaoConfig in daoConfigMap, which every session built below
        // shares.
        super(db, SCHEMA_VERSION);
        registerDaoClass(FormDao.class);
        registerDaoClass(FormVersionDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(TxDao.class);
        registerDaoClass(ConversationDao.class);
        registerDaoClass(TransactionResponseFormDao.class);
        registerDaoClass(FieldDao.class);
        registerDaoClass(NewsFeedDao.class);
        registerDaoClass(NewsItemDao.class);
        registerDaoClass(VideoLibraryDao.class);
        registerDaoClass(VideoDao.class);
        registerDaoClass(VideoEventDao.class);
        registerDaoClass(MotionAgreementDao.class);
        registerDaoClass(ScreenDao.class);
        registerDaoClass(TodoCompletionDao.class);
        registerDaoClass(RouteActivityDao.class);
        registerDaoClass(NavigationAgreementDao.class);
        registerDaoClass(RoutePreferenceDao.class);
        registerDaoClass(WorkflowDao.class);
        registerDaoClass(LoadChangeDao.class);
        registerDaoClass(LocationUpdateDao.class);
        registerDaoClass(ActionRequestDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope caches the entities loaded through the returned session by key, so
        // repeated loads return the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller pick the identity scope; for example, IdentityScopeType.None skips the
        // per-session entity cache.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
