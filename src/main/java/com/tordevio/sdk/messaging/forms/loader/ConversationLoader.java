/*
 * Loads one active conversation in the background, found either by its numeric id or through the
 * active transaction with a given UUID. The constructor that was used decides the path: a nonzero
 * id reads the conversation row directly, and otherwise the transaction is looked up by UUID and
 * its conversation returned. Missing or inactive results come back as null. deliverResult caches
 * the result, and onStartLoading redelivers a cached conversation and reloads when the content
 * changed or nothing is cached.
 */
package com.tordevio.sdk.messaging.forms.loader;

import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.tordevio.app.analytics.Analytics;
import com.tordevio.sdk.messaging.MessagesSessionManager;
import com.tordevio.sdk.messaging.dao.Conversation;
import com.tordevio.sdk.messaging.dao.Tx;
import com.tordevio.sdk.messaging.dao.TxDao;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import javax.inject.Inject;

public class ConversationLoader extends AsyncTaskLoader<Conversation> {
    private static final String LOG_TAG = ConversationLoader.class.getCanonicalName();

    @Inject protected MessagesSessionManager mMessagesSessionManager;
    @Inject protected IConfig mConfig;

    protected Conversation mConversation;
    /**
     * Boxed, so the UUID constructor leaves it null. The id constructor always sets it.
     */
    protected Long mConversationId;
    protected String mTransactionUuid;

    public ConversationLoader(InjectingApplication application, long conversationId) {
        super(application);
        application.getAppComponent().inject(this);
        mConversationId = conversationId;
    }

    public ConversationLoader(InjectingApplication application, String transactionUUID) {
        super(application);
        application.getAppComponent().inject(this);
        mTransactionUuid = transactionUUID;
    }

    @Override
    public Conversation loadInBackground() {
        Log.d(LOG_TAG, "Reading saved conversation from the database... ");

        // An id of 0 counts as absent. A loader built with id 0 takes the UUID branch, finds
        // mTransactionUuid null and returns null.
        Conversation c;

        // If we have a conversation Id then use that
        if (mConversationId != null && mConversationId != 0) {
            try {
                c = mMessagesSessionManager.getMessagesSession().getConversationDao().load(mConversationId);
            } catch (Exception e) {
                Analytics.logException(e);
                c = null;
                Log.w(LOG_TAG, "Error loading conversation: ", e);
            }

            // A failed load leaves c null, so an error and an inactive row both produce null.
            if (c == null || ! c.getActive()) {
                return null;
            }
        } else {
            // Otherwise use the transaction uuid
            if (mTransactionUuid == null) {
                return null;
            }

            Tx tx = null;
            try {
                QueryBuilder<Tx> builder = mMessagesSessionManager.getMessagesSession().getTxDao().queryBuilder();
                WhereCondition cond = builder.and(TxDao.Properties.Uuid.eq(mTransactionUuid),
                                                  TxDao.Properties.Active.eq(true));
                // greenDAO's unique() gives null when no row matches and throws when several
                // match. In both cases tx ends up null and the method returns null.
                tx = builder.where(cond).unique();
            } catch (Exception e) {
                Analytics.logException(e);
                Log.e(LOG_TAG, "Error querying transactions: ", e);
            }

            // The transaction's conversation must exist and be active, or nothing is returned.
            if (tx == null || tx.getConversation() == null || ! tx.getConversation().getActive()) {
                return null;
            }

            c = tx.getConversation();
        }
        return c;
    }

    @Override
    public void deliverResult(Conversation c) {
        Log.d(LOG_TAG, "Loaded conversation id=" + mConversationId + " (or transactionUuid=" + mTransactionUuid + ")");

        // Null is cached as well, so every later start runs the query again.
        mConversation = c;

        if (isStarted()) {
            super.deliverResult(mConversation);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mConversation != null) {
            deliverResult(mConversation);
        }

        if (takeContentChanged() || mConversation == null) {
            forceLoad();
        }
    }
}
