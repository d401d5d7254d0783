/*
 * Loads up to mLimit news items on a background thread, picking one of three queries from the
 * constructor used: a single id, the items of one active feed by slug, or the active items with no
 * feed. deliverResult keeps a non-empty list even before the first sync; only a null or empty list
 * before then becomes null, which makes onStartLoading reload on every start.
 */
package com.tordevio.sdk.messaging.forms.loader;

import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.tordevio.app.analytics.Analytics;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.MessagesSessionManager;
import com.tordevio.sdk.messaging.dao.NewsItem;
import com.tordevio.sdk.messaging.dao.NewsItemDao;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class NewsItemLoader extends AsyncTaskLoader<List<NewsItem>> {

    private static final String LOG_TAG = NewsItemLoader.class.getName();

    @Inject
    protected MessagesSessionManager mMessagesSessionManager;
    @Inject protected IConfig mConfig;

    protected List<NewsItem> mNewsItems;
    protected int mLimit;
    /**
     * mId stays 0 and mSlug stays null unless their constructor sets them; loadInBackground uses
     * these defaults to choose its query.
     */
    protected long mId;
    protected String mSlug;

    public NewsItemLoader(InjectingApplication context, int limit) {
        super(context);

        context.getAppComponent().inject(this);

        mLimit = limit;
    }

    public NewsItemLoader(InjectingApplication context, int limit, long id) {
        super(context);

        context.getAppComponent().inject(this);

        mLimit = limit;
        mId = id;
    }

    public NewsItemLoader(InjectingApplication context, int limit, String slug) {
        super(context);

        context.getAppComponent().inject(this);

        mLimit = limit;
        mSlug = slug;
    }

    @Override
    public List<NewsItem> loadInBackground() {
        Log.d(LOG_TAG, "Reading saved newsItems from the database for feed: " + mSlug);

        NewsItemDao dao = mMessagesSessionManager.getMessagesSession().getNewsItemDao();
        QueryBuilder<NewsItem> qb = dao.queryBuilder();

        try {
            // The id is tested first, then the slug, and with neither set the feedless items are
            // read.
            if (mId > 0) {
                // The id lookup does not filter on the Active flag or sort.
                return qb.where(NewsItemDao.Properties.Id.eq(mId)).limit(mLimit).list();

            } else if (mSlug != null) {

                // Raw SQL joins the feed table so items are filtered on the feed's slug and active
                // flag as well as their own. The slug is bound as a parameter and mLimit is
                // concatenated as an int; with limit 5 and slug "a" this gives the five newest
                // active items of active feed "a".
                return dao.queryRawCreate(" INNER JOIN NEWS_FEED NF ON NF._ID = T.NEWS_FEED_ID WHERE NF.SLUG = ?" +
                        " AND NF.ACTIVE = 1 AND T.ACTIVE = 1 ORDER BY T.CREATED_AT DESC LIMIT " + mLimit, mSlug).list();
            } else {
                return qb
                        .where(qb.and(NewsItemDao.Properties.Active.eq(true), NewsItemDao.Properties.NewsFeedId.isNull()))
                        .orderDesc(NewsItemDao.Properties.CreatedAt).limit(mLimit).list();
            }
        } catch(Exception e) {
            Analytics.logException(e);
            Log.e(LOG_TAG, "Error fetching news items: " + e.getMessage());
        }
        // Reached only after a failure, so callers get an empty list instead of null or an
        // exception.
        return new ArrayList<>();
    }

    @Override
    public void deliverResult(List<NewsItem> newsItems) {
        Log.d("eleos-mob-sdk.messaging", "Read " + (newsItems != null ? newsItems.size() : 0) + " newsItems.");

        // A non-empty list passes even before the first sync; an empty one before sync is treated
        // as nothing loaded.
        if (ConversationManager.hasEverSynced(getContext(), mConfig) || (newsItems != null && !newsItems.isEmpty())) {
            mNewsItems = newsItems;
        } else {
            mNewsItems = null;
        }

        if (isStarted()) {
            super.deliverResult(mNewsItems);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mNewsItems != null) {
            deliverResult(mNewsItems);
        }

        // A null cache after a pre-sync empty result keeps reloading on each start.
        if (takeContentChanged() || mNewsItems == null) {
            forceLoad();
        }
    }
}
