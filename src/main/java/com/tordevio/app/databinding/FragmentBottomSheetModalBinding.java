/*
 * Binds the fragment_bottom_sheet_modal layout, whose root must be a ConstraintLayout, and exposes
 * one ActionProgressView child. inflate creates the tree and delegates to bind, which either
 * returns a binding holding both views or throws if the child is missing.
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
import com.tordevio.app.bottomsheet.ActionProgressView;

public final class FragmentBottomSheetModalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ActionProgressView actionProgressView;

  private FragmentBottomSheetModalBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionProgressView actionProgressView) {
    this.rootView = rootView;
    this.actionProgressView = actionProgressView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomSheetModalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomSheetModalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the call returns the new root, which bind needs; attaching to parent
    // happens separately below.
    View root = inflater.inflate(R.layout.fragment_bottom_sheet_modal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomSheetModalBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      // There is only one required child, so a null here is the only path to the exception, which
      // then names action_progress_view.
      id = R.id.action_progress_view;
      ActionProgressView actionProgressView = ViewBindings.findChildViewById(rootView, id);
      if (actionProgressView == null) {
        break missingId;
      }

      // The cast comes after the lookup, so a root of the wrong type shows up as
      // ClassCastException only once the child has been found.
      return new FragmentBottomSheetModalBinding((ConstraintLayout) rootView, actionProgressView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
