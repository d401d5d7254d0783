/*
 * Binds the action_bar_drawer layout, whose root is itself the drawer ViewPager, so rootView and
 * pagerDrawer are the same object. No child lookup is needed; bind only checks for null and casts
 * the root.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.tordevio.app.R;

public final class ActionBarDrawerBinding implements ViewBinding {
  @NonNull private final ViewPager rootView;

  @NonNull public final ViewPager pagerDrawer;

  private ActionBarDrawerBinding(@NonNull ViewPager rootView, @NonNull ViewPager pagerDrawer) {
    this.rootView = rootView;
    this.pagerDrawer = pagerDrawer;
  }

  @Override
  @NonNull
  public ViewPager getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionBarDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionBarDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.action_bar_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionBarDrawerBinding bind(@NonNull View rootView) {
    // The explicit check gives a null root a named exception instead of a failure inside the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view is the pager; a root of any other type throws ClassCastException here.
    ViewPager pagerDrawer = (ViewPager) rootView;

    return new ActionBarDrawerBinding((ViewPager) rootView, pagerDrawer);
  }
}
