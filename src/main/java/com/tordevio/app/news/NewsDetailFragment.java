/*
 * Shows one news item. onCreate injects the fields and then reads the feed slug, item id and
 * auto-play flag from the arguments. onCreateView hides the item layout and restarts the detail
 * loader, which the ConversationManager creates for that item id. onLoadFinished binds the first
 * loaded item through NewsItemViewHelper in DETAIL mode and shows the layout. It also marks the
 * item read when it has no read time and plays its video if auto-play is still pending.
 */
package com.tordevio.app.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.tordevio.app.Application;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.databinding.FragmentNewsDetailBinding;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.dao.NewsItem;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.inject.InjectingFragment;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;

/**
 * One news item in full. Showing it marks it read; asked to auto-play, it starts the item's video
 * once.
 */
public class NewsDetailFragment extends InjectingFragment implements LoaderManager.LoaderCallbacks<List<NewsItem>> {

    /**
     * These keys are the ones NewsListActivity uses, so its intent extras and these fragment
     * arguments share the same names.
     */
    protected static final String ARG_NEWS_FEED_SLUG = NewsListActivity.ARG_NEWS_FEED_SLUG;
    protected static final String ARG_NEWS_ITEM_ID = NewsListActivity.ARG_NEWS_ITEM_ID;
    protected static final String ARG_NEWS_AUTO_PLAY = NewsListActivity.ARG_NEWS_AUTO_PLAY;

    @Inject protected IConfig mConfig;
    @Inject protected ConversationManager mConversationManager;
    @Inject protected EventBus mEventBus;

    protected FragmentNewsDetailBinding mBinding;
    protected String mNewsFeedSlug;
    protected long mNewsItemId;
    /**
     * Stays true only until this instance has started the video once.
     */
    protected boolean mAutoPlay;

    public static NewsDetailFragment newInstance(String slug, long newsItemId, boolean autoPlay) {
        NewsDetailFragment fragment = new NewsDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NEWS_FEED_SLUG, slug);
        args.putLong(ARG_NEWS_ITEM_ID, newsItemId);
        args.putBoolean(ARG_NEWS_AUTO_PLAY, autoPlay);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InjectingApplication) getActivity().getApplicationContext()).getAppComponent().inject(this);
        mNewsFeedSlug = getArguments().getString(ARG_NEWS_FEED_SLUG);
        mNewsItemId = getArguments().getLong(ARG_NEWS_ITEM_ID);
        // A recreated fragment has played its video already.
        mAutoPlay = savedInstanceState == null && getArguments().getBoolean(ARG_NEWS_AUTO_PLAY);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The item layout stays invisible until a loaded item is bound, so empty fields never
        // show.
        mBinding = FragmentNewsDetailBinding.inflate(inflater, container, false);
        mBinding.layoutNewsItem.setVisibility(View.INVISIBLE);
        refresh();
        return mBinding.getRoot();
    }

    public void refresh() {
        // restartLoader drops any earlier result and loads again, so each refresh reflects current
        // data.
        LoaderManager.getInstance(this).restartLoader(Application.DASHBOARD_NEWS_DETAIL_LOADER_ID, null, this);
    }

    @NonNull
    @Override
    public Loader<List<NewsItem>> onCreateLoader(int id, Bundle args) {
        // Creates the loader for the item with mNewsItemId.
        return mConversationManager.createNewsItemLoader(1, mNewsItemId);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<NewsItem>> loader, List<NewsItem> items) {
        // Returns when the view is gone or no item matched; in that case the layout stays
        // invisible.
        if (mBinding == null || items == null || items.isEmpty()) {
            return;
        }
        NewsItem item = items.get(0);
        NewsItemViewHelper.bind(getActivity(), item, NewsItemViewHelper.createViewHolder(mBinding.getRoot()),
                mConfig.getClientKey(), mNewsFeedSlug, NewsItemViewHelper.Display.DETAIL);
        mBinding.layoutNewsItem.setVisibility(View.VISIBLE);

        // Only an item with no read time is marked, so a repeated load does not mark it again.
        if (item.getReadAt() == null) {
            mConversationManager.markNewsAsRead(item, mNewsFeedSlug);
        }
        // The flag is cleared before playing so that a later result from the same loader does not
        // start the video a second time.
        if (mAutoPlay && item.getVideoHandle() != null) {
            mAutoPlay = false;
            Analytics.logEvent(Analytics.NewsEvent.NEWS_DETAIL_VIDEO);
            NewsItemViewHelper.playVideo(getActivity(), item);
        }
    }

    /**
     * There is nothing held from the loader's data to release.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<List<NewsItem>> loader) {
    }
}
