/*
 * Binds the fragment_attachment_list layout to typed fields. Either inflate overload builds the
 * view tree and hands its root to bind, which finds the message text, progress bar and recycler by
 * ID and stores them with the root in final fields. The root FrameLayout serves twice, as rootView
 * and as attachmentListContainer, so the layout's top element must be a FrameLayout.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.view.ColoredProgressBar;

public final class FragmentAttachmentListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout attachmentListContainer;

  @NonNull
  public final TextView attachmentListMessage;

  @NonNull
  public final ColoredProgressBar attachmentListProgress;

  @NonNull
  public final RecyclerView attachmentRecycler;

  /**
   * Private, so instances come only from bind, after every looked-up child has been found
   * non-null.
   */
  private FragmentAttachmentListBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout attachmentListContainer, @NonNull TextView attachmentListMessage,
      @NonNull ColoredProgressBar attachmentListProgress,
      @NonNull RecyclerView attachmentRecycler) {
    this.rootView = rootView;
    this.attachmentListContainer = attachmentListContainer;
    this.attachmentListMessage = attachmentListMessage;
    this.attachmentListProgress = attachmentListProgress;
    this.attachmentRecycler = attachmentRecycler;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAttachmentListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout's root gets no layout params from a container and is
    // returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAttachmentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets it supply layout params, while false keeps inflate returning the new
    // root rather than parent; attaching is then done by addView. A true attachToParent with a
    // null parent fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.fragment_attachment_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAttachmentListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      // The root itself is the container and is taken by cast, not looked up; a root of another
      // type throws ClassCastException before any child is checked.
      FrameLayout attachmentListContainer = (FrameLayout) rootView;

      id = R.id.attachment_list_message;
      TextView attachmentListMessage = ViewBindings.findChildViewById(rootView, id);
      if (attachmentListMessage == null) {
        break missingId;
      }

      id = R.id.attachment_list_progress;
      ColoredProgressBar attachmentListProgress = ViewBindings.findChildViewById(rootView, id);
      if (attachmentListProgress == null) {
        break missingId;
      }

      id = R.id.attachment_recycler;
      RecyclerView attachmentRecycler = ViewBindings.findChildViewById(rootView, id);
      if (attachmentRecycler == null) {
        break missingId;
      }

      return new FragmentAttachmentListBinding((FrameLayout) rootView, attachmentListContainer,
          attachmentListMessage, attachmentListProgress, attachmentRecycler);
    }
    // id still holds the ID that failed. For example, if the message and progress views exist but
    // the recycler does not, the exception names the resource of attachment_recycler.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
