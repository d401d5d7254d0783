/*
 * Binds the rescan-request detail screen. inflate loads the fragment_rescan_request_detail layout
 * and passes its root to bind, which can also be called directly on a view inflated elsewhere.
 * bind looks up seventeen descendant views by id and hands them to the private constructor, which
 * stores them in public final fields for callers to read. A binding is built only when every
 * lookup succeeds. Otherwise bind throws a NullPointerException naming the first missing id, so a
 * returned binding has no null view fields. getRoot returns the RelativeLayout that the whole
 * layout hangs from.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.view.ColoredTextView;

public final class FragmentRescanRequestDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it already typed as
   * RelativeLayout so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonDecline;

  @NonNull
  public final Button buttonRescan;

  @NonNull
  public final TextView customerName;

  @NonNull
  public final TextView docType;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final ColoredTextView labelDocType;

  @NonNull
  public final ColoredTextView labelLoadNumber;

  @NonNull
  public final ColoredTextView labelNotes;

  @NonNull
  public final ColoredTextView labelRequestedAt;

  @NonNull
  public final ColoredTextView labelSentTo;

  @NonNull
  public final LinearLayout layoutRescan;

  /**
   * A descendant looked up by id, and so a different object from rootView. findChildViewById
   * searches only the root's children and their subtrees, never the root itself.
   */
  @NonNull
  public final RelativeLayout layoutRescanRequestDetail;

  /**
   * Resolved through the platform id android.R.id.list rather than an app id, so the layout's
   * ListView must carry that framework id for bind to succeed.
   */
  @NonNull
  public final ListView list;

  @NonNull
  public final TextView loadNumber;

  @NonNull
  public final TextView notes;

  @NonNull
  public final TextView pageCount;

  @NonNull
  public final TextView requestedAt;

  private FragmentRescanRequestDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonDecline, @NonNull Button buttonRescan, @NonNull TextView customerName,
      @NonNull TextView docType, @NonNull LinearLayout header,
      @NonNull ColoredTextView labelDocType, @NonNull ColoredTextView labelLoadNumber,
      @NonNull ColoredTextView labelNotes, @NonNull ColoredTextView labelRequestedAt,
      @NonNull ColoredTextView labelSentTo, @NonNull LinearLayout layoutRescan,
      @NonNull RelativeLayout layoutRescanRequestDetail, @NonNull ListView list,
      @NonNull TextView loadNumber, @NonNull TextView notes, @NonNull TextView pageCount,
      @NonNull TextView requestedAt) {
    // The constructor is private and called only from bind, so every instance holds views that
    // have already passed the null checks there.
    this.rootView = rootView;
    this.buttonDecline = buttonDecline;
    this.buttonRescan = buttonRescan;
    this.customerName = customerName;
    this.docType = docType;
    this.header = header;
    this.labelDocType = labelDocType;
    this.labelLoadNumber = labelLoadNumber;
    this.labelNotes = labelNotes;
    this.labelRequestedAt = labelRequestedAt;
    this.labelSentTo = labelSentTo;
    this.layoutRescan = layoutRescan;
    this.layoutRescanRequestDetail = layoutRescanRequestDetail;
    this.list = list;
    this.loadNumber = loadNumber;
    this.notes = notes;
    this.pageCount = pageCount;
    this.requestedAt = requestedAt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRescanRequestDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes have no parent to build
    // LayoutParams from, and the view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRescanRequestDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given. The inflater uses parent only to build
    // LayoutParams and returns the layout's own root rather than parent, which is the view bind
    // must search.
    View root = inflater.inflate(R.layout.fragment_rescan_request_detail, parent, false);
    // With attachToParent true the caller must pass a non-null parent, because addView is called
    // on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRescanRequestDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The lookups run in this fixed order. When several views are absent, the exception names
      // the earliest one here; for example, if both button_decline and notes are missing,
      // button_decline is reported.
      id = R.id.button_decline;
      Button buttonDecline = ViewBindings.findChildViewById(rootView, id);
      if (buttonDecline == null) {
        break missingId;
      }

      id = R.id.button_rescan;
      Button buttonRescan = ViewBindings.findChildViewById(rootView, id);
      if (buttonRescan == null) {
        break missingId;
      }

      id = R.id.customer_name;
      TextView customerName = ViewBindings.findChildViewById(rootView, id);
      if (customerName == null) {
        break missingId;
      }

      id = R.id.doc_type;
      TextView docType = ViewBindings.findChildViewById(rootView, id);
      if (docType == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.label_doc_type;
      ColoredTextView labelDocType = ViewBindings.findChildViewById(rootView, id);
      if (labelDocType == null) {
        break missingId;
      }

      id = R.id.label_load_number;
      ColoredTextView labelLoadNumber = ViewBindings.findChildViewById(rootView, id);
      if (labelLoadNumber == null) {
        break missingId;
      }

      id = R.id.label_notes;
      ColoredTextView labelNotes = ViewBindings.findChildViewById(rootView, id);
      if (labelNotes == null) {
        break missingId;
      }

      id = R.id.label_requested_at;
      ColoredTextView labelRequestedAt = ViewBindings.findChildViewById(rootView, id);
      if (labelRequestedAt == null) {
        break missingId;
      }

      id = R.id.label_sent_to;
      ColoredTextView labelSentTo = ViewBindings.findChildViewById(rootView, id);
      if (labelSentTo == null) {
        break missingId;
      }

      id = R.id.layout_rescan;
      LinearLayout layoutRescan = ViewBindings.findChildViewById(rootView, id);
      if (layoutRescan == null) {
        break missingId;
      }

      id = R.id.layout_rescan_request_detail;
      RelativeLayout layoutRescanRequestDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutRescanRequestDetail == null) {
        break missingId;
      }

      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.load_number;
      TextView loadNumber = ViewBindings.findChildViewById(rootView, id);
      if (loadNumber == null) {
        break missingId;
      }

      id = R.id.notes;
      TextView notes = ViewBindings.findChildViewById(rootView, id);
      if (notes == null) {
        break missingId;
      }

      id = R.id.page_count;
      TextView pageCount = ViewBindings.findChildViewById(rootView, id);
      if (pageCount == null) {
        break missingId;
      }

      id = R.id.requested_at;
      TextView requestedAt = ViewBindings.findChildViewById(rootView, id);
      if (requestedAt == null) {
        break missingId;
      }

      // The cast needs a RelativeLayout at the layout root. Any other root type throws
      // ClassCastException here, after all the child lookups have passed.
      return new FragmentRescanRequestDetailBinding((RelativeLayout) rootView, buttonDecline,
          buttonRescan, customerName, docType, header, labelDocType, labelLoadNumber, labelNotes,
          labelRequestedAt, labelSentTo, layoutRescan, layoutRescanRequestDetail, list, loadNumber,
          notes, pageCount, requestedAt);
    }
    // Reached only through a break. id still holds the id of the failed lookup, and
    // getResourceName turns it into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
