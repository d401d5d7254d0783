/*
 * Wraps one inflated news row and keeps typed references to its root and its three text views, so
 * callers avoid repeated id lookups. Both inflate overloads end in bind, which resolves each
 * required child by id. It then either builds the instance or throws an exception naming the first
 * absent id. Every field is final, so a binding stays tied to the single view tree it was built
 * from.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class ListItemNewsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the same object as rootView, because bind casts the root itself into this field instead
   * of searching for a child.
   */
  @NonNull
  public final RelativeLayout layoutNewsItem;

  @NonNull
  public final TextView newsItemBody;

  @NonNull
  public final TextView newsItemDate;

  @NonNull
  public final TextView newsItemTitle;

  private ListItemNewsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layoutNewsItem, @NonNull TextView newsItemBody,
      @NonNull TextView newsItemDate, @NonNull TextView newsItemTitle) {
    this.rootView = rootView;
    this.layoutNewsItem = layoutNewsItem;
    this.newsItemBody = newsItemBody;
    this.newsItemDate = newsItemDate;
    this.newsItemTitle = newsItemTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemNewsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the row gets no layout params from a container and is never
    // attached to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed in so that layout params are generated for it, but attaching is done by
    // hand below. When attachToParent is true, the parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.list_item_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemNewsBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a RelativeLayout throws
      // ClassCastException before any id is checked.
      RelativeLayout layoutNewsItem = (RelativeLayout) rootView;

      // Ids are checked in the order body, date, title, so when several are absent the body is the
      // one reported.
      id = R.id.news_item_body;
      TextView newsItemBody = ViewBindings.findChildViewById(rootView, id);
      if (newsItemBody == null) {
        break missingId;
      }

      id = R.id.news_item_date;
      TextView newsItemDate = ViewBindings.findChildViewById(rootView, id);
      if (newsItemDate == null) {
        break missingId;
      }

      id = R.id.news_item_title;
      TextView newsItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (newsItemTitle == null) {
        break missingId;
      }

      return new ListItemNewsBinding((RelativeLayout) rootView, layoutNewsItem, newsItemBody,
          newsItemDate, newsItemTitle);
    }
    // getResourceName returns package, type and entry, so a missing date produces "Missing
    // required view with ID: com.tordevio.app:id/news_item_date".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
