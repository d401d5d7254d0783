/*
 * Loads the form versions a conversation can start with and passes them, possibly null, to the
 * parent fragment (or else the activity) when it implements Callbacks. The only input is the
 * boolean argument, which is read each time a loader is created. Nothing is cached and no bus
 * events are watched, so new reads happen only at creation and on refresh.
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
import com.tordevio.sdk.messaging.dao.FormVersion;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.inject.InjectingFragment;

import java.util.List;

import javax.inject.Inject;

/**
 * A fragment without a view that reads the supported current form versions a new conversation
 * can start with, for the fragment (or activity) holding it: those of the send-message list, or
 * every active form's.
 */
public class NewConversationFormVersionsTaskFragment extends InjectingFragment
        implements LoaderManager.LoaderCallbacks<List<FormVersion>> {

    /**
     * Bundle key for the boolean that newInstance stores. If it is absent, the value counts as
     * true.
     */
    public static final String ARG_SEND_MESSAGE_LIST_ONLY = "ARG_SEND_MESSAGE_LIST_ONLY";

    public interface Callbacks {
        /**
         * The form versions by name; null when they could not be read.
         */
        void onLoadComplete(List<FormVersion> formVersions);
    }

    @Inject protected IConfig mConfig;
    @Inject protected ConversationManager mConversationManager;

    protected Callbacks mCallbacks;

    /**
     * @param sendMessageListOnly only the forms shown in the send-message list
     */
    public static NewConversationFormVersionsTaskFragment newInstance(boolean sendMessageListOnly) {
        NewConversationFormVersionsTaskFragment fragment = new NewConversationFormVersionsTaskFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SEND_MESSAGE_LIST_ONLY, sendMessageListOnly);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A parent fragment is preferred over the activity, whether or not it implements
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
        // Follows injection, because onCreateLoader needs mConversationManager.
        LoaderManager.getInstance(this).initLoader(Application.NEW_CONVO_FORM_VERSIONS_LOADER_ID, null, this);
    }

    public void refresh() {
        LoaderManager.getInstance(this).restartLoader(Application.NEW_CONVO_FORM_VERSIONS_LOADER_ID, null, this);
    }

    @NonNull
    @Override
    public Loader<List<FormVersion>> onCreateLoader(int id, Bundle args) {
        // Missing arguments and a missing key both choose the send-message list. For example, a
        // fragment made with its no-argument constructor passes true, while newInstance(false)
        // passes false and gets the versions of every active form.
        return mConversationManager.createNewConversationFormVersionsLoader(
                getArguments() == null || getArguments().getBoolean(ARG_SEND_MESSAGE_LIST_ONLY, true));
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<FormVersion>> loader, List<FormVersion> formVersions) {
        Log.d(mConfig.getTag(), "New conversation forms read: " + (formVersions == null ? "none" : formVersions.size()));
        if (mCallbacks != null) {
            // The list is passed on unchanged, so a null result reaches the host as null.
            mCallbacks.onLoadComplete(formVersions);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<FormVersion>> loader) {
    }
}
