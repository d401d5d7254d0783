/*
 * Binds load_picker_other_item, a row whose root is a CheckableLinearLayout containing a
 * ColoredEditText and a ColoredRadioButton. bind looks both up beneath the root, in that order,
 * and stores them with the root in final fields. The inflate methods only produce the root view
 * and then defer to bind.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.CheckableLinearLayout;
import com.tordevio.sdk.util.view.ColoredEditText;
import com.tordevio.sdk.util.view.ColoredRadioButton;

public final class LoadPickerOtherItemBinding implements ViewBinding {
  @NonNull
  private final CheckableLinearLayout rootView;

  @NonNull
  public final ColoredEditText otherOrderNumber;

  @NonNull
  public final ColoredRadioButton radio;

  private LoadPickerOtherItemBinding(@NonNull CheckableLinearLayout rootView,
      @NonNull ColoredEditText otherOrderNumber, @NonNull ColoredRadioButton radio) {
    this.rootView = rootView;
    this.otherOrderNumber = otherOrderNumber;
    this.radio = radio;
  }

  @Override
  @NonNull
  public CheckableLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadPickerOtherItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadPickerOtherItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view afterwards keeps the returned view equal to
    // the inflated root while still letting parent supply layout parameters; if attachToParent is
    // true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.load_picker_other_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadPickerOtherItemBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so when a break leaves the block the
    // message names the first missing view; if other_order_number is absent, radio is never
    // searched.
    int id;
    missingId: {
      id = R.id.other_order_number;
      ColoredEditText otherOrderNumber = ViewBindings.findChildViewById(rootView, R.id.other_order_number);
      if (otherOrderNumber == null) {
        break missingId;
      }

      id = R.id.radio;
      ColoredRadioButton radio = ViewBindings.findChildViewById(rootView, R.id.radio);
      if (radio == null) {
        break missingId;
      }

      return new LoadPickerOtherItemBinding((CheckableLinearLayout) rootView, otherOrderNumber,
          radio);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
