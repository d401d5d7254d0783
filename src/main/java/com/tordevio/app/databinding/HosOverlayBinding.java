/*
 * Wraps the HOS overlay layout. Its root FrameLayout is the only view the binding holds; no
 * children are looked up. inflate loads hos_overlay and passes the root to bind, which rejects
 * null and casts.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tordevio.app.R;

public final class HosOverlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private HosOverlayBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HosOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HosOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using parent only for LayoutParams keeps the returned view the overlay root rather than
    // parent.
    View root = inflater.inflate(R.layout.hos_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HosOverlayBinding bind(@NonNull View rootView) {
    // Without this check a null view would be cast without error and produce a binding with a null
    // root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the view passed in is not a FrameLayout.
    return new HosOverlayBinding((FrameLayout) rootView);
  }
}
