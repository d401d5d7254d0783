/*
 * Binds the list_item_transaction_user_action layout to three typed child views under a
 * CheckableFrameLayout root. inflate builds the tree and passes the root to bind. bind either
 * finds all three ids and constructs the binding, or throws NullPointerException naming the first
 * id it could not find.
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
import com.tordevio.sdk.util.CheckableFrameLayout;

public final class ListItemTransactionUserActionBinding implements ViewBinding {
  @NonNull
  private final CheckableFrameLayout rootView;

  @NonNull
  public final TextView labelSentDate;

  @NonNull
  public final TextView labelTitle;

  @NonNull
  public final LinearLayout layoutMessageHeader;

  /**
   * Private, so every instance comes from bind with all three references already checked as
   * non-null.
   */
  private ListItemTransactionUserActionBinding(@NonNull CheckableFrameLayout rootView,
      @NonNull TextView labelSentDate, @NonNull TextView labelTitle,
      @NonNull LinearLayout layoutMessageHeader) {
    this.rootView = rootView;
    this.labelSentDate = labelSentDate;
    this.labelTitle = labelTitle;
    this.layoutMessageHeader = layoutMessageHeader;
  }

  @Override
  @NonNull
  public CheckableFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTransactionUserActionBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout attributes are ignored until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTransactionUserActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is kept false so the inflated item, not the parent, is returned and searched by bind.
    View root = inflater.inflate(R.layout.list_item_transaction_user_action, parent, false);
    // A null parent with attachToParent true throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTransactionUserActionBinding bind(@NonNull View rootView) {
    // Each missing child breaks out of the block so its id can be reported.
    int id;
    // Of several missing ids, only the first in lookup order is reported, label_sent_date before
    // label_title.
    missingId: {
      id = R.id.label_sent_date;
      TextView labelSentDate = ViewBindings.findChildViewById(rootView, id);
      if (labelSentDate == null) {
        break missingId;
      }

      id = R.id.label_title;
      TextView labelTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelTitle == null) {
        break missingId;
      }

      id = R.id.layout_message_header;
      LinearLayout layoutMessageHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutMessageHeader == null) {
        break missingId;
      }

      // The cast to CheckableFrameLayout runs only after all three lookups, so a wrong root type
      // surfaces as ClassCastException here.
      return new ListItemTransactionUserActionBinding((CheckableFrameLayout) rootView, labelSentDate,
          labelTitle, layoutMessageHeader);
    }
    // Reports the id last assigned before the break, that is, the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
