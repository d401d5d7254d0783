/*
 * Binds the video list layout. Its root FrameLayout doubles as the videoListContainer field, and
 * three descendants are looked up: a message TextView, a ColoredProgressBar and the RecyclerView
 * of videos. inflate loads fragment_video_list and passes the root to bind, which can also wrap a
 * view inflated elsewhere. A missing descendant stops bind with a NullPointerException naming the
 * first id not found.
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

public final class FragmentVideoListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as rootView, offered under a layout-specific name; it is not a separate child
   * view.
   */
  @NonNull
  public final FrameLayout videoListContainer;

  @NonNull
  public final TextView videoListMessage;

  @NonNull
  public final ColoredProgressBar videoListProgress;

  @NonNull
  public final RecyclerView videoRecycler;

  private FragmentVideoListBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout videoListContainer, @NonNull TextView videoListMessage,
      @NonNull ColoredProgressBar videoListProgress, @NonNull RecyclerView videoRecycler) {
    this.rootView = rootView;
    this.videoListContainer = videoListContainer;
    this.videoListMessage = videoListMessage;
    this.videoListProgress = videoListProgress;
    this.videoRecycler = videoRecycler;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching returns the FrameLayout root itself, which bind
    // casts and searches.
    View root = inflater.inflate(R.layout.fragment_video_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Taken from the root by a cast rather than by lookup, so it needs no null check and can
      // never be the id reported as missing.
      FrameLayout videoListContainer = (FrameLayout) rootView;

      // The message view is checked first, so it is named in the exception when it and later views
      // are both missing.
      id = R.id.video_list_message;
      TextView videoListMessage = ViewBindings.findChildViewById(rootView, id);
      if (videoListMessage == null) {
        break missingId;
      }

      id = R.id.video_list_progress;
      ColoredProgressBar videoListProgress = ViewBindings.findChildViewById(rootView, id);
      if (videoListProgress == null) {
        break missingId;
      }

      id = R.id.video_recycler;
      RecyclerView videoRecycler = ViewBindings.findChildViewById(rootView, id);
      if (videoRecycler == null) {
        break missingId;
      }

      // rootView is cast twice, once here and once above, and both casts yield the same instance
      // for the root and the container fields.
      return new FragmentVideoListBinding((FrameLayout) rootView, videoListContainer, videoListMessage, videoListProgress, videoRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
