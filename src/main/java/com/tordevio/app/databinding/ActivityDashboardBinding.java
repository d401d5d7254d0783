/*
 * Gives typed access to the activity_dashboard layout, rooted at a DrawerLayout holding a
 * ScrollView and, optionally, a drawer tab layout. bind requires the ScrollView and exposes the
 * root again as drawerLayout. It wraps the drawer tab view in a DrawerTabLayoutBinding when found
 * and leaves that field null otherwise.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class ActivityDashboardBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ScrollView dashboardScrollView;

  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * Null when the inflated layout has no drawer_tab_layout view.
   */
  @Nullable
  public final DrawerTabLayoutBinding drawerTabLayout;

  private ActivityDashboardBinding(@NonNull DrawerLayout rootView,
      @NonNull ScrollView dashboardScrollView, @NonNull DrawerLayout drawerLayout,
      @Nullable DrawerTabLayoutBinding drawerTabLayout) {
    this.rootView = rootView;
    this.dashboardScrollView = dashboardScrollView;
    this.drawerLayout = drawerLayout;
    this.drawerTabLayout = drawerTabLayout;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDashboardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dashboard_scroll_view;
      ScrollView dashboardScrollView = ViewBindings.findChildViewById(rootView, id);
      if (dashboardScrollView == null) {
        break missingId;
      }

      // Taken by cast because the drawer is the root, which findChildViewById does not search.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      // No break follows this lookup, so the only path to the error below is a missing
      // dashboard_scroll_view. id is overwritten here but never reported.
      id = R.id.drawer_tab_layout;
      View drawerTabLayout = ViewBindings.findChildViewById(rootView, id);
      DrawerTabLayoutBinding binding_drawerTabLayout;
      if (drawerTabLayout != null) {
        binding_drawerTabLayout = DrawerTabLayoutBinding.bind(drawerTabLayout);
      } else {
        binding_drawerTabLayout = null;
      }

      return new ActivityDashboardBinding((DrawerLayout) rootView, dashboardScrollView,
          drawerLayout, binding_drawerTabLayout);
    }
    // For example, a layout without dashboard_scroll_view yields a message ending in
    // id/dashboard_scroll_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
