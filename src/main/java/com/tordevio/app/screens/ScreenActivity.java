/*
 * Displays one screen of cards, chosen by a screen code from the launching intent, and keeps it in
 * step with a background sync. onCreate reads the code, the label and optional JSON data. onResume
 * either starts a sync and restarts the Screen loader, or, once a Screen is held, rebuilds the
 * cards at once. Loader results and the sync events from the EventBus both update mSyncState and
 * mScreen, and onLoadFinished reads that pair to choose between showing the screen and showing an
 * error. ScreenEvaluator turns the JSON data and the Screen into the card list handed to the
 * ScreenFragment.
 */
package com.tordevio.app.screens;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.tordevio.app.Application;
import com.tordevio.app.InjectingActionBarDrawerActivity;
import com.tordevio.app.R;
import com.tordevio.app.action.ActionHelper;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.dao.Screen;
import com.tordevio.sdk.messaging.event.SynchronizeFailedEvent;
import com.tordevio.sdk.messaging.event.SynchronizeSucceededEvent;
import com.tordevio.sdk.util.Action;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ScreenActivity extends InjectingActionBarDrawerActivity implements
        ScreenFragment.OnFragmentInteractionListener, LoaderManager.LoaderCallbacks<Screen> {

    private static final String LOG_TAG = ScreenActivity.class.getName();

    public static final String ARG_SCREEN_CODE = "ARG_SCREEN_CODE";
    public static final String ARG_SCREEN_LABEL = "ARG_SCREEN_LABEL";
    public static final String ARG_SCREEN_JSON = "ARG_SCREEN_JSON";

    @Inject
    protected IConfig mConfig;
    @Inject
    protected ConversationManager mConversationManager;
    @Inject
    protected EventBus mEventBus;

    /**
     * Starts as NONE. It becomes SUCCESS on a sync success event, and FAILURE on a sync failure
     * event that arrives before any Screen is held. Nothing in this class sets it back to NONE.
     */
    protected SyncState mSyncState;

    protected String mScreenCode;
    protected String mLabel;
    protected JsonObject mData;
    /**
     * Null until a loader delivers a Screen; onResume uses null to decide whether a fresh sync and
     * load are needed.
     */
    protected Screen mScreen;

    public ScreenActivity() {
        mSyncState = SyncState.NONE;
    }

    @Override
    public Loader<Screen> onCreateLoader(int id, Bundle args) {
        // Loader id SCREEN_LOADER_ID must match refresh and onLoadFinished. Without a screen code no
        // loader is created.
        if (id == Application.SCREEN_LOADER_ID) {
            Log.d(LOG_TAG, "Initialized Screen loader");
            if (mScreenCode != null) {
                return mConversationManager.createScreenLoader(mScreenCode);
            }
        }

        return null;
    }

    @Override
    public void onLoadFinished(Loader<Screen> loader, Screen data) {
        if (Application.SCREEN_LOADER_ID == loader.getId()) {
            Log.d(LOG_TAG, "Screen loader finished; data=" + data);
            mScreen = data;
            // There are three outcomes. After a successful sync, a null Screen is a real miss and
            // shows the failure message. After a failed sync nothing is done, because
            // onSyncFailure already showed its message. In any other case, such as state NONE with
            // a first cached result, the data goes to onLoadComplete, which does nothing with null
            // and so waits for the sync result.
            if (mSyncState == SyncState.SUCCESS && mScreen == null)  {
                Log.d(LOG_TAG, "onLoadFailure()");
                onLoadFailure();
            } else if (mSyncState != SyncState.FAILURE) {
                Log.d(LOG_TAG, "onLoadComplete()");
                onLoadComplete(mScreen);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Screen> loader) {}

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        ((InjectingApplication) getApplicationContext()).getAppComponent().inject(this);

        // The layout must be set before getFragment, which looks up the fragment by R.id.screen
        // inside it.
        setContentView(R.layout.activity_screen);
        if (getIntent().hasExtra(ARG_SCREEN_CODE)) {
            mScreenCode = getIntent().getStringExtra(ARG_SCREEN_CODE);
        }
        if (getIntent().hasExtra(ARG_SCREEN_LABEL)) {
            mLabel = getIntent().getStringExtra(ARG_SCREEN_LABEL);
        }
        if (getIntent().hasExtra(ARG_SCREEN_JSON)) {
            String screenJson = getIntent().getStringExtra(ARG_SCREEN_JSON);
            Gson gson = new Gson();
            mData = gson.fromJson(screenJson, JsonObject.class);
        }
        // The drawer is set up only on first creation; an activity recreated from saved state
        // skips it.
        if (savedState == null) {
            setupNavigationDrawer();
        }

        if (getFragment() != null && getFragment().getTitle() != null) {
            getSupportActionBar().setTitle(getFragment().getTitle());
        } else if (mLabel != null) {
            getSupportActionBar().setTitle(mLabel);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume, and any resume before a Screen has arrived, forces a sync and restarts
        // the loader. Later resumes re-evaluate the cards from the held Screen and mData without
        // reloading.
        if (mScreen == null) {
            mConversationManager.sync(true);
            refresh();
        } else {
            List<Screen.Card> cards = ScreenEvaluator.getCards(mData, mScreen);
            if (null != cards)
                getFragment().setCards(cards);
            else handleCardsError();
        }
    }

    @Override
    protected DrawerLayout getDrawerLayoutView() {
        return (DrawerLayout) findViewById(R.id.drawer_layout);
    }

    protected ScreenFragment getFragment() {
        return (ScreenFragment) getSupportFragmentManager().findFragmentById(R.id.screen);
    }

    protected void refresh() {
        try {
            // restartLoader drops any previous Screen loader and calls onCreateLoader again, so
            // each sync success reloads the data. Any exception is logged and shown as a load
            // failure.
            getSupportLoaderManager().restartLoader(Application.SCREEN_LOADER_ID, null, this);
        } catch (Exception e) {
            Log.w(LOG_TAG, "Error restarting loader: " + e.getMessage(), e);
            onLoadFailure();
        }
    }

    @Override
    public void onActionClick(Action action) {
        if (action instanceof Action) {
            Intent i = ActionHelper.buildIntentForAction(this, action, null, true);
            Map<String, String> analyticsInfo = new HashMap<>();
            // The analytics event is logged with the action type name even when no intent could be
            // built, in which case nothing is started.
            analyticsInfo.put("SCREEN_ACTION_TYPE", action.getType().name());
            Analytics.logEvent(Analytics.ScreenEvent.SCREEN_ACTION, analyticsInfo);
            if (i != null) {
                startActivity(i);
            }
        }
    }

    public void onLoadComplete(Screen screen) {
        mScreen = screen;
        if (mScreen != null) {
            // An unsupported Screen empties the list and shows a message instead of cards, and the
            // title is left unchanged.
            if (!mScreen.isSupported()) {
                getFragment().setCards(new ArrayList<Screen.Card>());
                getFragment().setMessage(getString(R.string.message_unsupported_feature));
            } else {
                List<Screen.Card> cards = ScreenEvaluator.getCards(mData, mScreen);
                if (null != cards)
                    getFragment().setCards(cards);
                else handleCardsError();
                getFragment().setTitle(mScreen.getTitle());
                getSupportActionBar().setTitle(mScreen.getTitle());
            }
        }
    }

    public void onLoadFailure() {
        getFragment().setCards(new ArrayList<Screen.Card>());
        getFragment().setMessage(getString(R.string.label_unsupported_screen));
    }

    public void onSyncFailure() {
        getFragment().setCards(new ArrayList<Screen.Card>());
        getFragment().setMessage(getString(R.string.feature_error));
    }

    private void handleCardsError() {
        getFragment().setCards(new ArrayList<Screen.Card>());
        getFragment().setMessage(getString(R.string.error_screen_function));
        Analytics.logException(new Exception("Unable to find screen for code: " + mScreenCode));
    }

    /**
     * EventBus delivers this on the main thread. Setting SUCCESS before refresh makes a null
     * result from the reload count as a failure in onLoadFinished.
     */
    public void onEventMainThread(SynchronizeSucceededEvent synchronizeSucceededEvent) {
        mSyncState = SyncState.SUCCESS;
        refresh();
    }

    public void onEventMainThread(SynchronizeFailedEvent synchronizeFailedEvent) {
        // A failure after a Screen is already shown keeps the shown cards and leaves mSyncState
        // unchanged.
        if (mScreen == null) {
            mSyncState = SyncState.FAILURE;
            onSyncFailure();
        }
    }

    public enum SyncState {
        SUCCESS,
        FAILURE,
        NONE
    }
}
