/*
 * Binds the view_identifier layout: a LinearLayout root with a ColoredTextView label and a
 * TextView value. Each inflate overload inflates the layout without attaching, adds it to the
 * parent if requested, and calls bind. bind looks up label_identifier and then value_identifier,
 * stopping at the first one that is missing.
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

/** The view binding for {@code view_identifier.xml}. */
public final class ViewIdentifierBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  /**
   * Typed as ColoredTextView; a different view class under label_identifier makes bind throw
   * ClassCastException.
   */
  @NonNull public final ColoredTextView labelIdentifier;

  @NonNull public final TextView valueIdentifier;

  /**
   * Private; bind is the only path that creates an instance, after both lookups have succeeded.
   */
  private ViewIdentifierBinding(@NonNull LinearLayout rootView,
      @NonNull ColoredTextView labelIdentifier, @NonNull TextView valueIdentifier) {
    this.rootView = rootView;
    this.labelIdentifier = labelIdentifier;
    this.valueIdentifier = valueIdentifier;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewIdentifierBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the inflated root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewIdentifierBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachToRoot false makes inflate return the
    // layout root instead of the parent.
    View root = inflater.inflate(R.layout.view_identifier, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewIdentifierBinding bind(@NonNull View rootView) {
    int id;
    // Leaving the block by break skips the constructor and falls through to the throw with id set
    // to the failed lookup.
    missingId: {
      id = R.id.label_identifier;
      ColoredTextView labelIdentifier = ViewBindings.findChildViewById(rootView, R.id.label_identifier);
      if (labelIdentifier == null) {
        break missingId;
      }

      id = R.id.value_identifier;
      // If label_identifier was found but this is not, id is R.id.value_identifier when control
      // reaches the throw.
      TextView valueIdentifier = ViewBindings.findChildViewById(rootView, R.id.value_identifier);
      if (valueIdentifier == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails at this cast.
      return new ViewIdentifierBinding((LinearLayout) rootView, labelIdentifier, valueIdentifier);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
