/*
 * Binds the list_item_history_link layout, a RelativeLayout root containing one TextView with the
 * ID textView. The root fills both rootView and loadHistoryLink, so both references point at one
 * object. bind resolves only the TextView by ID and throws, naming it, when it is absent.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class ListItemHistoryLinkBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout loadHistoryLink;

  @NonNull
  public final TextView textView;

  private ListItemHistoryLinkBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout loadHistoryLink, @NonNull TextView textView) {
    this.rootView = rootView;
    this.loadHistoryLink = loadHistoryLink;
    this.textView = textView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemHistoryLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemHistoryLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate from attaching; attachToParent is handled by the addView below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_history_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemHistoryLinkBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    RelativeLayout loadHistoryLink = (RelativeLayout) rootView;

    int id;
    // The root cast above has already run, so a root that is not a RelativeLayout throws
    // ClassCastException before textView is searched. A missing textView leaves id on
    // R.id.textView for the message.
    missingId: {
      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new ListItemHistoryLinkBinding((RelativeLayout) rootView, loadHistoryLink, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
