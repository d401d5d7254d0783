/*
 * Loads a single form version, whose id comes from the arguments that newInstance sets. The result
 * goes to the parent fragment, or to the activity if there is no parent, when that host implements
 * Callbacks. The last result is kept in mFormVersion, and a successful sync restarts the loader
 * only while that field is null, so a version is not read again once found. Example: id 42 is not
 * stored, so the host gets null. The next sync success restarts the loader, the found version goes
 * to the host, and later syncs are ignored.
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
import com.tordevio.sdk.messaging.event.SynchronizeSucceededEvent;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.inject.InjectingFragment;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

/**
 * A fragment without a view that reads one stored form version by id for the fragment (or
 * activity) holding it. While the version is not found, each successful sync reads it again.
 */
public class LoadFormVersionTaskFragment extends InjectingFragment
        implements LoaderManager.LoaderCallbacks<FormVersion> {

    public static final String ARG_FORM_VERSION_ID = "ARG_FORM_VERSION_ID";

    public interface Callbacks {
        /**
         * The form version, or null when it is not stored (or not active).
         */
        void onFormVersionLoaded(FormVersion formVersion);
    }

    @Inject protected IConfig mConfig;
    @Inject protected ConversationManager mConversationManager;
    @Inject protected EventBus mEventBus;

    protected Callbacks mCallbacks;
    /**
     * Read from the arguments in onCreate and used by every loader this fragment creates.
     */
    protected long mFormVersionId;
    protected FormVersion mFormVersion;

    public static LoadFormVersionTaskFragment newInstance(long formVersionId) {
        LoadFormVersionTaskFragment fragment = new LoadFormVersionTaskFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_FORM_VERSION_ID, formVersionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A parent fragment takes precedence. If one exists, the activity is not considered, even
        // when only the activity implements Callbacks.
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
        // Needs arguments, so the fragment must be built with newInstance. A missing key reads as
        // 0.
        mFormVersionId = getArguments().getLong(ARG_FORM_VERSION_ID);
        mEventBus.register(this);
        // Comes after injection and after the id is read, because onCreateLoader uses both.
        LoaderManager.getInstance(this).initLoader(Application.FORM_VERSION_LOADER_ID, null, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mEventBus.unregister(this);
    }

    public void refresh() {
        LoaderManager.getInstance(this).restartLoader(Application.FORM_VERSION_LOADER_ID, null, this);
    }

    @NonNull
    @Override
    public Loader<FormVersion> onCreateLoader(int id, Bundle args) {
        return mConversationManager.createFormVersionLoader(mFormVersionId);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<FormVersion> loader, FormVersion formVersion) {
        Log.d(mConfig.getTag(), "Form version " + mFormVersionId + (formVersion == null ? " not found" : " read"));
        mFormVersion = formVersion;
        if (mCallbacks != null) {
            mCallbacks.onFormVersionLoaded(formVersion);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<FormVersion> loader) {
    }

    public void onEventMainThread(SynchronizeSucceededEvent event) {
        // mFormVersion is also null before the first load finishes, so a sync success at that
        // point restarts the loader too.
        if (mFormVersion == null) {
            refresh();
        }
    }
}
