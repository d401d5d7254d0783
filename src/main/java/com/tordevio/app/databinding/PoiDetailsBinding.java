/*
 * Binds poi_details, a RelativeLayout tree with two text views, call and navigate buttons, a
 * cancel image, a ScrollView and a top container. bind resolves six children beneath the root in a
 * fixed order and aborts at the first one that is missing. The root itself fills both rootView and
 * poiDetails, so those two fields always refer to the same object. The inflate overloads inflate
 * the layout and hand its root to bind, so every instance comes from bind.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class PoiDetailsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView poiDescription;

  /**
   * Same RelativeLayout as rootView; bind sets it from the root rather than finding it by id.
   */
  @NonNull
  public final RelativeLayout poiDetails;

  @NonNull
  public final Button poiInfoCall;

  @NonNull
  public final ImageView poiInfoCancel;

  @NonNull
  public final Button poiInfoNavigate;

  @NonNull
  public final TextView poiName;

  @NonNull
  public final ScrollView poiScroll;

  @NonNull
  public final RelativeLayout poiTopContainer;

  private PoiDetailsBinding(@NonNull RelativeLayout rootView, @NonNull TextView poiDescription,
      @NonNull RelativeLayout poiDetails, @NonNull Button poiInfoCall,
      @NonNull ImageView poiInfoCancel, @NonNull Button poiInfoNavigate,
      @NonNull TextView poiName, @NonNull ScrollView poiScroll,
      @NonNull RelativeLayout poiTopContainer) {
    this.rootView = rootView;
    this.poiDescription = poiDescription;
    this.poiDetails = poiDetails;
    this.poiInfoCall = poiInfoCall;
    this.poiInfoCancel = poiInfoCancel;
    this.poiInfoNavigate = poiInfoNavigate;
    this.poiName = poiName;
    this.poiScroll = poiScroll;
    this.poiTopContainer = poiTopContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PoiDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.poi_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PoiDetailsBinding bind(@NonNull View rootView) {
    // Lookup order decides which id is reported: with both poi_info_call and poi_name absent, the
    // break happens at poi_info_call and poi_name is never searched.
    int id;
    missingId: {
      id = R.id.poi_description;
      TextView poiDescription = ViewBindings.findChildViewById(rootView, R.id.poi_description);
      if (poiDescription == null) {
        break missingId;
      }

      // Taken from the root instead of searched for, because findChildViewById does not test the
      // root's own id. This step changes no id, so a wrong root type surfaces as
      // ClassCastException, not as the missing-view message.
      RelativeLayout poiDetails = (RelativeLayout) rootView;

      id = R.id.poi_info_call;
      Button poiInfoCall = ViewBindings.findChildViewById(rootView, R.id.poi_info_call);
      if (poiInfoCall == null) {
        break missingId;
      }

      id = R.id.poi_info_cancel;
      ImageView poiInfoCancel = ViewBindings.findChildViewById(rootView, R.id.poi_info_cancel);
      if (poiInfoCancel == null) {
        break missingId;
      }

      id = R.id.poi_info_navigate;
      Button poiInfoNavigate = ViewBindings.findChildViewById(rootView, R.id.poi_info_navigate);
      if (poiInfoNavigate == null) {
        break missingId;
      }

      id = R.id.poi_name;
      TextView poiName = ViewBindings.findChildViewById(rootView, R.id.poi_name);
      if (poiName == null) {
        break missingId;
      }

      id = R.id.poi_scroll;
      ScrollView poiScroll = ViewBindings.findChildViewById(rootView, R.id.poi_scroll);
      if (poiScroll == null) {
        break missingId;
      }

      id = R.id.poi_top_container;
      RelativeLayout poiTopContainer = ViewBindings.findChildViewById(rootView, R.id.poi_top_container);
      if (poiTopContainer == null) {
        break missingId;
      }

      // All nine references are final and set only here.
      return new PoiDetailsBinding((RelativeLayout) rootView, poiDescription, poiDetails, poiInfoCall, poiInfoCancel, poiInfoNavigate, poiName, poiScroll, poiTopContainer);
    }
    // getResourceName turns the int id back into its package:type/entry name for the message; an
    // id unknown to these resources would instead raise Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
