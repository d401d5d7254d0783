/*
 * Loads in the background the form versions a user may pick, either to start a new conversation or
 * to reply to a given one. With no conversation, it returns the current version of each active
 * form, optionally limited to forms flagged for the send-message list. With a conversation, it
 * returns the versions that the last transaction lists as allowed responses, dropping forms
 * already used there unless they may be used again. Both paths keep only supported versions, and
 * the result is cached in mFormVersions with the usual start and delivery cycle.
 */
package com.tordevio.sdk.messaging.forms.loader;

import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.tordevio.app.analytics.Analytics;
import com.tordevio.sdk.messaging.MessagesSessionManager;
import com.tordevio.sdk.messaging.dao.Conversation;
import com.tordevio.sdk.messaging.dao.FormVersion;
import com.tordevio.sdk.messaging.dao.FormVersionDao;
import com.tordevio.sdk.messaging.dao.Tx;
import com.tordevio.sdk.messaging.forms.internal.TreeSync;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.Strings;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class FormVersionsLoader extends AsyncTaskLoader<List<FormVersion>> {
    private static final String LOG_TAG = FormVersionsLoader.class.getCanonicalName();

    @Inject protected MessagesSessionManager mMessagesSessionManager;
    @Inject protected IConfig mConfig;

    protected List<FormVersion> mFormVersions;
    /**
     * True by default, which restricts new-conversation forms to those flagged for the
     * send-message list. Only the boolean constructor can set it to false.
     */
    protected boolean mExcludeDisplayInMessageList = true;
    /**
     * Null selects the new-conversation query, and non-null selects the response query.
     */
    protected Conversation mRespondToConversation;

    public FormVersionsLoader(InjectingApplication application, Conversation respondToConversation) {
        super(application);
        application.getAppComponent().inject(this);
        mRespondToConversation = respondToConversation;
    }

    public FormVersionsLoader(InjectingApplication application) {
        this(application, null);
    }

    public FormVersionsLoader(InjectingApplication application, boolean excludeDisplayInMessageList) {
        this(application, null);
        mExcludeDisplayInMessageList = excludeDisplayInMessageList;
    }

    @Override
    public List<FormVersion> loadInBackground() {
        Log.d("eleos-mob-sdk.messaging", "Reading saved formVersions from the database...");

        if (mRespondToConversation == null) {
            return getNewConversationForms();
        } else {
            return getResponseForms(mRespondToConversation);
        }
    }

    public List<FormVersion> getNewConversationForms() {
        FormVersionDao dao = mMessagesSessionManager.getMessagesSession().getFormVersionDao();
        List<FormVersion> list = null;
        try {
            if (mExcludeDisplayInMessageList) {
                // Raw SQL that follows greenDAO's SELECT on the form version table, aliased T.
                // Joining FORM on its current version id keeps one version per form, the current
                // one.
                list = dao.queryRawCreate(
                        " INNER JOIN FORM F ON F.CURRENT_FORM_VERSION_ID = T._ID " +
                                " WHERE F.DISPLAY_IN_SEND_MESSAGE_LIST = 1 " +
                                " AND F.ACTIVE = 1 AND T.ACTIVE = 1 " +
                                " ORDER BY T.NAME")
                                .list();
            } else {
                list = dao.queryRawCreate(
                        " INNER JOIN FORM F ON F.CURRENT_FORM_VERSION_ID = T._ID " +
                                " WHERE F.ACTIVE = 1 AND T.ACTIVE = 1 " +
                                " ORDER BY T.NAME")
                                .list();
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error querying form versions: ", e);
            Analytics.logException(e);
            // A failed query returns null instead of an empty list. That null is cached, so the
            // next start queries again.
            return null;
        }
        return filterSupported(list);
    }

    public List<FormVersion> getResponseForms(Conversation respondToConversation) {
        // The last transaction stores the allowed response versions as a JSON array of UUID
        // strings. The raw List type lets the entries be replaced with quoted strings below.
        List respVersions = TreeSync.getGson().fromJson(respondToConversation.getLastTransaction().getResponseFormVersions(), new TypeToken<List<String>>(){}.getType());

        if (respVersions != null) {
            // Each UUID is wrapped in single quotes for the SQL IN list, so abc becomes 'abc'.
            for(int i=0; i<respVersions.size(); i++) {
                respVersions.set(i, String.format("'%s'", respVersions.get(i)));
            }

            List convoFormIds = new ArrayList<>();
            // Collects the form id of each transaction's form version in the conversation, so that
            // forms already used in it can be skipped.
            for (Tx tx: respondToConversation.getTransactions()) {
                convoFormIds.add(tx.getFormVersion().getFormId());
            }

            FormVersionDao dao = mMessagesSessionManager.getMessagesSession().getFormVersionDao();
            // Example: the allowed UUIDs are 'a' and 'b', b belongs to form 4, and the
            // conversation already has a transaction on form 4. Then b is kept only if form 4
            // allows multiple uses. Requiring F.ACTIVE = 1 also drops versions with no matching
            // form row, even with the left join.
            String sql = " LEFT JOIN FORM F ON T.FORM_ID = F._ID WHERE T.UUID IN (" + Strings.join(respVersions) + ") AND (F.ALLOWED_MULTIPLE_TIMES = 1 OR F._ID NOT IN (" + Strings.join(convoFormIds) + ")) " +
                    " AND T.ACTIVE = 1 " +
                    " AND F.ACTIVE = 1 ";

            List<FormVersion> result = dao.queryRawCreate(sql).list();
            return filterSupported(result);
        } else {
            // When no list was parsed, there are no response forms, and an empty list is returned
            // rather than null.
            return new ArrayList<>();
        }
    }

    @Override
    public void deliverResult(List<FormVersion> data) {
        Log.d("eleos-mob-sdk.messaging", "Read " + (data != null ? data.size() : 0) + " formVersions.");

        mFormVersions = data;

        if (isStarted()) {
            super.deliverResult(mFormVersions);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mFormVersions != null) {
            deliverResult(mFormVersions);
        }

        if (takeContentChanged() || mFormVersions == null) {
            forceLoad();
        }
    }

    /**
     * Keeps, in a new list and in their original order, only the versions whose isSupported() is
     * true.
     */
    protected List<FormVersion> filterSupported(List<FormVersion> list) {
        return Lists.newArrayList(Iterables.filter(list, new Predicate<FormVersion>() {
            @Override
            public boolean apply(FormVersion input) {
                return input.isSupported();
            }
        }));
    }
}
