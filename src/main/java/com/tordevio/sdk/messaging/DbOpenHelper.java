package com.tordevio.sdk.messaging;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tordevio.sdk.messaging.dao.DaoMaster;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;

import javax.inject.Inject;

/**
 * Opens the messaging database. A schema upgrade drops every table, as DevOpenHelper does, and
 * also forgets when the app last synced, so the screens wait for the next sync to fill the store
 * again instead of showing it as synced and empty.
 */
public class DbOpenHelper extends DaoMaster.OpenHelper {
    private static final String LOG_TAG = DbOpenHelper.class.getName();

    @Inject protected IConfig mConfig;

    protected InjectingApplication mApplication;

    public DbOpenHelper(InjectingApplication application, String name) {
        super(application, name, null);
        mApplication = application;
        application.getAppComponent().inject(this);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(LOG_TAG, "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
        ConversationManager.deleteHasEverSynced(mApplication, mConfig);
        ConversationManager.deleteLastSynced(mApplication, mConfig);
    }
}
