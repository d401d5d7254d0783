/*
 * Binds the action_layout_single layout into typed fields that mirror ActionLayoutBinding's: a
 * FrameLayout root reused as the container, plus required error, table and progress views. inflate
 * creates the tree from this layout and passes it to bind, which validates each required child in
 * turn.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class ActionLayoutSingleBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;

  @NonNull public final LinearLayout actionError;

  @NonNull public final TableLayout actionLayout;

  @NonNull public final FrameLayout actionLayoutContainer;

  @NonNull public final LinearLayout actionProgress;

  private ActionLayoutSingleBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout actionError, @NonNull TableLayout actionLayout,
      @NonNull FrameLayout actionLayoutContainer, @NonNull LinearLayout actionProgress) {
    this.rootView = rootView;
    this.actionError = actionError;
    this.actionLayout = actionLayout;
    this.actionLayoutContainer = actionLayoutContainer;
    this.actionProgress = actionProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionLayoutSingleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionLayoutSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled after inflation, so bind always receives the inflated root;
    // passing true requires a non-null parent.
    View root = inflater.inflate(R.layout.action_layout_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionLayoutSingleBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    // Each lookup that returns null exits the block early; the code after the block turns id into
    // a resource name for the exception message.
    missingId: {
      id = R.id.action_error;
      LinearLayout actionError = ViewBindings.findChildViewById(rootView, id);
      if (actionError == null) {
        break missingId;
      }

      id = R.id.action_layout;
      TableLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      // The container field is just the root cast to FrameLayout, so no lookup can fail for it; a
      // different root type fails the cast instead.
      FrameLayout actionLayoutContainer = (FrameLayout) rootView;

      id = R.id.action_progress;
      LinearLayout actionProgress = ViewBindings.findChildViewById(rootView, id);
      if (actionProgress == null) {
        break missingId;
      }

      // All three children were found; both the root and container arguments refer to the same
      // view.
      return new ActionLayoutSingleBinding((FrameLayout) rootView, actionError, actionLayout,
          actionLayoutContainer, actionProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
