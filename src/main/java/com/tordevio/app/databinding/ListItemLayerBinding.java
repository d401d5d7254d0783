/*
 * Binds the list_item_layer layout: a RelativeLayout root with an icon ImageView and a TextView.
 * bind finds the two children by ID in order, throwing with the name of the first absent one. It
 * then reuses the root as layoutSearchItem, so getRoot and that field return the same view.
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

public final class ListItemLayerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView layerIcon;

  @NonNull
  public final TextView layerText;

  @NonNull
  public final RelativeLayout layoutSearchItem;

  private ListItemLayerBinding(@NonNull RelativeLayout rootView, @NonNull ImageView layerIcon,
      @NonNull TextView layerText, @NonNull RelativeLayout layoutSearchItem) {
    this.rootView = rootView;
    this.layerIcon = layerIcon;
    this.layerText = layerText;
    this.layoutSearchItem = layoutSearchItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemLayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemLayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes layout parameters during inflation; attaching happens
    // once through addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.list_item_layer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemLayerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // If layer_icon is missing, layer_text is never searched and the message names layer_icon.
    missingId: {
      id = R.id.layer_icon;
      ImageView layerIcon = ViewBindings.findChildViewById(rootView, id);
      if (layerIcon == null) {
        break missingId;
      }

      id = R.id.layer_text;
      TextView layerText = ViewBindings.findChildViewById(rootView, id);
      if (layerText == null) {
        break missingId;
      }

      // Unlike the children, layoutSearchItem is not looked up by ID. It is the root cast to
      // RelativeLayout, which throws ClassCastException if the root has another type.
      RelativeLayout layoutSearchItem = (RelativeLayout) rootView;

      return new ListItemLayerBinding((RelativeLayout) rootView, layerIcon, layerText,
          layoutSearchItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
