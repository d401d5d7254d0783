/*
 * Gives typed access to the dashboard container layout: the root itself plus two inner containers.
 * Unlike the required lookups in the other bindings, bind never throws for a missing child. It
 * stores whatever the lookups return, so dashboardContainer1 and dashboardContainer2 may be null
 * and callers must check them before use.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class DashboardContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dashboardContainer;

  /**
   * Null when the bound tree has no view with id dashboard_container_1.
   */
  @Nullable
  public final LinearLayout dashboardContainer1;

  /**
   * Null when the bound tree has no view with id dashboard_container_2.
   */
  @Nullable
  public final LinearLayout dashboardContainer2;

  private DashboardContainerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dashboardContainer, @Nullable LinearLayout dashboardContainer1,
      @Nullable LinearLayout dashboardContainer2) {
    this.rootView = rootView;
    this.dashboardContainer = dashboardContainer;
    this.dashboardContainer1 = dashboardContainer1;
    this.dashboardContainer2 = dashboardContainer2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root itself reaches bind; parent only supplies layout
    // params here.
    View root = inflater.inflate(R.layout.dashboard_container, parent, false);
    // parent.addView is called directly, so attaching needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardContainerBinding bind(@NonNull View rootView) {
    // Both inner containers are optional in this layout, so they are not checked for null.
    LinearLayout dashboardContainer = (LinearLayout) rootView;

    // A found view that is not a LinearLayout throws ClassCastException here instead of being
    // stored.
    LinearLayout dashboardContainer1 = ViewBindings.findChildViewById(rootView,
        R.id.dashboard_container_1);

    LinearLayout dashboardContainer2 = ViewBindings.findChildViewById(rootView,
        R.id.dashboard_container_2);

    // The root appears twice, as the private root and as dashboardContainer; both are the same
    // object.
    return new DashboardContainerBinding((LinearLayout) rootView, dashboardContainer,
        dashboardContainer1, dashboardContainer2);
  }
}
