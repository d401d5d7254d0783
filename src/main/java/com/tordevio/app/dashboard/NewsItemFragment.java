/*
 * Drives one dashboard card that shows the newest item of a single news feed, plus a footer
 * linking to the full list. Each onResume calls refresh, which restarts a loader from
 * ConversationManager; onLoadFinished passes its feed to onLoadComplete, which picks which of the
 * four panels is visible. A null feed is resolved through mSyncState: the first time, it starts a
 * sync and shows progress, and the sync result events record SUCCESS or FAILURE and refresh again,
 * so the next null feed shows the empty or error panel instead. The unread count is first counted
 * locally and then replaced by UnreadNewsCountLoadedEvent for the same feed slug.
 */
package com.tordevio.app.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.android.volley.toolbox.ImageLoader;
import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.news.NewsItemViewHelper;
import com.tordevio.app.news.NewsListActivity;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.dao.NewsFeed;
import com.tordevio.sdk.messaging.dao.NewsItem;
import com.tordevio.sdk.messaging.event.SynchronizeFailedEvent;
import com.tordevio.sdk.messaging.event.SynchronizeSucceededEvent;
import com.tordevio.sdk.messaging.event.UnreadNewsCountLoadedEvent;
import com.tordevio.sdk.util.DashboardItem;
import com.tordevio.sdk.util.inject.InjectingApplication;

import javax.inject.Inject;

public class NewsItemFragment extends DashboardFragment implements LoaderManager.LoaderCallbacks {
  private static final String LOG_TAG = NewsItemFragment.class.getName();

  protected boolean mIsTablet;
  /**
   * Starts at NONE so that the first null feed triggers exactly one sync; only the two synchronize
   * event handlers change it afterwards.
   */
  protected SyncState mSyncState = SyncState.NONE;

  /**
   * Stays null until a feed with items arrives; updateUnreadCount treats null as an unknown count,
   * so it keeps the news view visible and shows the label without a number.
   */
  protected Integer mUnreadCount;
  protected String mNewsFeedSlug;
  protected NewsFeed mNewsFeed;
  /**
   * Derived from the card position in onCreate; onCreateLoader and onLoadFinished answer only for
   * this id, so cards at different positions do not consume each other's results.
   */
  protected int mLoaderId;

  protected ProgressBar mProgress;
  protected View mNewsView;
  protected View mEmptyMessage;
  protected View mErrorMessage;
  protected View mDivider;
  protected View mFooter;

  @Inject protected ConversationManager mConversationManager;
  @Inject protected ImageLoader mImageLoader;

  public enum SyncState {SUCCESS, FAILURE, NONE}

