/*
 * Holds typed references to the views of the list_item_attachment layout: a title, a created-date
 * text, a thumbnail and the RelativeLayout root. The inflate overloads build the tree and pass it
 * to bind. bind checks the three children in a fixed order and throws at the first missing one.
 * The root is cast rather than looked up, and it is stored twice, as rootView and as
 * layoutAttachmentItem.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class ListItemAttachmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView attachmentCreatedDate;

  @NonNull
  public final ImageView attachmentThumbnail;

  @NonNull
  public final TextView attachmentTitle;

  /**
   * Same instance as rootView; bind fills both from one cast of the root.
   */
  @NonNull
  public final RelativeLayout layoutAttachmentItem;

  private ListItemAttachmentBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView attachmentCreatedDate, @NonNull ImageView attachmentThumbnail,
      @NonNull TextView attachmentTitle, @NonNull RelativeLayout layoutAttachmentItem) {
    this.rootView = rootView;
    this.attachmentCreatedDate = attachmentCreatedDate;
    this.attachmentThumbnail = attachmentThumbnail;
    this.attachmentTitle = attachmentTitle;
    this.layoutAttachmentItem = layoutAttachmentItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root, not parent, because attachToRoot is false; addView then attaches it
    // on request and throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.list_item_attachment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAttachmentBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Lookup order decides which ID is reported: if both the date and the title are missing,
      // only attachment_created_date appears in the message.
      id = R.id.attachment_created_date;
      TextView attachmentCreatedDate = ViewBindings.findChildViewById(rootView, id);
      if (attachmentCreatedDate == null) {
        break missingId;
      }

      id = R.id.attachment_thumbnail;
      ImageView attachmentThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (attachmentThumbnail == null) {
        break missingId;
      }

      id = R.id.attachment_title;
      TextView attachmentTitle = ViewBindings.findChildViewById(rootView, id);
      if (attachmentTitle == null) {
        break missingId;
      }

      // The root itself is the container, so a root other than a RelativeLayout fails here with
      // ClassCastException.
      RelativeLayout layoutAttachmentItem = (RelativeLayout) rootView;

      return new ListItemAttachmentBinding((RelativeLayout) rootView, attachmentCreatedDate,
          attachmentThumbnail, attachmentTitle, layoutAttachmentItem);
    }
    // getResourceName gives the package:type/entry form, e.g.
    // "com.tordevio.app:id/attachment_title" when only the title is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
