/*
 * Binds one screen action row: a LinearLayout of label, static label and description text views,
 * plus a next icon, all under a RelativeLayout root. Both inflate overloads end in bind. bind
 * checks five ids and throws at the first absent one. The root is cast only once all five are
 * found, and no field other than rootView refers to the root.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class ListItemScreenActionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iconNext;

  @NonNull
  public final TextView labelDescription;

  @NonNull
  public final TextView labelLabel;

  @NonNull
  public final TextView labelStaticTextLabel;

  /**
   * This LinearLayout is a child looked up by id, not the root; it is the parent of the text
   * views, so a caller can style or hide them together.
   */
  @NonNull
  public final LinearLayout layoutText;

  private ListItemScreenActionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView iconNext, @NonNull TextView labelDescription,
      @NonNull TextView labelLabel, @NonNull TextView labelStaticTextLabel,
      @NonNull LinearLayout layoutText) {
    this.rootView = rootView;
    this.iconNext = iconNext;
    this.labelDescription = labelDescription;
    this.labelLabel = labelLabel;
    this.labelStaticTextLabel = labelStaticTextLabel;
    this.layoutText = layoutText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemScreenActionBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, leaving the row's layout params unset by any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemScreenActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here. Attaching is done by addView, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_screen_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemScreenActionBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    missingId: {
      // Checks run in the order icon, description, label, static label, text layout; if several
      // are absent, the earliest in this order is named.
      id = R.id.icon_next;
      ImageView iconNext = ViewBindings.findChildViewById(rootView, id);
      if (iconNext == null) {
        break missingId;
      }

      id = R.id.label_description;
      TextView labelDescription = ViewBindings.findChildViewById(rootView, id);
      if (labelDescription == null) {
        break missingId;
      }

      id = R.id.label_label;
      TextView labelLabel = ViewBindings.findChildViewById(rootView, id);
      if (labelLabel == null) {
        break missingId;
      }

      id = R.id.label_static_text_label;
      TextView labelStaticTextLabel = ViewBindings.findChildViewById(rootView, id);
      if (labelStaticTextLabel == null) {
        break missingId;
      }

      id = R.id.layout_text;
      LinearLayout layoutText = ViewBindings.findChildViewById(rootView, id);
      if (layoutText == null) {
        break missingId;
      }

      // The cast runs only after all lookups succeed, so a missing child is reported in preference
      // to a wrong root type.
      return new ListItemScreenActionBinding((RelativeLayout) rootView, iconNext, labelDescription,
          labelLabel, labelStaticTextLabel, layoutText);
    }
    // A missing label_label view gives a message ending ":id/label_label", built from
    // getResourceName's package:type/entry result.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
