/*
 * Binds the video item header, whose whole layout is one TextView. That TextView is returned by
 * getRoot and also exposed as videoTitle. inflate loads header_video_item, and bind checks for
 * null and casts.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tordevio.app.R;

public final class HeaderVideoItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView videoTitle;

  private HeaderVideoItemBinding(@NonNull TextView rootView, @NonNull TextView videoTitle) {
    this.rootView = rootView;
    this.videoTitle = videoTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderVideoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.header_video_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderVideoItemBinding bind(@NonNull View rootView) {
    // A cast of null would pass silently and store null in both fields, so null is rejected here
    // first.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The title is the root view itself; no child lookup is needed.
    TextView videoTitle = (TextView) rootView;

    // The same object fills both constructor parameters, so videoTitle and getRoot refer to one
    // view.
    return new HeaderVideoItemBinding(videoTitle, videoTitle);
  }
}
