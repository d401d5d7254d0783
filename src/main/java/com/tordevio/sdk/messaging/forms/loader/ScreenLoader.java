/*
 * Reads one Screen by code on a background thread and caches it between starts. deliverResult
 * turns any result into null until the app has synced at least once, so before that first sync
 * each start triggers a new load. After that, onStartLoading first redelivers the cached screen
 * and reloads only if content changed or nothing is cached.
 */
package com.tordevio.sdk.messaging.forms.loader;

import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.tordevio.app.analytics.Analytics;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.MessagesSessionManager;
import com.tordevio.sdk.messaging.dao.Screen;
import com.tordevio.sdk.messaging.dao.ScreenDao;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;

import de.greenrobot.dao.query.QueryBuilder;

import javax.inject.Inject;

/**
 * A Loader that loads the newest active screen matching a code.
 */
public class ScreenLoader extends AsyncTaskLoader<Screen> {

    private static final String LOG_TAG = ScreenLoader.class.getName();

    @Inject
    protected MessagesSessionManager mMessagesSessionManager;
    @Inject protected IConfig mConfig;

    protected Screen mScreen;

    protected String mCode;

    public ScreenLoader(InjectingApplication context, String code) {
        super(context);

        context.getAppComponent().inject(this);

        mCode = code;
    }

    @Override
    public Screen loadInBackground() {
        Log.d(LOG_TAG, "Reading saved screen from the database for: " + mCode);

        // Stays null when no screen matches or the query throws, and the caller sees the same null
        // either way.
        Screen screen = null;

        try {

            QueryBuilder<Screen> qb = mMessagesSessionManager.getMessagesSession().getScreenDao().queryBuilder();
            // limit(1) keeps unique() to at most one row, so among active screens sharing a code
            // the newest by CreatedAt is returned.
            screen = qb.where(qb.and(ScreenDao.Properties.Code.eq(mCode), ScreenDao.Properties.Active.eq(true)))
                    .orderDesc(ScreenDao.Properties.CreatedAt).limit(1).unique();

        } catch (Exception e) {
            Analytics.logException(e);
            Log.e(LOG_TAG, "Error querying screen: " + mCode + "- ", e);
        }

        return screen;
    }

    @Override
    public void deliverResult(Screen screen) {

        boolean hasEverSynced = ConversationManager.hasEverSynced(getContext(), mConfig);

        // The log shows the sync flag, not the screen itself.
        Log.d(LOG_TAG, "Read screen: " + hasEverSynced);

        // Unlike the list loaders, even a found screen is dropped before the first sync.
        if (hasEverSynced) {
            mScreen = screen;
        } else {
            mScreen = null;
        }

        if (isStarted()) {
            super.deliverResult(mScreen);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mScreen != null) {
            deliverResult(mScreen);
        }

        if (takeContentChanged() || mScreen == null) {
            forceLoad();
        }
    }
}
