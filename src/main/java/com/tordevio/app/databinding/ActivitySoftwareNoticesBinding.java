package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tordevio.app.R;

/**
 * Holds bindings for the activity_software_notices layout.
 */
public final class ActivitySoftwareNoticesBinding implements ViewBinding {
  @NonNull
  private final WebView rootView;

  @NonNull
  public final WebView noticesWebView;

/**
 * Creates the binding.
 */
  private ActivitySoftwareNoticesBinding(@NonNull final WebView rootView,
      @NonNull final WebView noticesWebView) {
    this.rootView = rootView;
    this.noticesWebView = noticesWebView;
  }

/**
 * Returns outer-most View instance.
 */
@Override
@NonNull
  public WebView getRoot() {
    return rootView;
  }

  /**
   * Inflates and binds the xml defined view for this {@link ViewBinding}.
   */
@NonNull
  public static ActivitySoftwareNoticesBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates and binds the xml defined view for this {@link ViewBinding}.
   */
@NonNull
  public static ActivitySoftwareNoticesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated detached and added afterwards. parent must be non-null when
    // attachToParent is true, or addView throws.
    final View root = inflater.inflate(R.layout.activity_software_notices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

 /**
  * Binds the provided {@link View}, then returns an instance of {@link ViewBinding}.
 */
@NonNull
  public static ActivitySoftwareNoticesBinding bind(@NonNull View rootView) {
    // Fails with the argument name instead of building a binding around a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout's root is the web view itself, so both fields hold the same object. A root of any
    // other type fails this cast.
    final WebView noticesWebView = (WebView) rootView;
    return new ActivitySoftwareNoticesBinding((WebView) rootView, noticesWebView);
  }
}
