/*
 * Loads one conversation by id or, when the id is 0, by transaction uuid. Each result, null
 * included, goes to the parent fragment or else the activity when it implements Callbacks. The
 * first null result asks the conversation manager to sync, at most once per fragment instance. Bus
 * events for changed conversations and saved transactions restart the loader, so later reads pick
 * up what was stored. Example: id 0 with a uuid not yet stored gives the host null and starts a
 * sync; a later changed-conversations event reloads and delivers the conversation.
 */
package com.tordevio.app.messaging.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.tordevio.app.Application;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.dao.Conversation;
import com.tordevio.sdk.messaging.event.ConversationsChangedEvent;
import com.tordevio.sdk.messaging.event.NewTransactionSavedEvent;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.inject.InjectingFragment;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

/**
 * A fragment without a view that reads one stored conversation, by its id or by the uuid of one
 * of its transactions, for the fragment (or activity) holding it. It reads it again after a sync
 * changed conversations or a reply was saved. A conversation not stored yet (a message a
 * notification announced) starts a sync.
 */
public class OneConversationTaskFragment extends InjectingFragment
        implements LoaderManager.LoaderCallbacks<Conversation> {

    public static final String ARG_CONVERSATION_ID = "ARG_CONVERSATION_ID";
    public static final String ARG_TRANSACTION_UUID = "ARG_TRANSACTION_UUID";

    public interface Callbacks {
        /**
         * The conversation, or null when it is not stored (or not active).
         */
        void onLoadComplete(Conversation conversation);
    }

    @Inject protected IConfig mConfig;
    @Inject protected ConversationManager mConversationManager;
    @Inject protected EventBus mEventBus;

    protected Callbacks mCallbacks;
    protected long mConversationId;
    protected String mTransactionUuid;
    /**
     * Never reset, so this fragment instance starts at most one sync however many null results it
     * gets.
     */
    protected boolean mSyncStarted;

    /**
     * @param conversationId  the id, or 0 to go by the transaction uuid
     */
    public static OneConversationTaskFragment newInstance(long conversationId, String transactionUuid) {
        OneConversationTaskFragment fragment = new OneConversationTaskFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_CONVERSATION_ID, conversationId);
        args.putString(ARG_TRANSACTION_UUID, transactionUuid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A parent fragment wins over the activity, even when only the activity implements
        // Callbacks.
        Object host = getParentFragment() != null ? getParentFragment() : context;
        if (host instanceof Callbacks) {
            mCallbacks = (Callbacks) host;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InjectingApplication) getActivity().getApplicationContext()).getAppComponent().inject(this);
        // Needs arguments, so build the fragment with newInstance. A missing id reads as 0, which
        // selects the uuid lookup.
        mConversationId = getArguments().getLong(ARG_CONVERSATION_ID, 0);
        mTransactionUuid = getArguments().getString(ARG_TRANSACTION_UUID);
        mEventBus.register(this);
        // Comes after injection and after the arguments are read, because onCreateLoader uses the
        // manager and the id or uuid.
        LoaderManager.getInstance(this).initLoader(Application.ONE_CONVERSATION_LOADER_ID, null, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mEventBus.unregister(this);
    }

    public void refresh() {
        LoaderManager.getInstance(this).restartLoader(Application.ONE_CONVERSATION_LOADER_ID, null, this);
    }

    @NonNull
    @Override
    public Loader<Conversation> onCreateLoader(int id, Bundle args) {
        // Only a nonzero id is used. An id of 0 falls through to the lookup by uuid.
        return mConversationId != 0
                ? mConversationManager.createOneConversationLoader(mConversationId)
                : mConversationManager.createOneConversationLoader(mTransactionUuid);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Conversation> loader, Conversation conversation) {
        // Only the first null result starts a sync. Later nulls, such as those from reloads after
        // unrelated changes, just reach the host.
        if (conversation == null && !mSyncStarted) {
            Log.d(mConfig.getTag(), "Conversation not stored yet, syncing: " + mConversationId + " " + mTransactionUuid);
            mSyncStarted = true;
            mConversationManager.sync(true);
        }
        // The host gets the null too, before any sync has finished.
        if (mCallbacks != null) {
            mCallbacks.onLoadComplete(conversation);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Conversation> loader) {
    }

    public void onEventMainThread(ConversationsChangedEvent event) {
        refresh();
    }

    public void onEventMainThread(NewTransactionSavedEvent event) {
        refresh();
    }
}
