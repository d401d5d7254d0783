/*
 * Binds the nineteen child views of the list_item_document layout under a ConstraintLayout root.
 * They are text fields for the document type, page count, BOL, load and confirmation numbers,
 * sending details and processing text, plus their ColoredTextView labels, a Volley
 * NetworkImageView thumbnail, status and rescan icons, two Barrier helpers and two plain View
 * elements. Both inflate overloads create the tree and call bind. bind walks the IDs in a fixed
 * order and throws NullPointerException naming the first absent one, so a returned binding has
 * every field non-null.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import com.tordevio.app.R;
import com.tordevio.sdk.util.view.ColoredTextView;

public final class ListItemDocumentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView badgePageCount;

  @NonNull
  public final TextView bolNumber;

  /**
   * A Barrier is a ConstraintLayout helper rather than drawn content, yet bind still requires it
   * and fails if its ID is absent.
   */
  @NonNull
  public final Barrier bottomBarrier;

  @NonNull
  public final TextView confirmationNumber;

  @NonNull
  public final TextView documentType;

  @NonNull
  public final ImageView iconStatus;

  /**
   * Typed as Volley's NetworkImageView, so a plain ImageView under image_thumbnail fails the
   * assignment in bind with ClassCastException.
   */
  @NonNull
  public final NetworkImageView imageThumbnail;

  /**
   * The view under label_bol_number must be a ColoredTextView, or the assignment in bind throws
   * ClassCastException; the same holds for the other two labels.
   */
  @NonNull
  public final ColoredTextView labelBolNumber;

  @NonNull
  public final ColoredTextView labelConfirmationNumber;

  @NonNull
  public final ColoredTextView labelLoadNumber;

  @NonNull
  public final TextView lastSentTo;

  @NonNull
  public final TextView loadNumber;

  @NonNull
  public final TextView processingText;

  @NonNull
  public final Barrier rescanBarrier;

  /**
   * Typed only as View, so any view class under rescan_box passes the type check in bind.
   */
  @NonNull
  public final View rescanBox;

  @NonNull
  public final ImageView rescanIcon;

  @NonNull
  public final TextView rescanText;

  @NonNull
  public final TextView sentDate;

  /**
   * Also typed as View, so the only requirement bind places on view_bottom_bounds is that it
   * exists.
   */
  @NonNull
  public final View viewBottomBounds;

  /**
   * Private: instances come only from bind, after every argument has been checked for null.
   */
  private ListItemDocumentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView badgePageCount, @NonNull TextView bolNumber, @NonNull Barrier bottomBarrier,
      @NonNull TextView confirmationNumber, @NonNull TextView documentType,
      @NonNull ImageView iconStatus, @NonNull NetworkImageView imageThumbnail,
      @NonNull ColoredTextView labelBolNumber, @NonNull ColoredTextView labelConfirmationNumber,
      @NonNull ColoredTextView labelLoadNumber, @NonNull TextView lastSentTo,
      @NonNull TextView loadNumber, @NonNull TextView processingText,
      @NonNull Barrier rescanBarrier, @NonNull View rescanBox, @NonNull ImageView rescanIcon,
      @NonNull TextView rescanText, @NonNull TextView sentDate, @NonNull View viewBottomBounds) {
    this.rootView = rootView;
    this.badgePageCount = badgePageCount;
    this.bolNumber = bolNumber;
    this.bottomBarrier = bottomBarrier;
    this.confirmationNumber = confirmationNumber;
    this.documentType = documentType;
    this.iconStatus = iconStatus;
    this.imageThumbnail = imageThumbnail;
    this.labelBolNumber = labelBolNumber;
    this.labelConfirmationNumber = labelConfirmationNumber;
    this.labelLoadNumber = labelLoadNumber;
    this.lastSentTo = lastSentTo;
    this.loadNumber = loadNumber;
    this.processingText = processingText;
    this.rescanBarrier = rescanBarrier;
    this.rescanBox = rescanBox;
    this.rescanIcon = rescanIcon;
    this.rescanText = rescanText;
    this.sentDate = sentDate;
    this.viewBottomBounds = viewBottomBounds;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the item root rather than parent; a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.list_item_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDocumentBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in field order, and id is updated first each time. If rescan_icon and
      // sent_date are both absent, the break carries R.id.rescan_icon and the message names only
      // that view.
      id = R.id.badge_page_count;
      TextView badgePageCount = ViewBindings.findChildViewById(rootView, id);
      if (badgePageCount == null) {
        break missingId;
      }

      id = R.id.bol_number;
      TextView bolNumber = ViewBindings.findChildViewById(rootView, id);
      if (bolNumber == null) {
        break missingId;
      }

      id = R.id.bottom_barrier;
      Barrier bottomBarrier = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarrier == null) {
        break missingId;
      }

      id = R.id.confirmation_number;
      TextView confirmationNumber = ViewBindings.findChildViewById(rootView, id);
      if (confirmationNumber == null) {
        break missingId;
      }

      id = R.id.document_type;
      TextView documentType = ViewBindings.findChildViewById(rootView, id);
      if (documentType == null) {
        break missingId;
      }

      id = R.id.icon_status;
      ImageView iconStatus = ViewBindings.findChildViewById(rootView, id);
      if (iconStatus == null) {
        break missingId;
      }

      id = R.id.image_thumbnail;
      // The generic lookup is unchecked; the local's declared type inserts the cast, so the type
      // check happens at this assignment.
      NetworkImageView imageThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageThumbnail == null) {
        break missingId;
      }

      id = R.id.label_bol_number;
      ColoredTextView labelBolNumber = ViewBindings.findChildViewById(rootView, id);
      if (labelBolNumber == null) {
        break missingId;
      }

      id = R.id.label_confirmation_number;
      ColoredTextView labelConfirmationNumber = ViewBindings.findChildViewById(rootView, id);
      if (labelConfirmationNumber == null) {
        break missingId;
      }

      id = R.id.label_load_number;
      ColoredTextView labelLoadNumber = ViewBindings.findChildViewById(rootView, id);
      if (labelLoadNumber == null) {
        break missingId;
      }

      id = R.id.last_sent_to;
      TextView lastSentTo = ViewBindings.findChildViewById(rootView, id);
      if (lastSentTo == null) {
        break missingId;
      }

      id = R.id.load_number;
      TextView loadNumber = ViewBindings.findChildViewById(rootView, id);
      if (loadNumber == null) {
        break missingId;
      }

      id = R.id.processing_text;
      TextView processingText = ViewBindings.findChildViewById(rootView, id);
      if (processingText == null) {
        break missingId;
      }

      id = R.id.rescan_barrier;
      Barrier rescanBarrier = ViewBindings.findChildViewById(rootView, id);
      if (rescanBarrier == null) {
        break missingId;
      }

      id = R.id.rescan_box;
      View rescanBox = ViewBindings.findChildViewById(rootView, id);
      if (rescanBox == null) {
        break missingId;
      }

      id = R.id.rescan_icon;
      ImageView rescanIcon = ViewBindings.findChildViewById(rootView, id);
      if (rescanIcon == null) {
        break missingId;
      }

      id = R.id.rescan_text;
      TextView rescanText = ViewBindings.findChildViewById(rootView, id);
      if (rescanText == null) {
        break missingId;
      }

      id = R.id.sent_date;
      TextView sentDate = ViewBindings.findChildViewById(rootView, id);
      if (sentDate == null) {
        break missingId;
      }

      id = R.id.view_bottom_bounds;
      View viewBottomBounds = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomBounds == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeed; the root cast then throws
      // ClassCastException for a root that is not a ConstraintLayout.
      return new ListItemDocumentBinding((ConstraintLayout) rootView, badgePageCount, bolNumber,
          bottomBarrier, confirmationNumber, documentType, iconStatus, imageThumbnail,
          labelBolNumber, labelConfirmationNumber, labelLoadNumber, lastSentTo, loadNumber,
          processingText, rescanBarrier, rescanBox, rescanIcon, rescanText, sentDate,
          viewBottomBounds);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Every break lands here, so a missing view always surfaces as a NullPointerException carrying
    // its resource name, e.g. "com.tordevio.app:id/sent_date".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
