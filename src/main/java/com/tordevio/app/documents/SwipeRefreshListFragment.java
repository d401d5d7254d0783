/*
 * Wraps the view built by ListFragment in a pull-to-refresh layout. onCreateView takes the
 * parent's view, tints its progress spinner with the theme tint colour, puts the view inside a
 * ListFragmentSwipeRefreshLayout that fills its parent, and returns that wrapper. The inner layout
 * class lets a pull start a refresh only when the list is at its top or hidden.
 * setOnRefreshListener uses mSwipeRefreshLayout without a null check, so it needs onCreateView to
 * have run first.
 */
package com.tordevio.app.documents;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.ListFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tordevio.app.util.ThemeUtil;

public class SwipeRefreshListFragment extends ListFragment {

  private static final String LOG_TAG = SwipeRefreshListFragment.class.getName();

  /** The layout wrapping the list view to provide pull-to-refresh. */
  protected CustomSwipeRefreshLayout mSwipeRefreshLayout;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View v = super.onCreateView(inflater, container, savedInstanceState);
    try {
      // Assumes the root's first child is a ViewGroup whose first child is the ProgressBar. A bad
      // cast or a missing child is caught below, logged, and the spinner keeps its default colour.
      ViewGroup progContainer = (ViewGroup) ((ViewGroup) v).getChildAt(0);
      ProgressBar progressBar = (ProgressBar) progContainer.getChildAt(0);
      progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(ThemeUtil.getTintColor(getContext())), PorterDuff.Mode.SRC_IN);
    } catch (Exception e) {
      Log.w(LOG_TAG, "Failed attempting to change spinner color: " + e.getMessage());
    }

    mSwipeRefreshLayout = new ListFragmentSwipeRefreshLayout(container.getContext());

    ViewGroup.LayoutParams params =
        new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // The swipe refresh layout needs to wrap around the list view so that it responds to when it
    // can be dragged/swiped
    mSwipeRefreshLayout.addView(
        v,
        ViewGroup.LayoutParams.MATCH_PARENT, // width
        ViewGroup.LayoutParams.MATCH_PARENT); // height
    mSwipeRefreshLayout.setLayoutParams(params);

    return mSwipeRefreshLayout;
  }

  public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
    mSwipeRefreshLayout.setOnRefreshListener(listener);
  }

  /**
   * Unlike setOnRefreshListener, this is a no-op when called before onCreateView has created the
   * layout.
   */
  public void setRefreshing(boolean refreshing) {
    if (mSwipeRefreshLayout != null) {
      mSwipeRefreshLayout.setRefreshing(refreshing);
    }
  }

  private class ListFragmentSwipeRefreshLayout extends CustomSwipeRefreshLayout {

    public ListFragmentSwipeRefreshLayout(Context context) {
      super(context);
    }

    @Override
    public boolean canChildScrollUp() {
      final ListView listView = getListView();
      // A hidden list, such as while the empty text is shown, reports that it cannot scroll up, so
      // a pull always starts a refresh. Direction -1 asks whether the list can still scroll toward
      // its top.
      if (listView.getVisibility() == View.VISIBLE) {
        return listView.canScrollVertically(-1);
      } else {
        return false;
      }
    }
  }
}
