package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

/**
 * Holds bindings for the activity_web_detail layout.
 */
public final class ActivityWebDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the same object as the root, not a child.
   */
  @NonNull
  public final RelativeLayout webDetailLayout;

  @NonNull
  public final FrameLayout webViewContainer;

/**
 * Creates the binding.
 */
  private ActivityWebDetailBinding(@NonNull final RelativeLayout rootView,
      @NonNull final RelativeLayout webDetailLayout,
      @NonNull final FrameLayout webViewContainer) {
    this.rootView = rootView;
    this.webDetailLayout = webDetailLayout;
    this.webViewContainer = webViewContainer;
  }

/**
 * Returns outer-most View instance.
 */
@Override
@NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates and binds the xml defined view for this {@link ViewBinding}.
   */
@NonNull
  public static ActivityWebDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates and binds the xml defined view for this {@link ViewBinding}.
   */
@NonNull
  public static ActivityWebDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    final View root = inflater.inflate(R.layout.activity_web_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

 /**
  * Binds the provided {@link View}, then returns an instance of {@link ViewBinding}.
 */
@NonNull
  public static ActivityWebDetailBinding bind(@NonNull View rootView) {
    // The root must be a RelativeLayout, because it serves as both root and webDetailLayout.
    final RelativeLayout webDetailLayout = (RelativeLayout) rootView;
    final FrameLayout webViewContainer;
    // This is the only child looked up, and it is required. A missing one aborts bind with its
    // resource name in the message.
    webViewContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.webViewContainer);
    if (webViewContainer == null) {
      final String missingId = rootView.getResources().getResourceName(R.id.webViewContainer);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ActivityWebDetailBinding((RelativeLayout) rootView, webDetailLayout,
        webViewContainer);
  }
}
