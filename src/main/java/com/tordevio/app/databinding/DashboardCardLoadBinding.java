/*
 * Wraps a card view inflated from the dashboard_card_load layout and exposes its child views as
 * final fields, plus three bindings for included sub-layouts. Both inflate overloads lead into
 * bind, which looks up each required child by ID in a fixed order. It then either builds the
 * instance through the private constructor or throws, naming the first ID it could not find. A
 * built instance holds only view references, and none of its fields change afterwards.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.view.ColoredProgressBar;

import org.apmem.tools.layouts.FlowLayout;

public final class DashboardCardLoadBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView dashboardLoadMessage;

  @NonNull
  public final ColoredProgressBar dashboardLoadProgress;

  @NonNull
  public final FlowLayout dashboardLoadSummaries;

  @NonNull
  public final CardView dashboardLoadsCard;

  @NonNull
  public final LinearLayout layoutDashboardFooterAction;

  @NonNull
  public final FrameLayout layoutLoad;

  @NonNull
  public final LinearLayout layoutLoadMessage;

  @NonNull
  public final LinearLayout layoutSwitcher;

  @NonNull
  public final LinearLayout loadActionContainer;

  @NonNull
  public final ActionLayoutBinding loadActionLayout;

  @NonNull
  public final View loadCurrentIndicator;

  @NonNull
  public final ListItemLoadBinding loadSummary;

  @NonNull
  public final ActionLayoutBinding stopActionLayout;

  @NonNull
  public final View stopCurrentIndicator;

  @NonNull
  public final LinearLayout stopLayout;

  @NonNull
  public final LinearLayout stopNextIndicator;

  /**
   * Private, so bind is the only route to an instance, and it passes in views it has already
   * checked for null.
   */
  private DashboardCardLoadBinding(@NonNull CardView rootView,
      @NonNull TextView dashboardLoadMessage, @NonNull ColoredProgressBar dashboardLoadProgress,
      @NonNull FlowLayout dashboardLoadSummaries, @NonNull CardView dashboardLoadsCard,
      @NonNull LinearLayout layoutDashboardFooterAction, @NonNull FrameLayout layoutLoad,
      @NonNull LinearLayout layoutLoadMessage, @NonNull LinearLayout layoutSwitcher,
      @NonNull LinearLayout loadActionContainer, @NonNull ActionLayoutBinding loadActionLayout,
      @NonNull View loadCurrentIndicator, @NonNull ListItemLoadBinding loadSummary,
      @NonNull ActionLayoutBinding stopActionLayout, @NonNull View stopCurrentIndicator,
      @NonNull LinearLayout stopLayout, @NonNull LinearLayout stopNextIndicator) {
    this.rootView = rootView;
    this.dashboardLoadMessage = dashboardLoadMessage;
    this.dashboardLoadProgress = dashboardLoadProgress;
    this.dashboardLoadSummaries = dashboardLoadSummaries;
    this.dashboardLoadsCard = dashboardLoadsCard;
    this.layoutDashboardFooterAction = layoutDashboardFooterAction;
    this.layoutLoad = layoutLoad;
    this.layoutLoadMessage = layoutLoadMessage;
    this.layoutSwitcher = layoutSwitcher;
    this.loadActionContainer = loadActionContainer;
    this.loadActionLayout = loadActionLayout;
    this.loadCurrentIndicator = loadCurrentIndicator;
    this.loadSummary = loadSummary;
    this.stopActionLayout = stopActionLayout;
    this.stopCurrentIndicator = stopCurrentIndicator;
    this.stopLayout = stopLayout;
    this.stopNextIndicator = stopNextIndicator;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardCardLoadBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no container to turn them into layout
    // params, and the view stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardCardLoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the
    // parent's type but leaves the view unattached; attaching happens below only on request.
    View root = inflater.inflate(R.layout.dashboard_card_load, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardCardLoadBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a failed check breaks out it still names
    // the missing view for the message below.
    int id;
    // Each failed null check breaks out of this labeled block to the throw, so the first absent ID
    // in this order ends binding and later lookups never run.
    missingId: {
      id = R.id.dashboard_load_message;
      // findChildViewById searches below the root, skipping the root itself, and returns null when
      // no view carries the ID.
      TextView dashboardLoadMessage = ViewBindings.findChildViewById(rootView, id);
      if (dashboardLoadMessage == null) {
        break missingId;
      }

      id = R.id.dashboard_load_progress;
      ColoredProgressBar dashboardLoadProgress = ViewBindings.findChildViewById(rootView, id);
      if (dashboardLoadProgress == null) {
        break missingId;
      }

      id = R.id.dashboard_load_summaries;
      FlowLayout dashboardLoadSummaries = ViewBindings.findChildViewById(rootView, id);
      if (dashboardLoadSummaries == null) {
        break missingId;
      }

      // The root is cast here rather than looked up, after three lookups have passed, so a missing
      // dashboard_load_message is reported before a non-CardView root would fail the cast.
      CardView dashboardLoadsCard = (CardView) rootView;

      id = R.id.layout_dashboard_footer_action;
      LinearLayout layoutDashboardFooterAction = ViewBindings.findChildViewById(rootView, id);
      if (layoutDashboardFooterAction == null) {
        break missingId;
      }

      id = R.id.layout_load;
      FrameLayout layoutLoad = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoad == null) {
        break missingId;
      }

      id = R.id.layout_load_message;
      LinearLayout layoutLoadMessage = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoadMessage == null) {
        break missingId;
      }

      id = R.id.layout_switcher;
      LinearLayout layoutSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (layoutSwitcher == null) {
        break missingId;
      }

      id = R.id.load_action_container;
      LinearLayout loadActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadActionContainer == null) {
        break missingId;
      }

      id = R.id.load_action_layout;
      View loadActionLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadActionLayout == null) {
        break missingId;
      }
      // The included view is bound as soon as it is found, so anything the nested bind throws
      // propagates before the remaining IDs are checked.
      ActionLayoutBinding binding_loadActionLayout = ActionLayoutBinding.bind(loadActionLayout);

      id = R.id.load_current_indicator;
      View loadCurrentIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadCurrentIndicator == null) {
        break missingId;
      }

      id = R.id.load_summary;
      View loadSummary = ViewBindings.findChildViewById(rootView, id);
      if (loadSummary == null) {
        break missingId;
      }
      ListItemLoadBinding binding_loadSummary = ListItemLoadBinding.bind(loadSummary);

      id = R.id.stop_action_layout;
      View stopActionLayout = ViewBindings.findChildViewById(rootView, id);
      if (stopActionLayout == null) {
        break missingId;
      }
      ActionLayoutBinding binding_stopActionLayout = ActionLayoutBinding.bind(stopActionLayout);

      id = R.id.stop_current_indicator;
      View stopCurrentIndicator = ViewBindings.findChildViewById(rootView, id);
      if (stopCurrentIndicator == null) {
        break missingId;
      }

      id = R.id.stop_layout;
      LinearLayout stopLayout = ViewBindings.findChildViewById(rootView, id);
      if (stopLayout == null) {
        break missingId;
      }

      id = R.id.stop_next_indicator;
      LinearLayout stopNextIndicator = ViewBindings.findChildViewById(rootView, id);
      if (stopNextIndicator == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed; the root goes in twice, once as rootView
      // and once as dashboardLoadsCard.
      return new DashboardCardLoadBinding((CardView) rootView, dashboardLoadMessage,
          dashboardLoadProgress, dashboardLoadSummaries, dashboardLoadsCard,
          layoutDashboardFooterAction, layoutLoad, layoutLoadMessage, layoutSwitcher,
          loadActionContainer, binding_loadActionLayout, loadCurrentIndicator, binding_loadSummary,
          binding_stopActionLayout, stopCurrentIndicator, stopLayout, stopNextIndicator);
    }
    // getResourceName returns the full package:type/entry form, so a missing layout_load gives a
    // message ending in ":id/layout_load".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as this exception with the resource name attached, so bind never
    // returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
