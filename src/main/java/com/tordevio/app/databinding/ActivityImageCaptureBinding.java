/*
 * Binds the activity_image_capture layout, rooted in a RelativeLayout, to typed fields: a camera
 * surface, buttons for flash, import and capture, two image labels, a progress bar, a prompt text
 * and a scan box. inflate builds the tree and hands its root to bind, which looks up all nine
 * children by id. Every child is required, and the first one absent ends bind with a
 * NullPointerException naming it, so a returned binding never holds a null field.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.scanning.Scanbox;
import com.tordevio.sdk.util.view.ColoredBackgroundTextView;
import com.tordevio.sdk.util.view.ColoredProgressBar;

public final class ActivityImageCaptureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton buttonFlashToggle;

  @NonNull
  public final ImageButton buttonImport;

  /**
   * A plain SurfaceView; this binding only holds the reference and does not touch its surface.
   */
  @NonNull
  public final SurfaceView cameraSurfaceView;

  @NonNull
  public final ImageButton captureButton;

  /**
   * Typed as ImageView, so callers set a drawable on it rather than text.
   */
  @NonNull
  public final ImageView labelInstructions;

  @NonNull
  public final ImageView labelRescan;

  @NonNull
  public final ColoredProgressBar progressBar;

  @NonNull
  public final ColoredBackgroundTextView promptText;

  @NonNull
  public final Scanbox scanbox;

  private ActivityImageCaptureBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton buttonFlashToggle, @NonNull ImageButton buttonImport,
      @NonNull SurfaceView cameraSurfaceView, @NonNull ImageButton captureButton,
      @NonNull ImageView labelInstructions, @NonNull ImageView labelRescan,
      @NonNull ColoredProgressBar progressBar, @NonNull ColoredBackgroundTextView promptText,
      @NonNull Scanbox scanbox) {
    this.rootView = rootView;
    this.buttonFlashToggle = buttonFlashToggle;
    this.buttonImport = buttonImport;
    this.cameraSurfaceView = cameraSurfaceView;
    this.captureButton = captureButton;
    this.labelInstructions = labelInstructions;
    this.labelRescan = labelRescan;
    this.progressBar = progressBar;
    this.promptText = promptText;
    this.scanbox = scanbox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching layout params; it is attached by addView
    // below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_image_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageCaptureBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in field order, so with several views absent the exception names the earliest
      // in this sequence, e.g. button_flash_toggle before scanbox.
      id = R.id.button_flash_toggle;
      ImageButton buttonFlashToggle = ViewBindings.findChildViewById(rootView, id);
      if (buttonFlashToggle == null) {
        break missingId;
      }

      id = R.id.button_import;
      ImageButton buttonImport = ViewBindings.findChildViewById(rootView, id);
      if (buttonImport == null) {
        break missingId;
      }

      id = R.id.camera_surface_view;
      SurfaceView cameraSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (cameraSurfaceView == null) {
        break missingId;
      }

      id = R.id.capture_button;
      ImageButton captureButton = ViewBindings.findChildViewById(rootView, id);
      if (captureButton == null) {
        break missingId;
      }

      id = R.id.label_instructions;
      ImageView labelInstructions = ViewBindings.findChildViewById(rootView, id);
      if (labelInstructions == null) {
        break missingId;
      }

      id = R.id.label_rescan;
      ImageView labelRescan = ViewBindings.findChildViewById(rootView, id);
      if (labelRescan == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ColoredProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.prompt_text;
      // The found view is cast to the type on the left on assignment, so a view with this id but
      // another class surfaces as a ClassCastException here rather than as the missing-view error.
      ColoredBackgroundTextView promptText = ViewBindings.findChildViewById(rootView, id);
      if (promptText == null) {
        break missingId;
      }

      id = R.id.scanbox;
      Scanbox scanbox = ViewBindings.findChildViewById(rootView, id);
      if (scanbox == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only now, so a root of another type is detected only after
      // all nine lookups succeed.
      return new ActivityImageCaptureBinding((RelativeLayout) rootView, buttonFlashToggle,
          buttonImport, cameraSurfaceView, captureButton, labelInstructions, labelRescan,
          progressBar, promptText, scanbox);
    }
    // id still holds the value set just before the failed check, so the name matches the view that
    // was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
