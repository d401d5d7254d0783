/*
 * Stores and reads the messaging data (conversations, transactions, forms, news, videos, route
 * preferences, load changes and several kinds of agreements) through the greenDAO session from
 * MessagesSessionManager, and starts background synchronization. Most write methods do their
 * database work in an AsyncTask and then, on the main thread, either call sync(true) or post an
 * EventBus event. sync starts a thread running the shared TreeSync controller only when none is
 * recorded. A request that arrives while one runs sets changeToSync, and the SynchronizeEndedEvent
 * handler releases the thread and starts one more pass. Sync success is recorded in
 * SharedPreferences named by the client key, which destroyEverything clears along with every
 * table.
 */
package com.tordevio.sdk.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.messaging.dao.Contact;
import com.tordevio.sdk.messaging.dao.Conversation;
import com.tordevio.sdk.messaging.dao.DaoMaster;
import com.tordevio.sdk.messaging.dao.Form;
import com.tordevio.sdk.messaging.dao.FormDao;
import com.tordevio.sdk.messaging.dao.FormVersion;
import com.tordevio.sdk.messaging.dao.LoadChange;
import com.tordevio.sdk.messaging.dao.LoadChangeDao;
import com.tordevio.sdk.messaging.dao.LocationUpdate;
import com.tordevio.sdk.messaging.dao.MotionAgreement;
import com.tordevio.sdk.messaging.dao.MotionAgreementDao;
import com.tordevio.sdk.messaging.dao.NavigationAgreement;
import com.tordevio.sdk.messaging.dao.NewsFeed;
import com.tordevio.sdk.messaging.dao.NewsItem;
import com.tordevio.sdk.messaging.dao.NewsItemDao;
import com.tordevio.sdk.messaging.dao.RouteActivity;
import com.tordevio.sdk.messaging.dao.RoutePreference;
import com.tordevio.sdk.messaging.dao.RoutePreferenceDao;
import com.tordevio.sdk.messaging.dao.Screen;
import com.tordevio.sdk.messaging.dao.TodoCompletion;
import com.tordevio.sdk.messaging.dao.TransactionResponseForm;
import com.tordevio.sdk.messaging.dao.Tx;
import com.tordevio.sdk.messaging.dao.TxDao;
import com.tordevio.sdk.messaging.dao.Video;
import com.tordevio.sdk.messaging.dao.VideoEvent;
import com.tordevio.sdk.messaging.dao.VideoEvent.Type;
import com.tordevio.sdk.messaging.dao.VideoLibrary;
import com.tordevio.sdk.messaging.dao.Workflow;
import com.tordevio.sdk.messaging.dao.WorkflowDao;
import com.tordevio.sdk.messaging.event.MarkedAsDeletedCompletedEvent;
import com.tordevio.sdk.messaging.event.MarkedAsReadCompletedEvent;
import com.tordevio.sdk.messaging.event.MotionAgreementSavedEvent;
import com.tordevio.sdk.messaging.event.NewTransactionSavedEvent;
import com.tordevio.sdk.messaging.event.SynchronizeEndedEvent;
import com.tordevio.sdk.messaging.event.SynchronizeSucceededEvent;
import com.tordevio.sdk.messaging.event.TodoCompletedEvent;
import com.tordevio.sdk.messaging.event.UnreadCountLoadedEvent;
import com.tordevio.sdk.messaging.event.UnreadNewsCountLoadedEvent;
import com.tordevio.sdk.messaging.forms.FormFragment;
import com.tordevio.sdk.messaging.forms.internal.TreeSync;
import com.tordevio.sdk.messaging.forms.loader.ContactsLoader;
import com.tordevio.sdk.messaging.forms.loader.ConversationLoader;
import com.tordevio.sdk.messaging.forms.loader.ConversationsLoader;
import com.tordevio.sdk.messaging.forms.loader.FormVersionLoader;
import com.tordevio.sdk.messaging.forms.loader.FormVersionsLoader;
import com.tordevio.sdk.messaging.forms.loader.NewsFeedLoader;
import com.tordevio.sdk.messaging.forms.loader.NewsItemLoader;
import com.tordevio.sdk.messaging.forms.loader.RoutePreferencesLoader;
import com.tordevio.sdk.messaging.forms.loader.ScreenLoader;
import com.tordevio.sdk.messaging.forms.loader.TodoCompletionsLoader;
import com.tordevio.sdk.messaging.forms.loader.VideoLibraryLoader;
import com.tordevio.sdk.messaging.forms.loader.VideoLoader;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Multimaps;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Built with the injecting application; the onEvent handlers below are only called because the
 * constructor registers the instance on the injected bus.
 */
public class ConversationManager {
    private static final String LOG_TAG = ConversationManager.class.getName();

    /**
     * Keys inside the private SharedPreferences file named by config.getClientKey().
     * HAS_FORMS_SYNCED holds a boolean and FORMS_LAST_SYNCED a millisecond timestamp; both are
     * written on SynchronizeSucceededEvent and both are removed by destroyEverything.
     */
    public static final String HAS_FORMS_SYNCED = "HAS_FORMS_SYNCED";
    public static final String FORMS_LAST_SYNCED = "FORMS_LAST_SYNCED";

    protected InjectingApplication mApplication;

    /**
     * The Runnable handed to every sync thread. The same instance is reused for each pass, so any
     * state it keeps carries from one sync to the next.
     */
    protected TreeSync mController;

    /**
     * Non-null from the moment sync starts a thread until the SynchronizeEndedEvent handler clears
     * it, and only touched under syncThreadLock. A non-null value is what makes later sync calls
     * queue or drop their request instead of starting a second thread.
     */
    protected Thread syncThread;

    /**
     * Set by sync(true) while a thread is running and consumed by the SynchronizeEndedEvent
     * handler. However many requests arrive during one pass, they collapse into at most one extra
     * pass.
     */
    protected boolean changeToSync; // internal flag for controlling "waiting
                                    // synchronize" state

    protected String mLastSynced = "Never";

    /**
     * Two separate monitors. The end-of-sync handler takes changeToSyncLock and then, through
     * sync, syncThreadLock, so any new code that nests them should keep that order.
     */
    protected Object syncThreadLock = new Object();
    protected Object changeToSyncLock = new Object();

    @Inject protected MessagesSessionManager mMessagesSessionManager;
    @Inject protected EventBus mEventBus;
    @Inject protected IConfig mConfig;

