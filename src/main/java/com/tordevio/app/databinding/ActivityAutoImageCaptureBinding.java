/*
 * Gives typed access to the views of the activity_auto_image_capture layout. Either inflate
 * overload inflates the layout and passes its root to bind, which finds all seven child views by
 * ID and only then builds the binding. If any of them is missing, bind throws a
 * NullPointerException naming the first absent ID, so no partially filled binding is ever
 * returned.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.view.ColoredBackgroundTextView;
import com.tordevio.sdk.util.view.ColoredProgressBar;

public final class ActivityAutoImageCaptureBinding implements ViewBinding {
  /**
   * The view given to bind, returned by getRoot; every public field is a descendant found beneath
   * it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton buttonFlashToggle;

  @NonNull
  public final ImageButton buttonImport;

  @NonNull
  public final FrameLayout cameraFragmentPlaceholder;

  @NonNull
  public final ImageButton captureButton;

  @NonNull
  public final ImageView labelRescan;

  @NonNull
  public final ColoredProgressBar progressBar;

  @NonNull
  public final ColoredBackgroundTextView promptText;

  private ActivityAutoImageCaptureBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton buttonFlashToggle, @NonNull ImageButton buttonImport,
      @NonNull FrameLayout cameraFragmentPlaceholder, @NonNull ImageButton captureButton,
      @NonNull ImageView labelRescan, @NonNull ColoredProgressBar progressBar,
      @NonNull ColoredBackgroundTextView promptText) {
    this.rootView = rootView;
    this.buttonFlashToggle = buttonFlashToggle;
    this.buttonImport = buttonImport;
    this.cameraFragmentPlaceholder = cameraFragmentPlaceholder;
    this.captureButton = captureButton;
    this.labelRescan = labelRescan;
    this.progressBar = progressBar;
    this.promptText = promptText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAutoImageCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAutoImageCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then adding the view by hand keeps the returned root
    // as the layout's own view, not the parent. If attachToParent is true and parent is null,
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_auto_image_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAutoImageCaptureBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the ID being
    // searched, and the error path below reports that ID. Lookups run in a fixed order, so when
    // several views are absent only the first is named: button_flash_toggle ahead of
    // button_import, and so on.
    missingId: {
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

      id = R.id.camera_fragment_placeholder;
      FrameLayout cameraFragmentPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (cameraFragmentPlaceholder == null) {
        break missingId;
      }

      id = R.id.capture_button;
      ImageButton captureButton = ViewBindings.findChildViewById(rootView, id);
      if (captureButton == null) {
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
      ColoredBackgroundTextView promptText = ViewBindings.findChildViewById(rootView, id);
      if (promptText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is handed a root that is not a RelativeLayout.
      return new ActivityAutoImageCaptureBinding((RelativeLayout) rootView, buttonFlashToggle,
          buttonImport, cameraFragmentPlaceholder, captureButton, labelRescan, progressBar,
          promptText);
    }
    // getResourceName expands the numeric ID into its full name, so a missing capture button
    // yields a message ending in id/capture_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
