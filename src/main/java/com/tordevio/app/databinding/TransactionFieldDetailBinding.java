/*
 * Binds the transaction_field_detail layout, whose LinearLayout root holds a ColoredTextView label
 * and a plain TextView for the value. Each inflate overload inflates the layout without attaching
 * it and adds it to the parent only on request. It then hands the root to bind, which resolves
 * field_label before field_text and stops at the first one that is absent.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.view.ColoredTextView;

/** The view binding for {@code transaction_field_detail.xml}. */
public final class TransactionFieldDetailBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  /**
   * The lookup result is assigned to ColoredTextView, so a view of another class under field_label
   * fails with ClassCastException instead of the missing-ID error.
   */
  @NonNull public final ColoredTextView fieldLabel;

  @NonNull public final TextView fieldText;

  private TransactionFieldDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ColoredTextView fieldLabel, @NonNull TextView fieldText) {
    this.rootView = rootView;
    this.fieldLabel = fieldLabel;
    this.fieldText = fieldText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionFieldDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransactionFieldDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout's own root rather than parent, which is
    // what bind expects.
    View root = inflater.inflate(R.layout.transaction_field_detail, parent, false);
    // If attachToParent is true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransactionFieldDetailBinding bind(@NonNull View rootView) {
    int id;
    // A break skips construction and drops to the throw, with id still naming the lookup that
    // failed.
    missingId: {
      id = R.id.field_label;
      ColoredTextView fieldLabel = ViewBindings.findChildViewById(rootView, R.id.field_label);
      if (fieldLabel == null) {
        break missingId;
      }

      id = R.id.field_text;
      TextView fieldText = ViewBindings.findChildViewById(rootView, R.id.field_text);
      if (fieldText == null) {
        break missingId;
      }

      // Both children were found; the root must be a LinearLayout or the cast throws.
      return new TransactionFieldDetailBinding((LinearLayout) rootView, fieldLabel, fieldText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
