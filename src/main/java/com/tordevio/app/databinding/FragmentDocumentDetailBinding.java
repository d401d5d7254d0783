/*
 * Binds the fragment_document_detail layout, a RelativeLayout root with 25 typed children: value
 * and label text views, a copy button and a history button, a status icon, a progress bar with its
 * frame, history containers, a ViewSwitcher and a ListView. inflate builds the tree and passes the
 * root to bind, which checks each child in alphabetical order of resource name and stops at the
 * first one that is absent. Only a complete set yields a binding; the constructor just copies each
 * reference into a final field.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.view.ColoredProgressBar;

public final class FragmentDocumentDetailBinding implements ViewBinding {
  /**
   * The root is never looked up; bind casts it, so the layout's top element must be a
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView bolNumber;

  @NonNull
  public final TextView confirmationNumber;

  /**
   * No listeners are set on copyButton or showHistory here; whoever holds the binding wires them.
   */
  @NonNull
  public final Button copyButton;

  @NonNull
  public final TextView docNotes;

  @NonNull
  public final TextView docType;

  @NonNull
  public final TextView documentDetailErrorMessage;

  /**
   * The view with this ID must be a ColoredProgressBar, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final ColoredProgressBar documentDetailProgress;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final LinearLayout historyContainer;

  @NonNull
  public final LinearLayout historyItemsContainer;

  @NonNull
  public final ImageView iconStatus;

  @NonNull
  public final TextView labelBolNumber;

  @NonNull
  public final TextView labelConfirmationNumber;

  @NonNull
  public final TextView labelDocNotes;

  @NonNull
  public final TextView labelLoadNumber;

  @NonNull
  public final TextView labelSentDate;

  @NonNull
  public final TextView labelSentTo;

  /**
   * A RelativeLayout found by ID among the root's descendants, separate from rootView even though
   * both have the same type.
   */
  @NonNull
  public final RelativeLayout layoutDocumentDetail;

  @NonNull
  public final FrameLayout layoutProgress;

  /**
   * A ViewSwitcher holds at most two children and shows one at a time; which views those are is
   * decided by the layout, not by this class.
   */
  @NonNull
  public final ViewSwitcher layoutSwitcher;

  @NonNull
  public final ListView list;

  @NonNull
  public final TextView loadNumber;

  @NonNull
  public final TextView pageCount;

  @NonNull
  public final TextView sentDate;

  @NonNull
  public final Button showHistory;

  /**
   * Takes 26 views by position, many of them TextView. Swapping two TextView arguments still
   * compiles, so the order here must match the call in bind argument for argument.
   */
  private FragmentDocumentDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView bolNumber, @NonNull TextView confirmationNumber,
      @NonNull Button copyButton, @NonNull TextView docNotes, @NonNull TextView docType,
      @NonNull TextView documentDetailErrorMessage,
      @NonNull ColoredProgressBar documentDetailProgress, @NonNull LinearLayout header,
      @NonNull LinearLayout historyContainer, @NonNull LinearLayout historyItemsContainer,
      @NonNull ImageView iconStatus, @NonNull TextView labelBolNumber,
      @NonNull TextView labelConfirmationNumber, @NonNull TextView labelDocNotes,
      @NonNull TextView labelLoadNumber, @NonNull TextView labelSentDate,
      @NonNull TextView labelSentTo, @NonNull RelativeLayout layoutDocumentDetail,
      @NonNull FrameLayout layoutProgress, @NonNull ViewSwitcher layoutSwitcher,
      @NonNull ListView list, @NonNull TextView loadNumber, @NonNull TextView pageCount,
      @NonNull TextView sentDate, @NonNull Button showHistory) {
    this.rootView = rootView;
    this.bolNumber = bolNumber;
    this.confirmationNumber = confirmationNumber;
    this.copyButton = copyButton;
    this.docNotes = docNotes;
    this.docType = docType;
    this.documentDetailErrorMessage = documentDetailErrorMessage;
    this.documentDetailProgress = documentDetailProgress;
    this.header = header;
    this.historyContainer = historyContainer;
    this.historyItemsContainer = historyItemsContainer;
    this.iconStatus = iconStatus;
    this.labelBolNumber = labelBolNumber;
    this.labelConfirmationNumber = labelConfirmationNumber;
    this.labelDocNotes = labelDocNotes;
    this.labelLoadNumber = labelLoadNumber;
    this.labelSentDate = labelSentDate;
    this.labelSentTo = labelSentTo;
    this.layoutDocumentDetail = layoutDocumentDetail;
    this.layoutProgress = layoutProgress;
    this.layoutSwitcher = layoutSwitcher;
    this.list = list;
    this.loadNumber = loadNumber;
    this.pageCount = pageCount;
    this.sentDate = sentDate;
    this.showHistory = showHistory;
  }

  /**
   * Returns the RelativeLayout type, narrower than the View declared by ViewBinding, so callers
   * get the root without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDocumentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller adds the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDocumentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the layout's own root, which bind casts to RelativeLayout;
    // with true, inflate would return parent instead.
    View root = inflater.inflate(R.layout.fragment_document_detail, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDocumentDetailBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      // The first null ends the block with id still holding the failed lookup's ID.
      id = R.id.bol_number;
      TextView bolNumber = ViewBindings.findChildViewById(rootView, id);
      if (bolNumber == null) {
        break missingId;
      }

      id = R.id.confirmation_number;
      TextView confirmationNumber = ViewBindings.findChildViewById(rootView, id);
      if (confirmationNumber == null) {
        break missingId;
      }

      id = R.id.copy_button;
      Button copyButton = ViewBindings.findChildViewById(rootView, id);
      if (copyButton == null) {
        break missingId;
      }

      id = R.id.doc_notes;
      TextView docNotes = ViewBindings.findChildViewById(rootView, id);
      if (docNotes == null) {
        break missingId;
      }

      id = R.id.doc_type;
      TextView docType = ViewBindings.findChildViewById(rootView, id);
      if (docType == null) {
        break missingId;
      }

      id = R.id.document_detail_error_message;
      TextView documentDetailErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (documentDetailErrorMessage == null) {
        break missingId;
      }

      id = R.id.document_detail_progress;
      ColoredProgressBar documentDetailProgress = ViewBindings.findChildViewById(rootView, id);
      if (documentDetailProgress == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.history_container;
      LinearLayout historyContainer = ViewBindings.findChildViewById(rootView, id);
      if (historyContainer == null) {
        break missingId;
      }

      id = R.id.history_items_container;
      LinearLayout historyItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (historyItemsContainer == null) {
        break missingId;
      }

      id = R.id.icon_status;
      ImageView iconStatus = ViewBindings.findChildViewById(rootView, id);
      if (iconStatus == null) {
        break missingId;
      }

      id = R.id.label_bol_number;
      TextView labelBolNumber = ViewBindings.findChildViewById(rootView, id);
      if (labelBolNumber == null) {
        break missingId;
      }

      id = R.id.label_confirmation_number;
      TextView labelConfirmationNumber = ViewBindings.findChildViewById(rootView, id);
      if (labelConfirmationNumber == null) {
        break missingId;
      }

      id = R.id.label_doc_notes;
      TextView labelDocNotes = ViewBindings.findChildViewById(rootView, id);
      if (labelDocNotes == null) {
        break missingId;
      }

      id = R.id.label_load_number;
      TextView labelLoadNumber = ViewBindings.findChildViewById(rootView, id);
      if (labelLoadNumber == null) {
        break missingId;
      }

      id = R.id.label_sent_date;
      TextView labelSentDate = ViewBindings.findChildViewById(rootView, id);
      if (labelSentDate == null) {
        break missingId;
      }

      id = R.id.label_sent_to;
      TextView labelSentTo = ViewBindings.findChildViewById(rootView, id);
      if (labelSentTo == null) {
        break missingId;
      }

      id = R.id.layout_document_detail;
      RelativeLayout layoutDocumentDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutDocumentDetail == null) {
        break missingId;
      }

      id = R.id.layout_progress;
      FrameLayout layoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgress == null) {
        break missingId;
      }

      id = R.id.layout_switcher;
      ViewSwitcher layoutSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (layoutSwitcher == null) {
        break missingId;
      }

      // Unlike the other lookups, this one uses android.R, so if the list is missing,
      // getResourceName reports it as android:id/list.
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

      id = R.id.page_count;
      TextView pageCount = ViewBindings.findChildViewById(rootView, id);
      if (pageCount == null) {
        break missingId;
      }

      id = R.id.sent_date;
      TextView sentDate = ViewBindings.findChildViewById(rootView, id);
      if (sentDate == null) {
        break missingId;
      }

      id = R.id.show_history;
      Button showHistory = ViewBindings.findChildViewById(rootView, id);
      if (showHistory == null) {
        break missingId;
      }

      // Reached only after all 25 lookups succeed. The root is cast here, so a root that is not a
      // RelativeLayout fails with ClassCastException only after every child was found.
      return new FragmentDocumentDetailBinding((RelativeLayout) rootView, bolNumber,
          confirmationNumber, copyButton, docNotes, docType, documentDetailErrorMessage,
          documentDetailProgress, header, historyContainer, historyItemsContainer, iconStatus,
          labelBolNumber, labelConfirmationNumber, labelDocNotes, labelLoadNumber, labelSentDate,
          labelSentTo, layoutDocumentDetail, layoutProgress, layoutSwitcher, list, loadNumber,
          pageCount, sentDate, showHistory);
    }
    // Example: if header is missing, the seven lookups before it have passed, id equals
    // R.id.header, and the message ends with the resource name of header.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
