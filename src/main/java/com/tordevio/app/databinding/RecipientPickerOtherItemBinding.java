/*
 * Binds the free-entry recipient item layout, a CheckableLinearLayout root with an email edit
 * field, an image and a radio button. inflate produces the tree, attaches it only when asked, and
 * delegates to bind. bind resolves the three children and keeps them, with the root, in final
 * fields. A missing child stops binding with a NullPointerException that names that view.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.CheckableLinearLayout;
import com.tordevio.sdk.util.view.ColoredEditText;
import com.tordevio.sdk.util.view.ColoredRadioButton;

public final class RecipientPickerOtherItemBinding implements ViewBinding {
  @NonNull
  private final CheckableLinearLayout rootView;

  @NonNull
  public final ColoredEditText otherEmail;

  @NonNull
  public final ImageView otherImage;

  @NonNull
  public final ColoredRadioButton radio;

  private RecipientPickerOtherItemBinding(@NonNull CheckableLinearLayout rootView,
      @NonNull ColoredEditText otherEmail, @NonNull ImageView otherImage,
      @NonNull ColoredRadioButton radio) {
    this.rootView = rootView;
    this.otherEmail = otherEmail;
    this.otherImage = otherImage;
    this.radio = radio;
  }

  @Override
  @NonNull
  public CheckableLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecipientPickerOtherItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecipientPickerOtherItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. Attachment happens on the next lines, so the returned root
    // is the inflated item, not the parent.
    View root = inflater.inflate(R.layout.recipient_picker_other_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecipientPickerOtherItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      ColoredEditText otherEmail = ViewBindings.findChildViewById(rootView, id = R.id.other_email);
      if (otherEmail == null) {
        break missingId;
      }

      ImageView otherImage = ViewBindings.findChildViewById(rootView, id = R.id.other_image);
      if (otherImage == null) {
        break missingId;
      }

      // The radio is resolved last, so it is reported missing only when the email field and the
      // image were both found.
      ColoredRadioButton radio = ViewBindings.findChildViewById(rootView, id = R.id.radio);
      if (radio == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if bind is handed a view that is not a
      // CheckableLinearLayout.
      return new RecipientPickerOtherItemBinding((CheckableLinearLayout) rootView, otherEmail,
          otherImage, radio);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
