/*
 * Binds the single-line number layout, which is one ColoredEditText root and nothing else. inflate
 * builds the view unattached and adds it to parent if requested, and bind checks for null before
 * wrapping the root.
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

public final class SingleLineNumberBinding implements ViewBinding {
  @NonNull
  private final ColoredEditText rootView;

  private SingleLineNumberBinding(@NonNull ColoredEditText rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ColoredEditText getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleLineNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleLineNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so parent only supplies layout parameters and bind always
    // gets the edit field itself.
    View root = inflater.inflate(R.layout.single_line_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleLineNumberBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a ColoredEditText fails with ClassCastException.
    return new SingleLineNumberBinding((ColoredEditText) rootView);
  }
}
