/*
 * Binds the view_add_stop layout, whose LinearLayout root holds eleven required views. These
 * include a search field, a RecyclerView, an error text, buttons for adding and closing, and a
 * group of views for a "your location" suggestion. Both inflate overloads inflate the layout
 * detached, attach it to a parent only when asked, and pass the root to bind. bind resolves the
 * eleven IDs one after another in a fixed order. It builds the binding only if every lookup
 * returns a view, and otherwise throws naming the first ID that was not found.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

/** The view binding for {@code view_add_stop.xml}. */
public final class ViewAddStopBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  /**
   * Each public field is final and set once in the constructor, so it keeps pointing at the view
   * found when the binding was made.
   */
  @NonNull public final Button addStop;

  @NonNull public final RelativeLayout addStopActionContainer;

  @NonNull public final Button addStopClose;

  @NonNull public final TextView addStopError;

  /**
   * Exposed as the RecyclerView itself; setting its adapter and layout manager is left to the
   * caller.
   */
  @NonNull public final RecyclerView addStopRecycler;

  /**
   * This is android.widget.SearchView from the platform, not the AppCompat class, so a layout
   * using the AppCompat widget under this ID fails the lookup's type cast.
   */
  @NonNull public final SearchView addStopSearch;

  @NonNull public final RelativeLayout addStopSearchContainer;

  @NonNull public final Button addYourLocationStop;

  @NonNull public final ConstraintLayout yourLocationContainer;

  @NonNull public final ImageView yourLocationIcon;

  @NonNull public final LinearLayout yourLocationSuggestion;

  /**
   * Private, so instances come only from bind, which passes each view only after its lookup has
   * returned one.
   */
  private ViewAddStopBinding(@NonNull LinearLayout rootView, @NonNull Button addStop,
      @NonNull RelativeLayout addStopActionContainer, @NonNull Button addStopClose,
      @NonNull TextView addStopError, @NonNull RecyclerView addStopRecycler,
      @NonNull SearchView addStopSearch, @NonNull RelativeLayout addStopSearchContainer,
      @NonNull Button addYourLocationStop, @NonNull ConstraintLayout yourLocationContainer,
      @NonNull ImageView yourLocationIcon, @NonNull LinearLayout yourLocationSuggestion) {
    this.rootView = rootView;
    this.addStop = addStop;
    this.addStopActionContainer = addStopActionContainer;
    this.addStopClose = addStopClose;
    this.addStopError = addStopError;
    this.addStopRecycler = addStopRecycler;
    this.addStopSearch = addStopSearch;
    this.addStopSearchContainer = addStopSearchContainer;
    this.addYourLocationStop = addYourLocationStop;
    this.yourLocationContainer = yourLocationContainer;
    this.yourLocationIcon = yourLocationIcon;
    this.yourLocationSuggestion = yourLocationSuggestion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAddStopBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAddStopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value equal to the layout's root view, which bind casts
    // and searches.
    View root = inflater.inflate(R.layout.view_add_stop, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAddStopBinding bind(@NonNull View rootView) {
    // id holds the ID of the current lookup so that the code after the block can name the missing
    // view.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are absent only the first one is
      // reported. For example, if both add_stop and your_location_icon are missing, the exception
      // names add_stop.
      id = R.id.add_stop;
      Button addStop = ViewBindings.findChildViewById(rootView, R.id.add_stop);
      if (addStop == null) {
        break missingId;
      }

      id = R.id.add_stop_action_container;
      RelativeLayout addStopActionContainer = ViewBindings.findChildViewById(rootView, R.id.add_stop_action_container);
      if (addStopActionContainer == null) {
        break missingId;
      }

      id = R.id.add_stop_close;
      Button addStopClose = ViewBindings.findChildViewById(rootView, R.id.add_stop_close);
      if (addStopClose == null) {
        break missingId;
      }

      id = R.id.add_stop_error;
      TextView addStopError = ViewBindings.findChildViewById(rootView, R.id.add_stop_error);
      if (addStopError == null) {
        break missingId;
      }

      id = R.id.add_stop_recycler;
      // Throws ClassCastException if the view with this ID is not a RecyclerView, before any null
      // check.
      RecyclerView addStopRecycler = ViewBindings.findChildViewById(rootView, R.id.add_stop_recycler);
      if (addStopRecycler == null) {
        break missingId;
      }

      id = R.id.add_stop_search;
      SearchView addStopSearch = ViewBindings.findChildViewById(rootView, R.id.add_stop_search);
      if (addStopSearch == null) {
        break missingId;
      }

      id = R.id.add_stop_search_container;
      RelativeLayout addStopSearchContainer = ViewBindings.findChildViewById(rootView, R.id.add_stop_search_container);
      if (addStopSearchContainer == null) {
        break missingId;
      }

      id = R.id.add_your_location_stop;
      Button addYourLocationStop = ViewBindings.findChildViewById(rootView, R.id.add_your_location_stop);
      if (addYourLocationStop == null) {
        break missingId;
      }

      id = R.id.your_location_container;
      ConstraintLayout yourLocationContainer = ViewBindings.findChildViewById(rootView, R.id.your_location_container);
      if (yourLocationContainer == null) {
        break missingId;
      }

      id = R.id.your_location_icon;
      ImageView yourLocationIcon = ViewBindings.findChildViewById(rootView, R.id.your_location_icon);
      if (yourLocationIcon == null) {
        break missingId;
      }

      id = R.id.your_location_suggestion;
      // Final lookup; once it passes, all eleven required views are present.
      LinearLayout yourLocationSuggestion = ViewBindings.findChildViewById(rootView, R.id.your_location_suggestion);
      if (yourLocationSuggestion == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout, or the cast throws ClassCastException.
      return new ViewAddStopBinding((LinearLayout) rootView, addStop, addStopActionContainer,
          addStopClose, addStopError, addStopRecycler, addStopSearch, addStopSearchContainer,
          addYourLocationStop, yourLocationContainer, yourLocationIcon, yourLocationSuggestion);
    }
    // Reached only through a break; the resource name of id makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
