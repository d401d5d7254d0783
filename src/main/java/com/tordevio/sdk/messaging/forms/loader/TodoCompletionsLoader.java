package com.tordevio.sdk.messaging.forms.loader;

import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.tordevio.app.analytics.Analytics;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.MessagesSessionManager;
import com.tordevio.sdk.messaging.dao.TodoCompletion;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;

import java.util.List;

import javax.inject.Inject;

public class TodoCompletionsLoader  extends AsyncTaskLoader<List<TodoCompletion>> {
    private static final String LOG_TAG = TodoCompletionsLoader.class.getName();

    @Inject
    protected MessagesSessionManager mMessagesSessionManager;
    @Inject
    protected IConfig mConfig;

    /**
     * Last accepted list; null means nothing usable is cached and the next start must load.
     */
    protected List<TodoCompletion> mCompletions;

    public TodoCompletionsLoader(InjectingApplication context) {
        super(context);
        context.getAppComponent().inject(this);
    }

    @Override
    public List<TodoCompletion> loadInBackground() {
        // Stays null if the query throws, so a failure yields null here where the other loaders
        // return an empty list.
        List<TodoCompletion> completions = null;

        try {
            completions = mMessagesSessionManager.getMessagesSession()
                    .getTodoCompletionDao().queryBuilder().list();
        } catch (Exception e) {
            Analytics.logException(e);
            Log.e(LOG_TAG, "Error reading todo completions from database, ", e);
        }

        return completions;
    }

    @Override
    public void deliverResult(List<TodoCompletion> completions) {

        Log.d(LOG_TAG, "Read " + (completions != null ? completions.size() : 0) + " TodoCompletions.");

        // A null result from a failed query is cached as null even after sync, so the next start
        // loads again.
        if (ConversationManager.hasEverSynced(getContext(), mConfig) || (completions != null && !completions.isEmpty())) {
            mCompletions = completions;
        } else {
            mCompletions = null;
        }

        // While stopped the list is only cached and is delivered when the loader starts again.
        if (isStarted()) {
            super.deliverResult(mCompletions);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mCompletions != null) {
            deliverResult(mCompletions);
        }

        if (takeContentChanged() || mCompletions == null) {
            forceLoad();
        }
    }
}
