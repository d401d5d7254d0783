/*
 * Reads, on a background thread, the route preferences stored for one load reference whose
 * DeletedAt is unset. Query failures are logged and turned into an empty list. deliverResult keeps
 * a non-empty list at any time but treats an empty or null list as nothing loaded until the app
 * has synced once, and onStartLoading redelivers any cached list and reloads when content changed
 * or nothing is cached.
 */
package com.tordevio.sdk.messaging.forms.loader;

import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.tordevio.app.analytics.Analytics;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.MessagesSessionManager;
import com.tordevio.sdk.messaging.dao.RoutePreference;
import com.tordevio.sdk.messaging.dao.RoutePreferenceDao;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * A Loader that loads all non-deleted route preferences for a load reference
 */
public class RoutePreferencesLoader extends AsyncTaskLoader<List<RoutePreference>> {

    private static final String LOG_TAG = RoutePreferencesLoader.class.getName();

    @Inject
    protected MessagesSessionManager mMessagesSessionManager;
    @Inject protected IConfig mConfig;

    /**
     * Load reference matched exactly against each preference's LoadReference column.
     */
    protected String mLoadId;
    protected List<RoutePreference> mPreferences;

    public RoutePreferencesLoader(InjectingApplication context, String loadId) {
        super(context);

        context.getAppComponent().inject(this);

        this.mLoadId = loadId;
    }

    @Override
    public List<RoutePreference> loadInBackground() {
        Log.d(LOG_TAG, "Reading route preferences from the database...");

        try {
            QueryBuilder<RoutePreference> qb = mMessagesSessionManager.getMessagesSession().getRoutePreferenceDao().queryBuilder();
            return qb
                    .where(qb.and(
                            RoutePreferenceDao.Properties.LoadReference.eq(mLoadId),
                            new WhereCondition.StringCondition(RoutePreferenceDao.Properties.DeletedAt.columnName + " IS NULL")))
                    .list();
        } catch (Exception e) {
            Analytics.logException(e);
            Log.e(LOG_TAG, "Error loading route preferences: " + e.getMessage());
        }

        // Only reached when the query throws; an empty list here becomes null in deliverResult
        // before the first sync.
        return new ArrayList<>();
    }

    @Override
    public void deliverResult(List<RoutePreference> preferences) {
        Log.d(LOG_TAG, "Read " + (preferences != null ? preferences.size() : 0) + " route preferences.");

        // Before the first sync an empty list is replaced by null, so the next start loads again.
        if (ConversationManager.hasEverSynced(getContext(), mConfig) || (preferences != null && !preferences.isEmpty())) {
            mPreferences = preferences;
        } else {
            mPreferences = null;
        }

        // A stopped loader only caches the list and hands it over when started again.
        if (isStarted()) {
            super.deliverResult(mPreferences);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mPreferences != null) {
            deliverResult(mPreferences);
        }

        if (takeContentChanged() || mPreferences == null) {
            forceLoad();
        }
    }
}
