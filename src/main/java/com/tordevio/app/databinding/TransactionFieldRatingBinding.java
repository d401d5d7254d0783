/*
 * Binds the transaction_field_rating layout: a LinearLayout root with a ColoredTextView label and
 * a ColoredRatingBar. It uses the same two IDs, field_label and field_text, as the detail binding,
 * but field_text is typed as a rating bar. A layout meant for one of the two classes therefore
 * cannot be bound with the other. The inflate overloads inflate, optionally attach, and then call
 * bind. bind resolves the label first and then the rating bar, throwing on the first ID it cannot
 * find.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.view.ColoredRatingBar;
import com.tordevio.sdk.util.view.ColoredTextView;

/** The view binding for {@code transaction_field_rating.xml}. */
public final class TransactionFieldRatingBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final ColoredTextView fieldLabel;

  /**
   * Named fieldText after its layout ID, although it holds a ColoredRatingBar rather than a text
   * view.
   */
  @NonNull public final ColoredRatingBar fieldText;

  private TransactionFieldRatingBinding(@NonNull LinearLayout rootView,
      @NonNull ColoredTextView fieldLabel, @NonNull ColoredRatingBar fieldText) {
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
  public static TransactionFieldRatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransactionFieldRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflation keeps the returned view equal to the layout root, so bind
    // receives the right view.
    View root = inflater.inflate(R.layout.transaction_field_rating, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransactionFieldRatingBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup so that the exception after the block names the missing view.
    missingId: {
      id = R.id.field_label;
      ColoredTextView fieldLabel = ViewBindings.findChildViewById(rootView, R.id.field_label);
      if (fieldLabel == null) {
        break missingId;
      }

      id = R.id.field_text;
      // A view under field_text that is not a ColoredRatingBar fails here with ClassCastException,
      // not with the missing-ID error.
      ColoredRatingBar fieldText = ViewBindings.findChildViewById(rootView, R.id.field_text);
      if (fieldText == null) {
        break missingId;
      }

      // Reached only after both lookups succeed; a root that is not a LinearLayout fails at this
      // cast.
      return new TransactionFieldRatingBinding((LinearLayout) rootView, fieldLabel, fieldText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
