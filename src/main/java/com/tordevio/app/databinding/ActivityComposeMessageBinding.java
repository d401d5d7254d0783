/*
 * Gives typed access to the activity_compose_message layout: an editable message field plus two
 * text views. bind looks up the three children in turn and constructs the binding only when all
 * exist. Otherwise it throws a NullPointerException with the name of the first missing ID.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.view.ColoredEditText;

public final class ActivityComposeMessageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ColoredEditText message;

  @NonNull
  public final TextView messageTo;

  @NonNull
  public final TextView messageToLabel;

  private ActivityComposeMessageBinding(@NonNull RelativeLayout rootView,
      @NonNull ColoredEditText message, @NonNull TextView messageTo,
      @NonNull TextView messageToLabel) {
    this.rootView = rootView;
    this.message = message;
    this.messageTo = messageTo;
    this.messageToLabel = messageToLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityComposeMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityComposeMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false here, the parent only supplies layout params. addView below
    // performs any attachment, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_compose_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityComposeMessageBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so that, after a break, it names the view that was not
    // found. With message present but messageTo absent, the exception names messageTo.
    missingId: {
      id = R.id.message;
      ColoredEditText message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.messageTo;
      TextView messageTo = ViewBindings.findChildViewById(rootView, id);
      if (messageTo == null) {
        break missingId;
      }

      id = R.id.messageToLabel;
      TextView messageToLabel = ViewBindings.findChildViewById(rootView, id);
      if (messageToLabel == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout causes a ClassCastException here, rather than the
      // NullPointerException used for missing views.
      return new ActivityComposeMessageBinding((RelativeLayout) rootView, message, messageTo,
          messageToLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
