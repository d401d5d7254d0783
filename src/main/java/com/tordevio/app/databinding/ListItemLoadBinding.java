/*
 * Binds the list_item_load layout, a LinearLayout root with fourteen required children, to public
 * final fields. The children are six TextViews, three ColoredTextView titles, two ImageViews, two
 * LinearLayout containers and a FlowLayout sticker container. Both inflate overloads funnel into
 * bind, which resolves the children in a fixed order and fails on the first one absent. Once
 * built, the binding holds every view, so the row can be filled through the fields without further
 * lookups.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.view.ColoredTextView;

import org.apmem.tools.layouts.FlowLayout;

public final class ListItemLoadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout currentIndicator;

  @NonNull
  public final TextView customerName;

  @NonNull
  public final ColoredTextView displayIdentifierTitle;

  @NonNull
  public final LinearLayout loadExtra;

  @NonNull
  public final ImageView loadNextIndicator;

  @NonNull
  public final TextView loadNumber;

  @NonNull
  public final ColoredTextView loadStatusTitle;

  @NonNull
  public final TextView pickup;

  @NonNull
  public final ColoredTextView pickupTitle;

  @NonNull
  public final ImageView rescanRequest;

  @NonNull
  public final TextView shortConsignee;

  @NonNull
  public final TextView shortShipper;

  @NonNull
  public final TextView status;

  @NonNull
  public final FlowLayout stickerContainer;

  /**
   * The constructor is private, so instances come only from bind after every lookup has succeeded;
   * each argument is stored as given.
   */
  private ListItemLoadBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout currentIndicator, @NonNull TextView customerName,
      @NonNull ColoredTextView displayIdentifierTitle, @NonNull LinearLayout loadExtra,
      @NonNull ImageView loadNextIndicator, @NonNull TextView loadNumber,
      @NonNull ColoredTextView loadStatusTitle, @NonNull TextView pickup,
      @NonNull ColoredTextView pickupTitle, @NonNull ImageView rescanRequest,
      @NonNull TextView shortConsignee, @NonNull TextView shortShipper, @NonNull TextView status,
      @NonNull FlowLayout stickerContainer) {
    this.rootView = rootView;
    this.currentIndicator = currentIndicator;
    this.customerName = customerName;
    this.displayIdentifierTitle = displayIdentifierTitle;
    this.loadExtra = loadExtra;
    this.loadNextIndicator = loadNextIndicator;
    this.loadNumber = loadNumber;
    this.loadStatusTitle = loadStatusTitle;
    this.pickup = pickup;
    this.pickupTitle = pickupTitle;
    this.rescanRequest = rescanRequest;
    this.shortConsignee = shortConsignee;
    this.shortShipper = shortShipper;
    this.status = status;
    this.stickerContainer = stickerContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemLoadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemLoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached even when attachToParent is true, then added with a single
    // addView. That path needs a non-null parent, or it throws NullPointerException.
    View root = inflater.inflate(R.layout.list_item_load, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemLoadBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The fourteen lookups run in declaration order and stop at the first null, with id left on
    // that view's ID. For example, if only rescan_request and status are missing, the block breaks
    // at rescan_request after the nine earlier views are found, and the message names
    // rescan_request alone.
    missingId: {
      id = R.id.current_indicator;
      LinearLayout currentIndicator = ViewBindings.findChildViewById(rootView, id);
      if (currentIndicator == null) {
        break missingId;
      }

      id = R.id.customer_name;
      TextView customerName = ViewBindings.findChildViewById(rootView, id);
      if (customerName == null) {
        break missingId;
      }

      id = R.id.display_identifier_title;
      ColoredTextView displayIdentifierTitle = ViewBindings.findChildViewById(rootView, id);
      if (displayIdentifierTitle == null) {
        break missingId;
      }

      id = R.id.load_extra;
      LinearLayout loadExtra = ViewBindings.findChildViewById(rootView, id);
      if (loadExtra == null) {
        break missingId;
      }

      id = R.id.load_next_indicator;
      ImageView loadNextIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadNextIndicator == null) {
        break missingId;
      }

      id = R.id.load_number;
      TextView loadNumber = ViewBindings.findChildViewById(rootView, id);
      if (loadNumber == null) {
        break missingId;
      }

      id = R.id.load_status_title;
      ColoredTextView loadStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (loadStatusTitle == null) {
        break missingId;
      }

      id = R.id.pickup;
      TextView pickup = ViewBindings.findChildViewById(rootView, id);
      if (pickup == null) {
        break missingId;
      }

      id = R.id.pickup_title;
      ColoredTextView pickupTitle = ViewBindings.findChildViewById(rootView, id);
      if (pickupTitle == null) {
        break missingId;
      }

      id = R.id.rescan_request;
      ImageView rescanRequest = ViewBindings.findChildViewById(rootView, id);
      if (rescanRequest == null) {
        break missingId;
      }

      id = R.id.short_consignee;
      TextView shortConsignee = ViewBindings.findChildViewById(rootView, id);
      if (shortConsignee == null) {
        break missingId;
      }

      id = R.id.short_shipper;
      TextView shortShipper = ViewBindings.findChildViewById(rootView, id);
      if (shortShipper == null) {
        break missingId;
      }

      // status uses the same R.id.status constant as ListItemDocumentProgressBinding. Each lookup
      // is scoped to this rootView, so a view with that ID elsewhere in the hierarchy does not
      // satisfy it.
      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // findChildViewById is generic, so the FlowLayout type comes from this assignment. A view
      // with this ID but a different class fails with ClassCastException rather than the
      // missing-view message.
      id = R.id.sticker_container;
      FlowLayout stickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (stickerContainer == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all fourteen children are found, so a root of the
      // wrong type is reported only when its children all match.
      return new ListItemLoadBinding((LinearLayout) rootView, currentIndicator, customerName,
          displayIdentifierTitle, loadExtra, loadNextIndicator, loadNumber, loadStatusTitle, pickup,
          pickupTitle, rescanRequest, shortConsignee, shortShipper, status, stickerContainer);
    }
    // Example message: "Missing required view with ID: com.tordevio.app:id/sticker_container".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
