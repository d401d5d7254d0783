/*
 * Binds one route action row inside a LinearLayout root: an icon, instruction and distance text,
 * and a RelativeLayout around them. The inflate overloads create the row and pass it to bind. bind
 * resolves the four children by id and either returns the binding or throws on the first missing
 * id. The root is also stored as layoutManeuverItem, so two fields refer to the same LinearLayout.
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

public final class ListItemRouteActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Set from the root cast in bind, not from an id lookup, so it is identical to rootView.
   */
  @NonNull
  public final LinearLayout layoutManeuverItem;

  @NonNull
  public final TextView routeActionDistance;

  @NonNull
  public final ImageView routeActionIcon;

  @NonNull
  public final TextView routeActionInstruction;

  /**
   * Looked up last in bind; if it is absent, every earlier child has already been found.
   */
  @NonNull
  public final RelativeLayout routeActionLayout;

  private ListItemRouteActionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutManeuverItem, @NonNull TextView routeActionDistance,
      @NonNull ImageView routeActionIcon, @NonNull TextView routeActionInstruction,
      @NonNull RelativeLayout routeActionLayout) {
    this.rootView = rootView;
    this.layoutManeuverItem = layoutManeuverItem;
    this.routeActionDistance = routeActionDistance;
    this.routeActionIcon = routeActionIcon;
    this.routeActionInstruction = routeActionInstruction;
    this.routeActionLayout = routeActionLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemRouteActionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated row has no container-specific layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemRouteActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // addView below is the only attach step, which is why parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_route_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemRouteActionBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    missingId: {
      // The cast runs before any search, so a root that is not a LinearLayout throws
      // ClassCastException first.
      LinearLayout layoutManeuverItem = (LinearLayout) rootView;

      // Order is distance, icon, instruction, layout; with the icon and the layout both absent,
      // the icon is reported.
      id = R.id.route_action_distance;
      TextView routeActionDistance = ViewBindings.findChildViewById(rootView, id);
      if (routeActionDistance == null) {
        break missingId;
      }

      id = R.id.route_action_icon;
      ImageView routeActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (routeActionIcon == null) {
        break missingId;
      }

      id = R.id.route_action_instruction;
      TextView routeActionInstruction = ViewBindings.findChildViewById(rootView, id);
      if (routeActionInstruction == null) {
        break missingId;
      }

      id = R.id.route_action_layout;
      RelativeLayout routeActionLayout = ViewBindings.findChildViewById(rootView, id);
      if (routeActionLayout == null) {
        break missingId;
      }

      return new ListItemRouteActionBinding((LinearLayout) rootView, layoutManeuverItem,
          routeActionDistance, routeActionIcon, routeActionInstruction, routeActionLayout);
    }
    // For a missing icon, the message ends with ":id/route_action_icon", since getResourceName
    // includes package, type and entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
