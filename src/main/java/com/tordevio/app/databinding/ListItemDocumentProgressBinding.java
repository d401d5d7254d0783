/*
 * Binds the list_item_document_progress layout, a ConstraintLayout root with six required
 * children: a document type label, an icon, a load-number label and value, a ColoredProgressBar
 * and a status text. Either inflate overload produces the root view and hands it to bind. bind
 * finds each child by ID and either returns a filled binding or throws; getRoot then returns the
 * ConstraintLayout for placing in a container.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.view.ColoredProgressBar;
import com.tordevio.sdk.util.view.ColoredTextView;

public final class ListItemDocumentProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView documentType;

  @NonNull
  public final ImageView iconDocument;

  @NonNull
  public final ColoredTextView labelLoadNumber;

  @NonNull
  public final TextView loadNumber;

  @NonNull
  public final ColoredProgressBar progressUpload;

  @NonNull
  public final TextView status;

  private ListItemDocumentProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView documentType, @NonNull ImageView iconDocument,
      @NonNull ColoredTextView labelLoadNumber, @NonNull TextView loadNumber,
      @NonNull ColoredProgressBar progressUpload, @NonNull TextView status) {
    this.rootView = rootView;
    this.documentType = documentType;
    this.iconDocument = iconDocument;
    this.labelLoadNumber = labelLoadNumber;
    this.loadNumber = loadNumber;
    this.progressUpload = progressUpload;
    this.status = status;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDocumentProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDocumentProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by the addView below rather than by the inflater, so the view is
    // added exactly once. With attachToParent true, parent must not be null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.list_item_document_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDocumentProgressBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each of the six lookups either assigns its local or breaks out with id set to the ID that
    // failed. Reaching the return means all six were found, so every field is non-null as
    // annotated.
    missingId: {
      id = R.id.document_type;
      TextView documentType = ViewBindings.findChildViewById(rootView, id);
      if (documentType == null) {
        break missingId;
      }

      id = R.id.icon_document;
      ImageView iconDocument = ViewBindings.findChildViewById(rootView, id);
      if (iconDocument == null) {
        break missingId;
      }

      id = R.id.label_load_number;
      ColoredTextView labelLoadNumber = ViewBindings.findChildViewById(rootView, id);
      if (labelLoadNumber == null) {
        break missingId;
      }

      id = R.id.load_number;
      TextView loadNumber = ViewBindings.findChildViewById(rootView, id);
      if (loadNumber == null) {
        break missingId;
      }

      id = R.id.progress_upload;
      ColoredProgressBar progressUpload = ViewBindings.findChildViewById(rootView, id);
      if (progressUpload == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // The cast expects a ConstraintLayout root; binding a view of another type whose children
      // all match throws ClassCastException here instead of the missing-view error.
      return new ListItemDocumentProgressBinding((ConstraintLayout) rootView, documentType,
          iconDocument, labelLoadNumber, loadNumber, progressUpload, status);
    }
    // getResourceName gives the full "package:type/entry" form, for example
    // "com.tordevio.app:id/status".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException rather than a resource exception, so
    // code that wants to handle it must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
