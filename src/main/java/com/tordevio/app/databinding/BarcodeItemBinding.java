/*
 * Binds the barcode item layout, whose RelativeLayout root holds a capture button, a
 * ColoredEditText, a Preview, a scan button and a clear icon. Both inflate methods funnel into
 * bind. bind looks up five views beneath the root in a fixed order and takes the surface view from
 * the root itself. Every view is required, so bind either returns a binding with all six
 * references set or throws on the first one missing.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.messaging.forms.type.Preview;
import com.tordevio.sdk.util.view.ColoredEditText;

/**
 * Holds bindings for the barcode_item layout.
 */
public final class BarcodeItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button barcodeCapture;

  @NonNull
  public final ColoredEditText barcodeEdittext;

  /**
   * The Preview type comes from the messaging forms SDK. The lookup casts to it, so the view at
   * barcode_preview must be that type or a subclass.
   */
  @NonNull
  public final Preview barcodePreview;

  @NonNull
  public final RelativeLayout barcodeSurfaceView;

  @NonNull
  public final Button scanButton;

  @NonNull
  public final ImageView scanClear;

/**
 * Creates the binding.
 */
  private BarcodeItemBinding(@NonNull final RelativeLayout rootView,
      @NonNull final Button barcodeCapture, @NonNull final ColoredEditText barcodeEdittext,
      @NonNull final Preview barcodePreview, @NonNull final RelativeLayout barcodeSurfaceView,
      @NonNull final Button scanButton, @NonNull final ImageView scanClear) {
    this.rootView = rootView;
    this.barcodeCapture = barcodeCapture;
    this.barcodeEdittext = barcodeEdittext;
    this.barcodePreview = barcodePreview;
    this.barcodeSurfaceView = barcodeSurfaceView;
    this.scanButton = scanButton;
    this.scanClear = scanClear;
  }

/**
 * Returns outer-most View instance.
 */
@Override
@NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates and binds the xml defined view for this {@link ViewBinding}.
   */
@NonNull
  public static BarcodeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates and binds the xml defined view for this {@link ViewBinding}.
   */
@NonNull
  public static BarcodeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root to the parent only when attachToParent is true,
    // in which case parent must not be null.
    final View root = inflater.inflate(R.layout.barcode_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

 /**
  * Binds the provided {@link View}, then returns an instance of {@link ViewBinding}.
 */
@NonNull
  public static BarcodeItemBinding bind(@NonNull View rootView) {
    final Button barcodeCapture;
    // Lookups run in field order: capture, edit text, preview, then scan button and clear icon.
    // The first absent view throws NullPointerException carrying its resource name, for example a
    // message ending in id/barcode_capture, and no later lookup runs.
    barcodeCapture = (Button) ViewBindings.findChildViewById(rootView, R.id.barcode_capture);
    if (barcodeCapture == null) {
      final String missingId = rootView.getResources().getResourceName(R.id.barcode_capture);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    final ColoredEditText barcodeEdittext;
    barcodeEdittext = (ColoredEditText) ViewBindings.findChildViewById(rootView, R.id.barcode_edittext);
    if (barcodeEdittext == null) {
      final String missingId = rootView.getResources().getResourceName(R.id.barcode_edittext);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    final Preview barcodePreview;
    barcodePreview = (Preview) ViewBindings.findChildViewById(rootView, R.id.barcode_preview);
    if (barcodePreview == null) {
      final String missingId = rootView.getResources().getResourceName(R.id.barcode_preview);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The surface view is the root itself rather than a child, because findChildViewById searches
    // only beneath the root. The cast fails with ClassCastException if the root is not a
    // RelativeLayout.
    final RelativeLayout barcodeSurfaceView = (RelativeLayout) rootView;
    final Button scanButton;
    scanButton = (Button) ViewBindings.findChildViewById(rootView, R.id.scan_button);
    if (scanButton == null) {
      final String missingId = rootView.getResources().getResourceName(R.id.scan_button);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    final ImageView scanClear;
    scanClear = (ImageView) ViewBindings.findChildViewById(rootView, R.id.scan_clear);
    if (scanClear == null) {
      final String missingId = rootView.getResources().getResourceName(R.id.scan_clear);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // rootView and barcodeSurfaceView refer to the same object, so layout changes through either
    // affect the whole item.
    return new BarcodeItemBinding((RelativeLayout) rootView, barcodeCapture, barcodeEdittext,
        barcodePreview, barcodeSurfaceView, scanButton, scanClear);
  }
}
