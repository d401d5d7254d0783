/*
 * Gives typed access to the children of the checkbox_item layout, whose root is a RelativeLayout
 * holding two TextViews and a ColoredCheckBox. The inflate overloads create the view tree and pass
 * it to bind, and bind can also take a view the caller already holds. bind builds a binding only
 * once every expected child is found, so no field of a constructed binding is null.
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
import com.tordevio.sdk.util.view.ColoredCheckBox;

public final class CheckboxItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView checkboxDescription;

  @NonNull
  public final TextView checkboxLabel;

  @NonNull
  public final RelativeLayout checkboxLayout;

  @NonNull
  public final ColoredCheckBox checkboxView;

  private CheckboxItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView checkboxDescription, @NonNull TextView checkboxLabel,
      @NonNull RelativeLayout checkboxLayout, @NonNull ColoredCheckBox checkboxView) {
    this.rootView = rootView;
    this.checkboxDescription = checkboxDescription;
    this.checkboxLabel = checkboxLabel;
    this.checkboxLayout = checkboxLayout;
    this.checkboxView = checkboxView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckboxItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckboxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes the call return the layout root rather than the
    // parent, while a given parent still supplies layout parameters. The root is then attached by
    // hand, and only when asked.
    View root = inflater.inflate(R.layout.checkbox_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckboxItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so breaking out of this block leaves id naming the first child
    // that was missing. If both the label and the checkbox are absent, the message names
    // checkbox_label.
    missingId: {
      id = R.id.checkbox_description;
      TextView checkboxDescription = ViewBindings.findChildViewById(rootView, id);
      if (checkboxDescription == null) {
        break missingId;
      }

      id = R.id.checkbox_label;
      TextView checkboxLabel = ViewBindings.findChildViewById(rootView, id);
      if (checkboxLabel == null) {
        break missingId;
      }

      // The root itself becomes checkboxLayout, so that field and getRoot return the same object.
      // A root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout checkboxLayout = (RelativeLayout) rootView;

      id = R.id.checkbox_view;
      ColoredCheckBox checkboxView = ViewBindings.findChildViewById(rootView, id);
      if (checkboxView == null) {
        break missingId;
      }

      return new CheckboxItemBinding((RelativeLayout) rootView, checkboxDescription, checkboxLabel,
          checkboxLayout, checkboxView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
