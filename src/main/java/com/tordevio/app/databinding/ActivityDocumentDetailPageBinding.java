/*
 * Gives typed access to the activity_document_detail_page layout. Its RelativeLayout root is also
 * exposed as container and holds a version ToggleButton, a RemoteCachedImageView for the page
 * image, a divider and a footer LinearLayout. bind requires all four descendants, stopping at the
 * first absent one and throwing a NullPointerException with its resource name.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.scanning.RemoteCachedImageView;

public final class ActivityDocumentDetailPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ToggleButton buttonVersion;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final View dividerFooter;

  @NonNull
  public final RemoteCachedImageView imagePage;

  @NonNull
  public final LinearLayout layoutFooter;

  private ActivityDocumentDetailPageBinding(@NonNull RelativeLayout rootView,
      @NonNull ToggleButton buttonVersion, @NonNull RelativeLayout container,
      @NonNull View dividerFooter, @NonNull RemoteCachedImageView imagePage,
      @NonNull LinearLayout layoutFooter) {
    this.rootView = rootView;
    this.buttonVersion = buttonVersion;
    this.container = container;
    this.dividerFooter = dividerFooter;
    this.imagePage = imagePage;
    this.layoutFooter = layoutFooter;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDocumentDetailPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDocumentDetailPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets its layout params be applied, while attachToRoot false keeps the
    // returned view the page layout's own root.
    View root = inflater.inflate(R.layout.activity_document_detail_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDocumentDetailPageBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order button_version, divider_footer, image_page, layout_footer. id holds
    // the current one, so a break reports exactly the view not found.
    missingId: {
      id = R.id.button_version;
      ToggleButton buttonVersion = ViewBindings.findChildViewById(rootView, id);
      if (buttonVersion == null) {
        break missingId;
      }

      // The container is the root itself; it is cast rather than searched because
      // findChildViewById only looks beneath the root.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.divider_footer;
      View dividerFooter = ViewBindings.findChildViewById(rootView, id);
      if (dividerFooter == null) {
        break missingId;
      }

      id = R.id.image_page;
      RemoteCachedImageView imagePage = ViewBindings.findChildViewById(rootView, id);
      if (imagePage == null) {
        break missingId;
      }

      id = R.id.layout_footer;
      LinearLayout layoutFooter = ViewBindings.findChildViewById(rootView, id);
      if (layoutFooter == null) {
        break missingId;
      }

      // The cast throws ClassCastException when bind receives a root that is not a RelativeLayout.
      return new ActivityDocumentDetailPageBinding((RelativeLayout) rootView, buttonVersion,
          container, dividerFooter, imagePage, layoutFooter);
    }
    // For example, a missing footer gives a message ending in id/layout_footer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
