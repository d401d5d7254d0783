/*
 * Binds the page-image layout: its FrameLayout root doubles as containerImage, and one child, a
 * TouchImageView with id image, is looked up. Either inflate overload feeds the new root into
 * bind. A missing image view ends in a NullPointerException naming that id.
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
import com.tordevio.sdk.scanning.TouchImageView;

public final class FragmentPageImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout containerImage;

  @NonNull
  public final TouchImageView image;

  private FragmentPageImageBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout containerImage, @NonNull TouchImageView image) {
    this.rootView = rootView;
    this.containerImage = containerImage;
    this.image = image;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPageImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPageImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately so that bind gets the inflated root; parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_page_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPageImageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // containerImage is the root cast to FrameLayout, not a looked-up child; a root of another
      // type throws ClassCastException before id is set.
      FrameLayout containerImage = (FrameLayout) rootView;

      id = R.id.image;
      TouchImageView image = ViewBindings.findChildViewById(rootView, id);
      // image is the only lookup, so any break leaves id equal to R.id.image.
      if (image == null) {
        break missingId;
      }

      return new FragmentPageImageBinding((FrameLayout) rootView, containerImage, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
