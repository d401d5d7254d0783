/*
 * Binds the fragment_add_stop layout under a LinearLayout root to five children: a details
 * container with an address text view, a SearchView inside its own container, and a ListView.
 * inflate builds the view tree and hands the root to bind. bind resolves the five ids in a fixed
 * order and throws on the first one absent. Every field of a returned binding is therefore
 * non-null and of the declared type. Keeping the search container and details container as
 * separate fields lets callers switch each group on its own through its visibility.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class FragmentAddStopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Container view for the stop details; the address text view is held separately in
   * addStopDetailsAddress.
   */
  @NonNull
  public final LinearLayout addStopDetails;

  @NonNull
  public final TextView addStopDetailsAddress;

  /**
   * The platform android.widget.SearchView, not the AndroidX one, so the view declared under this
   * id must be that class.
   */
  @NonNull
  public final SearchView addStopSearch;

  @NonNull
  public final LinearLayout addStopSearchContainer;

  /**
   * The id in R.id uses this same spelling, so renaming either one means renaming both.
   */
  @NonNull
  public final ListView resultsListViev;

  private FragmentAddStopBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addStopDetails, @NonNull TextView addStopDetailsAddress,
      @NonNull SearchView addStopSearch, @NonNull LinearLayout addStopSearchContainer,
      @NonNull ListView resultsListViev) {
    this.rootView = rootView;
    this.addStopDetails = addStopDetails;
    this.addStopDetailsAddress = addStopDetailsAddress;
    this.addStopSearch = addStopSearch;
    this.addStopSearchContainer = addStopSearchContainer;
    this.resultsListViev = resultsListViev;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddStopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddStopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent serves only to build fitting layout params; attaching happens through addView, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_add_stop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddStopBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Order is details, address, search, search container, results list. If only the list and the
    // search view are missing, the message names add_stop_search.
    missingId: {
      id = R.id.add_stop_details;
      LinearLayout addStopDetails = ViewBindings.findChildViewById(rootView, id);
      if (addStopDetails == null) {
        break missingId;
      }

      id = R.id.add_stop_details_address;
      TextView addStopDetailsAddress = ViewBindings.findChildViewById(rootView, id);
      if (addStopDetailsAddress == null) {
        break missingId;
      }

      id = R.id.add_stop_search;
      // The generic lookup casts to SearchView on assignment, so a different view class under this
      // id throws ClassCastException.
      SearchView addStopSearch = ViewBindings.findChildViewById(rootView, id);
      if (addStopSearch == null) {
        break missingId;
      }

      id = R.id.add_stop_search_container;
      LinearLayout addStopSearchContainer = ViewBindings.findChildViewById(rootView, id);
      if (addStopSearchContainer == null) {
        break missingId;
      }

      id = R.id.resultsListViev;
      ListView resultsListViev = ViewBindings.findChildViewById(rootView, id);
      if (resultsListViev == null) {
        break missingId;
      }

      // Runs only after all five lookups found views, and the root cast needs a LinearLayout outer
      // element.
      return new FragmentAddStopBinding((LinearLayout) rootView, addStopDetails,
          addStopDetailsAddress, addStopSearch, addStopSearchContainer, resultsListViev);
    }
    // getResourceName yields the full package:type/entry form, for example the name of
    // add_stop_search with its package prefix, instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
