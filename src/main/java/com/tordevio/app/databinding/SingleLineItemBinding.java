/*
 * Binds the single-line item layout, whose whole content is one ColoredEditText root with no bound
 * children. inflate creates the view and attaches it to parent only when asked, and bind wraps the
 * root after a null check.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tordevio.app.R;
import com.tordevio.sdk.util.view.ColoredEditText;

public final class SingleLineItemBinding implements ViewBinding {
  @NonNull
  private final ColoredEditText rootView;

  private SingleLineItemBinding(@NonNull ColoredEditText rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ColoredEditText getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleLineItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleLineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is carried out through addView below, so a null parent with a true flag fails
    // there.
    View root = inflater.inflate(R.layout.single_line_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleLineItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a ColoredEditText.
    return new SingleLineItemBinding((ColoredEditText) rootView);
  }
}
