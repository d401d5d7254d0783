/*
 * Binds poi_info, a LinearLayout root holding a RelativeLayout, two text views and four
 * ImageViews. bind looks up all seven children beneath the root in alphabetical id order and
 * throws on the first missing one, naming it. Otherwise it builds the single immutable holder that
 * callers reach through getRoot and the public fields.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class PoiInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout hosContent;

  @NonNull
  public final TextView hosLabel;

  @NonNull
  public final TextView hosTime;

  @NonNull
  public final ImageView infoBottom;

  @NonNull
  public final ImageView infoLeft;

  @NonNull
  public final ImageView infoRight;

  @NonNull
  public final ImageView infoTop;

  private PoiInfoBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout hosContent,
      @NonNull TextView hosLabel, @NonNull TextView hosTime, @NonNull ImageView infoBottom,
      @NonNull ImageView infoLeft, @NonNull ImageView infoRight, @NonNull ImageView infoTop) {
    this.rootView = rootView;
    this.hosContent = hosContent;
    this.hosLabel = hosLabel;
    this.hosTime = hosTime;
    this.infoBottom = infoBottom;
    this.infoLeft = infoLeft;
    this.infoRight = infoRight;
    this.infoTop = infoTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attach false, so the result is an unattached root with no
    // parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PoiInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The third argument is always false here; attachment happens by hand below, so the inflated
    // root is what bind receives even when a parent is given.
    View root = inflater.inflate(R.layout.poi_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PoiInfoBinding bind(@NonNull View rootView) {
    // id is assigned just before each lookup, and every break follows an assignment, so id is
    // definitely assigned at the throw and names the lookup that failed. For example, if the first
    // four children exist but info_left does not, the message names info_left.
    int id;
    missingId: {
      id = R.id.hos_content;
      RelativeLayout hosContent = ViewBindings.findChildViewById(rootView, R.id.hos_content);
      if (hosContent == null) {
        break missingId;
      }

      id = R.id.hos_label;
      TextView hosLabel = ViewBindings.findChildViewById(rootView, R.id.hos_label);
      if (hosLabel == null) {
        break missingId;
      }

      id = R.id.hos_time;
      TextView hosTime = ViewBindings.findChildViewById(rootView, R.id.hos_time);
      if (hosTime == null) {
        break missingId;
      }

      id = R.id.info_bottom;
      ImageView infoBottom = ViewBindings.findChildViewById(rootView, R.id.info_bottom);
      if (infoBottom == null) {
        break missingId;
      }

      id = R.id.info_left;
      ImageView infoLeft = ViewBindings.findChildViewById(rootView, R.id.info_left);
      if (infoLeft == null) {
        break missingId;
      }

      id = R.id.info_right;
      ImageView infoRight = ViewBindings.findChildViewById(rootView, R.id.info_right);
      if (infoRight == null) {
        break missingId;
      }

      id = R.id.info_top;
      ImageView infoTop = ViewBindings.findChildViewById(rootView, R.id.info_top);
      if (infoTop == null) {
        break missingId;
      }

      return new PoiInfoBinding((LinearLayout) rootView, hosContent, hosLabel, hosTime, infoBottom, infoLeft, infoRight, infoTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
