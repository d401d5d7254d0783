/*
 * Wraps the footer_unsupported_form_versions layout, a LinearLayout with no children referenced by
 * id. The binding holds only the root, and inflate and bind exist just to produce it in a typed
 * form.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tordevio.app.R;

public final class FooterUnsupportedFormVersionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FooterUnsupportedFormVersionsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterUnsupportedFormVersionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterUnsupportedFormVersionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed for layout params only; attaching is a separate addView, which requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.footer_unsupported_form_versions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterUnsupportedFormVersionsBinding bind(@NonNull View rootView) {
    // The explicit check rejects a null view with a named message, since there is no child lookup
    // that could fail first.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the layout's outer element to be a LinearLayout; otherwise it throws
    // ClassCastException.
    return new FooterUnsupportedFormVersionsBinding((LinearLayout) rootView);
  }
}
