package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

/**
 * Holds bindings for the activity_video layout.
 */
public final class ActivityVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds the same object as the root, not a child.
   */
  @NonNull
  public final FrameLayout videoContainer;

  @NonNull
  public final VideoView videoView;

/**
  * Creates the binding.
 */
  private ActivityVideoBinding(@NonNull final FrameLayout rootView,
      @NonNull final FrameLayout videoContainer, @NonNull final VideoView videoView) {
    this.rootView = rootView;
    this.videoContainer = videoContainer;
    this.videoView = videoView;
  }

/**
  * Returns outer-most View instance.
 */
@Override
@NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates and binds the xml defined view for this {@link ViewBinding}.
   */
@NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates and binds the xml defined view for this {@link ViewBinding}.
   */
@NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    final View root = inflater.inflate(R.layout.activity_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

 /**
  * Binds the provided {@link View}, then returns an instance of {@link ViewBinding}.
 */
@NonNull
  public static ActivityVideoBinding bind(@NonNull View rootView) {
    // The root must be a FrameLayout, since it also serves as videoContainer.
    final FrameLayout videoContainer = (FrameLayout) rootView;
    // The video view is required. bind throws rather than return a partial binding, and a view of
    // another type with this id fails the cast.
    final VideoView videoView = (VideoView) ViewBindings.findChildViewById(rootView, R.id.video_view);
    if (videoView == null) {
      // Resolving the id to its resource name makes the message say which view is missing.
      final String missingId = rootView.getResources().getResourceName(R.id.video_view);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ActivityVideoBinding((FrameLayout) rootView, videoContainer, videoView);
  }
}
