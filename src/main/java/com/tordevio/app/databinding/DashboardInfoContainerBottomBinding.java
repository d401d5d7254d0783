/*
 * Gives typed access to the bottom variant of the dashboard info container layout: a LinearLayout
 * root with an image and a text child. Its shape matches the other info container bindings, and
 * only the inflated layout differs. Both inflate overloads end in bind, which requires info_image
 * and info_text and throws on the first one missing. infoContainer and the private root refer to
 * the same view.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class DashboardInfoContainerBottomBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as infoContainer.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The layout root itself, so it needs no lookup and is never reported missing.
   */
  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final ImageView infoImage;

  @NonNull
  public final TextView infoText;

  private DashboardInfoContainerBottomBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout infoContainer, @NonNull ImageView infoImage,
      @NonNull TextView infoText) {
    this.rootView = rootView;
    this.infoContainer = infoContainer;
    this.infoImage = infoImage;
    this.infoText = infoText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardInfoContainerBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so nothing is attached and no container layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardInfoContainerBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root that bind must receive.
    View root = inflater.inflate(R.layout.dashboard_info_container_bottom, parent, false);
    // parent.addView is called directly, so attaching needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardInfoContainerBottomBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A break leaves id set to the lookup that failed.
    missingId: {
      // Cast before any lookup, so a root that is not a LinearLayout throws ClassCastException
      // first.
      LinearLayout infoContainer = (LinearLayout) rootView;

      id = R.id.info_image;
      ImageView infoImage = ViewBindings.findChildViewById(rootView, id);
      if (infoImage == null) {
        break missingId;
      }

      id = R.id.info_text;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      return new DashboardInfoContainerBottomBinding((LinearLayout) rootView, infoContainer,
          infoImage, infoText);
    }
    // If info_image is present but info_text is not, the message gives info_text's full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
