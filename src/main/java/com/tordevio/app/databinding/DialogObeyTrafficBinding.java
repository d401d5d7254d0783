/*
 * Binds the dialog_obey_traffic layout, whose ScrollView root contains one required button.
 * inflate builds the layout and passes the root to bind. bind checks that the button exists before
 * it creates the binding, so agreementButton is never null.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class DialogObeyTrafficBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button agreementButton;

  private DialogObeyTrafficBinding(@NonNull ScrollView rootView, @NonNull Button agreementButton) {
    this.rootView = rootView;
    this.agreementButton = agreementButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogObeyTrafficBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogObeyTrafficBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below so it happens only when asked; parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.dialog_obey_traffic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogObeyTrafficBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The only required child, so any failure message from this method names agreement_button.
      id = R.id.agreement_button;
      Button agreementButton = ViewBindings.findChildViewById(rootView, id);
      if (agreementButton == null) {
        break missingId;
      }

      // The cast needs the outer element of the layout to be a ScrollView.
      return new DialogObeyTrafficBinding((ScrollView) rootView, agreementButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
