/*
 * Binds the fragment_action_request layout, a ConstraintLayout root holding one ActionRequestView
 * from the app's bottomsheet package. inflate builds the layout and passes the root to bind. bind
 * finds the custom view by id before it constructs the binding. Callers reach the custom view
 * through actionRequestView and put getRoot() into their hierarchy.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.app.bottomsheet.ActionRequestView;

public final class FragmentActionRequestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ActionRequestView actionRequestView;

  private FragmentActionRequestBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionRequestView actionRequestView) {
    this.rootView = rootView;
    this.actionRequestView = actionRequestView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActionRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActionRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only uses parent to shape layout params, and addView then attaches when asked.
    // A true flag with no parent throws.
    View root = inflater.inflate(R.layout.fragment_action_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActionRequestBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.action_request_view;
      // The lookup's generic result is cast to ActionRequestView. A view with this id of any other
      // class throws ClassCastException rather than reaching the missing-view message.
      ActionRequestView actionRequestView = ViewBindings.findChildViewById(rootView, id);
      if (actionRequestView == null) {
        break missingId;
      }

      // Built only after the child lookup succeeds; the root must be a ConstraintLayout for the
      // cast.
      return new FragmentActionRequestBinding((ConstraintLayout) rootView, actionRequestView);
    }
    // The message carries the full resource name of action_request_view, the only id this method
    // can report.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
