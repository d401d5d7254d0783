/*
 * Binds the signature item layout. Its RelativeLayout root contains clear and done buttons with
 * their container, a signature clear button, a signature container, a preview image, a placeholder
 * text and a SignatureView drawing surface. inflate builds the tree unattached, attaches it on
 * request and passes the root to bind. bind resolves the eight child views in field order, reuses
 * the root as signatureLayout, and throws a NullPointerException naming the first child it cannot
 * find.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.view.SignatureView;

public final class SignatureItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton buttonClear;

  @NonNull
  public final RelativeLayout buttonContainer;

  @NonNull
  public final ImageButton buttonDone;

  @NonNull
  public final ImageButton signatureClear;

  @NonNull
  public final RelativeLayout signatureContainer;

  @NonNull
  public final ImageView signatureImage;

  /**
   * The same object as the root returned by getRoot; no separate child lookup backs it.
   */
  @NonNull
  public final RelativeLayout signatureLayout;

  @NonNull
  public final TextView signaturePlaceholder;

  @NonNull
  public final SignatureView signatureView;

  private SignatureItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton buttonClear,
      @NonNull RelativeLayout buttonContainer, @NonNull ImageButton buttonDone,
      @NonNull ImageButton signatureClear, @NonNull RelativeLayout signatureContainer,
      @NonNull ImageView signatureImage, @NonNull RelativeLayout signatureLayout,
      @NonNull TextView signaturePlaceholder, @NonNull SignatureView signatureView) {
    this.rootView = rootView;
    this.buttonClear = buttonClear;
    this.buttonContainer = buttonContainer;
    this.buttonDone = buttonDone;
    this.signatureClear = signatureClear;
    this.signatureContainer = signatureContainer;
    this.signatureImage = signatureImage;
    this.signatureLayout = signatureLayout;
    this.signaturePlaceholder = signaturePlaceholder;
    this.signatureView = signatureView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignatureItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignatureItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach here. The explicit addView below carries out the flag while
    // bind still receives the item root.
    View root = inflater.inflate(R.layout.signature_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignatureItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      ImageButton buttonClear = ViewBindings.findChildViewById(rootView, id = R.id.button_clear);
      if (buttonClear == null) {
        break missingId;
      }

      RelativeLayout buttonContainer = ViewBindings.findChildViewById(rootView, id = R.id.button_container);
      if (buttonContainer == null) {
        break missingId;
      }

      ImageButton buttonDone = ViewBindings.findChildViewById(rootView, id = R.id.button_done);
      if (buttonDone == null) {
        break missingId;
      }

      ImageButton signatureClear = ViewBindings.findChildViewById(rootView, id = R.id.signature_clear);
      if (signatureClear == null) {
        break missingId;
      }

      RelativeLayout signatureContainer = ViewBindings.findChildViewById(rootView, id = R.id.signature_container);
      if (signatureContainer == null) {
        break missingId;
      }

      ImageView signatureImage = ViewBindings.findChildViewById(rootView, id = R.id.signature_image);
      if (signatureImage == null) {
        break missingId;
      }

      // The root itself is the signature layout, so it is taken by cast rather than looked up, and
      // id keeps the previous lookup's value. A later failure still names signature_placeholder or
      // signature_view correctly, because each of those lookups assigns id before its check.
      RelativeLayout signatureLayout = (RelativeLayout) rootView;

      TextView signaturePlaceholder = ViewBindings.findChildViewById(rootView, id = R.id.signature_placeholder);
      if (signaturePlaceholder == null) {
        break missingId;
      }

      SignatureView signatureView = ViewBindings.findChildViewById(rootView, id = R.id.signature_view);
      if (signatureView == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once through signatureLayout as a named
      // field. The cast throws ClassCastException for a root that is not a RelativeLayout.
      return new SignatureItemBinding((RelativeLayout) rootView, buttonClear, buttonContainer,
          buttonDone, signatureClear, signatureContainer, signatureImage, signatureLayout,
          signaturePlaceholder, signatureView);
    }
    // id is always assigned by the time control reaches this point, because every break follows a
    // lookup that set it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