  /**
   * The position stored here becomes the loader id, so each card on the dashboard should get its
   * own position.
   */
  public static NewsItemFragment newInstance(DashboardItem item, int position) {
    NewsItemFragment f = new NewsItemFragment();

    Bundle bundle = new Bundle();
    bundle.putParcelable("ARG_DASHBOARD_ITEM", item);
    bundle.putInt("ARG_ITEM_POSITION", position);
    f.setArguments(bundle);

    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ((InjectingApplication) getActivity().getApplicationContext()).getAppComponent().inject(this);

    // The slug may be null; viewNewsList then leaves out the slug extra, and onEvent accepts only
    // count events that also have no slug.
    mNewsFeedSlug = mDashboardItem.getNewsFeed();
    if (getArguments().containsKey("ARG_ITEM_POSITION")) {
      // Offset by 18, so position 0 gives loader id 18 and position 3 gives 21; without the
      // argument, mLoaderId keeps its default of 0.
      mLoaderId = getArguments().getInt("ARG_ITEM_POSITION") + 18;
    } else {
      Log.e(LOG_TAG, "No Item Position specified.");
    }

    // The retained instance keeps mSyncState and mUnreadCount across configuration changes, so a
    // rotation does not start another sync.
    setRetainInstance(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup v = (ViewGroup) inflater.inflate(R.layout.dashboard_card_news, container, false);
    setRootView(v);
    updateHeader(v);

    mIsTablet = getResources().getBoolean(R.bool.is_tablet);
    mProgress = v.findViewById(R.id.progress);
    mNewsView = v.findViewById(R.id.layout_news_item);

    mEmptyMessage = v.findViewById(R.id.layout_empty_inbox);
    mErrorMessage = v.findViewById(R.id.layout_error);

    mDivider = v.findViewById(R.id.divider);
    mFooter = v.findViewById(R.id.layout_dashboard_footer_action);

    // The footer opens the full list with no item id, so no particular item is preselected.
    mFooter.setOnClickListener(view -> viewNewsList(view, null));

    return v;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloads the feed every time the card becomes visible again, not only on first creation.
    refresh();
  }

  protected void showProgress() {
    mProgress.setVisibility(View.VISIBLE);
    mNewsView.setVisibility(View.GONE);
    mEmptyMessage.setVisibility(View.GONE);
    mErrorMessage.setVisibility(View.GONE);
    // The footer is hidden in every state except a bound item; onLoadComplete turns it back on
    // after binding.
    toggleFooter(false);
  }

  protected void showNews() {
    mProgress.setVisibility(View.GONE);
    mNewsView.setVisibility(View.VISIBLE);
    mEmptyMessage.setVisibility(View.GONE);
    mErrorMessage.setVisibility(View.GONE);
  }

  protected void showEmptyInboxMessage() {
    mProgress.setVisibility(View.GONE);
    mNewsView.setVisibility(View.GONE);
    mEmptyMessage.setVisibility(View.VISIBLE);
    mErrorMessage.setVisibility(View.GONE);
    toggleFooter(false);
  }

  protected void showErrorMessage() {
    mProgress.setVisibility(View.GONE);
    mNewsView.setVisibility(View.GONE);
    mEmptyMessage.setVisibility(View.GONE);
    mErrorMessage.setVisibility(View.VISIBLE);
    toggleFooter(false);
  }

  protected void toggleFooter(boolean show) {
    if (show) {
      mDivider.setVisibility(View.VISIBLE);
      mFooter.setVisibility(View.VISIBLE);
    } else {
      mDivider.setVisibility(View.GONE);
      mFooter.setVisibility(View.GONE);
    }
  }

  /**
   * The sync result comes back asynchronously as a SynchronizeSucceededEvent or
   * SynchronizeFailedEvent, which triggers the next refresh.
   */
  protected void sync() {
    mConversationManager.sync(false);
    showProgress();
  }

  protected void refresh() {
    if (getActivity() != null) {
      // restartLoader drops the previous result and queries the feed again, so every sync event or
      // resume produces a fresh onLoadFinished.
      getActivity().getSupportLoaderManager().restartLoader(mLoaderId, null, this);
    }
  }

  /**
   * With a null id, only the list opens; the tablet click path passes the shown item's id so the
   * list can open at that item.
   */
  public void viewNewsList(View view, Long id) {
    Intent intent = new Intent(getActivity(), NewsListActivity.class);
    intent.putExtra("ARG_NEWS_TITLE", mDashboardItem.getHeader());

    if (mNewsFeedSlug != null) {
      intent.putExtra("ARG_NEWS_FEED_SLUG", mNewsFeedSlug);
    }
    if (id != null) {
      intent.putExtra("ARG_NEWS_ITEM_ID", id);
    }

    Analytics.logEvent(Analytics.DashboardEvent.DASHBOARD_NEWS_LIST);
    getActivity().startActivity(intent);
    getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
  }

  protected void onLoadComplete(NewsFeed nf) {
    if (getActivity() == null) {
      Log.d(LOG_TAG, "Activity is null. Not updating the view.");
      return;
    }

    // No feed yet: the sync state decides whether to sync, show an error or show the empty
    // message.
    if (nf == null) {
      switch (mSyncState) {
      case NONE:
        // Note: mSyncState is set by the synchronize events.
        sync();
        break;
      case FAILURE:
        showErrorMessage();
        break;
      case SUCCESS:
        showEmptyInboxMessage();
        break;
      default:
        break;
      }
    } else if (nf.getNewsItems().size() > 0) {
      // Requests the count from the manager; its UnreadNewsCountLoadedEvent later overwrites the
      // local count computed below.
      mConversationManager.loadUnreadNewsCount(mNewsFeedSlug);

      int count = 0;
      for (NewsItem ni : nf.getNewsItems()) {
        // Counts items that are neither read nor deleted; for 3 items where one is read and one is
        // deleted, the count is 1.
        if (ni.getReadAt() == null && ni.getDeletedAt() == null) {
          count++;
        }
      }
      mUnreadCount = new Integer(count);

      // First item of the sorted feed
      final NewsItem item = (NewsItem) nf.getSortedNewsItems().get(0);

      // Bind the viewholder here.
      NewsItemViewHelper.ViewHolder viewHolder = NewsItemViewHelper.createViewHolder(mNewsView);
      NewsItemViewHelper.bind(
          getActivity(), item, viewHolder, mConfig.getClientKey(), mNewsFeedSlug,
          NewsItemViewHelper.Display.DASHBOARD);
      showNews();
      // A count of 0 here hides mNewsView again, even though showNews just made it visible.
      updateUnreadCount(mUnreadCount);

      mNewsView.setOnClickListener(
          v -> {
            // Tablets open the list focused on this item; phones jump straight to the item's
            // details.
            if (mIsTablet) {
              viewNewsList(v, item.getId());
            } else {
              NewsItemViewHelper.launchDetails(getContext(), item, mNewsFeedSlug, false,
                  NewsItemViewHelper.Display.DASHBOARD);
            }
          });

      // Show "View All" footer when the feed has items
      toggleFooter(true);
    } else {
      // A feed with no items resets the footer label to its plain text before showing the empty
      // message.
      updateUnreadCount(0);
      showEmptyInboxMessage();
    }
  }

  protected void updateUnreadCount(Integer count) {
    TextView view = mFooter.findViewById(R.id.label_view_all);
    // Only an explicit 0 hides the news view; null and positive counts keep it visible.
    if (count != null && count == 0) {
      mNewsView.setVisibility(View.GONE);
    } else {
      mNewsView.setVisibility(View.VISIBLE);
    }
    if (count != null && count > 0) {
      // For a count of 5, the label is built from the count format string; 0, negative values and
      // null fall back to the plain label.
      view.setText(getString(R.string.label_view_all_news_count, count));
    } else {
      view.setText(getString(R.string.label_view_all_news));
    }
  }

  public void onEventMainThread(SynchronizeSucceededEvent event) {
    mSyncState = SyncState.SUCCESS;
    // With the state set, the reload's null-feed branch shows empty or error instead of syncing
    // again.
    refresh();
  }

  public void onEventMainThread(SynchronizeFailedEvent event) {
    mSyncState = SyncState.FAILURE;
    refresh();
  }

  public void onEvent(UnreadNewsCountLoadedEvent event) {
    // Accepts the event only when both slugs are null or both are equal; for example, a local null
    // with an event slug of "a", or a local "a" with an event null, is ignored.
    if ((event.getSlug() != null || mNewsFeedSlug != null)
        && (mNewsFeedSlug == null || !mNewsFeedSlug.equals(event.getSlug()))) {
      return;
    }

    mUnreadCount = event.getCount();

    updateUnreadCount(mUnreadCount);
  }

  @Override
  public AsyncTaskLoader<NewsFeed> onCreateLoader(int id, Bundle args) {
    if (id == mLoaderId) {
      return mConversationManager.createNewsFeedLoader(mNewsFeedSlug);
    } else {
      // Ids other than this card's own loader get no loader from this fragment.
      return null;
    }
  }

  @Override
  public void onLoadFinished(Loader loader, Object newsFeed) {
    // Results from other loaders sharing the activity's LoaderManager are ignored.
    if (mLoaderId == loader.getId()) {
      mNewsFeed = (NewsFeed) newsFeed;

      // Failures while binding are logged rather than thrown, so the card keeps whatever panel it
      // showed before.
      try {
        onLoadComplete(mNewsFeed);
      } catch (Exception e) {
        Log.w(LOG_TAG, "Error loading displaying news feed: ", e);
      }
    }
  }

  @Override
  public void onLoaderReset(Loader loader) {}
}
