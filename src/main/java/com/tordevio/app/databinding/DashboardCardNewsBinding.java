/*
 * Binds the card inflated from dashboard_card_news, exposing a divider, labels, a progress bar and
 * the footer, empty and error containers. The inflate overloads delegate to bind. bind casts the
 * root, then resolves seven child IDs in order and throws as soon as one is missing.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.view.ColoredProgressBar;

public final class DashboardCardNewsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView dashboardNewsCard;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView labelError;

  @NonNull
  public final TextView labelViewAll;

  @NonNull
  public final LinearLayout layoutDashboardFooterAction;

  @NonNull
  public final LinearLayout layoutEmptyInbox;

  @NonNull
  public final LinearLayout layoutError;

  @NonNull
  public final ColoredProgressBar progress;

  /**
   * Private; reached only from bind after every required view has been found.
   */
  private DashboardCardNewsBinding(@NonNull CardView rootView,
      @NonNull CardView dashboardNewsCard, @NonNull View divider, @NonNull TextView labelError,
      @NonNull TextView labelViewAll, @NonNull LinearLayout layoutDashboardFooterAction,
      @NonNull LinearLayout layoutEmptyInbox, @NonNull LinearLayout layoutError,
      @NonNull ColoredProgressBar progress) {
    this.rootView = rootView;
    this.dashboardNewsCard = dashboardNewsCard;
    this.divider = divider;
    this.labelError = labelError;
    this.labelViewAll = labelViewAll;
    this.layoutDashboardFooterAction = layoutDashboardFooterAction;
    this.layoutEmptyInbox = layoutEmptyInbox;
    this.layoutError = layoutError;
    this.progress = progress;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardCardNewsBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached; with no parent its layout_ attributes give no layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardCardNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here; the root is added below only when attachToParent
    // is true, which also requires parent to be non-null.
    View root = inflater.inflate(R.layout.dashboard_card_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardCardNewsBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup jumps out of this block, and id then still holds the missing view's ID
    // for the message.
    missingId: {
      // The root is cast before any lookup, so a wrong root type throws before any ID check runs.
      CardView dashboardNewsCard = (CardView) rootView;

      id = R.id.divider;
      // Looks only at views below the root, not the root itself, and returns null when the ID is
      // absent.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.label_error;
      TextView labelError = ViewBindings.findChildViewById(rootView, id);
      if (labelError == null) {
        break missingId;
      }

      id = R.id.label_view_all;
      TextView labelViewAll = ViewBindings.findChildViewById(rootView, id);
      if (labelViewAll == null) {
        break missingId;
      }

      id = R.id.layout_dashboard_footer_action;
      LinearLayout layoutDashboardFooterAction = ViewBindings.findChildViewById(rootView, id);
      if (layoutDashboardFooterAction == null) {
        break missingId;
      }

      id = R.id.layout_empty_inbox;
      LinearLayout layoutEmptyInbox = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyInbox == null) {
        break missingId;
      }

      id = R.id.layout_error;
      LinearLayout layoutError = ViewBindings.findChildViewById(rootView, id);
      if (layoutError == null) {
        break missingId;
      }

      id = R.id.progress;
      ColoredProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Built only after all seven lookups return views; the root is passed both as rootView and
      // as dashboardNewsCard.
      return new DashboardCardNewsBinding((CardView) rootView, dashboardNewsCard, divider,
          labelError, labelViewAll, layoutDashboardFooterAction, layoutEmptyInbox, layoutError,
          progress);
    }
    // The message carries the full resource name, for example ending in ":id/label_view_all" if
    // that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
