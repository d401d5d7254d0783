/*
 * Gives typed access to the views of the to-do dashboard card layout. The inflate overloads
 * inflate the layout and hand the root to bind, which looks up eight required children and throws
 * on the first one missing. The card root is kept twice, as the private rootView and as
 * dashboardTodoCard. A returned binding only holds final references to these views.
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

import org.apmem.tools.layouts.FlowLayout;

public final class DashboardCardTodosBinding implements ViewBinding {
  /**
   * The same object as dashboardTodoCard, returned by getRoot.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ColoredProgressBar dashboardLoadProgress;

  @NonNull
  public final CardView dashboardTodoCard;

  @NonNull
  public final TextView dashboardTodoMessage;

  @NonNull
  public final FlowLayout dashboardTodoSummaries;

  @NonNull
  public final TextView labelViewAll;

  @NonNull
  public final LinearLayout layoutDashboardFooterAction;

  @NonNull
  public final LinearLayout layoutSwitcher;

  @NonNull
  public final LinearLayout layoutTodo;

  @NonNull
  public final LinearLayout layoutTodoMessage;

  private DashboardCardTodosBinding(@NonNull CardView rootView,
      @NonNull ColoredProgressBar dashboardLoadProgress, @NonNull CardView dashboardTodoCard,
      @NonNull TextView dashboardTodoMessage, @NonNull FlowLayout dashboardTodoSummaries,
      @NonNull TextView labelViewAll, @NonNull LinearLayout layoutDashboardFooterAction,
      @NonNull LinearLayout layoutSwitcher, @NonNull LinearLayout layoutTodo,
      @NonNull LinearLayout layoutTodoMessage) {
    this.rootView = rootView;
    this.dashboardLoadProgress = dashboardLoadProgress;
    this.dashboardTodoCard = dashboardTodoCard;
    this.dashboardTodoMessage = dashboardTodoMessage;
    this.dashboardTodoSummaries = dashboardTodoSummaries;
    this.labelViewAll = labelViewAll;
    this.layoutDashboardFooterAction = layoutDashboardFooterAction;
    this.layoutSwitcher = layoutSwitcher;
    this.layoutTodo = layoutTodo;
    this.layoutTodoMessage = layoutTodoMessage;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardCardTodosBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, no container layout params are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardCardTodosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root is returned for bind; parent still shapes its
    // layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.dashboard_card_todos, parent, false);
    // Calls addView on parent, so a true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardCardTodosBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Breaking out of this block leaves id set to the lookup that failed, which the code after the
    // block turns into a message.
    missingId: {
      // This lookup runs before the root is cast, so a layout missing dashboard_load_progress
      // reports that id even when its root is not a CardView.
      id = R.id.dashboard_load_progress;
      ColoredProgressBar dashboardLoadProgress = ViewBindings.findChildViewById(rootView, id);
      if (dashboardLoadProgress == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a CardView; the only lookup run before it is
      // dashboard_load_progress.
      CardView dashboardTodoCard = (CardView) rootView;

      id = R.id.dashboard_todo_message;
      TextView dashboardTodoMessage = ViewBindings.findChildViewById(rootView, id);
      if (dashboardTodoMessage == null) {
        break missingId;
      }

      id = R.id.dashboard_todo_summaries;
      // The view must be a FlowLayout; a view of another class with this id throws
      // ClassCastException.
      FlowLayout dashboardTodoSummaries = ViewBindings.findChildViewById(rootView, id);
      if (dashboardTodoSummaries == null) {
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

      id = R.id.layout_switcher;
      LinearLayout layoutSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (layoutSwitcher == null) {
        break missingId;
      }

      id = R.id.layout_todo;
      LinearLayout layoutTodo = ViewBindings.findChildViewById(rootView, id);
      if (layoutTodo == null) {
        break missingId;
      }

      id = R.id.layout_todo_message;
      LinearLayout layoutTodoMessage = ViewBindings.findChildViewById(rootView, id);
      if (layoutTodoMessage == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null views.
      return new DashboardCardTodosBinding((CardView) rootView, dashboardLoadProgress,
          dashboardTodoCard, dashboardTodoMessage, dashboardTodoSummaries, labelViewAll,
          layoutDashboardFooterAction, layoutSwitcher, layoutTodo, layoutTodoMessage);
    }
    // If dashboard_todo_message is missing, id still holds R.id.dashboard_todo_message, and the
    // message shows its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
