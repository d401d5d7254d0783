package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

/**
 * Holds bindings for the activity_video_library layout.
 */
public final class ActivityVideoLibraryBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * Null when no drawer tab layout is found, so callers must check before use.
   */
  @Nullable
  public final DrawerTabLayoutBinding drawerTabLayout;

  @NonNull
  public final FrameLayout videoLibraryContainer;

/**
  * Creates the binding.
 */
  private ActivityVideoLibraryBinding(@NonNull final DrawerLayout rootView,
      @NonNull final DrawerLayout drawerLayout,
      @Nullable final DrawerTabLayoutBinding drawerTabLayout,
      @NonNull final FrameLayout videoLibraryContainer) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.drawerTabLayout = drawerTabLayout;
    this.videoLibraryContainer = videoLibraryContainer;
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
  public static ActivityVideoLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates and binds the xml defined view for this {@link ViewBinding}.
   */
@NonNull
  public static ActivityVideoLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    final View root = inflater.inflate(R.layout.activity_video_library, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

 /**
  * Binds the provided {@link View}, then returns an instance of {@link ViewBinding}.
 */
@NonNull
  public static ActivityVideoLibraryBinding bind(@NonNull View rootView) {
    // The root doubles as drawerLayout and must be a DrawerLayout, or this cast throws.
    final DrawerLayout drawerLayout = (DrawerLayout) rootView;
    // The drawer tab layout is optional in this layout.
    final View drawerTabLayoutRootView = ViewBindings.findChildViewById(rootView, R.id.drawer_tab_layout);
    // The tab layout is optional: its absence leaves the field null and does not fail binding.
    final DrawerTabLayoutBinding drawerTabLayoutBinding = drawerTabLayoutRootView != null
        ? DrawerTabLayoutBinding.bind(drawerTabLayoutRootView) : null;
    final FrameLayout videoLibraryContainer;
    // The container is required. Unlike the tab layout, a missing one aborts bind with a
    // NullPointerException naming its id.
    videoLibraryContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.video_library_container);
    if (videoLibraryContainer == null) {
      final String missingId = rootView.getResources().getResourceName(R.id.video_library_container);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new ActivityVideoLibraryBinding((DrawerLayout) rootView, drawerLayout,
        drawerTabLayoutBinding, videoLibraryContainer);
  }
}
