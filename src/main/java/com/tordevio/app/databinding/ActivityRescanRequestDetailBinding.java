/*
 * Binds the rescan-request-detail layout: a FrameLayout root, also exposed as
 * rescanRequestDetailContainer, and a required ColoredProgressBar with ID spinner. inflate creates
 * the layout, optionally attaches it, then calls bind. bind fails with a NullPointerException
 * naming spinner when that child is missing.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.view.ColoredProgressBar;

@SuppressWarnings("AnnotateJavaDocParamNullability")
public final class ActivityRescanRequestDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout rescanRequestDetailContainer;

  /**
   * Required. The view found under R.id.spinner must be a ColoredProgressBar, or the assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final ColoredProgressBar spinner;

  private ActivityRescanRequestDetailBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout rescanRequestDetailContainer, @NonNull ColoredProgressBar spinner) {
    this.rootView = rootView;
    this.rescanRequestDetailContainer = rescanRequestDetailContainer;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRescanRequestDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRescanRequestDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_rescan_request_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRescanRequestDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before the lookup, so a root that is not a FrameLayout fails here with
      // ClassCastException.
      FrameLayout rescanRequestDetailContainer = (FrameLayout) rootView;

      id = R.id.spinner;
      ColoredProgressBar spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      return new ActivityRescanRequestDetailBinding((FrameLayout) rootView,
          rescanRequestDetailContainer, spinner);
    }
    // Converts the missing ID to its resource name so the message names spinner.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
