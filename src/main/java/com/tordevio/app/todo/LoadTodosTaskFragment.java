package com.tordevio.app.todo;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.tordevio.app.Application;
import com.tordevio.sdk.loads.dao.Todo;
import com.tordevio.sdk.loads.event.TodoListChangedEvent;
import com.tordevio.sdk.loads.event.TodoSynchronizeFailedEvent;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.dao.TodoCompletion;
import com.tordevio.sdk.messaging.event.SynchronizeFailedEvent;
import com.tordevio.sdk.messaging.event.SynchronizeSucceededEvent;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.inject.InjectingFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * A retained fragment without a view that reads the stored to-dos for its activity and syncs them
 * with the server, by itself when they were never synced. A to-do the driver completed here stays listed until the server drops it, with
 * the time of its local completion (so it shows as pending); without completed to-dos it is left
 * out.
 */
public class LoadTodosTaskFragment extends InjectingFragment implements LoaderManager.LoaderCallbacks {

    private static final String LOG_TAG = LoadTodosTaskFragment.class.getName();
    protected static final String ARG_INCLUDE_COMPLETED = "ARG_INCLUDE_COMPLETED";

    public interface Callbacks {
        void onLoadTodosComplete(List<Todo> todos);

        void onSynchronizeStarted();

        void onSynchronizeSucceeded();

        void onSynchronizeFailed();
    }

    @Inject protected IConfig mConfig;
    @Inject protected TodoManager mTodoManager;
    @Inject protected ConversationManager mConversationManager;
    @Inject protected EventBus mEventBus;

    protected Callbacks mCallbacks;
    protected boolean mIncludeCompleted;
    protected List<Todo> mStoredTodos;
    protected List<TodoCompletion> mCompletions;
    protected List<Todo> mTodos;
    /**
     * Set while a sync of the messages carries a completion to the server; the to-dos are fetched
     * once it ended, so the server already knows of it.
     */
    protected boolean mSendingCompletions;
    /**
     * Set once a sync was started because nothing was ever synced, so it is started only once.
     */
    protected boolean mFirstSyncStarted;

    public static LoadTodosTaskFragment newInstance(boolean includeCompleted) {
        LoadTodosTaskFragment fragment = new LoadTodosTaskFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_INCLUDE_COMPLETED, includeCompleted);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Callbacks) {
            mCallbacks = (Callbacks) context;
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
        setRetainInstance(true);
        mIncludeCompleted = getArguments().getBoolean(ARG_INCLUDE_COMPLETED);
        mEventBus.register(this);
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mEventBus.unregister(this);
    }

    /**
     * Null until the to-dos were read after a first sync.
     */
    public List<Todo> getTodos() {
        return mTodos;
    }

    /**
     * Reads the to-dos and the completions made here again.
     */
    public void refresh() {
        LoaderManager.getInstance(this).restartLoader(Application.TODO_LOADER_ID, null, this);
        LoaderManager.getInstance(this).restartLoader(Application.TODO_COMPLETIONS_LOADER_ID, null, this);
    }

    /**
     * Fetches the to-dos. With sendCompletions the messages are synced first, which carries the
     * completions made here to the server.
     */
    public void sync(boolean sendCompletions) {
        if (mCallbacks != null) {
            mCallbacks.onSynchronizeStarted();
        }
        if (sendCompletions) {
            // Reread first, so the completion shows as pending at once.
            refresh();
            mSendingCompletions = true;
            mConversationManager.sync(true);
        } else {
            mTodoManager.synchronize();
        }
    }

    @NonNull
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        if (id == Application.TODO_COMPLETIONS_LOADER_ID) {
            return mConversationManager.createTodoCompletionsLoader();
        }
        return mTodoManager.createLoader(getActivity(), true);
    }

    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        if (loader.getId() == Application.TODO_COMPLETIONS_LOADER_ID) {
            mCompletions = (List<TodoCompletion>) data;
        } else {
            mStoredTodos = (List<Todo>) data;
            if (mStoredTodos == null && !mFirstSyncStarted) {
                mFirstSyncStarted = true;
                sync(false);
            }
        }
        mTodos = mStoredTodos == null ? null : applyCompletions(mStoredTodos, mCompletions, mIncludeCompleted);
        Log.d(LOG_TAG, "To-dos read: " + (mTodos == null ? "none yet" : mTodos.size()));
        if (mCallbacks != null) {
            mCallbacks.onLoadTodosComplete(mTodos);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {
    }

    /**
     * Gives each to-do completed here, and not yet completed on the server, the time of its
     * completion; without includeCompleted the completed to-dos are left out.
     */
    static List<Todo> applyCompletions(List<Todo> todos, List<TodoCompletion> completions, boolean includeCompleted) {
        Map<String, TodoCompletion> byHandle = new HashMap<>();
        if (completions != null) {
            for (TodoCompletion completion : completions) {
                byHandle.put(completion.getClientHandle(), completion);
            }
        }
        List<Todo> result = new ArrayList<>();
        for (Todo todo : todos) {
            TodoCompletion completion = byHandle.get(todo.getHandle());
            if (todo.getCompletedAt() == null && completion != null) {
                todo.setCompletedAt(completion.getCompletedAt());
            }
            if (includeCompleted || todo.getCompletedAt() == null) {
                result.add(todo);
            }
        }
        return result;
    }

    public void onEventMainThread(TodoListChangedEvent event) {
        refresh();
        if (mCallbacks != null) {
            mCallbacks.onSynchronizeSucceeded();
        }
    }

    public void onEventMainThread(TodoSynchronizeFailedEvent event) {
        if (mCallbacks != null) {
            mCallbacks.onSynchronizeFailed();
        }
    }

    public void onEventMainThread(SynchronizeSucceededEvent event) {
        fetchAfterCompletions();
    }

    public void onEventMainThread(SynchronizeFailedEvent event) {
        fetchAfterCompletions();
    }

    protected void fetchAfterCompletions() {
        if (mSendingCompletions) {
            mSendingCompletions = false;
            mTodoManager.synchronize();
        }
    }
}
