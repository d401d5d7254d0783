/*
 * Binds the list_item_video layout to typed view references. inflate loads the layout and passes
 * its root to bind, which treats that root as the layoutVideoItem view and then looks up six more
 * children by id. Only when all are found does the private constructor build the binding, so every
 * public field of an instance is non-null. Because layoutVideoItem is the root itself, it and
 * getRoot() return the same object.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class ListItemVideoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView; bind fills both from the single root cast.
   */
  @NonNull
  public final RelativeLayout layoutVideoItem;

  @NonNull
  public final LinearLayout progressWrapper;

  @NonNull
  public final TextView videoCreatedDate;

  @NonNull
  public final TextView videoLibraryName;

  @NonNull
  public final ProgressBar videoProgress;

  @NonNull
  public final ImageView videoThumbnail;

  @NonNull
  public final TextView videoTitle;

  /**
   * Private; bind passes the root twice, once as rootView and once as layoutVideoItem.
   */
  private ListItemVideoBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layoutVideoItem, @NonNull LinearLayout progressWrapper,
      @NonNull TextView videoCreatedDate, @NonNull TextView videoLibraryName,
      @NonNull ProgressBar videoProgress, @NonNull ImageView videoThumbnail,
      @NonNull TextView videoTitle) {
    this.rootView = rootView;
    this.layoutVideoItem = layoutVideoItem;
    this.progressWrapper = progressWrapper;
    this.videoCreatedDate = videoCreatedDate;
    this.videoLibraryName = videoLibraryName;
    this.videoProgress = videoProgress;
    this.videoThumbnail = videoThumbnail;
    this.videoTitle = videoTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root's layout attributes stay unused until it is placed in a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps root as the inflated RelativeLayout, which bind casts and
    // searches.
    View root = inflater.inflate(R.layout.list_item_video, parent, false);
    // Passing true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemVideoBinding bind(@NonNull View rootView) {
    // Each missing child breaks out of the block so its id can be reported.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a RelativeLayout fails at once
      // with ClassCastException instead of a missing-id message.
      RelativeLayout layoutVideoItem = (RelativeLayout) rootView;

      // From here the order decides the report: with progress_wrapper and video_title both absent,
      // only progress_wrapper is named.
      id = R.id.progress_wrapper;
      LinearLayout progressWrapper = ViewBindings.findChildViewById(rootView, id);
      if (progressWrapper == null) {
        break missingId;
      }

      id = R.id.video_created_date;
      TextView videoCreatedDate = ViewBindings.findChildViewById(rootView, id);
      if (videoCreatedDate == null) {
        break missingId;
      }

      id = R.id.video_library_name;
      TextView videoLibraryName = ViewBindings.findChildViewById(rootView, id);
      if (videoLibraryName == null) {
        break missingId;
      }

      id = R.id.video_progress;
      ProgressBar videoProgress = ViewBindings.findChildViewById(rootView, id);
      if (videoProgress == null) {
        break missingId;
      }

      id = R.id.video_thumbnail;
      ImageView videoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (videoThumbnail == null) {
        break missingId;
      }

      id = R.id.video_title;
      TextView videoTitle = ViewBindings.findChildViewById(rootView, id);
      if (videoTitle == null) {
        break missingId;
      }

      return new ListItemVideoBinding((RelativeLayout) rootView, layoutVideoItem, progressWrapper,
          videoCreatedDate, videoLibraryName, videoProgress, videoThumbnail, videoTitle);
    }
    // id holds the id of the failed lookup, converted to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
