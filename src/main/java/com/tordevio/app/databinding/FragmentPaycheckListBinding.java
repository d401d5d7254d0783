/*
 * Binds the paycheck-list layout to typed fields: an EnhancedRecyclerView for paychecks, a
 * progress container, and an empty-state container with its label, all under a LinearLayout root.
 * inflate creates the layout and passes the root to bind, which resolves the four children by id
 * in a fixed order. The first one missing aborts binding with a NullPointerException giving its
 * resource name, and no partly built binding is returned.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.EnhancedRecyclerView;
import com.tordevio.app.R;

public final class FragmentPaycheckListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView labelEmptyPaychecks;

  @NonNull
  public final FrameLayout layoutEmptyPaychecks;

  @NonNull
  public final FrameLayout layoutProgress;

  /**
   * Typed as EnhancedRecyclerView, so the lookup result is cast to that class; a different view
   * class under paycheck_list fails with ClassCastException.
   */
  @NonNull
  public final EnhancedRecyclerView paycheckList;

  private FragmentPaycheckListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView labelEmptyPaychecks, @NonNull FrameLayout layoutEmptyPaychecks,
      @NonNull FrameLayout layoutProgress, @NonNull EnhancedRecyclerView paycheckList) {
    this.rootView = rootView;
    this.labelEmptyPaychecks = labelEmptyPaychecks;
    this.layoutEmptyPaychecks = layoutEmptyPaychecks;
    this.layoutProgress = layoutProgress;
    this.paycheckList = paycheckList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaycheckListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaycheckListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    View root = inflater.inflate(R.layout.fragment_paycheck_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaycheckListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checked in the order label_empty_paychecks, layout_empty_paychecks, layout_progress,
      // paycheck_list. If the first two exist but layout_progress does not, id is
      // R.id.layout_progress at the break.
      id = R.id.label_empty_paychecks;
      TextView labelEmptyPaychecks = ViewBindings.findChildViewById(rootView, id);
      if (labelEmptyPaychecks == null) {
        break missingId;
      }

      id = R.id.layout_empty_paychecks;
      FrameLayout layoutEmptyPaychecks = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyPaychecks == null) {
        break missingId;
      }

      id = R.id.layout_progress;
      FrameLayout layoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgress == null) {
        break missingId;
      }

      id = R.id.paycheck_list;
      EnhancedRecyclerView paycheckList = ViewBindings.findChildViewById(rootView, id);
      if (paycheckList == null) {
        break missingId;
      }

      return new FragmentPaycheckListBinding((LinearLayout) rootView, labelEmptyPaychecks,
          layoutEmptyPaychecks, layoutProgress, paycheckList);
    }
    // Reached only through a break, with id naming the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
