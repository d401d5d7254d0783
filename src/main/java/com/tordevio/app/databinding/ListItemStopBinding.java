/*
 * Binds the list_item_stop layout to typed view references. Either inflate overload loads the
 * layout and hands its root to bind, which looks up eleven child views by id and passes them, with
 * the root, to the private constructor. A binding therefore exists only when every child was
 * found, so each public field is non-null for the binding's whole life. bind can also be called on
 * a root inflated elsewhere, provided it is a RelativeLayout that holds all those ids.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.view.ColoredTextView;

public final class ListItemStopBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonHeader;

  @NonNull
  public final ImageButton buttonNavigation;

  @NonNull
  public final ImageButton buttonStopMap;

  @NonNull
  public final ImageView iconExpandDetails;

  @NonNull
  public final ColoredTextView labelStop;

  /**
   * Held as a plain View, so any widget type under scroll_to_view satisfies bind.
   */
  @NonNull
  public final View scrollToView;

  @NonNull
  public final TextView stopAddress;

  @NonNull
  public final LinearLayout stopContainer;

  @NonNull
  public final ImageView stopIcon;

  @NonNull
  public final ImageView stopMenuIcon;

  @NonNull
  public final TextView stopName;

  /**
   * Private, so instances come only from bind, which has already rejected every null argument.
   */
  private ListItemStopBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout buttonHeader,
      @NonNull ImageButton buttonNavigation, @NonNull ImageButton buttonStopMap,
      @NonNull ImageView iconExpandDetails, @NonNull ColoredTextView labelStop,
      @NonNull View scrollToView, @NonNull TextView stopAddress,
      @NonNull LinearLayout stopContainer, @NonNull ImageView stopIcon,
      @NonNull ImageView stopMenuIcon, @NonNull TextView stopName) {
    this.rootView = rootView;
    this.buttonHeader = buttonHeader;
    this.buttonNavigation = buttonNavigation;
    this.buttonStopMap = buttonStopMap;
    this.iconExpandDetails = iconExpandDetails;
    this.labelStop = labelStop;
    this.scrollToView = scrollToView;
    this.stopAddress = stopAddress;
    this.stopContainer = stopContainer;
    this.stopIcon = stopIcon;
    this.stopMenuIcon = stopMenuIcon;
    this.stopName = stopName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemStopBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the inflater nothing to build layout params from, so the root's layout
    // attributes from the XML are not applied until a container supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemStopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding afterwards keeps root pointing at the inflated view.
    // Inflating with attach true would return the parent instead, and bind would then search the
    // wrong view. A non-null parent still lets the inflater create matching layout params.
    View root = inflater.inflate(R.layout.list_item_stop, parent, false);
    // Passing true together with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemStopBinding bind(@NonNull View rootView) {
    // Each missing child breaks out of the block so its id can be reported.
    int id;
    // The lookups run in a fixed order, so when several ids are absent only the first is reported;
    // with both button_header and stop_name missing, the message names button_header.
    missingId: {
      id = R.id.button_header;
      LinearLayout buttonHeader = ViewBindings.findChildViewById(rootView, id);
      if (buttonHeader == null) {
        break missingId;
      }

      id = R.id.button_navigation;
      ImageButton buttonNavigation = ViewBindings.findChildViewById(rootView, id);
      if (buttonNavigation == null) {
        break missingId;
      }

      id = R.id.button_stop_map;
      ImageButton buttonStopMap = ViewBindings.findChildViewById(rootView, id);
      if (buttonStopMap == null) {
        break missingId;
      }

      id = R.id.icon_expand_details;
      ImageView iconExpandDetails = ViewBindings.findChildViewById(rootView, id);
      if (iconExpandDetails == null) {
        break missingId;
      }

      id = R.id.label_stop;
      ColoredTextView labelStop = ViewBindings.findChildViewById(rootView, id);
      if (labelStop == null) {
        break missingId;
      }

      id = R.id.scroll_to_view;
      View scrollToView = ViewBindings.findChildViewById(rootView, id);
      if (scrollToView == null) {
        break missingId;
      }

      id = R.id.stop_address;
      TextView stopAddress = ViewBindings.findChildViewById(rootView, id);
      if (stopAddress == null) {
        break missingId;
      }

      id = R.id.stop_container;
      LinearLayout stopContainer = ViewBindings.findChildViewById(rootView, id);
      if (stopContainer == null) {
        break missingId;
      }

      id = R.id.stop_icon;
      ImageView stopIcon = ViewBindings.findChildViewById(rootView, id);
      if (stopIcon == null) {
        break missingId;
      }

      id = R.id.stop_menu_icon;
      ImageView stopMenuIcon = ViewBindings.findChildViewById(rootView, id);
      if (stopMenuIcon == null) {
        break missingId;
      }

      id = R.id.stop_name;
      TextView stopName = ViewBindings.findChildViewById(rootView, id);
      if (stopName == null) {
        break missingId;
      }

      // The cast comes after all lookups, so a root of another type fails with ClassCastException
      // only once every child id has been found.
      return new ListItemStopBinding((RelativeLayout) rootView, buttonHeader, buttonNavigation,
          buttonStopMap, iconExpandDetails, labelStop, scrollToView, stopAddress, stopContainer,
          stopIcon, stopMenuIcon, stopName);
    }
    // id still holds the id of the failed lookup, because each step assigns it before searching.
    // getResourceName turns it into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
