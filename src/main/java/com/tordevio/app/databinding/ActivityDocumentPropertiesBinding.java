/*
 * Binds the activity_document_properties layout to typed fields; its root FrameLayout doubles as
 * documentPropertiesContainer. inflate creates the tree and hands its root to bind. bind finds the
 * form-error label, the form-error layout and the progress layout by id, in that order, and throws
 * naming the first one absent. All fields are non-null once a binding exists.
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

import com.tordevio.app.R;

public final class ActivityDocumentPropertiesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout documentPropertiesContainer;

  @NonNull
  public final TextView labelFormError;

  @NonNull
  public final LinearLayout layoutFormError;

  @NonNull
  public final LinearLayout layoutProgress;

  private ActivityDocumentPropertiesBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout documentPropertiesContainer, @NonNull TextView labelFormError,
      @NonNull LinearLayout layoutFormError, @NonNull LinearLayout layoutProgress) {
    this.rootView = rootView;
    this.documentPropertiesContainer = documentPropertiesContainer;
    this.labelFormError = labelFormError;
    this.layoutFormError = layoutFormError;
    this.layoutProgress = layoutProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDocumentPropertiesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDocumentPropertiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to pick the root's layout params; attaching happens by hand below,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_document_properties, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDocumentPropertiesBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The root itself is the container, so there is no lookup or null check here; a root that is
      // not a FrameLayout throws ClassCastException.
      FrameLayout documentPropertiesContainer = (FrameLayout) rootView;

      // Checks run in a fixed order, so if both label_form_error and layout_progress are absent,
      // only label_form_error is named in the exception.
      id = R.id.label_form_error;
      TextView labelFormError = ViewBindings.findChildViewById(rootView, id);
      if (labelFormError == null) {
        break missingId;
      }

      id = R.id.layout_form_error;
      LinearLayout layoutFormError = ViewBindings.findChildViewById(rootView, id);
      if (layoutFormError == null) {
        break missingId;
      }

      id = R.id.layout_progress;
      LinearLayout layoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgress == null) {
        break missingId;
      }

      return new ActivityDocumentPropertiesBinding((FrameLayout) rootView,
          documentPropertiesContainer, labelFormError, layoutFormError, layoutProgress);
    }
    // Turns the stored int id into a readable name, such as package:id/layout_progress, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
