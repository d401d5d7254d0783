/*
 * Inflates or binds the web activity layout, whose root is a DrawerLayout. The three-argument
 * inflate always inflates without attaching, adds the root to the parent by hand if asked, and
 * hands the root to bind. bind takes the drawer from the root itself and looks up the other views
 * beneath it. The tab drawer is optional, while the two web containers are required, and bind
 * throws if one is missing.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

/**
 * Holds bindings for the activity_web layout.
 */
public final class ActivityWebBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * This is the same object as rootView, because bind passes the root for both.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * Null when no view with the drawer_tab_layout id exists beneath the root, so callers must check
   * it before use.
   */
  @Nullable
  public final DrawerTabLayoutBinding drawerTabLayout;

  @NonNull
  public final RelativeLayout webActivityLayout;

  @NonNull
  public final FrameLayout webViewContainer;

/**
  * Creates the binding.
 */
  private ActivityWebBinding(@NonNull final DrawerLayout rootView,
      @NonNull final DrawerLayout drawerLayout,
      @Nullable final DrawerTabLayoutBinding drawerTabLayout,
      @NonNull final RelativeLayout webActivityLayout,
      @NonNull final FrameLayout webViewContainer) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.drawerTabLayout = drawerTabLayout;
    this.webActivityLayout = webActivityLayout;
    this.webViewContainer = webViewContainer;
  }

/**
  * Returns outer-most View instance.
 */
@Override
@NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates and binds the xml defined view for this {@link ViewBinding}.
   */
@NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates and binds the xml defined view for this {@link ViewBinding}.
   */
@NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root, even when a parent is given, so the parent only
    // supplies layout parameters. If attachToParent is true, parent must be non-null, or addView
    // below throws NullPointerException.
    final View root = inflater.inflate(R.layout.activity_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

 /**
  * Binds the provided {@link View}, then returns an instance of {@link ViewBinding}.
 */
@NonNull
  public static ActivityWebBinding bind(@NonNull View rootView) {
    // findChildViewById searches only beneath the root, so the root must be cast directly. A root
    // that is not a DrawerLayout throws ClassCastException.
    final DrawerLayout drawerLayout = (DrawerLayout) rootView;
    // The drawer tab layout is optional in this layout.
    final View drawerTabLayoutRootView = ViewBindings.findChildViewById(rootView, R.id.drawer_tab_layout);
    final DrawerTabLayoutBinding drawerTabLayoutBinding = drawerTabLayoutRootView != null
        ? DrawerTabLayoutBinding.bind(drawerTabLayoutRootView) : null;
    final RelativeLayout webActivityLayout;
    webActivityLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.webActivityLayout);
    // Required views are checked in order. The first missing one throws NullPointerException with
    // its resource name, a message ending in id/webActivityLayout, and webViewContainer is then
    // never looked up.
    if (webActivityLayout == null) {
      final String missingId = rootView.getResources().getResourceName(R.id.webActivityLayout);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    final FrameLayout webViewContainer;
    webViewContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.webViewContainer);
    if (webViewContainer == null) {
      final String missingId = rootView.getResources().getResourceName(R.id.webViewContainer);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ActivityWebBinding((DrawerLayout) rootView, drawerLayout, drawerTabLayoutBinding,
        webActivityLayout, webViewContainer);
  }
}
