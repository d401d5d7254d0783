/*
 * Binds the stop menu layout: a LinearLayout root holding cancel, delete, move-up and move-down
 * rows plus move-up and move-down text views. inflate builds it unattached, attaches it on request
 * and calls bind. bind looks up six children in a fixed order, reuses the root as stopMenu, and
 * throws a NullPointerException naming the first child that is absent.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class StopMenuLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView moveDownText;

  @NonNull
  public final TextView moveUpText;

  /**
   * The same view as the root; no child lookup finds it.
   */
  @NonNull
  public final LinearLayout stopMenu;

  @NonNull
  public final LinearLayout stopMenuCancel;

  @NonNull
  public final LinearLayout stopMenuDelete;

  @NonNull
  public final LinearLayout stopMenuMoveDown;

  @NonNull
  public final LinearLayout stopMenuMoveUp;

  private StopMenuLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView moveDownText,
      @NonNull TextView moveUpText, @NonNull LinearLayout stopMenu,
      @NonNull LinearLayout stopMenuCancel, @NonNull LinearLayout stopMenuDelete,
      @NonNull LinearLayout stopMenuMoveDown, @NonNull LinearLayout stopMenuMoveUp) {
    this.rootView = rootView;
    this.moveDownText = moveDownText;
    this.moveUpText = moveUpText;
    this.stopMenu = stopMenu;
    this.stopMenuCancel = stopMenuCancel;
    this.stopMenuDelete = stopMenuDelete;
    this.stopMenuMoveDown = stopMenuMoveDown;
    this.stopMenuMoveUp = stopMenuMoveUp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StopMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StopMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflating with false, so the returned binding's root is
    // always the menu itself rather than the parent.
    View root = inflater.inflate(R.layout.stop_menu_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StopMenuLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The text views are resolved before the rows, so when several ids are missing the exception
      // names move_down_text first.
      TextView moveDownText = ViewBindings.findChildViewById(rootView, id = R.id.move_down_text);
      if (moveDownText == null) {
        break missingId;
      }

      TextView moveUpText = ViewBindings.findChildViewById(rootView, id = R.id.move_up_text);
      if (moveUpText == null) {
        break missingId;
      }

      // Taken by cast instead of a lookup, so this step never breaks out. id is left holding the
      // move_up_text id, which does no harm because every later check assigns its own id first.
      LinearLayout stopMenu = (LinearLayout) rootView;

      LinearLayout stopMenuCancel = ViewBindings.findChildViewById(rootView, id = R.id.stop_menu_cancel);
      if (stopMenuCancel == null) {
        break missingId;
      }

      LinearLayout stopMenuDelete = ViewBindings.findChildViewById(rootView, id = R.id.stop_menu_delete);
      if (stopMenuDelete == null) {
        break missingId;
      }

      LinearLayout stopMenuMoveDown = ViewBindings.findChildViewById(rootView, id = R.id.stop_menu_move_down);
      if (stopMenuMoveDown == null) {
        break missingId;
      }

      LinearLayout stopMenuMoveUp = ViewBindings.findChildViewById(rootView, id = R.id.stop_menu_move_up);
      if (stopMenuMoveUp == null) {
        break missingId;
      }

      // rootView appears twice, as the root and as stopMenu. The cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new StopMenuLayoutBinding((LinearLayout) rootView, moveDownText, moveUpText, stopMenu,
          stopMenuCancel, stopMenuDelete, stopMenuMoveDown, stopMenuMoveUp);
    }
    // Reached only by a break, when id holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
