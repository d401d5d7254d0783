/*
 * Binds one search result row, with distance, title and vicinity text views under a RelativeLayout
 * root. The inflate overloads create the row and delegate to bind. bind stores the root under a
 * second name, looks up the three text views, and throws as soon as one is absent. The resulting
 * fields are final, so each binding describes exactly one row view.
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

public final class ListItemSearchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the root itself, cast in bind, so it is the same object that getRoot returns.
   */
  @NonNull
  public final RelativeLayout layoutSearchItem;

  @NonNull
  public final TextView searchItemDistance;

  @NonNull
  public final TextView searchItemTitle;

  @NonNull
  public final TextView searchItemVicinity;

  private ListItemSearchBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layoutSearchItem, @NonNull TextView searchItemDistance,
      @NonNull TextView searchItemTitle, @NonNull TextView searchItemVicinity) {
    this.rootView = rootView;
    this.layoutSearchItem = layoutSearchItem;
    this.searchItemDistance = searchItemDistance;
    this.searchItemTitle = searchItemTitle;
    this.searchItemVicinity = searchItemVicinity;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so no container layout params are applied and the row stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. Attaching happens only through addView,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.list_item_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSearchBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    missingId: {
      // A root of a type other than RelativeLayout fails this cast before any child lookup.
      RelativeLayout layoutSearchItem = (RelativeLayout) rootView;

      // Lookups go distance, title, vicinity; when the title and the vicinity are both missing,
      // only the title is reported.
      id = R.id.search_item_distance;
      TextView searchItemDistance = ViewBindings.findChildViewById(rootView, id);
      if (searchItemDistance == null) {
        break missingId;
      }

      id = R.id.search_item_title;
      TextView searchItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (searchItemTitle == null) {
        break missingId;
      }

      id = R.id.search_item_vicinity;
      TextView searchItemVicinity = ViewBindings.findChildViewById(rootView, id);
      if (searchItemVicinity == null) {
        break missingId;
      }

      return new ListItemSearchBinding((RelativeLayout) rootView, layoutSearchItem,
          searchItemDistance, searchItemTitle, searchItemVicinity);
    }
    // A missing vicinity view produces "Missing required view with ID:
    // com.tordevio.app:id/search_item_vicinity".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
