/*
 * Gives typed access to the views of the fragment_form layout, whose root is a ViewSwitcher with a
 * LockableScrollView and two LinearLayouts below it. Both inflate overloads build the view tree
 * and call bind, which can also be given an existing root. bind looks up each child by ID and
 * either builds the binding or throws an exception naming the first missing ID.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.view.LockableScrollView;

public final class FragmentFormBinding implements ViewBinding {
  @NonNull
  private final ViewSwitcher rootView;

  @NonNull
  public final LockableScrollView formScrollView;

  @NonNull
  public final LinearLayout layoutProgress;

  /**
   * This is the same object as rootView, so this field and getRoot() can be used interchangeably.
   */
  @NonNull
  public final ViewSwitcher layoutSwitcher;

  @NonNull
  public final LinearLayout layoutTable;

  /**
   * The constructor is private, so instances come only from bind, which passes only views it has
   * found.
   */
  private FragmentFormBinding(@NonNull ViewSwitcher rootView,
      @NonNull LockableScrollView formScrollView, @NonNull LinearLayout layoutProgress,
      @NonNull ViewSwitcher layoutSwitcher, @NonNull LinearLayout layoutTable) {
    this.rootView = rootView;
    this.formScrollView = formScrollView;
    this.layoutProgress = layoutProgress;
    this.layoutSwitcher = layoutSwitcher;
    this.layoutTable = layoutTable;
  }

  @Override
  @NonNull
  public ViewSwitcher getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the layout root, which bind casts.
    // When attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFormBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.form_scroll_view;
      LockableScrollView formScrollView = ViewBindings.findChildViewById(rootView, id);
      if (formScrollView == null) {
        break missingId;
      }

      id = R.id.layout_progress;
      LinearLayout layoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgress == null) {
        break missingId;
      }

      // This view is taken by casting the root, because the child lookup does not return the root
      // itself. A root that is not a ViewSwitcher throws ClassCastException here, but only after
      // both earlier lookups succeed.
      ViewSwitcher layoutSwitcher = (ViewSwitcher) rootView;

      id = R.id.layout_table;
      LinearLayout layoutTable = ViewBindings.findChildViewById(rootView, id);
      if (layoutTable == null) {
        break missingId;
      }

      return new FragmentFormBinding((ViewSwitcher) rootView, formScrollView, layoutProgress,
          layoutSwitcher, layoutTable);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
