/*
 * Wraps a view_policy_button layout whose root is a LinearLayout and holds typed references to its
 * icon, its LoadingDots indicator and its AutoResizeTextView. Both inflate methods end in bind,
 * and bind can also be called on a view that already exists. bind finds the three children by id
 * and throws if any of them is absent.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.app.navigation.AutoResizeTextView;
import com.eyalbira.loadingdots.LoadingDots;

public final class ViewPolicyButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView policyButtonIcon;

  @NonNull
  public final LoadingDots policyButtonLoading;

  @NonNull
  public final AutoResizeTextView policyButtonText;

  private ViewPolicyButtonBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView policyButtonIcon, @NonNull LoadingDots policyButtonLoading,
      @NonNull AutoResizeTextView policyButtonText) {
    this.rootView = rootView;
    this.policyButtonIcon = policyButtonIcon;
    this.policyButtonLoading = policyButtonLoading;
    this.policyButtonText = policyButtonText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPolicyButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the new root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPolicyButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets the parent build layout params from the XML, but returns the
    // layout's own root rather than the parent. Attaching is then done by hand, so parent must not
    // be null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_policy_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPolicyButtonBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id holding the first view that was
    // not found. If both policy_button_loading and policy_button_text are absent, only
    // policy_button_loading is reported.
    missingId: {
      id = R.id.policy_button_icon;
      ImageView policyButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (policyButtonIcon == null) {
        break missingId;
      }

      id = R.id.policy_button_loading;
      LoadingDots policyButtonLoading = ViewBindings.findChildViewById(rootView, id);
      if (policyButtonLoading == null) {
        break missingId;
      }

      id = R.id.policy_button_text;
      AutoResizeTextView policyButtonText = ViewBindings.findChildViewById(rootView, id);
      if (policyButtonText == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root passed in is not a LinearLayout.
      return new ViewPolicyButtonBinding((LinearLayout) rootView, policyButtonIcon,
          policyButtonLoading, policyButtonText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
