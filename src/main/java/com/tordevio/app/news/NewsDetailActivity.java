/*
 * Shows a single news item in a NewsDetailFragment. onCreate injects dependencies and reads the
 * intent extras: the feed slug is optional, the item id is required, and auto-play is read only on
 * first creation. It then places the fragment under a tag, so that later lookups can find it. Up
 * navigation rebuilds the parent intent with the same slug, Back plays a slide-out animation, and
 * a mark-as-read event reloads the fragment.
 */
package com.tordevio.app.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.NavUtils;

import com.tordevio.app.InjectingActionBarMotionActivity;
import com.tordevio.app.R;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.event.MarkedAsReadCompletedEvent;
import com.tordevio.sdk.util.inject.InjectingApplication;

import javax.inject.Inject;

public class NewsDetailActivity extends InjectingActionBarMotionActivity {

    protected static final String TAG_NEWS_DETAIL_FRAGMENT = "TAG_NEWS_DETAIL_FRAGMENT";

    protected String mNewsFeedSlug;
    protected long mNewsItemId;
    protected boolean mAutoPlay;

    @Inject
    protected ConversationManager mConversationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((InjectingApplication) getApplicationContext())
                .getAppComponent()
                .inject(this);

        this.setContentView(R.layout.activity_news_detail);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        if (getIntent().hasExtra(NewsListActivity.ARG_NEWS_FEED_SLUG)) {
            mNewsFeedSlug = getIntent().getStringExtra(NewsListActivity.ARG_NEWS_FEED_SLUG);
        }

        if (getIntent().hasExtra(NewsListActivity.ARG_NEWS_ITEM_ID)) {
            mNewsItemId = getIntent().getLongExtra(NewsListActivity.ARG_NEWS_ITEM_ID, 0);
        } else {
            // A missing item id aborts creation; the slug, by contrast, may stay null and is
            // passed on as null.
            throw new IllegalArgumentException("No ARG_NEWS_ITEM specified.");
        }

        // Auto-play is read only when savedInstanceState is null, so a recreated activity, after
        // rotation for example, passes false and does not start playback again.
        if (getIntent().hasExtra(NewsListActivity.ARG_NEWS_AUTO_PLAY) && savedInstanceState == null) {
            mAutoPlay = getIntent().getBooleanExtra(NewsListActivity.ARG_NEWS_AUTO_PLAY, false);
        }

        // This runs on every onCreate, including recreation, so a fresh fragment replaces the
        // restored one each time.
        showNewsDetails();
    }

    /**
     * The tag given here is the one getFragment looks up later.
     */
    protected void showNewsDetails() {
        NewsDetailFragment detailFragment = NewsDetailFragment.newInstance(mNewsFeedSlug, mNewsItemId, mAutoPlay);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.news_detail_container, detailFragment, TAG_NEWS_DETAIL_FRAGMENT)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The parent comes from the manifest's parent-activity metadata. CLEAR_TOP reuses
                // an existing parent instance, and the slug is copied back so that the parent
                // reopens the same feed.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                if (getIntent().hasExtra(NewsListActivity.ARG_NEWS_FEED_SLUG)) {
                    upIntent.putExtra(NewsListActivity.ARG_NEWS_FEED_SLUG, getIntent().getStringExtra(NewsListActivity.ARG_NEWS_FEED_SLUG));
                }

                startActivity(upIntent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                // The detail screen closes after the parent is started, and returning true marks
                // the Up selection as handled.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // This runs after super.onBackPressed, so the slide animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Event-bus handler run on the main thread; it asks the tagged detail fragment to reload after
     * items are marked read.
     */
    public void onEventMainThread(MarkedAsReadCompletedEvent event) {
        getFragment().refresh();
    }

    /**
     * FragmentManager returns null when no fragment carries this tag.
     */
    protected NewsDetailFragment getFragment() {
        return (NewsDetailFragment) getSupportFragmentManager().findFragmentByTag(TAG_NEWS_DETAIL_FRAGMENT);
    }
}
