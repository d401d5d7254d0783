/*
 * Gives typed access to the views of the activity_capture layout: a camera preview surface, a
 * Scanbox overlay, flash and import buttons, two image views and a progress bar. inflate builds
 * the hierarchy and defers to bind. bind requires all seven children and throws a
 * NullPointerException naming the first one it cannot find.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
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
import com.tordevio.app.scanning.camera.AutoFitSurfaceView;
import com.tordevio.sdk.scanning.Scanbox;
import com.tordevio.sdk.util.view.ColoredProgressBar;

public final class ActivityCaptureBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; it is the same object bind received, cast to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton buttonFlashToggle;

  @NonNull
  public final ImageView cameraNotice;

  @NonNull
  public final AutoFitSurfaceView cameraPreview;

  @NonNull
  public final ImageButton importButton;

  @NonNull
  public final ColoredProgressBar progressBar;

  @NonNull
  public final ImageView rescanLabel;

  @NonNull
  public final Scanbox scanbox;

  private ActivityCaptureBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton buttonFlashToggle, @NonNull ImageView cameraNotice,
      @NonNull AutoFitSurfaceView cameraPreview, @NonNull ImageButton importButton,
      @NonNull ColoredProgressBar progressBar, @NonNull ImageView rescanLabel,
      @NonNull Scanbox scanbox) {
    this.rootView = rootView;
    this.buttonFlashToggle = buttonFlashToggle;
    this.cameraNotice = cameraNotice;
    this.cameraPreview = cameraPreview;
    this.importButton = importButton;
    this.progressBar = progressBar;
    this.rescanLabel = rescanLabel;
    this.scanbox = scanbox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without parent-supplied layout params and left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is still passed so its layout params apply to the root. Attachment is done by the
    // explicit addView, so the return value stays the layout root.
    View root = inflater.inflate(R.layout.activity_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCaptureBinding bind(@NonNull View rootView) {
    int id;
    // When a lookup fails, id is left holding the ID that was searched. findChildViewById only
    // searches below rootView, so a match on the root itself would not count.
    missingId: {
      id = R.id.button_flash_toggle;
      ImageButton buttonFlashToggle = ViewBindings.findChildViewById(rootView, id);
      if (buttonFlashToggle == null) {
        break missingId;
      }

      id = R.id.camera_notice;
      ImageView cameraNotice = ViewBindings.findChildViewById(rootView, id);
      if (cameraNotice == null) {
        break missingId;
      }

      id = R.id.camera_preview;
      AutoFitSurfaceView cameraPreview = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreview == null) {
        break missingId;
      }

      id = R.id.import_button;
      ImageButton importButton = ViewBindings.findChildViewById(rootView, id);
      if (importButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ColoredProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rescan_label;
      ImageView rescanLabel = ViewBindings.findChildViewById(rootView, id);
      if (rescanLabel == null) {
        break missingId;
      }

      id = R.id.scanbox;
      // A missing Scanbox is detected only after the six earlier views were found, because the
      // checks stop at the first failure.
      Scanbox scanbox = ViewBindings.findChildViewById(rootView, id);
      if (scanbox == null) {
        break missingId;
      }

      return new ActivityCaptureBinding((RelativeLayout) rootView, buttonFlashToggle, cameraNotice,
          cameraPreview, importButton, progressBar, rescanLabel, scanbox);
    }
    // Builds the error from the ID left in id; for example, a missing scanbox gives a message
    // ending in id/scanbox.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
