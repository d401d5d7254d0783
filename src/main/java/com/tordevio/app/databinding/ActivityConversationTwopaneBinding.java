/*
 * Gives typed access to the activity_conversation_twopane layout: a LinearLayout root holding one
 * FrameLayout used as the message detail container. bind performs that single lookup and throws a
 * NullPointerException with its resource name when the view is missing.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class ActivityConversationTwopaneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout messageDetailContainer;

  private ActivityConversationTwopaneBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout messageDetailContainer) {
    this.rootView = rootView;
    this.messageDetailContainer = messageDetailContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConversationTwopaneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConversationTwopaneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root. attachToParent true requires
    // a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_conversation_twopane, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConversationTwopaneBinding bind(@NonNull View rootView) {
    FrameLayout messageDetailContainer = ViewBindings.findChildViewById(rootView,
        R.id.message_detail_container);
    if (messageDetailContainer == null) {
      String missingId = rootView.getResources().getResourceName(R.id.message_detail_container);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast fails with ClassCastException if bind is given a root that is not a LinearLayout,
    // even when the child lookup succeeded.
    return new ActivityConversationTwopaneBinding((LinearLayout) rootView, messageDetailContainer);
  }
}
