/*
 * Binds the activity_image_preview layout, rooted in a LinearLayout, to typed fields for a rotate
 * button, a footer divider, a footer layout and an image layout, with the root itself exposed as
 * container. inflate builds the tree and passes it to bind. bind looks up the four children by id
 * and throws a NullPointerException naming the first one absent.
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

public final class ActivityImagePreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonRotate;

  @NonNull
  public final LinearLayout container;

  /**
   * Held as a plain View, so only View methods such as setVisibility apply without a cast.
   */
  @NonNull
  public final View dividerFooter;

  @NonNull
  public final LinearLayout layoutFooter;

  @NonNull
  public final LinearLayout layoutImage;

  private ActivityImagePreviewBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonRotate, @NonNull LinearLayout container,
      @NonNull View dividerFooter, @NonNull LinearLayout layoutFooter,
      @NonNull LinearLayout layoutImage) {
    this.rootView = rootView;
    this.buttonRotate = buttonRotate;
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
  public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; addView below attaches the root, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImagePreviewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.button_rotate;
      Button buttonRotate = ViewBindings.findChildViewById(rootView, id);
      if (buttonRotate == null) {
        break missingId;
      }

      // The root serves as container, so this step has no lookup or id; a failure here is a
      // ClassCastException, not the missing-view error.
      LinearLayout container = (LinearLayout) rootView;

      // button_rotate is checked before the container cast and the rest after it; this order
      // decides which name is reported when several views are absent.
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

      return new ActivityImagePreviewBinding((LinearLayout) rootView, buttonRotate, container,
          dividerFooter, layoutFooter, layoutImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
