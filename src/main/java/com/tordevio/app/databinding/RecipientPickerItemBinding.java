/*
 * Binds the recipient picker item layout, whose root is a CheckableLinearLayout holding a radio
 * button, a delete image, and name and email text views. inflate builds the tree without attaching
 * it, optionally adds it to the parent, then passes the root to bind. bind looks up each child in
 * a fixed order and stops at the first one missing, reporting that view's resource name in a
 * NullPointerException. Otherwise it keeps all four views and the root in final fields.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.CheckableLinearLayout;
import com.tordevio.sdk.util.view.ColoredRadioButton;

public final class RecipientPickerItemBinding implements ViewBinding {
  @NonNull
  private final CheckableLinearLayout rootView;

  @NonNull
  public final ColoredRadioButton radio;

  @NonNull
  public final ImageView recipientDelete;

  @NonNull
  public final TextView recipientEmail;

  @NonNull
  public final TextView recipientName;

  private RecipientPickerItemBinding(@NonNull CheckableLinearLayout rootView,
      @NonNull ColoredRadioButton radio, @NonNull ImageView recipientDelete,
      @NonNull TextView recipientEmail, @NonNull TextView recipientName) {
    this.rootView = rootView;
    this.radio = radio;
    this.recipientDelete = recipientDelete;
    this.recipientEmail = recipientEmail;
    this.recipientName = recipientName;
  }

  @Override
  @NonNull
  public CheckableLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecipientPickerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecipientPickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view, so parent only shapes the layout
    // parameters. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.recipient_picker_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecipientPickerItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are missing the exception names the radio
      // first, then the delete image, email and name.
      ColoredRadioButton radio = ViewBindings.findChildViewById(rootView, id = R.id.radio);
      if (radio == null) {
        break missingId;
      }

      ImageView recipientDelete = ViewBindings.findChildViewById(rootView, id = R.id.recipient_delete);
      if (recipientDelete == null) {
        break missingId;
      }

      TextView recipientEmail = ViewBindings.findChildViewById(rootView, id = R.id.recipient_email);
      if (recipientEmail == null) {
        break missingId;
      }

      TextView recipientName = ViewBindings.findChildViewById(rootView, id = R.id.recipient_name);
      if (recipientName == null) {
        break missingId;
      }

      return new RecipientPickerItemBinding((CheckableLinearLayout) rootView, radio,
          recipientDelete, recipientEmail, recipientName);
    }
    // id still holds the value assigned in the failed lookup, so the name resolved here belongs to
    // the view that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
