/*
 * Shows one news feed as a list, with an optional detail pane, and keeps it in step with the
 * conversation manager. onCreate reads the slug and title from the intent. On first creation only,
 * it adds the list fragment and an optional detail fragment and calls sync(false). Each onResume
 * restarts loader 8, which builds a NewsFeed loader for the slug; onLoadFinished stores the result
 * and onLoadComplete renders it, using mSyncState to decide what a null feed shows. A sync success
 * reloads the feed and a sync failure renders the error. The read-all dialog stamps unread items
 * locally before handing them to the manager and syncing.
 */
package com.tordevio.app.news;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.tordevio.app.InjectingActionBarDrawerActivity;
import com.tordevio.app.R;
import com.tordevio.sdk.messaging.dao.NewsFeed;
import com.tordevio.sdk.messaging.dao.NewsItem;
import com.tordevio.sdk.messaging.event.MarkedAsReadCompletedEvent;
import com.tordevio.sdk.messaging.event.SynchronizeFailedEvent;
import com.tordevio.sdk.messaging.event.SynchronizeSucceededEvent;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class NewsListActivity extends InjectingActionBarDrawerActivity implements LoaderManager.LoaderCallbacks {

    /**
     * Intent extra keys that NewsDetailActivity also reads, for the slug, the item id and
     * auto-play.
     */
    public static final String ARG_NEWS_FEED_SLUG = "ARG_NEWS_FEED_SLUG";
    public static final String ARG_NEWS_ITEM_ID = "ARG_NEWS_ITEM_ID";
    public static final String ARG_NEWS_TITLE = "ARG_NEWS_TITLE";
    public static final String ARG_NEWS_AUTO_PLAY = "ARG_NEWS_AUTO_PLAY";

    public static final String TAG_NEWS_LIST_FRAGMENT = "TAG_NEWS_LIST_FRAGMENT";
    @Inject protected IConfig mConfig;

    /**
     * Bundle key recording whether the read-all dialog was open, so that it can be shown again
     * after recreation.
     */
    public static final String READ_ALL_DIALOG_KEY = "READ_ALL_DIALOG_KEY";

    /**
     * NONE means no sync result has arrived yet for this instance; onLoadComplete uses it to
     * decide how to handle a null feed.
     */
    public enum SyncState {SUCCESS, FAILURE, NONE}
    @Nullable private String mNewsFeedSlug;
    @Nullable protected NewsFeed mNewsFeed;
    protected boolean mDialogShowing;
    protected SyncState mSyncState = SyncState.NONE;
    /**
     * Item id from the intent, applied to the list once and then reset to 0.
     */
    private long mSelectedItemId;

    private static final String LOG_TAG = NewsListActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((InjectingApplication) getApplicationContext())
            .getAppComponent()
            .inject(this);

        this.setContentView(R.layout.activity_news_list);

        if (getIntent().hasExtra(ARG_NEWS_FEED_SLUG)) {
            mNewsFeedSlug = getIntent().getStringExtra(ARG_NEWS_FEED_SLUG);
        }

        if (getIntent().hasExtra(ARG_NEWS_TITLE)) {
            String title = getIntent().getStringExtra(ARG_NEWS_TITLE);
            getSupportActionBar().setTitle(title);
        }

        // The drawer, the fragments and the first sync are set up only on first creation; on
        // recreation the fragment manager restores the fragments itself.
        if (savedInstanceState == null) {
            setupNavigationDrawer();

            NewsRecyclerFragment newsListFragment = NewsRecyclerFragment.newInstance();

            getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.news_container, newsListFragment, TAG_NEWS_LIST_FRAGMENT)
                .commit();

            // Unlike NewsDetailActivity, a missing id here just means no detail pane; this detail
            // fragment gets no tag.
            if (getIntent().hasExtra(ARG_NEWS_ITEM_ID)) {
                mSelectedItemId = getIntent().getLongExtra(ARG_NEWS_ITEM_ID, 0);
                boolean autoPlay = getIntent().getBooleanExtra(ARG_NEWS_AUTO_PLAY, false);

                NewsDetailFragment detailFragment = NewsDetailFragment.newInstance(mNewsFeedSlug, mSelectedItemId, autoPlay);
                getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.news_detail_container, detailFragment)
                    .commit();
            }

            this.mConversationManager.sync(false);
        }
    }

    protected void refresh() {
        Log.d(LOG_TAG, "Starting news database loader 8");
        // restartLoader discards any earlier loader with id 8 and starts a new load; the id must
        // match the one handled in onCreateLoader and onLoadFinished.
        getSupportLoaderManager().restartLoader(8, null, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume picks up changes made while another screen was in front.
        this.refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(READ_ALL_DIALOG_KEY, this.mDialogShowing);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // A dialog shown with builder.show() is not recreated by the system, so the saved flag
        // reopens it.
        this.mDialogShowing = savedInstanceState.getBoolean(READ_ALL_DIALOG_KEY);

        if (this.mDialogShowing) {
            this.showReadAllDialog();
        }
    }

    @Override
    protected DrawerLayout getDrawerLayoutView() {
        return (DrawerLayout) findViewById(R.id.drawer_layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.news_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_action_edit: {
                this.showReadAllDialog();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returns true without calling super, so the menu is always displayed;
        // invalidateOptionsMenu in onLoadComplete makes the system ask again.
        return true;
    }

    private void showReadAllDialog() {
        // Set before the dialog appears, so that a rotation while it is open reopens it through
        // onRestoreInstanceState.
        this.mDialogShowing = true;

        // The dialog is not cancelable, so it closes only through its two buttons, and each button
        // clears mDialogShowing.
        AlertDialog.Builder builder = new AlertDialog.Builder(NewsListActivity.this)
            .setTitle(this.getString(R.string.read_all_dialog_title))
            .setPositiveButton(this.getString(R.string.read_all_dialog_positive), (dialog, which) -> {
                NewsListActivity.this.mDialogShowing = false;

                List<NewsItem> newsItems = new ArrayList<>();

                // Only items whose readAt is null are collected and stamped with the current time.
                // For example, a feed of one read and two unread items yields a list of two. With
                // no feed loaded, an empty list is passed on.
                if (mNewsFeed != null) {
                    for (NewsItem newsItem : mNewsFeed.getNewsItems()) {
                        if (newsItem.getReadAt() == null) {
                            newsItems.add(newsItem);
                            newsItem.setReadAt(new Date());
                        }
                    }
                }

                // The list is rendered again with the locally stamped items before the manager
                // stores them and syncs.
                NewsListActivity.this.onLoadComplete();

                NewsListActivity.this.mConversationManager.markNewsAsRead(newsItems, mNewsFeedSlug);
                NewsListActivity.this.mConversationManager.sync(true);
            })
            .setNegativeButton(this.getString(R.string.read_all_dialog_negative), (dialog, which) -> NewsListActivity.this.mDialogShowing = false)
            .setCancelable(false);

        builder.show();
    }

    protected NewsRecyclerFragment getListFragment() {
        return (NewsRecyclerFragment) getSupportFragmentManager().findFragmentByTag(TAG_NEWS_LIST_FRAGMENT);
    }

    private void onLoadComplete() {
        // For a null feed, NONE starts a sync and returns early, skipping invalidateOptionsMenu;
        // SUCCESS shows the empty text and FAILURE shows the error text.
        if (this.mNewsFeed == null) {
            Log.d(LOG_TAG, "NewsFeed is null: " + mSyncState);

            switch (mSyncState) {
                case NONE:
                    mConversationManager.sync(false);
                    return;

                case SUCCESS:
                    String emptyMessage = getString(R.string.dashboard_news_empty);
                    getListFragment().setMessage(emptyMessage);
                    break;

                case FAILURE:
                    String errorMessage = getString(R.string.news_feed_error);
                    getListFragment().setMessage(errorMessage);
                    break;
            }
        } else if (this.mNewsFeed.getNewsItems() == null || this.mNewsFeed.getNewsItems().isEmpty()) {
            // For a null or empty item list, the adapter is still set and the empty-feed message
            // is shown; a non-empty feed name replaces the title taken from the intent.
            if (this.mNewsFeed.getName() != null && this.mNewsFeed.getName().length() > 0) {
                getSupportActionBar().setTitle(this.mNewsFeed.getName());
            }

            Log.d(LOG_TAG, "NewsFeed list is empty");

            String errorMessage = getString(R.string.news_feed_empty);
            getListFragment().setAdapter(new NewsRecyclerAdapter(this, this.mNewsFeed, mConfig.getClientKey()));
            getListFragment().setMessage(errorMessage);
        } else {
            // The selection is read before setAdapter replaces the adapter, so that it can be
            // applied again afterwards.
            long prevSelectedId = getListFragment().getSelectedItemId();

            Log.d(LOG_TAG, "Selection before update: " + prevSelectedId);

            if (this.mNewsFeed.getName() != null && this.mNewsFeed.getName().length() > 0) {
                getSupportActionBar().setTitle(this.mNewsFeed.getName());
            }

            getListFragment().setAdapter(new NewsRecyclerAdapter(this, this.mNewsFeed, mConfig.getClientKey()));

            // For example, with intent id 42 the first load selects 42 and resets the field to 0,
            // and later loads apply prevSelectedId instead.
            if (mSelectedItemId > 0) {
                // Select the item passed in the intent once, afterwards keep the previous selection.
                getListFragment().setSelected(mSelectedItemId);
                mSelectedItemId = 0;
            } else {
                getListFragment().setSelected(prevSelectedId);
            }
        }

        this.invalidateOptionsMenu();
    }

    /**
     * Uses the posting-thread variant of the event-bus handler, unlike the two sync handlers, and
     * reloads the feed after read marks are stored.
     */
    public void onEvent(MarkedAsReadCompletedEvent event) {
        this.refresh();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SynchronizeSucceededEvent event) {
        // SUCCESS is recorded before the reload, so a feed that is still null shows the empty
        // message instead of triggering another sync.
        this.mSyncState = SyncState.SUCCESS;
        this.refresh();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SynchronizeFailedEvent event) {
        Log.d(LOG_TAG, "Sync failed.");
        this.mSyncState = SyncState.FAILURE;
        // No reload is started here: the current feed is rendered again, and a null feed now shows
        // the error text.
        this.onLoadComplete();
    }

    /**
     * Two intents match when both have the same non-null component and equal slugs, where two null
     * slugs count as equal. For example, slugs "a" and null give false.
     */
    public static boolean compareIntents(Intent a, Intent b) {
        if (a.getComponent() == null ||
            b.getComponent() == null ||
            !a.getComponent().equals(b.getComponent())) {
            return false;
        }

        String aSlug = a.getStringExtra(ARG_NEWS_FEED_SLUG);
        String bSlug = b.getStringExtra(ARG_NEWS_FEED_SLUG);

        return (aSlug == null && bSlug == null) || (aSlug != null && aSlug.equals(bSlug));
    }

    @Override
    public AsyncTaskLoader<NewsFeed> onCreateLoader(int id, Bundle args) {
        // Only id 8 is handled; any other id yields null.
        switch (id) {
            case 8:
                Log.d(this.mConfig.getTag(), "Initialized NewsListActivity loader");
                return mConversationManager.createNewsFeedLoader(this.mNewsFeedSlug);
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Results for other loader ids are ignored.
        if (8 == loader.getId()) {
            this.mNewsFeed = (NewsFeed) data;
            Log.d(LOG_TAG, "NewsListActivity loader finished.");
            this.onLoadComplete();
        }
    }

    /**
     * mNewsFeed keeps its last value when the loader resets.
     */
    @Override
    public void onLoaderReset(Loader loader) {}
}
