/*
 * Binds the views of the dashboard_card_hos layout: a CardView root whose children include a
 * TableLayout, a FlowLayout, two Buttons, several LinearLayouts and RelativeLayouts, two
 * TextViews, a divider view and a ColoredProgressBar. Both inflate overloads end in bind. bind
 * resolves each child by ID in a fixed order, then either returns a binding with every field set
 * or throws naming the first missing ID. The same CardView is kept as the private root behind
 * getRoot and as dashboardHosCard. All fields are final, so a binding stays tied to one view tree.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.view.ColoredProgressBar;

import org.apmem.tools.layouts.FlowLayout;

public final class DashboardCardHosBinding implements ViewBinding {
  /**
   * Returned by getRoot. When the binding was inflated without a parent, the caller must attach
   * this view itself.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TableLayout actionLayout;

  @NonNull
  public final CardView dashboardHosCard;

  @NonNull
  public final View divider;

  @NonNull
  public final FlowLayout hosContainer;

  @NonNull
  public final RelativeLayout hosLayout;

  @NonNull
  public final Button hosToggleAction;

  @NonNull
  public final TextView labelError;

  @NonNull
  public final LinearLayout layoutDashboardFooterAction;

  @NonNull
  public final LinearLayout layoutEmptyInbox;

  @NonNull
  public final LinearLayout layoutError;

  @NonNull
  public final RelativeLayout layoutOffline;

  @NonNull
  public final LinearLayout nextIndicator;

  @NonNull
  public final TextView offlineMessageText;

  @NonNull
  public final LinearLayout offlineNextIndicator;

  @NonNull
  public final ColoredProgressBar progress;

  @NonNull
  public final Button teamDriverAction;

  private DashboardCardHosBinding(@NonNull CardView rootView, @NonNull TableLayout actionLayout,
      @NonNull CardView dashboardHosCard, @NonNull View divider,
      @NonNull FlowLayout hosContainer, @NonNull RelativeLayout hosLayout,
      @NonNull Button hosToggleAction, @NonNull TextView labelError,
      @NonNull LinearLayout layoutDashboardFooterAction, @NonNull LinearLayout layoutEmptyInbox,
      @NonNull LinearLayout layoutError, @NonNull RelativeLayout layoutOffline,
      @NonNull LinearLayout nextIndicator, @NonNull TextView offlineMessageText,
      @NonNull LinearLayout offlineNextIndicator, @NonNull ColoredProgressBar progress,
      @NonNull Button teamDriverAction) {
    this.rootView = rootView;
    this.actionLayout = actionLayout;
    this.dashboardHosCard = dashboardHosCard;
    this.divider = divider;
    this.hosContainer = hosContainer;
    this.hosLayout = hosLayout;
    this.hosToggleAction = hosToggleAction;
    this.labelError = labelError;
    this.layoutDashboardFooterAction = layoutDashboardFooterAction;
    this.layoutEmptyInbox = layoutEmptyInbox;
    this.layoutError = layoutError;
    this.layoutOffline = layoutOffline;
    this.nextIndicator = nextIndicator;
    this.offlineMessageText = offlineMessageText;
    this.offlineNextIndicator = offlineNextIndicator;
    this.progress = progress;
    this.teamDriverAction = teamDriverAction;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardCardHosBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument overload passes no parent, so the root's layout_ attributes get no
    // parent to build layout parameters from, and the card stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardCardHosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The real parent is passed even though attaching happens separately below. This lets the
    // inflater build layout parameters for the card while still returning the card rather than the
    // parent.
    View root = inflater.inflate(R.layout.dashboard_card_hos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardCardHosBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the error path with id already
    // holding the missing child's ID, so one throw site serves all fifteen lookups.
    missingId: {
      id = R.id.action_layout;
      TableLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      // A root of any class other than CardView throws ClassCastException here, but only after
      // action_layout has been found.
      CardView dashboardHosCard = (CardView) rootView;

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.hos_container;
      // The variable's declared type fixes what findChildViewById casts to. A view with this ID
      // that is not a FlowLayout raises ClassCastException rather than the missing-ID error.
      FlowLayout hosContainer = ViewBindings.findChildViewById(rootView, id);
      if (hosContainer == null) {
        break missingId;
      }

      id = R.id.hos_layout;
      RelativeLayout hosLayout = ViewBindings.findChildViewById(rootView, id);
      if (hosLayout == null) {
        break missingId;
      }

      id = R.id.hos_toggle_action;
      Button hosToggleAction = ViewBindings.findChildViewById(rootView, id);
      if (hosToggleAction == null) {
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

      id = R.id.layout_offline;
      RelativeLayout layoutOffline = ViewBindings.findChildViewById(rootView, id);
      if (layoutOffline == null) {
        break missingId;
      }

      id = R.id.next_indicator;
      LinearLayout nextIndicator = ViewBindings.findChildViewById(rootView, id);
      if (nextIndicator == null) {
        break missingId;
      }

      id = R.id.offline_message_text;
      TextView offlineMessageText = ViewBindings.findChildViewById(rootView, id);
      if (offlineMessageText == null) {
        break missingId;
      }

      id = R.id.offline_next_indicator;
      LinearLayout offlineNextIndicator = ViewBindings.findChildViewById(rootView, id);
      if (offlineNextIndicator == null) {
        break missingId;
      }

      id = R.id.progress;
      ColoredProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.team_driver_action;
      Button teamDriverAction = ViewBindings.findChildViewById(rootView, id);
      if (teamDriverAction == null) {
        break missingId;
      }

      // Every lookup succeeded at this point, so each public field holds a non-null view.
      // dashboardHosCard and the root are the same object.
      return new DashboardCardHosBinding((CardView) rootView, actionLayout, dashboardHosCard,
          divider, hosContainer, hosLayout, hosToggleAction, labelError,
          layoutDashboardFooterAction, layoutEmptyInbox, layoutError, layoutOffline, nextIndicator,
          offlineMessageText, offlineNextIndicator, progress, teamDriverAction);
    }
    // This is reached only through a break, when id holds the last ID searched. For example, it
    // holds team_driver_action when only that button is absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
