/*
 * Binds the activity_hos layout, rooted in a DrawerLayout, to typed fields. inflate builds the
 * tree and passes it to bind. bind resolves an optional drawer tab through its own binding, then
 * three required views: a container, an error text and a progress bar. A missing required view
 * stops bind with a NullPointerException that names it; a missing drawer tab only leaves
 * drawerTabLayout null.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.view.ColoredProgressBar;

public final class ActivityHosBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Same object as the private rootView, so callers can reach the drawer without calling getRoot.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * Null when the layout has no drawer_tab_layout child; otherwise it wraps that subtree.
   */
  @Nullable
  public final DrawerTabLayoutBinding drawerTabLayout;

  @NonNull
  public final FrameLayout hosContainer;

  @NonNull
  public final TextView hosError;

  @NonNull
  public final ColoredProgressBar hosProgress;

  private ActivityHosBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
      @Nullable DrawerTabLayoutBinding drawerTabLayout, @NonNull FrameLayout hosContainer,
      @NonNull TextView hosError, @NonNull ColoredProgressBar hosProgress) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.drawerTabLayout = drawerTabLayout;
    this.hosContainer = hosContainer;
    this.hosError = hosError;
    this.hosProgress = hosProgress;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the root joins it solely through addView, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_hos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHosBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The cast comes first, so a root of another type fails with ClassCastException before any
      // child lookup.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      View drawerTabLayout;
      DrawerTabLayoutBinding drawerTabLayout__;
      // id is not assigned here, because a missing tab is not an error and must never be the name
      // reported by the throw below.
      drawerTabLayout = ViewBindings.findChildViewById(rootView, R.id.drawer_tab_layout);
      if (drawerTabLayout == null) {
        drawerTabLayout__ = null;
      } else {
        drawerTabLayout__ = DrawerTabLayoutBinding.bind(drawerTabLayout);
      }

      id = R.id.hos_container;
      FrameLayout hosContainer = ViewBindings.findChildViewById(rootView, id);
      if (hosContainer == null) {
        break missingId;
      }

      id = R.id.hos_error;
      TextView hosError = ViewBindings.findChildViewById(rootView, id);
      if (hosError == null) {
        break missingId;
      }

      id = R.id.hos_progress;
      ColoredProgressBar hosProgress = ViewBindings.findChildViewById(rootView, id);
      if (hosProgress == null) {
        break missingId;
      }

      return new ActivityHosBinding((DrawerLayout) rootView, drawerLayout, drawerTabLayout__,
          hosContainer, hosError, hosProgress);
    }
    // Reached only through a break, when id holds the last id checked, which is the absent one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
