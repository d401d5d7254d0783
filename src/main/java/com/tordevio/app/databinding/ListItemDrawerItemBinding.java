/*
 * Binds the list_item_drawer_item layout, a LinearLayout root with an icon ImageView and a label
 * TextView, to public fields. inflate creates the view tree, and bind resolves both children by
 * ID, throwing if either is missing. After that, the icon and label can be set directly through
 * the fields.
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

public final class ListItemDrawerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconDrawerItem;

  @NonNull
  public final TextView labelDrawerItem;

  private ListItemDrawerItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView iconDrawerItem, @NonNull TextView labelDrawerItem) {
    this.rootView = rootView;
    this.iconDrawerItem = iconDrawerItem;
    this.labelDrawerItem = labelDrawerItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDrawerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDrawerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root the parent's layout
    // parameters; the optional addView below then attaches it once, and needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_drawer_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDrawerItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // icon_drawer_item is checked before label_drawer_item, so when both are missing id holds the
    // icon's ID and the message names it.
    missingId: {
      id = R.id.icon_drawer_item;
      ImageView iconDrawerItem = ViewBindings.findChildViewById(rootView, id);
      if (iconDrawerItem == null) {
        break missingId;
      }

      id = R.id.label_drawer_item;
      TextView labelDrawerItem = ViewBindings.findChildViewById(rootView, id);
      if (labelDrawerItem == null) {
        break missingId;
      }

      // The root must be a LinearLayout; this cast runs only after both children are found.
      return new ListItemDrawerItemBinding((LinearLayout) rootView, iconDrawerItem, labelDrawerItem
          );
    }
    // The message names the missing view, for example "com.tordevio.app:id/label_drawer_item".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
