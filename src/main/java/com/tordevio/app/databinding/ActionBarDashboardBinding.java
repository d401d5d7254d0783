/*
 * Binds the action_bar_dashboard layout, a LinearLayout root holding a required logo ImageView.
 * inflate builds the views and delegates to bind, which looks up the logo and throws a
 * NullPointerException naming its resource if the view is missing.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class ActionBarDashboardBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final ImageView toolbarLogo;

  private ActionBarDashboardBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView toolbarLogo) {
    this.rootView = rootView;
    this.toolbarLogo = toolbarLogo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionBarDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionBarDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached by hand only when requested; a null parent together with attachToParent
    // set to true fails at addView.
    View root = inflater.inflate(R.layout.action_bar_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionBarDashboardBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    // The label lets a missing view skip the constructor; id keeps the last id tried, which is the
    // one reported.
    missingId: {
      id = R.id.toolbar_logo;
      ImageView toolbarLogo = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLogo == null) {
        break missingId;
      }

      // Reaching this line means the logo was found; the root must be a LinearLayout for the cast
      // to succeed.
      return new ActionBarDashboardBinding((LinearLayout) rootView, toolbarLogo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
