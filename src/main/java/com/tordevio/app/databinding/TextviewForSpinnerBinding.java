/*
 * Wraps a layout whose root is itself a single TextView and gives typed access to it. Both inflate
 * overloads end in bind. bind looks up no child views: it only checks the root for null and casts
 * it, so rootView and listTextViewSpinner always hold the same object.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tordevio.app.R;

/** The view binding for {@code textview_for_spinner.xml}. */
public final class TextviewForSpinnerBinding implements ViewBinding {
  @NonNull private final TextView rootView;

  /**
   * Holds the same instance as rootView, because bind passes the root for both constructor
   * arguments.
   */
  @NonNull public final TextView listTextViewSpinner;

  private TextviewForSpinnerBinding(@NonNull TextView rootView,
      @NonNull TextView listTextViewSpinner) {
    this.rootView = rootView;
    this.listTextViewSpinner = listTextViewSpinner;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TextviewForSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextviewForSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater use its layout params. attachToRoot stays false so the call
    // returns the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.textview_for_spinner, parent, false);
    // With attachToParent true, parent must not be null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextviewForSpinnerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView fails here with ClassCastException.
    TextView listTextViewSpinner = (TextView) rootView;

    return new TextviewForSpinnerBinding((TextView) rootView, listTextViewSpinner);
  }
}
