/*
 * Binds the four required child views of the list_item_document_history layout, whose root is a
 * RelativeLayout, to public final fields so callers avoid repeated lookups. Both inflate overloads
 * end in bind. bind finds each child by ID and throws if any is absent; otherwise it builds the
 * instance through the private constructor, and callers then read the fields and getRoot.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class ListItemDocumentHistoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView historyDate;

  @NonNull
  public final TextView historyStatus;

  @NonNull
  public final ImageView historyStatusIcon;

  @NonNull
  public final TextView historyText;

  private ListItemDocumentHistoryBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView historyDate, @NonNull TextView historyStatus,
      @NonNull ImageView historyStatusIcon, @NonNull TextView historyText) {
    this.rootView = rootView;
    this.historyDate = historyDate;
    this.historyStatus = historyStatus;
    this.historyStatusIcon = historyStatusIcon;
    this.historyText = historyText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDocumentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDocumentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed here even when attachToParent is true, so the parent only supplies layout
    // parameters and the single addView below does the attaching. A null parent with
    // attachToParent true fails with a NullPointerException at addView.
    View root = inflater.inflate(R.layout.list_item_document_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDocumentHistoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in declaration order and id keeps the last ID tried, so a break leaves id on the
    // first missing view. For example, with history_date present and history_status absent, id
    // ends as R.id.history_status and history_status_icon is never searched.
    missingId: {
      id = R.id.history_date;
      TextView historyDate = ViewBindings.findChildViewById(rootView, id);
      if (historyDate == null) {
        break missingId;
      }

      id = R.id.history_status;
      TextView historyStatus = ViewBindings.findChildViewById(rootView, id);
      if (historyStatus == null) {
        break missingId;
      }

      id = R.id.history_status_icon;
      ImageView historyStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (historyStatusIcon == null) {
        break missingId;
      }

      id = R.id.history_text;
      TextView historyText = ViewBindings.findChildViewById(rootView, id);
      if (historyText == null) {
        break missingId;
      }

      return new ListItemDocumentHistoryBinding((RelativeLayout) rootView, historyDate,
          historyStatus, historyStatusIcon, historyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
