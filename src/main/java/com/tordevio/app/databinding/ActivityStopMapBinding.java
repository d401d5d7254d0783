package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tordevio.app.R;

/**
 * Holds bindings for the activity_stop_map layout.
 */
public final class ActivityStopMapBinding implements ViewBinding {
  @NonNull
  private final View rootView;

/**
 * Creates the binding.
 */
  private ActivityStopMapBinding(@NonNull final View rootView) {
    // Binds no child views; only the root is held.
    this.rootView = rootView;
  }

/**
 * Returns outer-most View instance.
 */
@Override
@NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates and binds the xml defined view for this {@link ViewBinding}.
   */
@NonNull
  public static ActivityStopMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates and binds the xml defined view for this {@link ViewBinding}.
   */
@NonNull
  public static ActivityStopMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    final View root = inflater.inflate(R.layout.activity_stop_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

 /**
  * Binds the provided {@link View}, then returns an instance of {@link ViewBinding}.
 */
@NonNull
  public static ActivityStopMapBinding bind(@NonNull View rootView) {
    // Rejects a null root up front, naming the argument in the exception.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityStopMapBinding(rootView);
  }
}
