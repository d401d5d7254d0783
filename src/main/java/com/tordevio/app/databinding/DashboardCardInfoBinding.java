/*
 * Binds the dashboard_card_info layout: a CardView root whose children include LinearLayouts, a
 * RelativeLayout, two TextViews, a divider view and a ColoredProgressBar. inflate builds the view
 * tree and optionally attaches it, then calls bind. bind checks each expected child in a fixed
 * order and returns a fully populated binding or throws naming the first absent ID. The root
 * CardView is exposed both through getRoot and as dashboardInfoCard.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class DashboardCardInfoBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * This is the same object as the private root, set from the cast root view in bind.
   */
  @NonNull
  public final CardView dashboardInfoCard;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final RelativeLayout infoLayout;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView labelError;

  @NonNull
  public final LinearLayout layoutDashboardFooterAction;

  @NonNull
  public final LinearLayout layoutEmptyInbox;

  @NonNull
  public final LinearLayout layoutError;

  @NonNull
  public final LinearLayout nextIndicator;

  @NonNull
  public final ColoredProgressBar progress;

  private DashboardCardInfoBinding(@NonNull CardView rootView, @NonNull CardView dashboardInfoCard,
      @NonNull View divider, @NonNull LinearLayout infoContainer,
      @NonNull RelativeLayout infoLayout, @NonNull TextView infoText,
      @NonNull TextView labelError, @NonNull LinearLayout layoutDashboardFooterAction,
      @NonNull LinearLayout layoutEmptyInbox, @NonNull LinearLayout layoutError,
      @NonNull LinearLayout nextIndicator, @NonNull ColoredProgressBar progress) {
    this.rootView = rootView;
    this.dashboardInfoCard = dashboardInfoCard;
    this.divider = divider;
    this.infoContainer = infoContainer;
    this.infoLayout = infoLayout;
    this.infoText = infoText;
    this.labelError = labelError;
    this.layoutDashboardFooterAction = layoutDashboardFooterAction;
    this.layoutEmptyInbox = layoutEmptyInbox;
    this.layoutError = layoutError;
    this.nextIndicator = nextIndicator;
    this.progress = progress;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardCardInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated card is returned detached and without parent-derived layout
    // parameters, so the caller must add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardCardInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The card is inflated unattached so the call returns the card itself rather than the parent.
    // It is then attached below only when attachToParent is true, and in that case the parent must
    // be non-null.
    View root = inflater.inflate(R.layout.dashboard_card_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardCardInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root cast comes before any lookup, so a root of the wrong class throws
      // ClassCastException before any child is checked. id is still unassigned here. The compiler
      // accepts this because every break follows an assignment to id.
      CardView dashboardInfoCard = (CardView) rootView;

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.info_container;
      // The declared type decides the cast inside findChildViewById. A view with this ID that is
      // not a LinearLayout throws ClassCastException instead of breaking out.
      LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.info_layout;
      RelativeLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.info_text;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.label_error;
      TextView labelError = ViewBindings.findChildViewById(rootView, id);
      if (labelError == null) {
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

      id = R.id.next_indicator;
      LinearLayout nextIndicator = ViewBindings.findChildViewById(rootView, id);
      if (nextIndicator == null) {
        break missingId;
      }

      id = R.id.progress;
      ColoredProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Reaching this point means all ten lookups succeeded, so no field of the new binding is
      // null.
      return new DashboardCardInfoBinding((CardView) rootView, dashboardInfoCard, divider,
          infoContainer, infoLayout, infoText, labelError, layoutDashboardFooterAction,
          layoutEmptyInbox, layoutError, nextIndicator, progress);
    }
    // The ID left in id names the first child not found. For example, a layout lacking only
    // next_indicator produces the message prefix followed by that ID's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
