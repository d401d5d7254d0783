/*
 * Loads, on a background thread, the stored contacts that are both active and marked for display
 * when sending, sorted by name. loadInBackground runs the query, and deliverResult caches the list
 * in mContacts and passes it on only while the loader is started. onStartLoading first redelivers
 * any cached list, then reloads when the content changed or nothing is cached. Before any sync has
 * happened, an empty result is turned into null, so the next start queries again.
 */
package com.tordevio.sdk.messaging.forms.loader;

import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.tordevio.app.analytics.Analytics;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.MessagesSessionManager;
import com.tordevio.sdk.messaging.dao.Contact;
import com.tordevio.sdk.messaging.dao.ContactDao;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

import javax.inject.Inject;

public class ContactsLoader extends AsyncTaskLoader<List<Contact>> {
    private static final String LOG_TAG = ContactsLoader.class.getCanonicalName();

    @Inject protected MessagesSessionManager mMessagesSessionManager;
    @Inject protected IConfig mConfig;

    /**
     * Last delivered result. While it is null, each onStartLoading forces a fresh query.
     */
    protected List<Contact> mContacts;

    public ContactsLoader(InjectingApplication application) {
        super(application);
        application.getAppComponent().inject(this);
    }

    @Override
    public List<Contact> loadInBackground() {
        Log.d("eleos-mob-sdk.messaging", "Reading saved contacts from the database...");

        List<Contact> allContacts = null;
        // Any failure in the query is logged and reported, and the method then returns null
        // instead of a list.
        try {
            QueryBuilder<Contact> builder = mMessagesSessionManager.getMessagesSession().getContactDao().queryBuilder();
            WhereCondition cond = builder.and(ContactDao.Properties.Active.eq(true),
                    ContactDao.Properties.DisplayWhenSending.eq(true));
            allContacts = builder.where(cond).orderAsc(ContactDao.Properties.Name).list();
        } catch (Exception e) {
            Analytics.logException(e);
            Log.e(LOG_TAG, "Error querying contacts: ", e);
        }

        return allContacts;
    }

    @Override
    public void deliverResult(List<Contact> data) {
        Log.d("eleos-mob-sdk.messaging", "Read " + (data != null ? data.size() : 0) + " contacts.");

        // A list is kept when a sync has happened at least once or when it has entries. For
        // example, if no sync has happened, an empty list becomes null, while a list of three
        // contacts keeps all three.
        if (
                ConversationManager.hasEverSynced(getContext(), mConfig)
                || (data != null && ! data.isEmpty())
                ) {
            mContacts = data;
        } else {
            // Here we prevent showing stale data if we've never synced
            mContacts = null;
        }

        // When the loader is not started, the result stays cached and the next onStartLoading
        // delivers it.
        if (isStarted()) {
            super.deliverResult(mContacts);
        }
    }

    @Override
    protected void onStartLoading() {
        // Redelivering through deliverResult applies the sync check to the cached list again.
        if (mContacts != null) {
            deliverResult(mContacts);
        }

        if (takeContentChanged() || mContacts == null) {
            forceLoad();
        }
    }
}
