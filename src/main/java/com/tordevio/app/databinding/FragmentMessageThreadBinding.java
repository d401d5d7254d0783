/*
 * Binds the message-thread layout's views to typed fields so callers can reach them without
 * repeated lookups. Either inflate overload creates the layout and hands its root to bind. bind
 * resolves ten child views by id in a fixed order and passes them, with the root, to the private
 * constructor, which sets every final field once. The RelativeLayout root is both rootView,
 * returned by getRoot, and messageViewerScrollView. If any required child is missing, bind throws
 * a NullPointerException and no partly filled binding is returned.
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

public final class FragmentMessageThreadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView messageBody;

  @NonNull
  public final TextView messageFrom;

  @NonNull
  public final TextView messageFromLabel;

  @NonNull
  public final RelativeLayout messageInfo;

  @NonNull
  public final TextView messageSentAt;

  @NonNull
  public final TextView messageSentAtLabel;

  @NonNull
  public final TextView messageSubject;

  @NonNull
  public final TextView messageSubjectLabel;

  @NonNull
  public final TextView messageTo;

  @NonNull
  public final TextView messageToLabel;

  /**
   * Holds the same object as rootView, because bind casts the root to RelativeLayout instead of
   * searching for a child, so this field has no lookup that can fail.
   */
  @NonNull
  public final RelativeLayout messageViewerScrollView;

  private FragmentMessageThreadBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView messageBody, @NonNull TextView messageFrom,
      @NonNull TextView messageFromLabel, @NonNull RelativeLayout messageInfo,
      @NonNull TextView messageSentAt, @NonNull TextView messageSentAtLabel,
      @NonNull TextView messageSubject, @NonNull TextView messageSubjectLabel,
      @NonNull TextView messageTo, @NonNull TextView messageToLabel,
      @NonNull RelativeLayout messageViewerScrollView) {
    this.rootView = rootView;
    this.messageBody = messageBody;
    this.messageFrom = messageFrom;
    this.messageFromLabel = messageFromLabel;
    this.messageInfo = messageInfo;
    this.messageSentAt = messageSentAt;
    this.messageSentAtLabel = messageSentAtLabel;
    this.messageSubject = messageSubject;
    this.messageSubjectLabel = messageSubjectLabel;
    this.messageTo = messageTo;
    this.messageToLabel = messageToLabel;
    this.messageViewerScrollView = messageViewerScrollView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessageThreadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessageThreadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false the inflater returns the new root and never parent, and bind relies
    // on getting that root; parent only informs the root's layout params, and attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.fragment_message_thread, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessageThreadBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is assigned before each lookup so that after a break it still names the view that failed.
    // The first absence ends the search, so later ids are not looked at. Example: if messageBody
    // and messageFrom resolve but messageFromLabel does not, id holds R.id.messageFromLabel when
    // control leaves the block.
    missingId: {
      id = R.id.messageBody;
      TextView messageBody = ViewBindings.findChildViewById(rootView, id);
      if (messageBody == null) {
        break missingId;
      }

      id = R.id.messageFrom;
      TextView messageFrom = ViewBindings.findChildViewById(rootView, id);
      if (messageFrom == null) {
        break missingId;
      }

      id = R.id.messageFromLabel;
      TextView messageFromLabel = ViewBindings.findChildViewById(rootView, id);
      if (messageFromLabel == null) {
        break missingId;
      }

      id = R.id.messageInfo;
      RelativeLayout messageInfo = ViewBindings.findChildViewById(rootView, id);
      if (messageInfo == null) {
        break missingId;
      }

      id = R.id.messageSentAt;
      TextView messageSentAt = ViewBindings.findChildViewById(rootView, id);
      if (messageSentAt == null) {
        break missingId;
      }

      id = R.id.messageSentAtLabel;
      TextView messageSentAtLabel = ViewBindings.findChildViewById(rootView, id);
      if (messageSentAtLabel == null) {
        break missingId;
      }

      id = R.id.messageSubject;
      TextView messageSubject = ViewBindings.findChildViewById(rootView, id);
      if (messageSubject == null) {
        break missingId;
      }

      id = R.id.messageSubjectLabel;
      TextView messageSubjectLabel = ViewBindings.findChildViewById(rootView, id);
      if (messageSubjectLabel == null) {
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

      // This cast and the one below it run only after all ten lookups succeed; a root that is not
      // a RelativeLayout throws ClassCastException here instead of the missing-view error.
      RelativeLayout messageViewerScrollView = (RelativeLayout) rootView;

      return new FragmentMessageThreadBinding((RelativeLayout) rootView, messageBody, messageFrom,
          messageFromLabel, messageInfo, messageSentAt, messageSentAtLabel, messageSubject,
          messageSubjectLabel, messageTo, messageToLabel, messageViewerScrollView);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
