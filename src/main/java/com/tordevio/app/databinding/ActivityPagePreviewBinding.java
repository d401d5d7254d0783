/*
 * Binds the page-preview layout: a LinearLayout root holding delete and rescan buttons, a footer
 * with a divider, and an image area. inflate creates the layout detached, optionally adds it to a
 * parent, then calls bind. bind looks each child up by ID in a fixed order and stops at the first
 * absent one, reporting that ID in a NullPointerException. All six views are required, so a
 * successful bind never leaves a field null.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

@SuppressWarnings("AnnotateJavaDocParamNullability")
public final class ActivityPagePreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonDelete;

  @NonNull
  public final Button buttonRescan;

  /**
   * The root view itself, exposed under the layout's container name.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final View dividerFooter;

  @NonNull
  public final LinearLayout layoutFooter;

  @NonNull
  public final LinearLayout layoutImage;

  private ActivityPagePreviewBinding(@NonNull LinearLayout rootView, @NonNull Button buttonDelete,
      @NonNull Button buttonRescan, @NonNull LinearLayout container, @NonNull View dividerFooter,
      @NonNull LinearLayout layoutFooter, @NonNull LinearLayout layoutImage) {
    this.rootView = rootView;
    this.buttonDelete = buttonDelete;
    this.buttonRescan = buttonRescan;
    this.container = container;
    this.dividerFooter = dividerFooter;
    this.layoutFooter = layoutFooter;
    this.layoutImage = layoutImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because addView is called on it after
    // inflating.
    View root = inflater.inflate(R.layout.activity_page_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPagePreviewBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first writes its ID into id, so breaking out of this labeled block always
    // carries the ID of the view that was not found. Order matters: if both buttons are missing,
    // the error names button_delete, the first one checked.
    missingId: {
      id = R.id.button_delete;
      Button buttonDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.button_rescan;
      Button buttonRescan = ViewBindings.findChildViewById(rootView, id);
      if (buttonRescan == null) {
        break missingId;
      }

      // No lookup happens here. The root must be a LinearLayout, or this cast throws
      // ClassCastException rather than the missing-view error.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.divider_footer;
      View dividerFooter = ViewBindings.findChildViewById(rootView, id);
      if (dividerFooter == null) {
        break missingId;
      }

      id = R.id.layout_footer;
      LinearLayout layoutFooter = ViewBindings.findChildViewById(rootView, id);
      if (layoutFooter == null) {
        break missingId;
      }

      id = R.id.layout_image;
      LinearLayout layoutImage = ViewBindings.findChildViewById(rootView, id);
      if (layoutImage == null) {
        break missingId;
      }

      return new ActivityPagePreviewBinding((LinearLayout) rootView, buttonDelete, buttonRescan,
          container, dividerFooter, layoutFooter, layoutImage);
    }
    // Resolves the numeric ID to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
