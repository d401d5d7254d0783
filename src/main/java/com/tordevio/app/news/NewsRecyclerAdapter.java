/*
 * Keeps a snapshot of the feed's items that have no deleted time, taken once in the constructor in
 * the feed's sorted order. Each item is shown through NewsItemViewHelper in LIST mode. Items with
 * a video handle get their own view type and a layout with a thumbnail. Item ids serve as stable
 * ids and also mark the selected row, which is drawn as activated. select either puts a
 * NewsDetailFragment into the activity's detail container or opens the detail activity.
 */
package com.tordevio.app.news;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tordevio.app.R;
import com.tordevio.sdk.messaging.dao.NewsFeed;
import com.tordevio.sdk.messaging.dao.NewsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed's items that are not deleted, newest first; an item with a video shows its thumbnail.
 * Choosing an item shows it beside the list where the activity has a detail pane (tablets), and
 * opens its detail otherwise.
 */
public class NewsRecyclerAdapter extends RecyclerView.Adapter<NewsRecyclerAdapter.ItemHolder> {

    /**
     * Separate view types mean that a video row and a text row never share a recycled view.
     */
    protected static final int TYPE_TEXT = 0;
    protected static final int TYPE_VIDEO = 1;

    /**
     * The context passed in must be an Activity, because the constructor casts it; select also
     * casts it to FragmentActivity in the two-pane case.
     */
    protected final Activity mActivity;
    protected final NewsFeed mNewsFeed;
    protected final String mClientKey;
    protected final List<NewsItem> mItems = new ArrayList<>();
    /**
     * Holds -1 while no row is selected.
     */
    protected long mSelectedId = -1;

    public NewsRecyclerAdapter(Context context, NewsFeed newsFeed, String clientKey) {
        mActivity = (Activity) context;
        mNewsFeed = newsFeed;
        mClientKey = clientKey;
        // The items are copied once, so later changes to the feed do not reach this adapter.
        for (NewsItem item : newsFeed.getSortedNewsItems()) {
            if (item.getDeletedAt() == null) {
                mItems.add(item);
            }
        }
        // Stable ids let RecyclerView keep track of each row by item id across
        // notifyDataSetChanged.
        setHasStableIds(true);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        protected final NewsItemViewHelper.ViewHolder mViews;

        public ItemHolder(View view) {
            super(view);
            mViews = NewsItemViewHelper.createViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // This must agree with onCreateViewHolder: TYPE_VIDEO selects the layout that has the
        // thumbnail view.
        return mItems.get(position).getVideoHandle() != null ? TYPE_VIDEO : TYPE_TEXT;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_VIDEO ? R.layout.list_item_news_video : R.layout.list_item_news;
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        final NewsItem item = mItems.get(position);
        NewsItemViewHelper.bind(mActivity, item, holder.mViews, mClientKey, mNewsFeed.getSlug(),
                NewsItemViewHelper.Display.LIST);
        // Activation is set on every bind so a recycled row does not keep another item's
        // highlight.
        holder.itemView.setActivated(item.getId() == mSelectedId);
        holder.itemView.setOnClickListener(v -> select(item));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public long getItemId(int position) {
        return mItems.get(position).getId();
    }

    /**
     * Searches the list in order and returns -1 when the id is absent, for example for a deleted
     * item.
     */
    public int getPosition(long id) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    public long getSelectedId() {
        return mSelectedId;
    }

    public void setSelectedId(long id) {
        mSelectedId = id;
        // Rebinds every row so both the old and the new selection redraw.
        notifyDataSetChanged();
    }

    protected void select(NewsItem item) {
        // A detail container in the activity's layout means there are two panes; the new detail
        // fragment replaces the previous one, without auto-play.
        if (mActivity.findViewById(R.id.news_detail_container) != null) {
            setSelectedId(item.getId());
            ((FragmentActivity) mActivity).getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.news_detail_container, NewsDetailFragment.newInstance(mNewsFeed.getSlug(), item.getId(), false))
                    .commit();
        } else {
            // With a single pane, the detail activity opens, also without auto-play.
            NewsItemViewHelper.launchDetails(mActivity, item, mNewsFeed.getSlug(), false, NewsItemViewHelper.Display.LIST);
        }
    }
}
