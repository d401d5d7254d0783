/*
 * Binds the load_picker_item layout, whose root is a CheckableLinearLayout, to five typed child
 * views. inflate loads the layout and passes the root to bind, which finds each id in order and
 * builds the binding through the private constructor only if all five are present. Otherwise it
 * throws NullPointerException naming the first missing id, so a constructed binding never holds a
 * null field.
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

public final class LoadPickerItemBinding implements ViewBinding {
  @NonNull
  private final CheckableLinearLayout rootView;

  @NonNull
  public final TextView labelArrow;

  @NonNull
  public final TextView labelLoadNumber;

  /**
   * Must be a ColoredRadioButton; findChildViewById returns it unchecked, so another widget type
   * under the radio id would only surface as a ClassCastException where it is assigned.
   */
  @NonNull
  public final ColoredRadioButton radio;

  @NonNull
  public final TextView shortConsignee;

  @NonNull
  public final TextView shortShipper;

  /**
   * Private, so bind is the only way to build a binding, after all null checks have passed.
   */
  private LoadPickerItemBinding(@NonNull CheckableLinearLayout rootView,
      @NonNull TextView labelArrow, @NonNull TextView labelLoadNumber,
      @NonNull ColoredRadioButton radio, @NonNull TextView shortConsignee,
      @NonNull TextView shortShipper) {
    this.rootView = rootView;
    this.labelArrow = labelArrow;
    this.labelLoadNumber = labelLoadNumber;
    this.radio = radio;
    this.shortConsignee = shortConsignee;
    this.shortShipper = shortShipper;
  }

  @Override
  @NonNull
  public CheckableLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadPickerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent leaves the root's layout attributes unresolved until it is added
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadPickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach false makes inflate return the inflated item itself, which bind needs as its search
    // root.
    View root = inflater.inflate(R.layout.load_picker_item, parent, false);
    // With attachToParent true, a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadPickerItemBinding bind(@NonNull View rootView) {
    // Each missing child breaks out of the block so its id can be reported.
    int id;
    // Order fixes the report: label_arrow is named ahead of short_shipper if both are absent.
    missingId: {
      id = R.id.label_arrow;
      TextView labelArrow = ViewBindings.findChildViewById(rootView, id);
      if (labelArrow == null) {
        break missingId;
      }

      id = R.id.label_load_number;
      TextView labelLoadNumber = ViewBindings.findChildViewById(rootView, id);
      if (labelLoadNumber == null) {
        break missingId;
      }

      id = R.id.radio;
      ColoredRadioButton radio = ViewBindings.findChildViewById(rootView, id);
      if (radio == null) {
        break missingId;
      }

      id = R.id.short_consignee;
      TextView shortConsignee = ViewBindings.findChildViewById(rootView, id);
      if (shortConsignee == null) {
        break missingId;
      }

      id = R.id.short_shipper;
      TextView shortShipper = ViewBindings.findChildViewById(rootView, id);
      if (shortShipper == null) {
        break missingId;
      }

      // A root other than CheckableLinearLayout reaches this cast after all lookups and throws
      // ClassCastException.
      return new LoadPickerItemBinding((CheckableLinearLayout) rootView, labelArrow, labelLoadNumber,
          radio, shortConsignee, shortShipper);
    }
    // id was set just before the failed search, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
