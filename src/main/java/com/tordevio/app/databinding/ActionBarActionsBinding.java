/*
 * Binds the action_bar_actions layout, whose root is a LinearLayout, and exposes its required
 * primary button as a typed field. inflate builds the view tree and hands it to bind, which looks
 * the button up and fails with the missing resource name if it is absent.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.view.ColoredButton;

public final class ActionBarActionsBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final ColoredButton actionPrimary;

  private ActionBarActionsBinding(@NonNull LinearLayout rootView,
      @NonNull ColoredButton actionPrimary) {
    this.rootView = rootView;
    this.actionPrimary = actionPrimary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionBarActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionBarActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view afterwards, so the inflated root is what gets
    // bound; parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.action_bar_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionBarActionsBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    // Any failed lookup breaks out of this block; id still holds the id that failed, and that id
    // names the view in the exception.
    missingId: {
      id = R.id.action_primary;
      ColoredButton actionPrimary = ViewBindings.findChildViewById(rootView, id);
      if (actionPrimary == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException.
      return new ActionBarActionsBinding((LinearLayout) rootView, actionPrimary);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
