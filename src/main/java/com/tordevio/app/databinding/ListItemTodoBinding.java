/*
 * Binds the list_item_todo layout to typed view references. inflate loads the layout and passes
 * its root to bind, which finds seven child views by id and only then builds the binding through
 * the private constructor. Because of that order, every public field of a constructed binding is
 * non-null, and a missing id ends in a NullPointerException naming it.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class ListItemTodoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button labelAction;

  @NonNull
  public final TextView labelDescription;

  @NonNull
  public final TextView labelDue;

  @NonNull
  public final TextView labelName;

  @NonNull
  public final TextView labelPending;

  @NonNull
  public final TextView labelUnsupported;

  @NonNull
  public final LinearLayout layoutAction;

  /**
   * Private, so only bind can create a binding, and only after all seven lookups have succeeded.
   */
  private ListItemTodoBinding(@NonNull RelativeLayout rootView, @NonNull Button labelAction,
      @NonNull TextView labelDescription, @NonNull TextView labelDue, @NonNull TextView labelName,
      @NonNull TextView labelPending, @NonNull TextView labelUnsupported,
      @NonNull LinearLayout layoutAction) {
    this.rootView = rootView;
    this.labelAction = labelAction;
    this.labelDescription = labelDescription;
    this.labelDue = labelDue;
    this.labelName = labelName;
    this.labelPending = labelPending;
    this.labelUnsupported = labelUnsupported;
    this.layoutAction = layoutAction;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTodoBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's XML layout attributes go unused until the view is placed in a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTodoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here, so the inflater returns the inflated view itself and bind
    // searches the right tree; the parent, when given, only shapes the layout params.
    View root = inflater.inflate(R.layout.list_item_todo, parent, false);
    // With attachToParent true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTodoBinding bind(@NonNull View rootView) {
    // Each missing child breaks out of the block so its id can be reported.
    int id;
    // Order matters: if label_action and label_due are both missing, only label_action is named in
    // the exception.
    missingId: {
      id = R.id.label_action;
      Button labelAction = ViewBindings.findChildViewById(rootView, id);
      if (labelAction == null) {
        break missingId;
      }

      id = R.id.label_description;
      TextView labelDescription = ViewBindings.findChildViewById(rootView, id);
      if (labelDescription == null) {
        break missingId;
      }

      id = R.id.label_due;
      TextView labelDue = ViewBindings.findChildViewById(rootView, id);
      if (labelDue == null) {
        break missingId;
      }

      id = R.id.label_name;
      TextView labelName = ViewBindings.findChildViewById(rootView, id);
      if (labelName == null) {
        break missingId;
      }

      id = R.id.label_pending;
      TextView labelPending = ViewBindings.findChildViewById(rootView, id);
      if (labelPending == null) {
        break missingId;
      }

      id = R.id.label_unsupported;
      TextView labelUnsupported = ViewBindings.findChildViewById(rootView, id);
      if (labelUnsupported == null) {
        break missingId;
      }

      id = R.id.layout_action;
      LinearLayout layoutAction = ViewBindings.findChildViewById(rootView, id);
      if (layoutAction == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout gets past every lookup and then fails here with
      // ClassCastException.
      return new ListItemTodoBinding((RelativeLayout) rootView, labelAction, labelDescription,
          labelDue, labelName, labelPending, labelUnsupported, layoutAction);
    }
    // The id from the last assignment before the break is the one reported by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
