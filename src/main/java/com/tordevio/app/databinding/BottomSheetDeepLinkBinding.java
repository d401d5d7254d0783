/*
 * Binds the deep-link bottom sheet layout: a ConstraintLayout root holding a required title
 * TextView and a required message TextView. Both inflate methods end in bind. bind looks up the
 * message first and the title second, and throws on the first one missing, so a returned binding
 * always holds both views.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

/**
 * Holds bindings for the bottom_sheet_deep_link layout.
 */
public final class BottomSheetDeepLinkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The lookup casts to TextView, so a view with the bottom_sheet_message id of another type
   * throws ClassCastException.
   */
  @NonNull
  public final TextView bottomSheetMessage;

  @NonNull
  public final TextView bottomSheetTitle;

  /**
   * Creates the binding.
   */
  private BottomSheetDeepLinkBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final TextView bottomSheetMessage, @NonNull final TextView bottomSheetTitle) {
    this.rootView = rootView;
    this.bottomSheetMessage = bottomSheetMessage;
    this.bottomSheetTitle = bottomSheetTitle;
  }

  /**
   * Returns outer-most View instance.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates and binds the xml defined view for this {@link ViewBinding}.
   */
  @NonNull
  public static BottomSheetDeepLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates and binds the xml defined view for this {@link ViewBinding}.
   */
  @NonNull
  public static BottomSheetDeepLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. The root is added to it afterwards, and
    // only when attachToParent is true, which then needs a non-null parent.
    final View root = inflater.inflate(R.layout.bottom_sheet_deep_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the provided {@link View}, then returns an instance of {@link ViewBinding}.
   */
  @NonNull
  public static BottomSheetDeepLinkBinding bind(@NonNull View rootView) {
    final TextView bottomSheetMessage;
    // The message is checked before the title. If both are missing, the exception names only
    // bottom_sheet_message, with a message ending in id/bottom_sheet_message.
    bottomSheetMessage = (TextView) ViewBindings.findChildViewById(rootView, R.id.bottom_sheet_message);
    if (bottomSheetMessage == null) {
      final String missingId = rootView.getResources().getResourceName(R.id.bottom_sheet_message);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    final TextView bottomSheetTitle;
    bottomSheetTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.bottom_sheet_title);
    if (bottomSheetTitle == null) {
      final String missingId = rootView.getResources().getResourceName(R.id.bottom_sheet_title);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root cast runs only after both lookups succeed. A root that is not a ConstraintLayout
    // fails here with ClassCastException.
    return new BottomSheetDeepLinkBinding((ConstraintLayout) rootView, bottomSheetMessage,
        bottomSheetTitle);
  }
}
