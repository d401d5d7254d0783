/*
 * Binds the settings menu layout, a RelativeLayout with a logout button. inflate creates the view
 * without attaching it, adds it to the parent when asked, and calls bind. bind finds the button
 * below the root and, when the button is absent, throws a NullPointerException carrying its
 * resource name.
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

public final class SettingsLayoutMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonLogout;

  private SettingsLayoutMenuBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonLogout) {
    this.rootView = rootView;
    this.buttonLogout = buttonLogout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsLayoutMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsLayoutMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation, so parent must be non-null whenever the
    // flag is true.
    View root = inflater.inflate(R.layout.settings_layout_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsLayoutMenuBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      Button buttonLogout = ViewBindings.findChildViewById(rootView, id = R.id.buttonLogout);
      if (buttonLogout == null) {
        break missingId;
      }

      return new SettingsLayoutMenuBinding((RelativeLayout) rootView, buttonLogout);
    }
    // Reached only through the break above, when id holds the button's id. getResourceName turns
    // it into the package:type/entry form so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
