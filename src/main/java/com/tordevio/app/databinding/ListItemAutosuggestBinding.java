/*
 * Gives typed access to the views of the list_item_autosuggest layout: an add-stop button and its
 * icon plus two text views, under a LinearLayout root. Both inflate overloads end in bind. bind
 * finds the four children in a fixed order and throws NullPointerException naming the first one
 * absent; otherwise it returns a binding whose fields are all non-null.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class ListItemAutosuggestBinding implements ViewBinding {
  /**
   * The root is reached only through getRoot; no public field aliases it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addStop;

  @NonNull
  public final ImageView addStopIcon;

  @NonNull
  public final TextView highlightedTitle;

  @NonNull
  public final TextView vicinity;

  private ListItemAutosuggestBinding(@NonNull LinearLayout rootView, @NonNull Button addStop,
      @NonNull ImageView addStopIcon, @NonNull TextView highlightedTitle,
      @NonNull TextView vicinity) {
    this.rootView = rootView;
    this.addStop = addStop;
    this.addStopIcon = addStopIcon;
    this.highlightedTitle = highlightedTitle;
    this.vicinity = vicinity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAutosuggestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAutosuggestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the new root; a true attachToParent with a null
    // parent fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.list_item_autosuggest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAutosuggestBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.add_stop;
      Button addStop = ViewBindings.findChildViewById(rootView, id);
      if (addStop == null) {
        break missingId;
      }

      id = R.id.add_stop_icon;
      ImageView addStopIcon = ViewBindings.findChildViewById(rootView, id);
      if (addStopIcon == null) {
        break missingId;
      }

      id = R.id.highlightedTitle;
      // A view found under this ID that is not a TextView fails this assignment with
      // ClassCastException.
      TextView highlightedTitle = ViewBindings.findChildViewById(rootView, id);
      if (highlightedTitle == null) {
        break missingId;
      }

      id = R.id.vicinity;
      TextView vicinity = ViewBindings.findChildViewById(rootView, id);
      if (vicinity == null) {
        break missingId;
      }

      // The cast runs only after all four children are found; a root that is not a LinearLayout
      // then throws ClassCastException.
      return new ListItemAutosuggestBinding((LinearLayout) rootView, addStop, addStopIcon,
          highlightedTitle, vicinity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
