/*
 * Binds one news row that has a video thumbnail: three text views plus an image view under a
 * RelativeLayout root. Callers either inflate the row through one of the two inflate overloads or
 * hand an existing view to bind. bind resolves the four children in a fixed order and stops at the
 * first one that is absent. The resolved views are kept in final fields, so the same references
 * are returned for as long as the binding lives.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class ListItemNewsVideoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the same instance as rootView; bind fills it by casting the root rather than by looking
   * up an id.
   */
  @NonNull
  public final RelativeLayout layoutNewsItem;

  @NonNull
  public final TextView newsItemBody;

  @NonNull
  public final TextView newsItemDate;

  @NonNull
  public final TextView newsItemTitle;

  /**
   * This is the only field beyond the plain news row, so a layout without it cannot be bound here
   * even if the text views are present.
   */
  @NonNull
  public final ImageView videoThumbnail;

  private ListItemNewsVideoBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layoutNewsItem, @NonNull TextView newsItemBody,
      @NonNull TextView newsItemDate, @NonNull TextView newsItemTitle,
      @NonNull ImageView videoThumbnail) {
    this.rootView = rootView;
    this.layoutNewsItem = layoutNewsItem;
    this.newsItemBody = newsItemBody;
    this.newsItemDate = newsItemDate;
    this.newsItemTitle = newsItemTitle;
    this.videoThumbnail = videoThumbnail;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemNewsVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemNewsVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches automatically; the explicit addView below is the only attach step,
    // and it needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_news_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemNewsVideoBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    missingId: {
      // If the root is not a RelativeLayout, the cast throws ClassCastException before any id
      // lookup.
      RelativeLayout layoutNewsItem = (RelativeLayout) rootView;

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

      // The thumbnail is looked up last, so a layout missing both the title and the thumbnail
      // reports the title.
      id = R.id.video_thumbnail;
      ImageView videoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (videoThumbnail == null) {
        break missingId;
      }

      return new ListItemNewsVideoBinding((RelativeLayout) rootView, layoutNewsItem, newsItemBody,
          newsItemDate, newsItemTitle, videoThumbnail);
    }
    // id still holds the value set just before the failed lookup, which is why each step assigns
    // it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
