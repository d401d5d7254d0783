/*
 * Loads the stored conversation list through a loader that the conversation manager builds, and
 * hands each result to the activity when it implements Callbacks. onCreate injects the
 * dependencies, registers on the event bus and starts the loader. The loader is restarted on
 * request and on three bus events, so the host gets a fresh list after each of them. The last
 * result is kept in mConversations for callers that ask later.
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
import com.tordevio.sdk.messaging.event.MarkedAsDeletedCompletedEvent;
import com.tordevio.sdk.messaging.event.MarkedAsReadCompletedEvent;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.inject.InjectingFragment;

import java.util.List;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

/**
 * A fragment without a view that reads the stored conversations for its activity, when created,
 * when asked and whenever a sync or a read or delete mark changed them.
 */
public class AllConversationsTaskFragment extends InjectingFragment
        implements LoaderManager.LoaderCallbacks<List<Conversation>> {

    /**
     * The hosting activity implements this. A host without it gets no results, though
     * getConversations still returns them.
     */
    public interface Callbacks {
        /**
         * The conversations, newest first.
         */
        void onLoadComplete(List<Conversation> conversations);

        /**
         * Nothing to show yet: nothing is stored and the app never synced.
         */
        void onLoadComplete();
    }

    @Inject protected IConfig mConfig;
    @Inject protected ConversationManager mConversationManager;
    @Inject protected EventBus mEventBus;

    protected Callbacks mCallbacks;
    /**
     * Set on every finished load, whether or not a host is attached, and may be null.
     */
    protected List<Conversation> mConversations;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only the activity context is checked, never a parent fragment.
        if (context instanceof Callbacks) {
            mCallbacks = (Callbacks) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that no result is delivered to an activity the fragment has left.
        mCallbacks = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InjectingApplication) getActivity().getApplicationContext()).getAppComponent().inject(this);
        // Registration needs mEventBus, so it must follow injection. It is matched by the
        // unregister in onDestroy.
        mEventBus.register(this);
        // This must come after injection, because onCreateLoader uses mConversationManager.
        // initLoader reuses an existing loader with this id in this fragment's LoaderManager
        // instead of building a new one.
        LoaderManager.getInstance(this).initLoader(Application.ALL_CONVERSATIONS_LOADER_ID, null, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mEventBus.unregister(this);
    }

    /**
     * Null until the first read.
     */
    public List<Conversation> getConversations() {
        return mConversations;
    }

    /**
     * Reads the conversations again.
     */
    public void refresh() {
        // restartLoader drops the current loader and calls onCreateLoader again, so the list is
        // read anew.
        LoaderManager.getInstance(this).restartLoader(Application.ALL_CONVERSATIONS_LOADER_ID, null, this);
    }

    /**
     * Syncs with the server; the conversations are read again if it changed any.
     */
    public void sync() {
        mConversationManager.sync(true);
    }

    @NonNull
    @Override
    public Loader<List<Conversation>> onCreateLoader(int id, Bundle args) {
        return mConversationManager.createAllConversationsLoader();
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<Conversation>> loader, List<Conversation> conversations) {
        Log.d(mConfig.getTag(), "Conversations read: " + (conversations == null ? "none yet" : conversations.size()));
        mConversations = conversations;
        if (mCallbacks == null) {
            return;
        }
        // A null list goes to the no-argument callback, while an empty list goes to the list
        // callback.
        if (conversations == null) {
            mCallbacks.onLoadComplete();
        } else {
            mCallbacks.onLoadComplete(conversations);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<Conversation>> loader) {
    }

    /**
     * EventBus calls methods with this name on the main thread, where restarting the loader is
     * allowed.
     */
    public void onEventMainThread(ConversationsChangedEvent event) {
        refresh();
    }

    public void onEventMainThread(MarkedAsReadCompletedEvent event) {
        refresh();
    }

    public void onEventMainThread(MarkedAsDeletedCompletedEvent event) {
        refresh();
    }
}
