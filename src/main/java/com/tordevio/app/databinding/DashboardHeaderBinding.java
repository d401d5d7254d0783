/*
 * Gives typed access to the dashboard header layout: a heading icon and a heading label under a
 * LinearLayout root. The inflate overloads inflate the layout and pass its root to bind. bind
 * looks up both children in order and throws on the first one missing, so a returned binding has
 * both child fields checked for null.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class DashboardHeaderBinding implements ViewBinding {
  /**
   * Returned by getRoot; cast to LinearLayout only when the binding is built.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView dashboardIconHeading;

  @NonNull
  public final TextView labelHeading;

  private DashboardHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView dashboardIconHeading, @NonNull TextView labelHeading) {
    this.rootView = rootView;
    this.dashboardIconHeading = dashboardIconHeading;
    this.labelHeading = labelHeading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is left detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind needs, not the
    // parent.
    View root = inflater.inflate(R.layout.dashboard_header, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id always holds the lookup in progress, so a break reports the view that was not found.
    missingId: {
      id = R.id.dashboard_icon_heading;
      ImageView dashboardIconHeading = ViewBindings.findChildViewById(rootView, id);
      if (dashboardIconHeading == null) {
        break missingId;
      }

      id = R.id.label_heading;
      TextView labelHeading = ViewBindings.findChildViewById(rootView, id);
      if (labelHeading == null) {
        break missingId;
      }

      // The root is cast only here, after both lookups succeed, so a missing child is reported
      // ahead of a wrong root type.
      return new DashboardHeaderBinding((LinearLayout) rootView, dashboardIconHeading, labelHeading);
    }
    // If dashboard_icon_heading is found but label_heading is not, the message names
    // label_heading's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
