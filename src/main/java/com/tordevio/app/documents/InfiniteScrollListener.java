package com.tordevio.app.documents;

import android.widget.AbsListView;

/**
 * Asks its handler for the next page of a list when the user scrolls near the list's end, once
 * per page: no further request is made until setLoading(false) says the page has arrived.
 */
public class InfiniteScrollListener implements AbsListView.OnScrollListener {

  /** Rows left below the visible ones when the next page is asked for. */
  protected static final int VISIBLE_THRESHOLD = 5;

  public interface InfiniteScrollHandler {
    void onFetchNext();
  }

  protected final InfiniteScrollHandler mHandler;
  protected boolean mLoading;

  public InfiniteScrollListener(InfiniteScrollHandler handler) {
    mHandler = handler;
  }

  public void setLoading(boolean loading) {
    mLoading = loading;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    if (!mLoading && totalItemCount > 0
        && firstVisibleItem + visibleItemCount + VISIBLE_THRESHOLD >= totalItemCount) {
      mLoading = true;
      mHandler.onFetchNext();
    }
  }
}
