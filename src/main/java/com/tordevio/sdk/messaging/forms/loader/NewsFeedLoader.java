/*
 * Loads one news feed from the local database on a background thread and caches it for redelivery.
 * With a null slug it builds an unsaved NewsFeed holding the active items that belong to no feed,
 * newest first; otherwise it returns the newest active feed with that slug. deliverResult
 * withholds any result until the app has synced at least once, and onStartLoading redelivers the
 * cached feed before deciding whether to reload.
 */
package com.tordevio.sdk.messaging.forms.loader;

import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.tordevio.app.analytics.Analytics;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.MessagesSessionManager;
import com.tordevio.sdk.messaging.dao.NewsFeed;
import com.tordevio.sdk.messaging.dao.NewsFeedDao;
import com.tordevio.sdk.messaging.dao.NewsItem;
import com.tordevio.sdk.messaging.dao.NewsItemDao;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;

import de.greenrobot.dao.query.QueryBuilder;

import javax.inject.Inject;

public class NewsFeedLoader extends AsyncTaskLoader<NewsFeed> {

    private static final String LOG_TAG = NewsFeedLoader.class.getName();

    @Inject
    protected MessagesSessionManager mMessagesSessionManager;
    @Inject protected IConfig mConfig;

    /**
     * Last result kept by deliverResult; null means there is nothing to show and makes the next
     * start force a load.
     */
    protected NewsFeed mNewsFeed;
    protected String mSlug;

    public NewsFeedLoader(InjectingApplication context, String slug) {
        super(context);

        // Injection must finish before loadInBackground or deliverResult read the session manager
        // and config.
        context.getAppComponent().inject(this);

        mSlug = slug;
    }

    @Override
    public NewsFeed loadInBackground() {
        Log.d("eleos-mob-sdk.messaging", "Reading saved newsFeed from the database for feed: " + mSlug);

        NewsFeed newsFeed = null;

        if (mSlug == null) {
            try {

                // The feed is created before the query, so if the query throws the method returns
                // a feed with no items set rather than null.
                newsFeed = new NewsFeed();

                QueryBuilder<NewsItem> qb = mMessagesSessionManager.getMessagesSession().getNewsItemDao().queryBuilder();
                newsFeed.setNewsItems(qb.where(qb.and(NewsItemDao.Properties.Active.eq(true), NewsItemDao.Properties.NewsFeedId.isNull()))
                        .orderDesc(NewsItemDao.Properties.CreatedAt).list());

            } catch(Exception e) {
                Analytics.logException(e);
                Log.w(LOG_TAG, "Failed executing news query 1 ", e);
            }
        } else {
            try {
                QueryBuilder<NewsFeed> qb = mMessagesSessionManager.getMessagesSession().getNewsFeedDao().queryBuilder();
                // limit(1) makes sure unique() sees at most one row, so several active feeds with
                // the same slug yield the newest by CreatedAt; no match yields null.
                newsFeed = qb.where(qb.and(NewsFeedDao.Properties.Slug.eq(mSlug), NewsFeedDao.Properties.Active.eq(true)))
                        .orderDesc(NewsFeedDao.Properties.CreatedAt).limit(1).unique();
            } catch(Exception e) {
                Analytics.logException(e);
                Log.w(LOG_TAG, "Failed executing news query 2 ", e);
            }
        }

        return newsFeed;
    }

    @Override
    public void deliverResult(NewsFeed newsFeed) {
        // Before the first sync every result becomes null, so each start forces another load until
        // a sync has happened.
        if (ConversationManager.hasEverSynced(getContext(), mConfig)) {
            mNewsFeed = newsFeed;
        } else {
            mNewsFeed = null;
        }

        // When stopped, the result is only cached and is delivered again on the next start.
        if (isStarted()) {
            super.deliverResult(mNewsFeed);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mNewsFeed != null) {
            deliverResult(mNewsFeed);
        }

        if (takeContentChanged() || mNewsFeed == null) {
            forceLoad();
        }
    }
}