    /**
     * Injection must come first because it fills mEventBus, which register then uses. Registering
     * subscribes the onEvent handlers; without it syncThread would never be released after the
     * first pass and no further sync could start.
     */
    public ConversationManager(InjectingApplication application) {
        mApplication = application;

        application.getAppComponent().inject(this);

        this.mController = new TreeSync(mApplication);
        this.mEventBus.register(this);
    }

    /**
     * Loads every Form row on the calling thread, with no filter or ordering.
     */
    public List<Form> getForms() {
        return mMessagesSessionManager.getMessagesSession().getFormDao().loadAll();
    }

    /**
     * Walks the reply candidates in the order getResponseFormVersions gives them and returns the
     * first one that is both a chat form and supported, or null when none qualifies.
     */
    public FormVersion getResponseChatForm(Conversation thread) {
        List<FormVersion> formVersions = getResponseFormVersions(thread);
        for (FormVersion formVersion : formVersions) {
            if (formVersion.isChatForm() && formVersion.isSupported()) {
                return formVersion;
            }
        }

        return null;
    }

    /**
     * Chooses the reply forms in three cases. If the conversation has a last outbound transaction,
     * it returns the response forms attached to that transaction. Otherwise, if it has a last
     * inbound transaction, it returns a one-element list holding that transaction's own form
     * version. Otherwise it returns the forms offered for a brand-new conversation.
     */
    public List<FormVersion> getResponseFormVersions(Conversation thread) {
        Tx tx = thread.getLastOutboundTransaction();
        Tx lastInboundTx = thread.getLastInboundTransaction();

        if (tx != null) {
            return getResponseForms(tx);
        } else if (lastInboundTx != null) {
            List<FormVersion> list = new LinkedList<FormVersion>();
            list.add(lastInboundTx.getFormVersion());
            return list;
        } else {
            return getNewConversationForms();
        }
    }

