/*
 * Binds the dashboard_summary layout, a LinearLayout holding a count text view and a label text
 * view, into one object whose fields are resolved once. inflate produces the view tree and
 * delegates to bind. bind resolves the count first and then the label, and fails on the first one
 * it can't find. Callers set text on the public fields and add getRoot() to their hierarchy unless
 * they asked inflate to attach it.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class DashboardSummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dashboardSummaryCount;

  @NonNull
  public final TextView dashboardSummaryLabel;

  private DashboardSummaryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dashboardSummaryCount, @NonNull TextView dashboardSummaryLabel) {
    this.rootView = rootView;
    this.dashboardSummaryCount = dashboardSummaryCount;
    this.dashboardSummaryLabel = dashboardSummaryLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflater from attaching, so the view is added at most once, by the
    // addView call below.
    View root = inflater.inflate(R.layout.dashboard_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardSummaryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.dashboard_summary_count;
      TextView dashboardSummaryCount = ViewBindings.findChildViewById(rootView, id);
      if (dashboardSummaryCount == null) {
        break missingId;
      }

      id = R.id.dashboard_summary_label;
      TextView dashboardSummaryLabel = ViewBindings.findChildViewById(rootView, id);
      if (dashboardSummaryLabel == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the layout's outer element must be one.
      return new DashboardSummaryBinding((LinearLayout) rootView, dashboardSummaryCount,
          dashboardSummaryLabel);
    }
    // Turns the numeric id into its full resource name for the message. For example, a layout
    // lacking only the label view yields a message ending in the name of dashboard_summary_label,
    // because the count lookup had already passed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
