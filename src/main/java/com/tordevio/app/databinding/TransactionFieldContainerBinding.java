/*
 * Gives typed access to the three required views of the transaction_field_container layout: a
 * LinearLayout root that holds field_container, field_container_card and field_timestamp. Both
 * inflate overloads lead into bind. bind looks up each child by ID in a fixed order, then either
 * builds the binding or throws, naming the first ID it could not find. The binding keeps only
 * these references and holds no other state.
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

/** The view binding for {@code transaction_field_container.xml}. */
public final class TransactionFieldContainerBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final LinearLayout fieldContainer;

  @NonNull public final LinearLayout fieldContainerCard;

  @NonNull public final TextView fieldTimestamp;

  private TransactionFieldContainerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fieldContainer, @NonNull LinearLayout fieldContainerCard,
      @NonNull TextView fieldTimestamp) {
    this.rootView = rootView;
    this.fieldContainer = fieldContainer;
    this.fieldContainerCard = fieldContainerCard;
    this.fieldTimestamp = fieldTimestamp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionFieldContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout params and is left detached for
    // the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransactionFieldContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root, which bind needs; when
    // attachToParent is asked for, the next step attaches the root itself.
    View root = inflater.inflate(R.layout.transaction_field_container, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransactionFieldContainerBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that after a break it names the view that was missing. For
    // example, if the first two lookups succeed but field_timestamp is absent, id holds
    // R.id.field_timestamp when the block is left.
    int id;
    missingId: {
      id = R.id.field_container;
      LinearLayout fieldContainer = ViewBindings.findChildViewById(rootView, R.id.field_container);
      if (fieldContainer == null) {
        break missingId;
      }

      id = R.id.field_container_card;
      LinearLayout fieldContainerCard = ViewBindings.findChildViewById(rootView, R.id.field_container_card);
      if (fieldContainerCard == null) {
        break missingId;
      }

      id = R.id.field_timestamp;
      TextView fieldTimestamp = ViewBindings.findChildViewById(rootView, R.id.field_timestamp);
      if (fieldTimestamp == null) {
        break missingId;
      }

      // Reached only when all three lookups returned views. The cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new TransactionFieldContainerBinding((LinearLayout) rootView, fieldContainer,
          fieldContainerCard, fieldTimestamp);
    }
    // Turns the numeric ID into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
