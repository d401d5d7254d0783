/*
 * Binds activity_news_detail, whose root FrameLayout is the one view it exposes, both through
 * getRoot and as newsDetailContainer.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tordevio.app.R;

public final class ActivityNewsDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout newsDetailContainer;

  private ActivityNewsDetailBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout newsDetailContainer) {
    this.rootView = rootView;
    this.newsDetailContainer = newsDetailContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added to the parent by hand, so root, not the parent, is
    // what gets bound.
    View root = inflater.inflate(R.layout.activity_news_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewsDetailBinding bind(@NonNull View rootView) {
    // No child lookup happens here, and casting null succeeds. Without this check, a null root
    // would be stored in both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The container is the root itself, so both fields refer to the same FrameLayout.
    FrameLayout newsDetailContainer = (FrameLayout) rootView;

    return new ActivityNewsDetailBinding((FrameLayout) rootView, newsDetailContainer);
  }
}
