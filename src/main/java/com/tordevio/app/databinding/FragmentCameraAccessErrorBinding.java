/*
 * Binds the fragment_camera_access_error layout, a ConstraintLayout root holding a dismiss button
 * and a progress text view. inflate delegates to bind, which checks the button first and the text
 * view second, so when both are missing the button is the one reported.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class FragmentCameraAccessErrorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button dismissButton;

  @NonNull
  public final TextView progressTextView;

  /**
   * Private: only bind creates instances, after both children were found.
   */
  private FragmentCameraAccessErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button dismissButton, @NonNull TextView progressTextView) {
    this.rootView = rootView;
    this.dismissButton = dismissButton;
    this.progressTextView = progressTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraAccessErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated standalone and returned detached for the caller
    // to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraAccessErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_camera_access_error, parent, false);
    // Attaching needs a non-null parent; addView on a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraAccessErrorBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.dismiss_button;
      Button dismissButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.progress_text_view;
      TextView progressTextView = ViewBindings.findChildViewById(rootView, id);
      if (progressTextView == null) {
        break missingId;
      }

      return new FragmentCameraAccessErrorBinding((ConstraintLayout) rootView, dismissButton,
          progressTextView);
    }
    // Example: if dismiss_button exists but progress_text_view does not, id was last set to
    // progress_text_view, and that resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
