/*
 * Binds the list_item_document_detail_page layout: a Volley NetworkImageView thumbnail and a
 * page-number text under a RelativeLayout root. Both inflate overloads pass the new tree to bind.
 * bind finds the two children by ID and throws NullPointerException naming the first one missing.
 * Otherwise it exposes the root both through getRoot and through the
 * listItemDocumentDetailContainer field.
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

import com.android.volley.toolbox.NetworkImageView;
import com.tordevio.app.R;

public final class ListItemDocumentDetailPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NetworkImageView imageThumbnail;

  @NonNull
  public final TextView labelPageNumber;

  /**
   * Not looked up: bind takes the root itself, so this is the same instance getRoot returns.
   */
  @NonNull
  public final RelativeLayout listItemDocumentDetailContainer;

  private ListItemDocumentDetailPageBinding(@NonNull RelativeLayout rootView,
      @NonNull NetworkImageView imageThumbnail, @NonNull TextView labelPageNumber,
      @NonNull RelativeLayout listItemDocumentDetailContainer) {
    this.rootView = rootView;
    this.imageThumbnail = imageThumbnail;
    this.labelPageNumber = labelPageNumber;
    this.listItemDocumentDetailContainer = listItemDocumentDetailContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDocumentDetailPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDocumentDetailPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the item root itself; addView follows only on
    // request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_document_detail_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDocumentDetailPageBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // The thumbnail is checked first, so if both children are missing the message names
      // image_thumbnail.
      id = R.id.image_thumbnail;
      NetworkImageView imageThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageThumbnail == null) {
        break missingId;
      }

      id = R.id.label_page_number;
      TextView labelPageNumber = ViewBindings.findChildViewById(rootView, id);
      if (labelPageNumber == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast with ClassCastException, after both
      // children were found.
      RelativeLayout listItemDocumentDetailContainer = (RelativeLayout) rootView;

      return new ListItemDocumentDetailPageBinding((RelativeLayout) rootView, imageThumbnail,
          labelPageNumber, listItemDocumentDetailContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