    /**
     * Keeps only supported versions, groups them by isChatForm and returns the non-chat group. For
     * [A supported chat, B supported non-chat, C unsupported non-chat], the filter leaves A and B,
     * the index maps true to [A] and false to [B], and [B] is returned.
     */
    public List<FormVersion> getResponseFormsIgnoreChat(Conversation thread) {
        List<FormVersion> formVersions = getResponseFormVersions(thread);
        Collection<FormVersion> filtered = Collections2.filter(formVersions, new Predicate<FormVersion>() {


            @Override
            public boolean apply(FormVersion input) {
                if (input.isSupported()) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Multimaps.index keeps the encounter order within each key, so the result keeps the order
        // of getResponseFormVersions. When there is no non-chat entry, get(false) yields an empty
        // list, not null.
        ImmutableListMultimap<Boolean, FormVersion> formVersionsWOChat = Multimaps.index(filtered, new Function<FormVersion, Boolean>() {
            @Override
            public Boolean apply(FormVersion input) {
                if (input.isChatForm()) {
                    return true;
                } else {
                    return false;
                }
            }


        });
        Integer filteredSize = filtered.size();
        Integer formVersionsSize = formVersions.size();
        return formVersionsWOChat.get(false);
    }

    /**
     * limit(1) stops unique() from throwing when several forms share a code; unique() returns null
     * when no row matches.
     */
    public Form getFormByCode(String formCode) {
        return mMessagesSessionManager.getMessagesSession().getFormDao()
                .queryBuilder()
                .where(FormDao.Properties.Code.eq(formCode))
                .limit(1)
                .unique();
    }

    /**
     * Same lookup pattern by primary key; returns null when the id is absent.
     */
    public Tx getTxById(long id) {
        return mMessagesSessionManager.getMessagesSession().getTxDao()
                .queryBuilder()
                .where(TxDao.Properties.Id.eq(id))
                .limit(1)
                .unique();
    }

    /**
     * Follows the transaction's TransactionResponseForm join rows and collects each linked
     * FormVersion in join order. A transaction with no joins yields an empty list.
     */
    public List<FormVersion> getResponseForms(Tx tx) {
        List<TransactionResponseForm> formVersionJoins = tx.getTransactionResponseForms();
        List<FormVersion> list = new LinkedList<FormVersion>();
        for (Iterator<TransactionResponseForm> i = formVersionJoins.iterator(); i.hasNext();) {
            TransactionResponseForm formVersionJoin = (TransactionResponseForm) i.next();
            list.add(formVersionJoin.getFormVersion());
        }
        return list;
    }

    /**
     * greenDAO's queryRawCreate appends this SQL to a SELECT over the FormVersion table aliased T.
     * The join therefore keeps only versions that some form names as its current version and flags
     * for the send-message list.
     */
    public List<FormVersion> getNewConversationForms() {
        List<FormVersion> list;

        try {
            // current versions of the forms shown in the send message list
            list = mMessagesSessionManager.getMessagesSession().getFormVersionDao()
                    .queryRawCreate(" INNER JOIN FORM F ON F.CURRENT_FORM_VERSION_ID = T._ID WHERE F.DISPLAY_IN_SEND_MESSAGE_LIST = 1")
                    .list();
        } catch (Exception e) {
            // On a query failure the method returns null rather than an empty list, and
            // getResponseFormVersions passes that null on to its callers.
            Log.e(LOG_TAG, "Failed querying form versions: ", e);
            list = null;
        }

        return list;
    }

    /**
     * Asynchronously save new Transaction (without associated Contact) for a new Conversation.
     * */
    public void saveNewConversation(FormFragment form) {
        // Passes no load reference and no context.
        saveNewConversation(form, null, null);
    }

    /**
     * Inserts the Conversation on the calling thread so its generated row id is known before the
     * background task starts. The transaction is then saved with isNewContact true, which records
     * it as the conversation's first transaction. No Contact is attached.
     */
    public void saveNewConversation(FormFragment form, String loadReference, String context) {
        FormVersion formVersion = form.getFormVersion();
        JsonObject vals = form.getValues();
        Conversation thread = new Conversation();
        thread.setUuid(UUID.randomUUID().toString());
        thread.setActive(true);
        long id = mMessagesSessionManager.getMessagesSession()
                .getConversationDao().insert(thread);
        saveNewTx(id, formVersion, vals, loadReference, null, true, context);
    }

    /**
     * Asynchronously save new Transaction (without associated Contact) for a new Conversation.
     * */
    public void saveNewConversation(FormVersion formVersion, JsonObject vals,
            String loadReference, String context) {
        // Same flow as the fragment overload, for callers that already hold the form version and
        // its values as JSON.
        Conversation thread = new Conversation();
        thread.setUuid(UUID.randomUUID().toString());
        thread.setActive(true);
        long id = mMessagesSessionManager.getMessagesSession()
                .getConversationDao().insert(thread);
        saveNewTx(id, formVersion, vals, loadReference, null, true, context);
    }

    public void saveNewChat(String message, FormVersion formVersion) {
        saveNewChat(message, formVersion, null, null);
    }

    /**
     * Wraps the message in a one-field JSON object keyed by the form version's chat field code:
     * chat field code X with message "hi" gives {"X":"hi"}. It then opens a new conversation the
     * same way saveNewConversation does, except that a Contact may be attached to the transaction.
     */
    public void saveNewChat(String message, FormVersion formVersion,
            String loadReference, Contact contact) {
        JsonObject vals = new JsonObject();
        vals.addProperty(formVersion.getChatField().getCode(), message);
        Conversation thread = new Conversation();
        thread.setUuid(UUID.randomUUID().toString());
        thread.setActive(true);

        long id = mMessagesSessionManager.getMessagesSession()
                .getConversationDao().insert(thread);

        saveNewTx(id, formVersion, vals, loadReference, contact, true, null);
    }

    /**
     * The second argument is forwarded as the form version id, and contactId is forwarded
     * unchanged.
     */
    public void saveReply(FormFragment form, long id, long contactId) {
        saveReply(form, id, contactId, null);
    }

    public void saveReply(JsonObject vals, long formVersionId, long contactId) {
        saveReply(vals, formVersionId, contactId, null);
    }

    public void saveReply(FormFragment form, long formVersionId, long contactId,
            String loadReference) {
        JsonObject vals = form.getValues();
        saveReply(vals, formVersionId, contactId, loadReference);
    }

    /**
     * Loads the form version by id and saves the values as a reply. contactId is passed on as the
     * conversation row id that saveNewTxSync loads. isNewContact false makes the Tx be appended to
     * the conversation rather than recorded as its first transaction.
     */
    public void saveReply(JsonObject vals, long formVersionId, long contactId, String loadReference) {
        FormVersion formVersion = mMessagesSessionManager.getMessagesSession()
                .getFormVersionDao().load(formVersionId);
        saveNewTx(contactId, formVersion, vals, loadReference, null, false, null);
    }

    public void saveChatReply(String message, FormVersion formVersion, long contactId) {
        saveChatReply(message, formVersion, contactId, null);
    }

    /**
     * Builds the same one-field chat JSON as saveNewChat and appends it to the existing
     * conversation identified by contactId.
     */
    public void saveChatReply(String message, FormVersion formVersion, long contactId,
            String loadReference) {
        JsonObject vals = new JsonObject();
        vals.addProperty(formVersion.getChatField().getCode(), message);
        saveNewTx(contactId, formVersion, vals, loadReference, null, false, null);
    }

    /**
     * doInBackground does the inserts off the main thread. onPostExecute then runs on the main
     * thread: it requests a sync that is queued if one is already running, then posts
     * NewTransactionSavedEvent. saveNewTxSync returns the built Tx whether or not its insert
     * succeeded, so the event always carries that object.
     */
    protected void saveNewTx(final long contactId, final FormVersion formVersion,
            final JsonObject vals, final String loadReference, final Contact contact,
            final boolean isNewContact, final String context) {
        new AsyncTask<Void, Void, Tx>() {
            @Override
            protected Tx doInBackground(Void... params) {
                return saveNewTxSync(contactId, formVersion, vals, loadReference,
                        contact, isNewContact, context);
            }

            @Override
            protected void onPostExecute(Tx result) {
                super.onPostExecute(result);
                sync(true);
                mEventBus.post(new NewTransactionSavedEvent(result));
            }
        }.execute();
    }

    /**
     * Loads the conversation by id, builds the Tx with the values serialized by TreeSync's Gson,
     * and inserts it. The insert comes before the conversation is pointed at the Tx, so the Tx
     * already has its row id by then.
     */
    protected Tx saveNewTxSync(long contactId, FormVersion formVersion, JsonObject vals,
            String loadReference, Contact contact, boolean isNewContact, String context) {
        Conversation contactEntity = mMessagesSessionManager.getMessagesSession()
                .getConversationDao().load(contactId);
        Tx tx = createTx(formVersion, TreeSync.sGson.toJson(vals), contactEntity);
        tx.setLoadReference(loadReference);
        if (contact != null) {
            tx.setContact(contact);
        }
        if (context != null) {
            tx.setContext(context);
        }
        try {
            mMessagesSessionManager.getMessagesSession().getTxDao().insert(tx);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Failed inserting transaction: ", e);
        }
        // When the conversation is missing, createTx leaves the Tx unlinked. The Tx is still
        // inserted, but no conversation is updated.
        if (contactEntity != null) {
            if (isNewContact) {
                contactEntity.setFirstTransaction(tx);
            }
            contactEntity.setLastTransaction(tx);
            // LastTransactionAt copies the compose time set in createTx, so it matches the moment
            // the Tx object was built.
            contactEntity.setLastTransactionAt(tx.getComposedAt());

            try {
                mMessagesSessionManager.getMessagesSession().getConversationDao()
                        .update(contactEntity);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Failed updating conversation: ", e);
            }

            // A new conversation is refreshed from the database so its cached relations include
            // the first transaction. An existing conversation instead has the Tx appended to its
            // transactions list, which greenDAO loads on first access, so that list matches
            // without a reload.
            if (isNewContact) {
                try {
                    contactEntity.refresh();
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Error refreshing conversation: " + e.getMessage());
                }
            } else {
                contactEntity.getTransactions().add(tx);
            }
        } else
            Log.i(LOG_TAG, "Conversation is null, whats up?");
        return tx;
    }

    /**
     * A null conversation is ignored; otherwise it is wrapped in a one-element list for the batch
     * version.
     */
    public void markAsRead(final Conversation thread) {
        if (thread == null)
            return;
        final List<Conversation> threads = new ArrayList<Conversation>();
        threads.add(thread);
        markAsRead(threads);
    }

    /**
     * Stamps every transaction of each conversation with the current time as its read time,
     * including ones already read, and clears each hash before the update. One try surrounds the
     * whole loop, so an exception stops the remaining updates while the earlier ones stay written.
     */
    public void markAsRead(final List<Conversation> threads) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    TxDao txDao = mMessagesSessionManager.getMessagesSession().getTxDao();
                    for (Conversation thread : threads) {
                        if (thread == null)
                            continue;
                        for (Tx tx : thread.getTransactions()) {
                            tx.setReadAt(new Date());
                            tx.setHash(null);
                            txDao.update(tx);
                        }
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Failed updating conversation: ", e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the main thread and queries the unread count there. If the query throws
                // or returns null the event carries 0, so subscribers always receive a number.
                super.onPostExecute(result);
                int unreadCount = 0;
                try {
                    Integer unreadCountRet = ConversationManager.this.getUnreadCount();
                    if (unreadCountRet != null)
                        unreadCount = unreadCountRet;
                } catch (Exception e) {
                    Log.i(mConfig.getTag(), "Error getting unread count: " + e.getMessage());
                }
                ConversationManager.this.mEventBus.post(new MarkedAsReadCompletedEvent(unreadCount));
            }
        }.execute();
    }

    /**
     * Soft-deletes by setting DeletedAt on every transaction of each conversation; no rows are
     * removed. A null list returns before any task starts, and null entries inside the list are
     * skipped.
     */
    public void markAsDeleted(final List<Conversation> threads) {
        if (threads == null)
            return;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    TxDao txDao = mMessagesSessionManager.getMessagesSession().getTxDao();
                    for (Conversation thread : threads) {
                        if (thread == null)
                            continue;
                        for (Tx tx : thread.getTransactions()) {
                            tx.setDeletedAt(new Date());
                            tx.setHash(null);
                            txDao.update(tx);
                        }
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Failed updating transaction: ", e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // A null count becomes 0 before MarkedAsDeletedCompletedEvent is posted from the
                // main thread.
                Integer unreadCount = ConversationManager.this.getUnreadCount();
                if (unreadCount == null)
                    unreadCount = 0;
                ConversationManager.this.mEventBus.post(new MarkedAsDeletedCompletedEvent(unreadCount));
            }
        }.execute();
    }

