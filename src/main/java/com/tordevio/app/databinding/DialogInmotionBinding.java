/*
 * Binds the dialog_inmotion layout to seven child views under a RelativeLayout root: an action
 * button, a lock container, three text views, a FlowLayout container and a CoordinatorLayout.
 * inflate builds the layout and passes its root to bind. bind resolves every child by id before it
 * constructs anything, so a binding that exists always has all seven views. The lookup order sets
 * which id the thrown message names when several are missing. The field types follow from the
 * casts at each lookup, so a view whose type differs from its field fails during bind, not later.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

import org.apmem.tools.layouts.FlowLayout;

public final class DialogInmotionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button dialogInmotionAction;

  /**
   * A LinearLayout looked up by its own id, apart from the CoordinatorLayout held in
   * lockCoordinatorLayout.
   */
  @NonNull
  public final LinearLayout dialogInmotionLock;

  @NonNull
  public final TextView dialogInmotionSubText;

  @NonNull
  public final TextView dialogInmotionText;

  @NonNull
  public final TextView dialogInmotionWarningText;

  /**
   * Typed as the FlowLayout class from org.apmem.tools.layouts, so the view with this id in the
   * layout must be an instance of it.
   */
  @NonNull
  public final FlowLayout hosContainer;

  @NonNull
  public final CoordinatorLayout lockCoordinatorLayout;

  private DialogInmotionBinding(@NonNull RelativeLayout rootView,
      @NonNull Button dialogInmotionAction, @NonNull LinearLayout dialogInmotionLock,
      @NonNull TextView dialogInmotionSubText, @NonNull TextView dialogInmotionText,
      @NonNull TextView dialogInmotionWarningText, @NonNull FlowLayout hosContainer,
      @NonNull CoordinatorLayout lockCoordinatorLayout) {
    this.rootView = rootView;
    this.dialogInmotionAction = dialogInmotionAction;
    this.dialogInmotionLock = dialogInmotionLock;
    this.dialogInmotionSubText = dialogInmotionSubText;
    this.dialogInmotionText = dialogInmotionText;
    this.dialogInmotionWarningText = dialogInmotionWarningText;
    this.hosContainer = hosContainer;
    this.lockCoordinatorLayout = lockCoordinatorLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInmotionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInmotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the root is added to parent at most once, below;
    // attachToParent true with a null parent throws from addView.
    View root = inflater.inflate(R.layout.dialog_inmotion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInmotionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Checks run action, lock, sub text, text, warning text, hos container, coordinator. A layout
    // missing the sub text and the coordinator reports dialog_inmotion_sub_text only.
    missingId: {
      id = R.id.dialog_inmotion_action;
      Button dialogInmotionAction = ViewBindings.findChildViewById(rootView, id);
      if (dialogInmotionAction == null) {
        break missingId;
      }

      id = R.id.dialog_inmotion_lock;
      LinearLayout dialogInmotionLock = ViewBindings.findChildViewById(rootView, id);
      if (dialogInmotionLock == null) {
        break missingId;
      }

      id = R.id.dialog_inmotion_sub_text;
      TextView dialogInmotionSubText = ViewBindings.findChildViewById(rootView, id);
      if (dialogInmotionSubText == null) {
        break missingId;
      }

      id = R.id.dialog_inmotion_text;
      TextView dialogInmotionText = ViewBindings.findChildViewById(rootView, id);
      if (dialogInmotionText == null) {
        break missingId;
      }

      id = R.id.dialog_inmotion_warning_text;
      TextView dialogInmotionWarningText = ViewBindings.findChildViewById(rootView, id);
      if (dialogInmotionWarningText == null) {
        break missingId;
      }

      id = R.id.hos_container;
      // The generic lookup is cast to FlowLayout on assignment; a view of another type under this
      // id throws ClassCastException instead of taking the break.
      FlowLayout hosContainer = ViewBindings.findChildViewById(rootView, id);
      if (hosContainer == null) {
        break missingId;
      }

      id = R.id.lock_coordinator_layout;
      CoordinatorLayout lockCoordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (lockCoordinatorLayout == null) {
        break missingId;
      }

      // Reached only after all seven lookups returned non-null views, and the root must be a
      // RelativeLayout for the cast.
      return new DialogInmotionBinding((RelativeLayout) rootView, dialogInmotionAction,
          dialogInmotionLock, dialogInmotionSubText, dialogInmotionText, dialogInmotionWarningText,
          hosContainer, lockCoordinatorLayout);
    }
    // getResourceName gives the full package:type/entry name, which is more readable in a crash
    // log than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
