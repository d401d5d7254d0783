/*
 * Binds the drawer_tab_layout layout, whose only view is its TabLayout root. bind needs no child
 * lookup, so both fields end up holding the same object. One is typed for the ViewBinding root and
 * the other for its id.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tordevio.app.R;
import com.google.android.material.tabs.TabLayout;

public final class DrawerTabLayoutBinding implements ViewBinding {
  @NonNull
  private final TabLayout rootView;

  @NonNull
  public final TabLayout drawerTabLayout;

  private DrawerTabLayoutBinding(@NonNull TabLayout rootView, @NonNull TabLayout drawerTabLayout) {
    this.rootView = rootView;
    this.drawerTabLayout = drawerTabLayout;
  }

  @Override
  @NonNull
  public TabLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerTabLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerTabLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches by hand; addView throws when attachToParent is true but
    // parent is null.
    View root = inflater.inflate(R.layout.drawer_tab_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerTabLayoutBinding bind(@NonNull View rootView) {
    // Rejects a null view with the parameter name as the message, since no lookup would otherwise
    // reject it before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the tab layout, so drawerTabLayout and getRoot() refer to one instance.
    TabLayout drawerTabLayout = (TabLayout) rootView;

    return new DrawerTabLayoutBinding((TabLayout) rootView, drawerTabLayout);
  }
}
