/*
 * Gives typed access to the views of the payroll dashboard card layout, so callers avoid repeated
 * id lookups. Both inflate overloads end in bind, and bind can also be called on a tree inflated
 * elsewhere. bind resolves ten required child views in a fixed order and throws at the first one
 * it cannot find, so every child field of a returned binding has passed a null check. The binding
 * holds only final references and stays tied to the view tree it was built from.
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

public final class DashboardCardPayrollBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the same object as dashboardPayrollCard.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Refers to the layout root itself, not a child, so it needs no id lookup and cannot be reported
   * missing.
   */
  @NonNull
  public final CardView dashboardPayrollCard;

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
  public final LinearLayout nextIndicator;

  @NonNull
  public final LinearLayout payrollContainer;

  @NonNull
  public final RelativeLayout payrollLayout;

  @NonNull
  public final ColoredProgressBar progress;

  private DashboardCardPayrollBinding(@NonNull CardView rootView,
      @NonNull CardView dashboardPayrollCard, @NonNull View divider, @NonNull TextView labelError,
      @NonNull TextView labelViewAll, @NonNull LinearLayout layoutDashboardFooterAction,
      @NonNull LinearLayout layoutEmptyInbox, @NonNull LinearLayout layoutError,
      @NonNull LinearLayout nextIndicator, @NonNull LinearLayout payrollContainer,
      @NonNull RelativeLayout payrollLayout, @NonNull ColoredProgressBar progress) {
    this.rootView = rootView;
    this.dashboardPayrollCard = dashboardPayrollCard;
    this.divider = divider;
    this.labelError = labelError;
    this.labelViewAll = labelViewAll;
    this.layoutDashboardFooterAction = layoutDashboardFooterAction;
    this.layoutEmptyInbox = layoutEmptyInbox;
    this.layoutError = layoutError;
    this.nextIndicator = nextIndicator;
    this.payrollContainer = payrollContainer;
    this.payrollLayout = payrollLayout;
    this.progress = progress;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardCardPayrollBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent leaves the root detached and without layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardCardPayrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root rather than the parent, which is
    // what bind must start from, while parent still supplies layout params; attaching is done by
    // hand below.
    View root = inflater.inflate(R.layout.dashboard_card_payroll, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardCardPayrollBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores its id before searching, so breaking out leaves id naming the first view
    // not found.
    missingId: {
      // Done before any child lookup, so a root that is not a CardView throws ClassCastException
      // first.
      CardView dashboardPayrollCard = (CardView) rootView;

      id = R.id.divider;
      // The result type comes from the assignment, so a view with this id but another class throws
      // ClassCastException instead of being treated as missing.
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

      id = R.id.next_indicator;
      LinearLayout nextIndicator = ViewBindings.findChildViewById(rootView, id);
      if (nextIndicator == null) {
        break missingId;
      }

      id = R.id.payroll_container;
      LinearLayout payrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (payrollContainer == null) {
        break missingId;
      }

      id = R.id.payroll_layout;
      RelativeLayout payrollLayout = ViewBindings.findChildViewById(rootView, id);
      if (payrollLayout == null) {
        break missingId;
      }

      id = R.id.progress;
      ColoredProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; the root is passed twice, as the private root
      // and as dashboardPayrollCard.
      return new DashboardCardPayrollBinding((CardView) rootView, dashboardPayrollCard, divider,
          labelError, labelViewAll, layoutDashboardFooterAction, layoutEmptyInbox, layoutError,
          nextIndicator, payrollContainer, payrollLayout, progress);
    }
    // If divider is found but label_error is not, id still holds R.id.label_error, and the message
    // gives that entry's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
