/*
 * Wraps the view tree of the inline_document_item layout in typed, final references, so callers
 * reach its clear button, counter, placeholder, three image slots and their containers without
 * repeated lookups. Both inflate overloads create the tree and hand it to bind. bind resolves each
 * child by ID and throws at the first one that is absent; otherwise it returns a binding whose
 * every field is non-null. The layout root must be a ConstraintLayout, and it is exposed both
 * through getRoot and through the inlineLayout field.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class InlineDocumentItemBinding implements ViewBinding {
  /**
   * Same instance as inlineLayout; ViewBinding callers read it through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button inlineDocumentClear;

  @NonNull
  public final LinearLayout inlineDocumentContainer;

  @NonNull
  public final TextView inlineDocumentCounter;

  /**
   * The three image slots are separate required views under distinct IDs, so bind fails if any one
   * of them is absent.
   */
  @NonNull
  public final ImageView inlineDocumentImage1;

  @NonNull
  public final ImageView inlineDocumentImage2;

  @NonNull
  public final ImageView inlineDocumentImage3;

  @NonNull
  public final LinearLayoutCompat inlineDocumentImages;

  @NonNull
  public final TextView inlineDocumentPlaceholder;

  /**
   * Not a child view: bind fills it by casting the root itself, so it is the very object getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout inlineLayout;

  private InlineDocumentItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button inlineDocumentClear, @NonNull LinearLayout inlineDocumentContainer,
      @NonNull TextView inlineDocumentCounter, @NonNull ImageView inlineDocumentImage1,
      @NonNull ImageView inlineDocumentImage2, @NonNull ImageView inlineDocumentImage3,
      @NonNull LinearLayoutCompat inlineDocumentImages, @NonNull TextView inlineDocumentPlaceholder,
      @NonNull ConstraintLayout inlineLayout) {
    this.rootView = rootView;
    this.inlineDocumentClear = inlineDocumentClear;
    this.inlineDocumentContainer = inlineDocumentContainer;
    this.inlineDocumentCounter = inlineDocumentCounter;
    this.inlineDocumentImage1 = inlineDocumentImage1;
    this.inlineDocumentImage2 = inlineDocumentImage2;
    this.inlineDocumentImage3 = inlineDocumentImage3;
    this.inlineDocumentImages = inlineDocumentImages;
    this.inlineDocumentPlaceholder = inlineDocumentPlaceholder;
    this.inlineLayout = inlineLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InlineDocumentItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent and stays detached
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InlineDocumentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the new layout root rather than parent, which is the
    // view bind needs; parent is used only to build layout params.
    View root = inflater.inflate(R.layout.inline_document_item, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InlineDocumentItemBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // id is set before each lookup, so a null result leaves id holding that view's ID at the
      // break; e.g. with image1 found but image2 absent, id is R.id.inline_document_image2 at the
      // throw.
      id = R.id.inline_document_clear;
      // The generic lookup result is assigned to a Button local, so a view of another type under
      // this ID fails here with ClassCastException rather than yielding null.
      Button inlineDocumentClear = ViewBindings.findChildViewById(rootView, id);
      if (inlineDocumentClear == null) {
        break missingId;
      }

      id = R.id.inline_document_container;
      LinearLayout inlineDocumentContainer = ViewBindings.findChildViewById(rootView, id);
      if (inlineDocumentContainer == null) {
        break missingId;
      }

      id = R.id.inline_document_counter;
      TextView inlineDocumentCounter = ViewBindings.findChildViewById(rootView, id);
      if (inlineDocumentCounter == null) {
        break missingId;
      }

      id = R.id.inline_document_image1;
      ImageView inlineDocumentImage1 = ViewBindings.findChildViewById(rootView, id);
      if (inlineDocumentImage1 == null) {
        break missingId;
      }

      id = R.id.inline_document_image2;
      ImageView inlineDocumentImage2 = ViewBindings.findChildViewById(rootView, id);
      if (inlineDocumentImage2 == null) {
        break missingId;
      }

      id = R.id.inline_document_image3;
      ImageView inlineDocumentImage3 = ViewBindings.findChildViewById(rootView, id);
      if (inlineDocumentImage3 == null) {
        break missingId;
      }

      id = R.id.inline_document_images;
      LinearLayoutCompat inlineDocumentImages = ViewBindings.findChildViewById(rootView, id);
      if (inlineDocumentImages == null) {
        break missingId;
      }

      id = R.id.inline_document_placeholder;
      TextView inlineDocumentPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (inlineDocumentPlaceholder == null) {
        break missingId;
      }

      // Cast of the root itself, with no lookup; a root that is not a ConstraintLayout fails here
      // with ClassCastException.
      ConstraintLayout inlineLayout = (ConstraintLayout) rootView;

      return new InlineDocumentItemBinding((ConstraintLayout) rootView, inlineDocumentClear,
          inlineDocumentContainer, inlineDocumentCounter, inlineDocumentImage1,
          inlineDocumentImage2, inlineDocumentImage3, inlineDocumentImages,
          inlineDocumentPlaceholder, inlineLayout);
    }
    // Turns the numeric ID into its resource name for the message, e.g.
    // "com.tordevio.app:id/inline_document_clear".
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so every missing-view case ends as a NullPointerException that
    // names the view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
