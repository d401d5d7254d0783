/*
 * Binds the activity_attachment_list layout, whose root FrameLayout is itself the attachment
 * container, so rootView and attachmentContainer are one object. inflate builds the view and
 * optionally adds it to a parent; bind only checks for null and casts the root.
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

public final class ActivityAttachmentListBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;

  @NonNull public final FrameLayout attachmentContainer;

  private ActivityAttachmentListBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout attachmentContainer) {
    this.rootView = rootView;
    this.attachmentContainer = attachmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAttachmentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAttachmentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view directly; addView below does it only when requested, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_attachment_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAttachmentListBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // With no child to look up, only a null root or a non-FrameLayout root can make binding fail.
    FrameLayout attachmentContainer = (FrameLayout) rootView;

    return new ActivityAttachmentListBinding((FrameLayout) rootView, attachmentContainer);
  }
}
