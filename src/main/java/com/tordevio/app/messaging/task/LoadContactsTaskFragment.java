/*
 * Loads the contacts through a loader from the conversation manager and hands them to the activity
 * when it implements Callbacks. Unlike the conversation list fragment, it keeps no copy and
 * listens to no bus events. A new read therefore happens only at creation and through refresh.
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
import com.tordevio.sdk.messaging.dao.Contact;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.inject.InjectingFragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * A fragment without a view that reads the contacts a new message can go to, for its activity.
 */
public class LoadContactsTaskFragment extends InjectingFragment
        implements LoaderManager.LoaderCallbacks<List<Contact>> {

    public interface Callbacks {
        /**
         * The contacts by name; empty when there are none (or none yet, before the first sync).
         */
        void onLoadComplete(List<Contact> contacts);
    }

    @Inject protected IConfig mConfig;
    @Inject protected ConversationManager mConversationManager;

    protected Callbacks mCallbacks;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only the activity context is checked, so a host without Callbacks gets no results.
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
        // Comes after injection, because onCreateLoader needs mConversationManager.
        LoaderManager.getInstance(this).initLoader(Application.CONTACTS_LOADER_ID, null, this);
    }

    public void refresh() {
        // Restarting makes onCreateLoader build a new loader, so the contacts are read again from
        // the conversation manager.
        LoaderManager.getInstance(this).restartLoader(Application.CONTACTS_LOADER_ID, null, this);
    }

    @NonNull
    @Override
    public Loader<List<Contact>> onCreateLoader(int id, Bundle args) {
        return mConversationManager.createContactsLoader();
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<Contact>> loader, List<Contact> contacts) {
        Log.d(mConfig.getTag(), "Contacts read: " + (contacts == null ? "none" : contacts.size()));
        if (mCallbacks != null) {
            // A null result is turned into a new empty list, so the host never has to check for
            // null. For example, a null result reaches the host as a list of size 0.
            mCallbacks.onLoadComplete(contacts != null ? contacts : new ArrayList<>());
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<Contact>> loader) {
    }
}
