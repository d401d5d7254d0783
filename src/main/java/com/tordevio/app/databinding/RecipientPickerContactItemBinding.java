/*
 * Wraps the recipient picker contact item layout, a RelativeLayout that holds one required button.
 * Either inflate overload builds the view tree and hands it to bind. bind looks up the button and,
 * if it is absent, fails with the view's resource name. Callers then reach the views through
 * getRoot and the public field.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class RecipientPickerContactItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button recipientContactsButton;

  private RecipientPickerContactItemBinding(@NonNull RelativeLayout rootView,
      @NonNull Button recipientContactsButton) {
    this.rootView = rootView;
    this.recipientContactsButton = recipientContactsButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecipientPickerContactItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecipientPickerContactItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent supply layout parameters without adding the
    // view, so bind always receives the inflated item root rather than the parent.
    View root = inflater.inflate(R.layout.recipient_picker_contact_item, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, because addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecipientPickerContactItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      Button recipientContactsButton = ViewBindings.findChildViewById(rootView, id = R.id.recipient_contacts_button);
      if (recipientContactsButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the supplied root is not a RelativeLayout.
      return new RecipientPickerContactItemBinding((RelativeLayout) rootView,
          recipientContactsButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