    /**
     * Wraps the single item in a list so the batch version does the work.
     */
    public void markNewsAsRead(final NewsItem newsItem, final String newsType) {
        List<NewsItem> newsItems = new ArrayList<NewsItem>();
        newsItems.add(newsItem);
        markNewsAsRead(newsItems, newsType);
    }

    /**
     * Applies the same read stamping as markAsRead to news items. It then posts the unread count
     * for newsType as MarkedAsReadCompletedEvent, the same event type markAsRead posts, so
     * subscribers to that event receive both kinds of update.
     */
    public void markNewsAsRead(final List<NewsItem> newsItems, final String newsType) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    NewsItemDao newsItemDao = mMessagesSessionManager.getMessagesSession().getNewsItemDao();
                    for (NewsItem newsItem : newsItems) {
                        newsItem.setReadAt(new Date());
                        newsItem.setHash(null);
                        newsItemDao.update(newsItem);
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Failed updating news item: ", e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                Integer unreadCount = ConversationManager.this.getUnreadNewsCount(newsType);
                if (unreadCount == null)
                    unreadCount = 0;
                ConversationManager.this.mEventBus.post(new MarkedAsReadCompletedEvent(unreadCount));
            }
        }.execute();
    }

    /**
     * Progress only moves forward. PARTIAL raises progress to 0.5 when it is below that, so 0.2
     * becomes 0.5 while 0.8 stays 0.8. COMPLETE sets 1.0, and any other type leaves progress
     * unchanged. The video row is updated before the event row is inserted, and an unknown id
     * returns before either write.
     */
    public void saveVideoEvent(final long videoId, final Type type) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Video video = mMessagesSessionManager.getMessagesSession().getVideoDao()
                            .load(videoId);
                    if (video == null)
                        return null;
                    if (type == Type.PARTIAL) {
                        if (video.getProgress() < 0.5f) {
                            video.setProgress(0.5f);
                        }
                    } else if (type == Type.COMPLETE) {
                        video.setProgress(1.0f);
                    }
                    mMessagesSessionManager.getMessagesSession().getVideoDao().update(video);
                    VideoEvent videoEvent =
                            createVideoEvent(video, type);
                    mMessagesSessionManager.getMessagesSession().getVideoEventDao()
                            .insert(videoEvent);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Failed inserting video event: ", e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The sync is requested even when the video was not found, because onPostExecute
                // does not look at what happened in the background.
                sync(true);
            }
        }.execute();
    }

    /**
     * Inserts a new agreement stamped with the current time. MotionAgreementSavedEvent is posted
     * afterwards whether or not the insert succeeded, and no sync is started here.
     */
    public void saveMotionAgreement(final String agreementText) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                MotionAgreement motionAgreement =
                        createMotionAgreement(agreementText);
                try {
                    mMessagesSessionManager.getMessagesSession().getMotionAgreementDao()
                            .insert(motionAgreement);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Failed inserting motion agreement: ", e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                ConversationManager.this.mEventBus.post(new MotionAgreementSavedEvent());
            }
        }.execute();
    }

    /**
     * Touches only agreements whose ClearedAt is still null, so repeated calls never overwrite
     * earlier clear times. Nothing is posted and no sync is started.
     */
    public void clearMotionAgreements() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    MotionAgreementDao motionAgreementDao = mMessagesSessionManager.getMessagesSession().getMotionAgreementDao();
                    List<MotionAgreement> motionAgreements = motionAgreementDao.queryBuilder().where(MotionAgreementDao.Properties.ClearedAt.isNull())
                            .list();
                    for (MotionAgreement ma : motionAgreements) {
                        ma.setClearedAt(new Date());
                        ma.setHash(null);
                        motionAgreementDao.update(ma);
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Failed clearing motion agreements: ", e);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
            }
        }.execute();
    }

    /**
     * Performs an upsert keyed on the pair of preference handle and load reference, then always
     * requests a sync on the main thread.
     */
    public void saveRoutePreference(
            final String loadRef,
            final String preferenceHandle,
            final String analysisResult,
            final String routePreference,
            final String label,
            final String routeUuid) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    RoutePreference routePref = null;
                    QueryBuilder<RoutePreference> qb = mMessagesSessionManager.getMessagesSession().getRoutePreferenceDao().queryBuilder();
                    // The match ignores DeletedAt, so a preference that deleteRoutePreferences
                    // soft-deleted is updated in place and keeps its DeletedAt.
                    List<RoutePreference> routePreferences = qb.where(qb.and(
                            RoutePreferenceDao.Properties.PreferenceHandle.eq(preferenceHandle),
                            RoutePreferenceDao.Properties.LoadReference.eq(loadRef))).limit(1).list();

                    if (routePreferences != null && routePreferences.size() > 0) {
                        // update
                        Log.d(LOG_TAG, "Updating route preference...");
                        // Only the decision, UpdatedAt and hash change on update; the
                        // analysisResult, label and routeUuid arguments are not used in this
                        // branch.
                        routePref = routePreferences.get(0);
                        routePref.setUpdatedAt(new Date());
                        routePref.setRouteDecision(routePreference);
                        routePref.setHash(null);
                        mMessagesSessionManager.getMessagesSession().getRoutePreferenceDao().update(routePref);
                    } else {
                        // create
                        Log.d(LOG_TAG, "Creating route preference...");
                        String routeUuidCreate = routeUuid;

                        // A new record is written only when routeUuid is present. With a null
                        // routeUuid and no existing match, nothing is stored, although the sync
                        // below still runs.
                        if (routeUuidCreate != null) {
                            RoutePreference rp =
                                    createRoutePreference(loadRef, preferenceHandle, analysisResult,
                                            routePreference, label, routeUuidCreate);

                            mMessagesSessionManager.getMessagesSession().getRoutePreferenceDao().insert(rp);
                        }
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Failed saving route preferences: ", e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                sync(true);
            }
        }.execute();
    }

    /**
     * Runs on the calling thread and returns only the preferences for the load whose DeletedAt is
     * null, as a raw SQL condition on that column. On any error it returns an empty list instead
     * of null.
     */
    public List<RoutePreference> getRoutePreferences(String loadReference) {
        Log.d(LOG_TAG, "Reading route preferences from the database...");

        List<RoutePreference> list = null;

        try {
            QueryBuilder<RoutePreference> qb = mMessagesSessionManager.getMessagesSession().getRoutePreferenceDao().queryBuilder();

            list = qb.
                    where(qb.and(
                            RoutePreferenceDao.Properties.LoadReference.eq(loadReference),
                            new WhereCondition.StringCondition(
                            RoutePreferenceDao.Properties.DeletedAt.columnName + " IS NULL")))
                    .list();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error loading route preferences: " + e.getMessage());
            list = new ArrayList<RoutePreference>();
        }

        return list;
    }

    /**
     * Delete all the RoutePreference records for a Conversation (and Load)
     * @param loadReference The load reference of the Conversation
     */
    public void deleteRoutePreferences(final String loadReference) {
        // Matches on load reference alone, so records that were already deleted receive a fresh
        // DeletedAt. The sync afterwards runs even when the update failed.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                try {
                    // mark all the RoutePreference records as deleted that are associated with the loadReference
                    RoutePreferenceDao dao =
                            mMessagesSessionManager.getMessagesSession().getRoutePreferenceDao();

                    List<RoutePreference> routePreferences =
                            dao.queryBuilder().where(
                                    RoutePreferenceDao.Properties.LoadReference.eq(loadReference))
                                    .list();

                    if (routePreferences != null) {

                        for (RoutePreference routePreference : routePreferences) {

                            routePreference.setDeletedAt(new Date());
                            routePreference.setHash(null);

                            dao.update(routePreference);
                        }
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Failed deleting route preferences: ", e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                sync(true);
            }
        }.execute();
    }

    /**
     * Delete all the LoadChange records for a Conversation (and Load)
     * @param loadReference The load reference of the Conversation
     */
    public void deleteLoadChanges(final String loadReference) {
        // Soft-deletes in the same way as deleteRoutePreferences: every matching LoadChange gets
        // DeletedAt set to now and its hash cleared, and the rows stay in the table.
        Log.d(LOG_TAG, "Deleting loadChanges for: " + loadReference);
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                try {
                    // mark all the LoadChange records as deleted that are associated with the loadReference
                    LoadChangeDao dao =
                            mMessagesSessionManager.getMessagesSession().getLoadChangeDao();

                    List<LoadChange> loadchanges =
                            dao.queryBuilder().where(
                                    LoadChangeDao.Properties.LoadReference.eq(loadReference))
                                    .list();
                    if (loadchanges != null) {

                        for (LoadChange loadChange : loadchanges) {

                            loadChange.setDeletedAt(new Date());
                            loadChange.setHash(null);

                            dao.update(loadChange);
                        }
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Failed deleting load changes: ", e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                sync(true);
            }
        }.execute();
    }

    /**
     * Inserts on the calling thread. The sync is inside the try, so it is requested only when the
     * insert succeeded.
     */
    public void saveLoadChange(LoadChange loadChange) {
        try {
            mMessagesSessionManager.getMessagesSession().getLoadChangeDao().insert(loadChange);
            sync(true);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Failed inserting load change: ", e);
        }
    }

    /**
     * Inserts on the calling thread and, unlike saveLoadChange, does not request a sync.
     */
    public void saveLocationUpdate(LocationUpdate locationUpdate) {
        Log.d(LOG_TAG, "saveLocationUpdate()");
        try {
            long id = mMessagesSessionManager.getMessagesSession().getLocationUpdateDao().insert(locationUpdate);
            Log.d(LOG_TAG, "Got id: " + id);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Failed inserting location update: ", e);
        }
    }

    public void markTodoAsComplete(final String todoHandle) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Log.d(LOG_TAG, "Creating TODO completion for: " + todoHandle);
                TodoCompletion completion =
                        createTodoCompletion(todoHandle);
                try {
                    mMessagesSessionManager.getMessagesSession().getTodoCompletionDao().insert(completion);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Failed inserting todo completion: ", e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                ConversationManager.this.mEventBus.post(new TodoCompletedEvent());
            }
        }.execute();
    }

    /**
     * Records the activity type with its options text and a completion time of now, then requests
     * a sync.
     */
    public void saveRouteActivity( final String activityType, final String options) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                Log.d(LOG_TAG, "Creating RouteActivity type: " + activityType);
                RouteActivity routeActivity =
                        createRouteActivity(activityType, options);
                try {
                    mMessagesSessionManager.getMessagesSession().getRouteActivityDao().insert(routeActivity);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Failed inserting route activity: ", e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                sync(true);
            }
        }.execute();
    }

    /**
     * Logs on the caller's thread, inserts the agreement in the background, then requests a sync
     * whether or not the insert succeeded.
     */
    public void saveNavigationAgreement(final String navigationAgreementText,
            final String navigationLogType,
            final String routeUuid) {
        Log.d(LOG_TAG, "saveNavigationAgreement(): " + navigationLogType);

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                NavigationAgreement navigationAgreement =
                        createNavigationAgreement(navigationAgreementText,
                                navigationLogType, routeUuid);
                try {
                    mMessagesSessionManager.getMessagesSession().getNavigationAgreementDao().insert(navigationAgreement);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Failed inserting navigation agreement: ", e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                sync(true);
            }
        }.execute();
    }

    /**
     * Returns the stored JavaScript definition of the workflow whose code equals action. It
     * returns null for a null action, for no match, or for a query error. unique() throws when
     * more than one row matches; that is caught and also yields null.
     */
    public String loadWorkflowGraph(String action) {
        String javascript = null;
        try {
            if (action != null) {
                Workflow workflow =
                        mMessagesSessionManager.getMessagesSession().getWorkflowDao().queryBuilder()
                                .where(WorkflowDao.Properties.Code.eq(action)).unique();
                if (workflow != null) {
                    javascript = workflow.getDefinitionJavascript();
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Failed loading workflow graph: ", e);
        }
        return javascript;
    }

    /**
     * Never returns null: a failed query is logged and replaced by an empty list.
     */
    public List<Workflow> allWorkflowGraphs() {
        List<Workflow> list;
        try {
            list = mMessagesSessionManager.getMessagesSession().getWorkflowDao().queryBuilder().list();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Failed querying workflow graphs: ", e);
            list = null;
        }
        if (list == null) {
            list = new ArrayList<Workflow>();
        }
        Log.d(LOG_TAG, "Found Workflow Graphs: " + list.size());
        return list;
    }

    /**
     * Same empty-list fallback as allWorkflowGraphs. No DeletedAt filter is applied, so
     * soft-deleted load changes are included.
     */
    public List<LoadChange> allLoadChanges() {
        List<LoadChange> list;
        try {
            list = mMessagesSessionManager.getMessagesSession().getLoadChangeDao().queryBuilder().list();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Failed querying load changes: ", e);
            list = null;
        }
        if (list == null) {
            list = new ArrayList<LoadChange>();
        }
        Log.d(LOG_TAG, "Found LoadChanges: " + list.size());
        return list;
    }

    /**
     * Three outcomes under syncThreadLock. With no recorded thread, a new thread runs the shared
     * TreeSync. With one running and startAnyway true, only changeToSync is set, so one more pass
     * follows the current one. With startAnyway false the request is dropped.
     */
    public void sync(boolean startAnyway) {
        synchronized (syncThreadLock) {
            if (syncThread == null) {
                Log.v(LOG_TAG, "Sync: starting");
                syncThread = new Thread(mController, "Sync thread");
                syncThread.start();
            } else if (startAnyway) {
                changeToSync = true;
                Log.v(LOG_TAG, "Sync: already started, queuing up another sync");
            } else {
                Log.v(LOG_TAG, "Sync: already started");
            }
        }
    }

    /**
     * Only forwards to sync; the name brings no different threading or priority.
     */
    public void syncForeground(boolean startAnyway) {
        // foreground does not wait, it will be queued like any other sync
        sync(startAnyway);
    }

    /**
     * Removes the two sync preferences first, so hasEverSynced reports false and getLastSynced
     * returns null. It then drops and recreates every generated table on the calling thread; the
     * true flags let the drop tolerate missing tables and the create tolerate existing ones.
     * mLastSynced keeps its current text.
     */
    public void destroyEverything() {
        Log.d(LOG_TAG, "Destroying conversation database");
        deleteHasEverSynced(mApplication, mConfig);
        deleteLastSynced(mApplication, mConfig);
        // drop and recreate all the tables
        DaoMaster.dropAllTables(mMessagesSessionManager.getMessagesSession().getDatabase(), true);
        DaoMaster.createAllTables(mMessagesSessionManager.getMessagesSession().getDatabase(), true);
    }

    /**
     * Returns the cached display text, which stays "Never" until updateLastSynced sets it.
     */
    public String getLastSynced() {
        return mLastSynced;
    }

    public AsyncTaskLoader<List<Conversation>> createAllConversationsLoader() {
        // Each factory builds a new loader bound to the application; none of them is started here.
        return new ConversationsLoader(mApplication);
    }

    public AsyncTaskLoader<Conversation> createOneConversationLoader(long id) {
        return new ConversationLoader(mApplication, id);
    }

    public AsyncTaskLoader<Conversation> createOneConversationLoader(String uuid) {
        return new ConversationLoader(mApplication, uuid);
    }

    public AsyncTaskLoader<List<FormVersion>> createNewConversationFormVersionsLoader(boolean chatFilter) {
        return new FormVersionsLoader(mApplication, chatFilter);
    }

    public AsyncTaskLoader<FormVersion> createFormVersionLoader(long id) {
        return new FormVersionLoader(mApplication, id);
    }

    public AsyncTaskLoader<FormVersion> createFormVersionLoader(String code) {
        return new FormVersionLoader(mApplication, code);
    }

    public AsyncTaskLoader<List<Contact>> createContactsLoader() {
        return new ContactsLoader(mApplication);
    }

    public AsyncTaskLoader<List<NewsItem>> createNewsItemLoader(int limit) {
        return new NewsItemLoader(mApplication, limit);
    }

    public AsyncTaskLoader<List<NewsItem>> createNewsItemLoader(int limit, long id) {
        return new NewsItemLoader(mApplication, limit, id);
    }

    public AsyncTaskLoader<List<NewsItem>> createNewsItemLoader(int limit, String type) {
        return new NewsItemLoader(mApplication, limit, type);
    }

    public AsyncTaskLoader<NewsFeed> createNewsFeedLoader(String feedType) {
        return new NewsFeedLoader(mApplication, feedType);
    }

    public AsyncTaskLoader<List<VideoLibrary>> createVideoLibraryLoader(List<String> libraryIds) {
        return new VideoLibraryLoader(mApplication, libraryIds);
    }

    public AsyncTaskLoader<Video> createVideoLoader(String uuid) {
        return new VideoLoader(mApplication, uuid);
    }

    public AsyncTaskLoader<Screen> createScreenLoader(String value) {
        return new ScreenLoader(mApplication, value);
    }

    public AsyncTaskLoader<List<TodoCompletion>> createTodoCompletionsLoader() {
        return new TodoCompletionsLoader(mApplication);
    }

    public AsyncTaskLoader<List<RoutePreference>> createRoutePreferencesLoader(String loadReference) {
        return new RoutePreferencesLoader(mApplication, loadReference);
    }

    /**
     * Counts off the main thread and posts the result as a sticky event, so a subscriber that
     * registers later still receives the latest count. An exception yields 0.
     */
    public void loadUnreadCount() {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                Integer result = 0;
                try {
                    result = TreeSync.getUnreadCount(mMessagesSessionManager.getMessagesSession());
                } catch (Exception e) {
                    Log.w(LOG_TAG, "Error getting unread count.");
                }
                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                mEventBus.postSticky(new UnreadCountLoadedEvent(result));
            }
        }.execute();
    }

    /**
     * Same pattern for news items of one type, with the type carried in the event. EventBus keeps
     * one sticky event per class, so a count posted for one type replaces the sticky count of
     * another.
     */
    public void loadUnreadNewsCount(final String newsType) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                Integer result =
                        TreeSync.getUnreadNewsCount(mMessagesSessionManager.getMessagesSession(), newsType);
                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                mEventBus.postSticky(new UnreadNewsCountLoadedEvent(result, newsType));
            }
        }.execute();
    }

    /**
     * Synchronous variant, called by the mark-as-read and mark-as-deleted tasks from their
     * main-thread callbacks.
     */
    protected Integer getUnreadCount() {
        return TreeSync.getUnreadCount(mMessagesSessionManager.getMessagesSession());
    }

    /**
     * Synchronous news variant, used after markNewsAsRead finishes.
     */
    protected Integer getUnreadNewsCount(final String newsType) {
        return TreeSync.getUnreadNewsCount(mMessagesSessionManager.getMessagesSession(), newsType);
    }

    /**
     * Builds an unsaved Tx for a message composed on this device. It gets a fresh UUID, the JSON
     * values as its data archive, compose and read times both set to now, direction "inbound", an
     * empty JSON array of response form versions, and active true. Both the related objects and
     * their id fields are set, so the foreign keys are filled before any relation is resolved.
     */
    protected Tx createTx(
            FormVersion formVersion, String vals, Conversation thread) {
        Tx tx = new Tx();
        tx.setUuid(UUID.randomUUID().toString());
        tx.setDataArchive(vals);
        tx.setComposedAt(new Date());
        tx.setReadAt(new Date());
        tx.setDirection("inbound");
        if (formVersion != null) {
            tx.setFormVersion(formVersion);
            tx.setFormVersionId(formVersion.getId());
        }
        if (thread != null) {
            tx.setConversation(thread);
            tx.setConversationId(thread.getId());
        }
        tx.setResponseFormVersions("[]");
        tx.setActive(true);
        tx.setHash(null);
        return tx;
    }

    /**
     * Links the event to the video both as a relation and by UUID, and stores type.value() rather
     * than the enum itself.
     */
    protected VideoEvent createVideoEvent(Video video, Type type) {
        VideoEvent videoEvent = new VideoEvent();
        videoEvent.setUuid(UUID.randomUUID().toString());
        videoEvent.setCreatedAt(new Date());
        videoEvent.setVideo(video);
        videoEvent.setVideoUuid(video.getUuid());
        videoEvent.setVideoEventType(type.value());
        videoEvent.setHash(null);
        videoEvent.setActive(true);

        return videoEvent;
    }

    /**
     * Agreement time is now; the record is active with no hash until it is inserted by
     * saveMotionAgreement.
     */
    protected MotionAgreement createMotionAgreement(String agreementText) {
        MotionAgreement motionAgreement = new MotionAgreement();
        motionAgreement.setUuid(UUID.randomUUID().toString());
        motionAgreement.setAgreedAt(new Date());
        motionAgreement.setAgreementText(agreementText);
        motionAgreement.setHash(null);
        motionAgreement.setActive(true);
        return motionAgreement;
    }

    /**
     * Stamps the agreement time as now and ties the record to a route only through the UUID string
     * it is given.
     */
    protected NavigationAgreement createNavigationAgreement(String agreementText, String logType, String routeUuid) {
        NavigationAgreement navigationAgreement = new NavigationAgreement();
        navigationAgreement.setUuid(UUID.randomUUID().toString());
        navigationAgreement.setAgreedAt(new Date());
        navigationAgreement.setAgreementText(agreementText);
        navigationAgreement.setLogType(logType);
        navigationAgreement.setRouteUuid(routeUuid);
        navigationAgreement.setHash(null);
        return navigationAgreement;
    }

    /**
     * The routePreference argument becomes the RouteDecision field. UpdatedAt and DeletedAt stay
     * unset until saveRoutePreference or deleteRoutePreferences changes them.
     */
    protected RoutePreference createRoutePreference(
            String loadReference, String preferenceHandle,
            String analysisResult, String routePreference,
            String label, String routeUuid) {
        RoutePreference routePref = new RoutePreference();
        routePref.setUuid(UUID.randomUUID().toString());
        routePref.setCreatedAt(new Date());
        routePref.setLoadReference(loadReference);
        routePref.setPreferenceHandle(preferenceHandle);
        routePref.setAnalysisResult(analysisResult);
        routePref.setRouteDecision(routePreference);
        routePref.setLabel(label);
        routePref.setRouteUuid(routeUuid);
        routePref.setHash(null);
        return routePref;
    }

    protected TodoCompletion createTodoCompletion(String todoHandle) {
        TodoCompletion completion = new TodoCompletion();
        completion.setUuid(UUID.randomUUID().toString());
        completion.setClientHandle(todoHandle);
        completion.setCompletedAt(new Date());
        completion.setHash(null);
        return completion;
    }

    /**
     * Completion time is the moment the record is built, not when the caller's activity happened.
     */
    protected RouteActivity createRouteActivity( String activityType, String options) {
        RouteActivity routeActivity = new RouteActivity();
        routeActivity.setUuid(UUID.randomUUID().toString());
        routeActivity.setActivityType(activityType);
        routeActivity.setCompletedAt(new Date());
        routeActivity.setOptions(options);
        routeActivity.setHash(null);

        return routeActivity;
    }

    /**
     * Stores the payload twice: as JSON text from LoadManager's Gson and as the object itself
     * through setData. Gson renders a null obj as the text "null". The result is not saved; hand
     * it to saveLoadChange.
     */
    public LoadChange createLoadChange(String loadReference, String command, Object obj) {
        LoadChange loadChange = new LoadChange();
        loadChange.setLoadReference(loadReference);
        loadChange.setUuid(UUID.randomUUID().toString());
        loadChange.setCreatedAt(new Date());
        loadChange.setHash(null);
        loadChange.setCommand(command);
        loadChange.setDataJson(LoadManager.createGson().toJson(obj));
        loadChange.setData(obj);
        return loadChange;
    }

    /**
     * Error code and reading are each optional. A null reading leaves both ReadingJson and Reading
     * unset rather than writing the text "null". The result is not saved; hand it to
     * saveLocationUpdate.
     */
    public LocationUpdate createLocationUpdate(String loadReference, JsonElement reading, String errorCode) {
        Log.d(LOG_TAG, "createLocationUpdate()");
        LocationUpdate locationUpdate = new LocationUpdate();
        locationUpdate.setLoadReference(loadReference);
        locationUpdate.setUuid(UUID.randomUUID().toString());
        locationUpdate.setCreatedAt(new Date());
        locationUpdate.setHash(null);
        if (errorCode != null) {
            locationUpdate.setErrorCode(errorCode);
        }
        if (reading != null) {
            locationUpdate.setReadingJson(LoadManager.createGson().toJson(reading));
            locationUpdate.setReading(reading);
        }
        return locationUpdate;
    }

    /**
     * Queries on the calling thread, oldest first by CreatedAt. The filter is on load reference
     * only, so changes soft-deleted by deleteLoadChanges are still returned.
     */
    public List<LoadChange> loadLoadChanges(String loadReference) {
        Log.d(LOG_TAG, "Get LoadChanges for: " + loadReference);
        return mMessagesSessionManager.getMessagesSession().getLoadChangeDao().queryBuilder()
                .where(LoadChangeDao.Properties.LoadReference.eq(loadReference))
                .orderAsc(LoadChangeDao.Properties.CreatedAt)
                .list();
    }

    public boolean hasEverSynced() {
        return hasEverSynced(mApplication, mConfig);
    }

    /**
     * Turns the stored last-sync time into a phrase relative to now with no minimum resolution, so
     * a sync 90 seconds ago becomes "1 minute ago". When no time is stored, the text falls back to
     * "Never".
     */
    protected void updateLastSynced() {
        Date lastSyncDate = getLastSynced(mApplication, mConfig);
        if (lastSyncDate != null) {
            mLastSynced =
                    DateUtils.getRelativeTimeSpanString(lastSyncDate.getTime(),
                            new Date().getTime(), 0, DateUtils.FORMAT_NUMERIC_DATE).toString();
        } else {
            mLastSynced = "Never";
        }
    }

    /**
     * Clears syncThread first so that the follow-up sync(false) finds no running thread and starts
     * a new one. The flag is reset before that call, so any number of queued requests yields a
     * single extra pass.
     */
    public void onEvent(SynchronizeEndedEvent event) {
        synchronized (syncThreadLock) {
            syncThread = null; // can release thread
        }
        synchronized (changeToSyncLock) {
            if (changeToSync) {
                changeToSync = false;
                Log.v(LOG_TAG, "Syncing again -- change sync requested.");
                this.sync(false); // make sure we don't add recursive infinite
                                  // loop
            }
        }
    }

    /**
     * Only success events update the preferences; a sync that ends without succeeding leaves the
     * earlier flag and time. mLastSynced is not refreshed here.
     */
    public void onEvent(SynchronizeSucceededEvent event) {
        setHasEverSynced(mApplication, mConfig, true);
        setLastSynced(mApplication, mConfig, new Date());
    }

    /**
     * Reads the private preferences file named by the configured client key, so each client key
     * keeps its own flag. A missing entry reads as false.
     */
    public static boolean hasEverSynced(Context context, IConfig config) {
        SharedPreferences prefs =
                context.getSharedPreferences(config.getClientKey(),
                        Context.MODE_PRIVATE);
        return prefs.getBoolean(HAS_FORMS_SYNCED, false);
    }

    public static void setHasEverSynced(Context context, IConfig config,
            boolean hasSynced) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(config.getClientKey(),
                        Context.MODE_PRIVATE).edit();
        editor.putBoolean(HAS_FORMS_SYNCED, hasSynced);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }

    public static void deleteHasEverSynced(Context context, IConfig config) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(config.getClientKey(),
                        Context.MODE_PRIVATE).edit();
        // Removing the key makes later reads fall back to their defaults: false here, and 0 for
        // the timestamp.
        editor.remove(HAS_FORMS_SYNCED);
        editor.commit();
    }

    public static void setLastSynced(Context context, IConfig config,
            Date lastSyncedDate) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(config.getClientKey(),
                        Context.MODE_PRIVATE).edit();
        // Stored as epoch milliseconds, which getLastSynced turns back into a Date.
        editor.putLong(FORMS_LAST_SYNCED, lastSyncedDate.getTime());
        editor.commit();
    }

    public static void deleteLastSynced(Context context, IConfig config) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(config.getClientKey(),
                        Context.MODE_PRIVATE).edit();
        editor.remove(FORMS_LAST_SYNCED);
        editor.commit();
    }

    public static Date getLastSynced(Context context, IConfig config) {
        SharedPreferences prefs =
                context.getSharedPreferences(config.getClientKey(),
                        Context.MODE_PRIVATE);
        // A stored value of 0 or less, including the default 0 for a missing key, means never
        // synced, and the method returns null.
        long time = prefs.getLong(FORMS_LAST_SYNCED, 0);
        if (time > 0) {
            return new Date(time);
        } else {
            return null;
        }

    }

}
