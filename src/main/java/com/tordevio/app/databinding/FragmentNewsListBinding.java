/*
 * Binds the news-list layout, a FrameLayout root holding a message text, a progress bar and a
 * RecyclerView, to typed fields. bind takes the root itself as newsListContainer, so getRoot and
 * that field refer to one object, then resolves the three children by id. The first missing child
 * ends binding with a NullPointerException naming its id.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.view.ColoredProgressBar;

public final class FragmentNewsListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout newsListContainer;

  @NonNull
  public final TextView newsListMessage;

  @NonNull
  public final ColoredProgressBar newsListProgress;

  @NonNull
  public final RecyclerView newsRecycler;

  private FragmentNewsListBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout newsListContainer, @NonNull TextView newsListMessage,
      @NonNull ColoredProgressBar newsListProgress, @NonNull RecyclerView newsRecycler) {
    this.rootView = rootView;
    this.newsListContainer = newsListContainer;
    this.newsListMessage = newsListMessage;
    this.newsListProgress = newsListProgress;
    this.newsRecycler = newsRecycler;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_news_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewsListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // This cast happens before any id is assigned, so a root of the wrong type throws
      // ClassCastException here rather than reaching the missing-view message. No lookup is needed
      // because the container is the root.
      FrameLayout newsListContainer = (FrameLayout) rootView;

      // news_list_message, news_list_progress and news_recycler are checked in that order; if only
      // news_recycler is absent, id holds R.id.news_recycler at the break.
      id = R.id.news_list_message;
      TextView newsListMessage = ViewBindings.findChildViewById(rootView, id);
      if (newsListMessage == null) {
        break missingId;
      }

      id = R.id.news_list_progress;
      ColoredProgressBar newsListProgress = ViewBindings.findChildViewById(rootView, id);
      if (newsListProgress == null) {
        break missingId;
      }

      id = R.id.news_recycler;
      RecyclerView newsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (newsRecycler == null) {
        break missingId;
      }

      return new FragmentNewsListBinding((FrameLayout) rootView, newsListContainer, newsListMessage,
          newsListProgress, newsRecycler);
    }
    // getResourceName maps the failing id back to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
