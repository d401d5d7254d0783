/*
 * Gives typed access to the activity_document_detail layout, whose FrameLayout root is itself the
 * document detail container. bind performs no child lookups; it only checks for a null root and
 * casts it.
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

public final class ActivityDocumentDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final FrameLayout documentDetailContainer;

  private ActivityDocumentDetailBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout documentDetailContainer) {
    this.rootView = rootView;
    this.documentDetailContainer = documentDetailContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDocumentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDocumentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_document_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDocumentDetailBinding bind(@NonNull View rootView) {
    // A null argument fails here with a NullPointerException whose message is "rootView", before
    // the cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type causes a ClassCastException.
    FrameLayout documentDetailContainer = (FrameLayout) rootView;

    return new ActivityDocumentDetailBinding((FrameLayout) rootView, documentDetailContainer);
  }
}
