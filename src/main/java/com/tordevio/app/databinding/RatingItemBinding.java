/*
 * Binds rating_item, a RelativeLayout whose single required child is a ColoredRatingBar. The root
 * fills both rootView and ratingLayout, and bind only has to find rating_view beneath it before
 * building the holder; a missing rating bar raises NullPointerException naming rating_view.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.view.ColoredRatingBar;

public final class RatingItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout ratingLayout;

  @NonNull
  public final ColoredRatingBar ratingView;

  private RatingItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout ratingLayout, @NonNull ColoredRatingBar ratingView) {
    this.rootView = rootView;
    this.ratingLayout = ratingLayout;
    this.ratingView = ratingView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RatingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RatingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rating_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RatingItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast precedes any assignment to id, which Java permits because the only way to reach
      // the throw is the break below, after id is set. A root of another type fails here with
      // ClassCastException.
      RelativeLayout ratingLayout = (RelativeLayout) rootView;

      id = R.id.rating_view;
      ColoredRatingBar ratingView = ViewBindings.findChildViewById(rootView, R.id.rating_view);
      if (ratingView == null) {
        break missingId;
      }

      // ratingLayout and the root argument are the same view, so getRoot and ratingLayout return
      // one object.
      return new RatingItemBinding((RelativeLayout) rootView, ratingLayout, ratingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
