/*
 * Binds poi_info_dm, a LinearLayout tree with three buttons, a RelativeLayout content area, a
 * label TextView and four ImageViews. bind runs nine lookups beneath the root in a fixed order and
 * takes infoLayout from the root itself. It then either throws, naming the first missing id, or
 * returns an instance whose eleven fields never change.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class PoiInfoDmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView infoBottom;

  @NonNull
  public final Button infoButton1;

  @NonNull
  public final Button infoButton2;

  @NonNull
  public final Button infoButton3;

  @NonNull
  public final RelativeLayout infoContent;

  @NonNull
  public final TextView infoLabel;

  /**
   * Same LinearLayout as rootView; bind takes it from the root rather than by id lookup.
   */
  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final ImageView infoLeft;

  @NonNull
  public final ImageView infoRight;

  @NonNull
  public final ImageView infoTop;

  private PoiInfoDmBinding(@NonNull LinearLayout rootView, @NonNull ImageView infoBottom,
      @NonNull Button infoButton1, @NonNull Button infoButton2, @NonNull Button infoButton3,
      @NonNull RelativeLayout infoContent, @NonNull TextView infoLabel,
      @NonNull LinearLayout infoLayout, @NonNull ImageView infoLeft, @NonNull ImageView infoRight,
      @NonNull ImageView infoTop) {
    this.rootView = rootView;
    this.infoBottom = infoBottom;
    this.infoButton1 = infoButton1;
    this.infoButton2 = infoButton2;
    this.infoButton3 = infoButton3;
    this.infoContent = infoContent;
    this.infoLabel = infoLabel;
    this.infoLayout = infoLayout;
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
  public static PoiInfoDmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PoiInfoDmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate performs no type check on the layout's root, so a root that is not a LinearLayout
    // fails only later, at the casts in bind.
    View root = inflater.inflate(R.layout.poi_info_dm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PoiInfoDmBinding bind(@NonNull View rootView) {
    // Trace: if info_button_2 is missing, id was just set to R.id.info_button_2, the break skips
    // the remaining seven steps, and the message names info_button_2.
    int id;
    missingId: {
      id = R.id.info_bottom;
      ImageView infoBottom = ViewBindings.findChildViewById(rootView, R.id.info_bottom);
      if (infoBottom == null) {
        break missingId;
      }

      id = R.id.info_button_1;
      Button infoButton1 = ViewBindings.findChildViewById(rootView, R.id.info_button_1);
      if (infoButton1 == null) {
        break missingId;
      }

      id = R.id.info_button_2;
      Button infoButton2 = ViewBindings.findChildViewById(rootView, R.id.info_button_2);
      if (infoButton2 == null) {
        break missingId;
      }

      id = R.id.info_button_3;
      Button infoButton3 = ViewBindings.findChildViewById(rootView, R.id.info_button_3);
      if (infoButton3 == null) {
        break missingId;
      }

      id = R.id.info_content;
      RelativeLayout infoContent = ViewBindings.findChildViewById(rootView, R.id.info_content);
      if (infoContent == null) {
        break missingId;
      }

      id = R.id.info_label;
      TextView infoLabel = ViewBindings.findChildViewById(rootView, R.id.info_label);
      if (infoLabel == null) {
        break missingId;
      }

      // Placed between lookups but changes no id, since the root is not searched by
      // findChildViewById; a root of another type throws ClassCastException here instead of the
      // missing-view NullPointerException.
      LinearLayout infoLayout = (LinearLayout) rootView;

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

      // rootView is cast again here, so rootView and infoLayout hold the same reference.
      return new PoiInfoDmBinding((LinearLayout) rootView, infoBottom, infoButton1, infoButton2, infoButton3, infoContent, infoLabel, infoLayout, infoLeft, infoRight, infoTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers catching that type also catch a layout lacking
    // any of these nine ids.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
