/*
 * Gives typed access to the activity_login layout, whose FrameLayout root also serves as
 * loginContainer. bind requires the config spinner and first logo children and checks them in that
 * order. It throws a NullPointerException naming the first one that is missing. inflate builds the
 * tree unattached, adds it to a parent when asked, and then binds it.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.view.ColoredProgressBar;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ColoredProgressBar configSpinner;

  @NonNull
  public final ImageView firstLogo;

  @NonNull
  public final FrameLayout loginContainer;

  private ActivityLoginBinding(@NonNull FrameLayout rootView,
      @NonNull ColoredProgressBar configSpinner, @NonNull ImageView firstLogo,
      @NonNull FrameLayout loginContainer) {
    this.rootView = rootView;
    this.configSpinner = configSpinner;
    this.firstLogo = firstLogo;
    this.loginContainer = loginContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root that bind expects, not the
    // parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // A true flag needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the view currently being looked up, so a break reports that exact view.
    missingId: {
      id = R.id.config_spinner;
      ColoredProgressBar configSpinner = ViewBindings.findChildViewById(rootView, id);
      if (configSpinner == null) {
        break missingId;
      }

      id = R.id.first_logo;
      ImageView firstLogo = ViewBindings.findChildViewById(rootView, id);
      if (firstLogo == null) {
        break missingId;
      }

      // No lookup is needed: the root itself is the container, so loginContainer and rootView are
      // one FrameLayout. A root of another type makes this cast throw ClassCastException.
      FrameLayout loginContainer = (FrameLayout) rootView;

      return new ActivityLoginBinding((FrameLayout) rootView, configSpinner, firstLogo,
          loginContainer);
    }
    // Runs only after a break. getResourceName gives the readable name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
