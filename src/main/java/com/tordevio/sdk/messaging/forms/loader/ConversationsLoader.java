/*
 * Loads in the background every active conversation that still has at least one undeleted
 * transaction, with the most recent activity first. It follows the same cache cycle as the other
 * loaders: loadInBackground queries, and deliverResult stores the list in mConversations and
 * passes it on only while the loader is started. onStartLoading redelivers the cache and reloads
 * when the content changed or the cache is null. A failed query yields an empty list rather than
 * null.
 */
package com.tordevio.sdk.messaging.forms.loader;

import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.tordevio.app.analytics.Analytics;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.MessagesSessionManager;
import com.tordevio.sdk.messaging.dao.Conversation;
import com.tordevio.sdk.messaging.dao.ConversationDao;
import com.tordevio.sdk.messaging.dao.TxDao;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ConversationsLoader extends AsyncTaskLoader<List<Conversation>> {
    private static final String LOG_TAG = ConversationsLoader.class.getCanonicalName();

    @Inject protected MessagesSessionManager mSession;
    @Inject protected IConfig mConfig;

    protected List<Conversation> mConversations;

    public ConversationsLoader(InjectingApplication application) {
        super(application);
        application.getAppComponent().inject(this);
    }

    @Override
    public List<Conversation> loadInBackground() {
        Log.d(LOG_TAG, "Reading saved conversations from the database...");
        try {
            QueryBuilder<Conversation> queryBuilder = mSession.getMessagesSession().getConversationDao().queryBuilder();
            // Raw SQL condition. T is the alias of the conversation table in the built query, so
            // the subquery matches TX rows that point at this conversation and whose deletion
            // column is NULL.
            WhereCondition hasTransactions = new WhereCondition.StringCondition(
                    "EXISTS(SELECT _ID FROM TX WHERE " +
                    TxDao.Properties.ConversationId.columnName + " = T._ID" +
                    " AND " + TxDao.Properties.DeletedAt.columnName + " IS NULL" +
                    ")");
            WhereCondition cond = queryBuilder.and(
                    hasTransactions,
                    ConversationDao.Properties.Active.eq(true));
            // Both keys sort descending. The UUID orders conversations that share the same last
            // transaction time.
            return queryBuilder.where(cond).orderDesc(ConversationDao.Properties.LastTransactionAt, ConversationDao.Properties.Uuid).list();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error loading conversations: " + e.getMessage());
            Analytics.logException(e);
            // The empty list from a failure still passes through deliverResult's sync check below.
            return new ArrayList<Conversation>();
        }
    }

    @Override
    public void deliverResult(List<Conversation> data) {
        Log.d(LOG_TAG, "Read " + (data != null ? data.size() : 0) + " conversations.");

        // Before any sync, an empty list is replaced by null, including the one returned after a
        // query failure, so the next start runs the query again.
        if (
                ConversationManager.hasEverSynced(getContext(), mConfig)
                || (data != null && ! data.isEmpty())
                ) {
            mConversations = data;
        } else {
            // Here we prevent showing stale data if we've never synced
            mConversations = null;
        }

        if (isStarted()) {
            super.deliverResult(mConversations);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mConversations != null) {
            deliverResult(mConversations);
        }

        if (takeContentChanged() || mConversations == null) {
            forceLoad();
        }
    }
}
