/*
 * Binds the view_load_update layout: a RelativeLayout root with a button, an icon and two text
 * views. The inflate overloads inflate the layout without attaching, optionally add it to the
 * parent, and then call bind. bind first casts the root, which is also exposed as
 * layoutManeuverItem, and then looks up the four children in order. It builds the binding only if
 * all four are found, and otherwise throws naming the first missing ID.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

/** The view binding for {@code view_load_update.xml}. */
public final class ViewLoadUpdateBinding implements ViewBinding {
  @NonNull private final RelativeLayout rootView;

  /**
   * Holds the same object as rootView; bind takes it from the root, not from a child lookup.
   */
  @NonNull public final RelativeLayout layoutManeuverItem;

  @NonNull public final Button loadUpdateButton;

  @NonNull public final ImageView loadUpdateIcon;

  @NonNull public final TextView loadUpdateSubtext;

  @NonNull public final TextView loadUpdateText;

  private ViewLoadUpdateBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layoutManeuverItem, @NonNull Button loadUpdateButton,
      @NonNull ImageView loadUpdateIcon, @NonNull TextView loadUpdateSubtext,
      @NonNull TextView loadUpdateText) {
    this.rootView = rootView;
    this.layoutManeuverItem = layoutManeuverItem;
    this.loadUpdateButton = loadUpdateButton;
    this.loadUpdateIcon = loadUpdateIcon;
    this.loadUpdateSubtext = loadUpdateSubtext;
    this.loadUpdateText = loadUpdateText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLoadUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the view detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLoadUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout root rather than the parent, which is what bind must
    // receive.
    View root = inflater.inflate(R.layout.view_load_update, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLoadUpdateBinding bind(@NonNull View rootView) {
    // id records the ID of each lookup just before it runs, so it names the missing view after a
    // break.
    int id;
    missingId: {
      // Runs before any lookup, so a root that is not a RelativeLayout throws ClassCastException
      // here, ahead of any missing-ID error.
      RelativeLayout layoutManeuverItem = (RelativeLayout) rootView;

      // If this button is absent, the exception names load_update_button even when later views are
      // also missing.
      id = R.id.load_update_button;
      Button loadUpdateButton = ViewBindings.findChildViewById(rootView, R.id.load_update_button);
      if (loadUpdateButton == null) {
        break missingId;
      }

      id = R.id.load_update_icon;
      ImageView loadUpdateIcon = ViewBindings.findChildViewById(rootView, R.id.load_update_icon);
      if (loadUpdateIcon == null) {
        break missingId;
      }

      id = R.id.load_update_subtext;
      TextView loadUpdateSubtext = ViewBindings.findChildViewById(rootView, R.id.load_update_subtext);
      if (loadUpdateSubtext == null) {
        break missingId;
      }

      id = R.id.load_update_text;
      // Last of the four lookups; once it succeeds, construction below cannot fail on a missing
      // view.
      TextView loadUpdateText = ViewBindings.findChildViewById(rootView, R.id.load_update_text);
      if (loadUpdateText == null) {
        break missingId;
      }

      // Passes the root twice: once as rootView and once as layoutManeuverItem.
      return new ViewLoadUpdateBinding((RelativeLayout) rootView, layoutManeuverItem,
          loadUpdateButton, loadUpdateIcon, loadUpdateSubtext, loadUpdateText);
    }
    // Resolves the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
