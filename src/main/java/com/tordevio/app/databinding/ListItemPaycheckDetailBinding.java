/*
 * Binds one paycheck detail row: a label text view, a value text view and a trailing image view
 * inside a LinearLayout root. Each inflate overload inflates the row and passes it to bind. bind
 * finds the three children by id and either returns a binding holding them or throws an exception
 * naming the id it could not find. None of the fields refer to the root itself apart from
 * rootView.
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

public final class ListItemPaycheckDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemLabel;

  @NonNull
  public final ImageView itemNextImage;

  @NonNull
  public final TextView itemValue;

  /**
   * Only bind calls this constructor, after every argument has been checked for null.
   */
  private ListItemPaycheckDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemLabel, @NonNull ImageView itemNextImage, @NonNull TextView itemValue) {
    this.rootView = rootView;
    this.itemLabel = itemLabel;
    this.itemNextImage = itemNextImage;
    this.itemValue = itemValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPaycheckDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPaycheckDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, the parent must be non-null, since addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.list_item_paycheck_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPaycheckDetailBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    missingId: {
      // Lookups run in the order label, next image, value; the first absent id ends the search and
      // is the one reported.
      id = R.id.item_label;
      TextView itemLabel = ViewBindings.findChildViewById(rootView, id);
      if (itemLabel == null) {
        break missingId;
      }

      id = R.id.item_next_image;
      ImageView itemNextImage = ViewBindings.findChildViewById(rootView, id);
      if (itemNextImage == null) {
        break missingId;
      }

      id = R.id.item_value;
      TextView itemValue = ViewBindings.findChildViewById(rootView, id);
      if (itemValue == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups succeed. A missing child is therefore
      // reported before a root that is not a LinearLayout, which would otherwise throw
      // ClassCastException at this point.
      return new ListItemPaycheckDetailBinding((LinearLayout) rootView, itemLabel, itemNextImage,
          itemValue);
    }
    // A missing value view yields a message ending in "…:id/item_value", because getResourceName
    // returns the full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
