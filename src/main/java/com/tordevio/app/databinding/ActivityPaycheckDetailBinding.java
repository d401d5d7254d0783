/*
 * Binds the paycheck-detail layout. Its only exposed view is the FrameLayout root, also published
 * as paycheckDetailContainer. inflate creates the layout, optionally attaches it, and passes the
 * root to bind, which does no child lookups.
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

@SuppressWarnings("AnnotateJavaDocParamNullability")
public final class ActivityPaycheckDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same instance as rootView, not a child view.
   */
  @NonNull
  public final FrameLayout paycheckDetailContainer;

  private ActivityPaycheckDetailBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout paycheckDetailContainer) {
    this.rootView = rootView;
    this.paycheckDetailContainer = paycheckDetailContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaycheckDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaycheckDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it after the
    // detached inflate.
    View root = inflater.inflate(R.layout.activity_paycheck_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaycheckDetailBinding bind(@NonNull View rootView) {
    // The explicit null check gives a named NullPointerException. A root that is not a FrameLayout
    // fails in the cast below instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout paycheckDetailContainer = (FrameLayout) rootView;

    return new ActivityPaycheckDetailBinding((FrameLayout) rootView, paycheckDetailContainer);
  }
}
