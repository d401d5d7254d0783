/*
 * Binds one sticker list item: an image and a label inside a LinearLayout root, which is also
 * exposed as stickerItem. inflate builds the item and calls bind. bind looks up the two children
 * and throws at the first missing id.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class ListItemStickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView stickerImage;

  /**
   * Holds the root cast in bind, so it is the same LinearLayout as rootView.
   */
  @NonNull
  public final LinearLayout stickerItem;

  @NonNull
  public final TextView stickerLabel;

  private ListItemStickerBinding(@NonNull LinearLayout rootView, @NonNull ImageView stickerImage,
      @NonNull LinearLayout stickerItem, @NonNull TextView stickerLabel) {
    this.rootView = rootView;
    this.stickerImage = stickerImage;
    this.stickerItem = stickerItem;
    this.stickerLabel = stickerLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemStickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the item is not attached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The item is attached only by addView below, so parent must be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.list_item_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemStickerBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    missingId: {
      // The image is checked before the root cast. A missing image is therefore reported even when
      // the root is not a LinearLayout.
      id = R.id.sticker_image;
      ImageView stickerImage = ViewBindings.findChildViewById(rootView, id);
      if (stickerImage == null) {
        break missingId;
      }

      // This cast falls between the two lookups, so a wrong root type throws ClassCastException
      // before sticker_label is searched.
      LinearLayout stickerItem = (LinearLayout) rootView;

      id = R.id.sticker_label;
      TextView stickerLabel = ViewBindings.findChildViewById(rootView, id);
      if (stickerLabel == null) {
        break missingId;
      }

      return new ListItemStickerBinding((LinearLayout) rootView, stickerImage, stickerItem,
          stickerLabel);
    }
    // A missing label gives a message ending ":id/sticker_label", taken from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
