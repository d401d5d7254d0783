/*
 * Binds the card inflated from dashboard_card_mytruck, exposing an icon, two text views, a
 * progress bar, and error and footer containers as final fields. The inflate overloads pass the
 * new root to bind. bind casts the root, resolves nine child IDs in order and throws on the first
 * one that is missing, so an instance is built only when every field is present.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.view.ColoredProgressBar;

public final class DashboardCardMytruckBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView dashboardMytruckCard;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView labelError;

  @NonNull
  public final RelativeLayout layoutDashboardFooterAction;

  @NonNull
  public final LinearLayout layoutError;

  @NonNull
  public final ImageView mytruckIcon;

  @NonNull
  public final LinearLayout mytruckLayout;

  @NonNull
  public final TextView mytruckSummary;

  @NonNull
  public final TextView mytruckText;

  @NonNull
  public final ColoredProgressBar progress;

  private DashboardCardMytruckBinding(@NonNull CardView rootView,
      @NonNull CardView dashboardMytruckCard, @NonNull View divider, @NonNull TextView labelError,
      @NonNull RelativeLayout layoutDashboardFooterAction, @NonNull LinearLayout layoutError,
      @NonNull ImageView mytruckIcon, @NonNull LinearLayout mytruckLayout,
      @NonNull TextView mytruckSummary, @NonNull TextView mytruckText,
      @NonNull ColoredProgressBar progress) {
    this.rootView = rootView;
    this.dashboardMytruckCard = dashboardMytruckCard;
    this.divider = divider;
    this.labelError = labelError;
    this.layoutDashboardFooterAction = layoutDashboardFooterAction;
    this.layoutError = layoutError;
    this.mytruckIcon = mytruckIcon;
    this.mytruckLayout = mytruckLayout;
    this.mytruckSummary = mytruckSummary;
    this.mytruckText = mytruckText;
    this.progress = progress;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardCardMytruckBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is returned detached, and its layout_ attributes yield no layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardCardMytruckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachToRoot is false and attaching is left to the
    // next step.
    View root = inflater.inflate(R.layout.dashboard_card_mytruck, parent, false);
    // parent is dereferenced when this is true, so callers must pass a non-null parent with it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardCardMytruckBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block with id still set, so the throw below names the view
    // that was missing.
    missingId: {
      // Cast before any lookup, so a root of the wrong type fails here before any missing ID is
      // reported.
      CardView dashboardMytruckCard = (CardView) rootView;

      id = R.id.divider;
      // Searches below the root only, returning null when no descendant has the ID.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.label_error;
      TextView labelError = ViewBindings.findChildViewById(rootView, id);
      if (labelError == null) {
        break missingId;
      }

      id = R.id.layout_dashboard_footer_action;
      RelativeLayout layoutDashboardFooterAction = ViewBindings.findChildViewById(rootView, id);
      if (layoutDashboardFooterAction == null) {
        break missingId;
      }

      id = R.id.layout_error;
      LinearLayout layoutError = ViewBindings.findChildViewById(rootView, id);
      if (layoutError == null) {
        break missingId;
      }

      id = R.id.mytruck_icon;
      ImageView mytruckIcon = ViewBindings.findChildViewById(rootView, id);
      if (mytruckIcon == null) {
        break missingId;
      }

      id = R.id.mytruck_layout;
      LinearLayout mytruckLayout = ViewBindings.findChildViewById(rootView, id);
      if (mytruckLayout == null) {
        break missingId;
      }

      id = R.id.mytruck_summary;
      TextView mytruckSummary = ViewBindings.findChildViewById(rootView, id);
      if (mytruckSummary == null) {
        break missingId;
      }

      id = R.id.mytruck_text;
      TextView mytruckText = ViewBindings.findChildViewById(rootView, id);
      if (mytruckText == null) {
        break missingId;
      }

      id = R.id.progress;
      ColoredProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Reached only if all nine lookups succeeded; the root fills both rootView and
      // dashboardMytruckCard.
      return new DashboardCardMytruckBinding((CardView) rootView, dashboardMytruckCard, divider,
          labelError, layoutDashboardFooterAction, layoutError, mytruckIcon, mytruckLayout,
          mytruckSummary, mytruckText, progress);
    }
    // The full package:type/entry name is used, so a missing mytruck_icon gives a message ending
    // in ":id/mytruck_icon".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
