/*
 * Binds the list_item_maneuver layout: a RelativeLayout root holding an icon, a Button for status
 * and a TextView. bind first casts the root, reusing it as layoutManeuverItem. It then resolves
 * the three children by ID in order and throws, naming the first absent one. getRoot and
 * layoutManeuverItem give the same view.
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

public final class ListItemManeuverBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layoutManeuverItem;

  @NonNull
  public final ImageView maneuverIcon;

  @NonNull
  public final Button maneuverStatus;

  @NonNull
  public final TextView maneuverText;

  private ListItemManeuverBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layoutManeuverItem, @NonNull ImageView maneuverIcon,
      @NonNull Button maneuverStatus, @NonNull TextView maneuverText) {
    this.rootView = rootView;
    this.layoutManeuverItem = layoutManeuverItem;
    this.maneuverIcon = maneuverIcon;
    this.maneuverStatus = maneuverStatus;
    this.maneuverText = maneuverText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemManeuverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemManeuverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only contributes layout parameters here; with attachToParent true, addView
    // attaches the root and parent must be non-null.
    View root = inflater.inflate(R.layout.list_item_maneuver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemManeuverBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    RelativeLayout layoutManeuverItem = (RelativeLayout) rootView;

    // Because the root cast happens before this block, a root that is not a RelativeLayout throws
    // ClassCastException before any child is searched.
    int id;
    missingId: {
      id = R.id.maneuver_icon;
      ImageView maneuverIcon = ViewBindings.findChildViewById(rootView, id);
      if (maneuverIcon == null) {
        break missingId;
      }

      id = R.id.maneuver_status;
      // maneuverStatus is typed as Button, so a view with this ID but another class throws
      // ClassCastException at this assignment instead of taking the missing-view path.
      Button maneuverStatus = ViewBindings.findChildViewById(rootView, id);
      if (maneuverStatus == null) {
        break missingId;
      }

      id = R.id.maneuver_text;
      TextView maneuverText = ViewBindings.findChildViewById(rootView, id);
      if (maneuverText == null) {
        break missingId;
      }

      return new ListItemManeuverBinding((RelativeLayout) rootView, layoutManeuverItem,
          maneuverIcon, maneuverStatus, maneuverText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
