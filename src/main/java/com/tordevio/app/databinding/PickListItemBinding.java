/*
 * Binds pick_list_item, a CheckableLinearLayout row holding a TextView label and a
 * ColoredRadioButton. bind resolves label_value and then radio beneath the root, stopping at the
 * first that is missing, and wraps the root with both. The inflate overloads inflate the layout,
 * optionally attach it, then call bind.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.CheckableLinearLayout;
import com.tordevio.sdk.util.view.ColoredRadioButton;

public final class PickListItemBinding implements ViewBinding {
  @NonNull
  private final CheckableLinearLayout rootView;

  @NonNull
  public final TextView labelValue;

  @NonNull
  public final ColoredRadioButton radio;

  private PickListItemBinding(@NonNull CheckableLinearLayout rootView,
      @NonNull TextView labelValue, @NonNull ColoredRadioButton radio) {
    this.rootView = rootView;
    this.labelValue = labelValue;
    this.radio = radio;
  }

  @Override
  @NonNull
  public CheckableLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PickListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pick_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PickListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.label_value;
      // findChildViewById scans the root's children and their subtrees, not the root itself, so
      // these ids must sit below the CheckableLinearLayout.
      TextView labelValue = ViewBindings.findChildViewById(rootView, R.id.label_value);
      if (labelValue == null) {
        break missingId;
      }

      id = R.id.radio;
      ColoredRadioButton radio = ViewBindings.findChildViewById(rootView, R.id.radio);
      if (radio == null) {
        break missingId;
      }

      return new PickListItemBinding((CheckableLinearLayout) rootView, labelValue, radio);
    }
    // Trace: a row whose layout lacks radio leaves id at R.id.radio after the break, so
    // getResourceName yields its package:type/entry name and the exception text ends with that
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
