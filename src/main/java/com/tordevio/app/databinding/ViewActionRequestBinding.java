/*
 * Binds the view_action_request layout, which has a ConstraintLayout root and nine required
 * children: three buttons, three text views, a progress bar, a LinearLayout and a nested
 * ConstraintLayout. The inflate overloads inflate the layout without attaching, optionally add it
 * to a parent, then call bind. bind checks the children one by one in a fixed order and returns a
 * binding only if all nine are found; otherwise it throws on the first absent ID. The binding
 * holds these references and nothing else, so callers reach every view through its public fields.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

/** The view binding for {@code view_action_request.xml}. */
public final class ViewActionRequestBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final LinearLayout actionContainer;

  @NonNull public final Button actionRequestAction1;

  @NonNull public final Button actionRequestAction2;

  @NonNull public final TextView actionRequestBody;

  /**
   * Found among the root's children by ID, so it is a separate ConstraintLayout from rootView.
   */
  @NonNull public final ConstraintLayout actionRequestContainer;

  @NonNull public final ProgressBar actionRequestLoading;

  @NonNull public final TextView actionRequestTitle;

  @NonNull public final TextView errorView;

  @NonNull public final Button snoozeButton;

  /**
   * Private, so instances come only from bind, which supplies every argument only after its lookup
   * has succeeded.
   */
  private ViewActionRequestBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout actionContainer, @NonNull Button actionRequestAction1,
      @NonNull Button actionRequestAction2, @NonNull TextView actionRequestBody,
      @NonNull ConstraintLayout actionRequestContainer,
      @NonNull ProgressBar actionRequestLoading, @NonNull TextView actionRequestTitle,
      @NonNull TextView errorView, @NonNull Button snoozeButton) {
    this.rootView = rootView;
    this.actionContainer = actionContainer;
    this.actionRequestAction1 = actionRequestAction1;
    this.actionRequestAction2 = actionRequestAction2;
    this.actionRequestBody = actionRequestBody;
    this.actionRequestContainer = actionRequestContainer;
    this.actionRequestLoading = actionRequestLoading;
    this.actionRequestTitle = actionRequestTitle;
    this.errorView = errorView;
    this.snoozeButton = snoozeButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewActionRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument overload with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewActionRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself. Attaching during inflation
    // would instead return parent, which bind would then cast and search.
    View root = inflater.inflate(R.layout.view_action_request, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewActionRequestBinding bind(@NonNull View rootView) {
    // Before each lookup, id is set to the ID about to be searched, so the value left after a
    // break always names the first view not found.
    int id;
    missingId: {
      id = R.id.action_container;
      LinearLayout actionContainer = ViewBindings.findChildViewById(rootView, R.id.action_container);
      if (actionContainer == null) {
        break missingId;
      }

      // For example, if action_container is found but action_request_action_1 is not, the break
      // leaves id as R.id.action_request_action_1 and the exception names that resource.
      id = R.id.action_request_action_1;
      Button actionRequestAction1 = ViewBindings.findChildViewById(rootView, R.id.action_request_action_1);
      if (actionRequestAction1 == null) {
        break missingId;
      }

      id = R.id.action_request_action_2;
      Button actionRequestAction2 = ViewBindings.findChildViewById(rootView, R.id.action_request_action_2);
      if (actionRequestAction2 == null) {
        break missingId;
      }

      id = R.id.action_request_body;
      TextView actionRequestBody = ViewBindings.findChildViewById(rootView, R.id.action_request_body);
      if (actionRequestBody == null) {
        break missingId;
      }

      id = R.id.action_request_container;
      // A view with this ID of another class makes this assignment throw ClassCastException
      // instead of the missing-ID error.
      ConstraintLayout actionRequestContainer = ViewBindings.findChildViewById(rootView, R.id.action_request_container);
      if (actionRequestContainer == null) {
        break missingId;
      }

      id = R.id.action_request_loading;
      ProgressBar actionRequestLoading = ViewBindings.findChildViewById(rootView, R.id.action_request_loading);
      if (actionRequestLoading == null) {
        break missingId;
      }

      id = R.id.action_request_title;
      TextView actionRequestTitle = ViewBindings.findChildViewById(rootView, R.id.action_request_title);
      if (actionRequestTitle == null) {
        break missingId;
      }

      id = R.id.error_view;
      TextView errorView = ViewBindings.findChildViewById(rootView, R.id.error_view);
      if (errorView == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all nine children were found.
      id = R.id.snooze_button;
      Button snoozeButton = ViewBindings.findChildViewById(rootView, R.id.snooze_button);
      if (snoozeButton == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ViewActionRequestBinding((ConstraintLayout) rootView, actionContainer,
          actionRequestAction1, actionRequestAction2, actionRequestBody, actionRequestContainer,
          actionRequestLoading, actionRequestTitle, errorView, snoozeButton);
    }
    // Reached only by a break from the block above; getResourceName gives the readable
    // package:type/name form of id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
