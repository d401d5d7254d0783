/*
 * Binds the news-detail layout, rooted at a ScrollView, to typed fields for its item container,
 * title, date, body and video thumbnail. inflate builds the layout and passes the root to bind.
 * bind looks up the five children by id and throws a NullPointerException naming the first one
 * that is absent. The binding keeps the root in a private field and exposes it through getRoot.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class FragmentNewsDetailBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RelativeLayout layoutNewsItem;

  @NonNull
  public final TextView newsItemBody;

  @NonNull
  public final TextView newsItemDate;

  @NonNull
  public final TextView newsItemTitle;

  @NonNull
  public final ImageView videoThumbnail;

  private FragmentNewsDetailBinding(@NonNull ScrollView rootView,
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
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only informs the root's layout params; when attachToParent is true it must be
    // non-null, because the root is added to it directly before binding.
    View root = inflater.inflate(R.layout.fragment_news_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewsDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run in field order. For example, if layout_news_item and news_item_body are present
    // but news_item_date is absent, id is R.id.news_item_date when the break is taken, and the
    // title and thumbnail are never looked up.
    missingId: {
      id = R.id.layout_news_item;
      RelativeLayout layoutNewsItem = ViewBindings.findChildViewById(rootView, id);
      if (layoutNewsItem == null) {
        break missingId;
      }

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

      id = R.id.video_thumbnail;
      ImageView videoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (videoThumbnail == null) {
        break missingId;
      }

      // The ScrollView cast runs only after all five lookups succeed; a layout root of another
      // type throws ClassCastException here.
      return new FragmentNewsDetailBinding((ScrollView) rootView, layoutNewsItem, newsItemBody,
          newsItemDate, newsItemTitle, videoThumbnail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
