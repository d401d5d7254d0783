/*
 * Binds the list_item_document_page layout, a RelativeLayout root holding a CropImageView page
 * image and a page-number label, to public fields. bind checks the two children by ID in order and
 * throws, naming the first absent one. The root itself fills two slots, rootView and
 * relativeLayout1.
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
import com.tordevio.sdk.scanning.CropImageView;

public final class ListItemDocumentPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CropImageView imagePage;

  @NonNull
  public final TextView labelPageNumber;

  @NonNull
  public final RelativeLayout relativeLayout1;

  private ListItemDocumentPageBinding(@NonNull RelativeLayout rootView,
      @NonNull CropImageView imagePage, @NonNull TextView labelPageNumber,
      @NonNull RelativeLayout relativeLayout1) {
    this.rootView = rootView;
    this.imagePage = imagePage;
    this.labelPageNumber = labelPageNumber;
    this.relativeLayout1 = relativeLayout1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDocumentPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDocumentPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here; when attachToParent is true it must be
    // non-null, since addView is then called on it.
    View root = inflater.inflate(R.layout.list_item_document_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDocumentPageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // image_page is searched before label_page_number, so if both are missing the exception names
    // image_page.
    missingId: {
      id = R.id.image_page;
      CropImageView imagePage = ViewBindings.findChildViewById(rootView, id);
      if (imagePage == null) {
        break missingId;
      }

      id = R.id.label_page_number;
      TextView labelPageNumber = ViewBindings.findChildViewById(rootView, id);
      if (labelPageNumber == null) {
        break missingId;
      }

      // relativeLayout1 is not looked up: it is the root cast to RelativeLayout, so it and getRoot
      // return the same object, and a root that is not a RelativeLayout fails here with
      // ClassCastException.
      RelativeLayout relativeLayout1 = (RelativeLayout) rootView;

      return new ListItemDocumentPageBinding((RelativeLayout) rootView, imagePage, labelPageNumber,
          relativeLayout1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
