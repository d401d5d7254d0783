/*
 * Binds the fragment_load_detail layout, whose root is a LinearLayout, to public fields that give
 * typed access to its buttons, text views and containers. These include AddStopView and
 * LocationUpdateView from the app's loads package and a FlowLayout sticker container. inflate
 * creates the view tree and delegates to bind. bind resolves each of the 24 child views by ID, in
 * the order the fields are declared, and either constructs the binding with all of them or throws
 * at the first absent one. Every public field is final and set once in the private constructor, so
 * a binding never holds a null view.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.app.loads.AddStopView;
import com.tordevio.app.loads.LocationUpdateView;
import com.tordevio.sdk.util.view.ColoredTextView;

import org.apmem.tools.layouts.FlowLayout;

public final class FragmentLoadDetailBinding implements ViewBinding {
  /**
   * The LinearLayout root is not one of the looked-up views and is exposed only through getRoot().
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addStopButton;

  @NonNull
  public final LinearLayout addStopContainer;

  /**
   * The lookup result is assigned to the AddStopView type. A view of another class under
   * add_stop_view therefore makes bind throw ClassCastException rather than report a missing ID,
   * and the same holds for every typed lookup here.
   */
  @NonNull
  public final AddStopView addStopView;

  @NonNull
  public final Button buttonRescanRequests;

  @NonNull
  public final Button buttonSentDocuments;

  @NonNull
  public final TextView customerName;

  @NonNull
  public final ColoredTextView labelSpecialNotes;

  @NonNull
  public final ColoredTextView labelStatus;

  @NonNull
  public final LinearLayout layoutIdentifiers;

  @NonNull
  public final LinearLayout layoutStatus;

  @NonNull
  public final LinearLayout layoutStops;

  /**
   * This ScrollView is found by lookup below the root, so it is a different object from the
   * LinearLayout root.
   */
  @NonNull
  public final ScrollView loadDetail;

  @NonNull
  public final LinearLayout loadDetailLayout;

  @NonNull
  public final LinearLayout loadDetailLoadActions;

  @NonNull
  public final LocationUpdateView locationUpdateView;

  @NonNull
  public final LinearLayout notesContainer;

  @NonNull
  public final ImageView notesReadMore;

  @NonNull
  public final TextView numberOfStops;

  @NonNull
  public final FrameLayout rescanButtonContainer;

  @NonNull
  public final TextView shortConsignee;

  @NonNull
  public final TextView shortShipper;

  @NonNull
  public final TextView specialNotes;

  @NonNull
  public final TextView status;

  /**
   * FlowLayout comes from an external layout library, which must be on the classpath for this
   * binding class to load.
   */
  @NonNull
  public final FlowLayout stickerContainer;

  /**
   * bind supplies these arguments in field order. Many share a type, such as the TextViews and
   * LinearLayouts, so swapping two of them would still compile but would bind the wrong views.
   */
  private FragmentLoadDetailBinding(@NonNull LinearLayout rootView,
      @NonNull Button addStopButton, @NonNull LinearLayout addStopContainer,
      @NonNull AddStopView addStopView, @NonNull Button buttonRescanRequests,
      @NonNull Button buttonSentDocuments, @NonNull TextView customerName,
      @NonNull ColoredTextView labelSpecialNotes, @NonNull ColoredTextView labelStatus,
      @NonNull LinearLayout layoutIdentifiers, @NonNull LinearLayout layoutStatus,
      @NonNull LinearLayout layoutStops, @NonNull ScrollView loadDetail,
      @NonNull LinearLayout loadDetailLayout, @NonNull LinearLayout loadDetailLoadActions,
      @NonNull LocationUpdateView locationUpdateView, @NonNull LinearLayout notesContainer,
      @NonNull ImageView notesReadMore, @NonNull TextView numberOfStops,
      @NonNull FrameLayout rescanButtonContainer, @NonNull TextView shortConsignee,
      @NonNull TextView shortShipper, @NonNull TextView specialNotes, @NonNull TextView status,
      @NonNull FlowLayout stickerContainer) {
    this.rootView = rootView;
    this.addStopButton = addStopButton;
    this.addStopContainer = addStopContainer;
    this.addStopView = addStopView;
    this.buttonRescanRequests = buttonRescanRequests;
    this.buttonSentDocuments = buttonSentDocuments;
    this.customerName = customerName;
    this.labelSpecialNotes = labelSpecialNotes;
    this.labelStatus = labelStatus;
    this.layoutIdentifiers = layoutIdentifiers;
    this.layoutStatus = layoutStatus;
    this.layoutStops = layoutStops;
    this.loadDetail = loadDetail;
    this.loadDetailLayout = loadDetailLayout;
    this.loadDetailLoadActions = loadDetailLoadActions;
    this.locationUpdateView = locationUpdateView;
    this.notesContainer = notesContainer;
    this.notesReadMore = notesReadMore;
    this.numberOfStops = numberOfStops;
    this.rescanButtonContainer = rescanButtonContainer;
    this.shortConsignee = shortConsignee;
    this.shortShipper = shortShipper;
    this.specialNotes = specialNotes;
    this.status = status;
    this.stickerContainer = stickerContainer;
  }

  /**
   * This narrows the ViewBinding return type to LinearLayout, so callers can use layout-specific
   * methods without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoadDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no parent layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoadDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than
    // parent. bind depends on that for its final cast.
    View root = inflater.inflate(R.layout.fragment_load_detail, parent, false);
    // A true attachToParent requires a non-null parent; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoadDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup assigns id first, so breaking out of this block leaves id naming the view that
    // was not found. Lookups stop at the first miss; for example, if both customer_name and status
    // are absent, only customer_name is reported.
    missingId: {
      id = R.id.add_stop_button;
      // findChildViewById searches the root's children and their subtrees, not the root itself,
      // and returns null when no view has the ID.
      Button addStopButton = ViewBindings.findChildViewById(rootView, id);
      if (addStopButton == null) {
        break missingId;
      }

      id = R.id.add_stop_container;
      LinearLayout addStopContainer = ViewBindings.findChildViewById(rootView, id);
      if (addStopContainer == null) {
        break missingId;
      }

      id = R.id.add_stop_view;
      AddStopView addStopView = ViewBindings.findChildViewById(rootView, id);
      if (addStopView == null) {
        break missingId;
      }

      id = R.id.button_rescan_requests;
      Button buttonRescanRequests = ViewBindings.findChildViewById(rootView, id);
      if (buttonRescanRequests == null) {
        break missingId;
      }

      id = R.id.button_sent_documents;
      Button buttonSentDocuments = ViewBindings.findChildViewById(rootView, id);
      if (buttonSentDocuments == null) {
        break missingId;
      }

      id = R.id.customer_name;
      TextView customerName = ViewBindings.findChildViewById(rootView, id);
      if (customerName == null) {
        break missingId;
      }

      id = R.id.label_special_notes;
      ColoredTextView labelSpecialNotes = ViewBindings.findChildViewById(rootView, id);
      if (labelSpecialNotes == null) {
        break missingId;
      }

      id = R.id.label_status;
      ColoredTextView labelStatus = ViewBindings.findChildViewById(rootView, id);
      if (labelStatus == null) {
        break missingId;
      }

      id = R.id.layout_identifiers;
      LinearLayout layoutIdentifiers = ViewBindings.findChildViewById(rootView, id);
      if (layoutIdentifiers == null) {
        break missingId;
      }

      id = R.id.layout_status;
      LinearLayout layoutStatus = ViewBindings.findChildViewById(rootView, id);
      if (layoutStatus == null) {
        break missingId;
      }

      id = R.id.layout_stops;
      LinearLayout layoutStops = ViewBindings.findChildViewById(rootView, id);
      if (layoutStops == null) {
        break missingId;
      }

      id = R.id.load_detail;
      ScrollView loadDetail = ViewBindings.findChildViewById(rootView, id);
      if (loadDetail == null) {
        break missingId;
      }

      id = R.id.load_detail_layout;
      LinearLayout loadDetailLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadDetailLayout == null) {
        break missingId;
      }

      id = R.id.load_detail_load_actions;
      LinearLayout loadDetailLoadActions = ViewBindings.findChildViewById(rootView, id);
      if (loadDetailLoadActions == null) {
        break missingId;
      }

      id = R.id.location_update_view;
      LocationUpdateView locationUpdateView = ViewBindings.findChildViewById(rootView, id);
      if (locationUpdateView == null) {
        break missingId;
      }

      id = R.id.notes_container;
      LinearLayout notesContainer = ViewBindings.findChildViewById(rootView, id);
      if (notesContainer == null) {
        break missingId;
      }

      id = R.id.notes_read_more;
      ImageView notesReadMore = ViewBindings.findChildViewById(rootView, id);
      if (notesReadMore == null) {
        break missingId;
      }

      id = R.id.number_of_stops;
      TextView numberOfStops = ViewBindings.findChildViewById(rootView, id);
      if (numberOfStops == null) {
        break missingId;
      }

      id = R.id.rescan_button_container;
      FrameLayout rescanButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (rescanButtonContainer == null) {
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

      id = R.id.special_notes;
      TextView specialNotes = ViewBindings.findChildViewById(rootView, id);
      if (specialNotes == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.sticker_container;
      FlowLayout stickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (stickerContainer == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all 24 lookups succeed, so a root of the wrong
      // type fails here with ClassCastException.
      return new FragmentLoadDetailBinding((LinearLayout) rootView, addStopButton, addStopContainer,
          addStopView, buttonRescanRequests, buttonSentDocuments, customerName, labelSpecialNotes,
          labelStatus, layoutIdentifiers, layoutStatus, layoutStops, loadDetail, loadDetailLayout,
          loadDetailLoadActions, locationUpdateView, notesContainer, notesReadMore, numberOfStops,
          rescanButtonContainer, shortConsignee, shortShipper, specialNotes, status,
          stickerContainer);
    }
    // The numeric ID is turned into its resource name so the exception message identifies the
    // view. A missing required view is reported as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
