/*
 * Binds the activity_load_detail layout, whose root FrameLayout is also exposed as
 * loadDetailContainer. inflate builds the tree and hands the root to bind. bind checks only that
 * the root is non-null and a FrameLayout and does no child lookups, so no missing-view error can
 * occur.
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

public final class ActivityLoadDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout loadDetailContainer;

  private ActivityLoadDetailBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout loadDetailContainer) {
    this.rootView = rootView;
    this.loadDetailContainer = loadDetailContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoadDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoadDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout params only; addView below attaches it and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_load_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoadDetailBinding bind(@NonNull View rootView) {
    // A cast of null would succeed, so this check is what makes a null root fail early, with the
    // message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException here if the layout root is not a FrameLayout.
    FrameLayout loadDetailContainer = (FrameLayout) rootView;

    return new ActivityLoadDetailBinding((FrameLayout) rootView, loadDetailContainer);
  }
}
