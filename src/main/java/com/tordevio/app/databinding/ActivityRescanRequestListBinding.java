/*
 * Wraps the rescan-request-list layout and exposes only its root. The root is typed as a plain
 * View, so any root class is accepted. inflate creates the layout, optionally attaches it to a
 * parent, and passes the root to bind.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tordevio.app.R;

@SuppressWarnings("AnnotateJavaDocParamNullability")
public final class ActivityRescanRequestListBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ActivityRescanRequestListBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRescanRequestListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRescanRequestListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_rescan_request_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRescanRequestListBinding bind(@NonNull View rootView) {
    // This is the only check bind makes. With no child lookups, any non-null view yields a
    // binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityRescanRequestListBinding(rootView);
  }
}
