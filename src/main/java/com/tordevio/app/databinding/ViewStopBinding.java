/*
 * Wraps the view_stop layout, whose root is a LinearLayout, and exposes 33 of its descendants as
 * typed public fields. These include text fields, their ColoredTextView labels, layout containers,
 * dividers and a group of weather views. inflate creates the view tree and hands it to bind, and
 * bind can also be called directly on an existing view. bind looks up each id in a fixed order and
 * builds the object only if every view is found. Otherwise it throws a NullPointerException naming
 * the first id that was missing.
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
import com.tordevio.sdk.util.view.ColoredTextView;

public final class ViewStopBinding implements ViewBinding {
  /**
   * This is the view bind received, and getRoot returns it; every public field below is a view
   * found beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button actionCallContact;

  @NonNull
  public final TextView advisoryText;

  @NonNull
  public final TextView billOfLading;

  @NonNull
  public final TextView contactName;

  /**
   * expandDivider, stopCurrentIndicator and weatherDivider are typed as plain View, so any view
   * class under those ids satisfies bind.
   */
  @NonNull
  public final View expandDivider;

  /**
   * findChildViewById returns whatever type the assignment asks for, and the cast is checked when
   * bind assigns the result. If label_bill_of_lading resolves to a view that is not a
   * ColoredTextView, bind fails with ClassCastException, not with the missing-id error.
   */
  @NonNull
  public final ColoredTextView labelBillOfLading;

  @NonNull
  public final ColoredTextView labelContact;

  @NonNull
  public final ColoredTextView labelPallets;

  @NonNull
  public final ColoredTextView labelPieces;

  @NonNull
  public final ColoredTextView labelProduct;

  @NonNull
  public final ColoredTextView labelStopDateTime;

  /**
   * All seven LinearLayout fields depend on those ids resolving to a LinearLayout or a subclass,
   * for the same cast reason as the labels.
   */
  @NonNull
  public final LinearLayout layoutDetails;

  @NonNull
  public final LinearLayout layoutIdentifiers;

  @NonNull
  public final LinearLayout maneuverContainer;

  /**
   * pallets, pieces and product are plain TextViews that sit next to label fields of the same
   * names.
   */
  @NonNull
  public final TextView pallets;

  @NonNull
  public final TextView pieces;

  @NonNull
  public final TextView product;

  @NonNull
  public final LinearLayout stopActionLayout;

  @NonNull
  public final LinearLayout stopCard;

  @NonNull
  public final View stopCurrentIndicator;

  @NonNull
  public final TextView stopDateTime;

  @NonNull
  public final LinearLayout stopExpander;

  @NonNull
  public final ImageView stopExpanderIcon;

  @NonNull
  public final LinearLayout weatherContainer;

  /**
   * weatherData, weatherError and weatherLoading must all resolve to RelativeLayout or a subclass.
   */
  @NonNull
  public final RelativeLayout weatherData;

  @NonNull
  public final TextView weatherDescription;

  @NonNull
  public final ImageView weatherDetails;

  @NonNull
  public final View weatherDivider;

  @NonNull
  public final RelativeLayout weatherError;

  @NonNull
  public final ImageView weatherIcon;

  @NonNull
  public final RelativeLayout weatherLoading;

  @NonNull
  public final ImageView weatherRefresh;

  @NonNull
  public final TextView weatherTemperature;

  /**
   * The constructor is private, so only bind creates instances, and it does so after every lookup
   * has returned non-null. Because of that, no field of a constructed binding is ever null.
   */
  private ViewStopBinding(@NonNull LinearLayout rootView, @NonNull Button actionCallContact,
      @NonNull TextView advisoryText, @NonNull TextView billOfLading, @NonNull TextView contactName,
      @NonNull View expandDivider, @NonNull ColoredTextView labelBillOfLading,
      @NonNull ColoredTextView labelContact, @NonNull ColoredTextView labelPallets,
      @NonNull ColoredTextView labelPieces, @NonNull ColoredTextView labelProduct,
      @NonNull ColoredTextView labelStopDateTime, @NonNull LinearLayout layoutDetails,
      @NonNull LinearLayout layoutIdentifiers, @NonNull LinearLayout maneuverContainer,
      @NonNull TextView pallets, @NonNull TextView pieces, @NonNull TextView product,
      @NonNull LinearLayout stopActionLayout, @NonNull LinearLayout stopCard,
      @NonNull View stopCurrentIndicator, @NonNull TextView stopDateTime,
      @NonNull LinearLayout stopExpander, @NonNull ImageView stopExpanderIcon,
      @NonNull LinearLayout weatherContainer, @NonNull RelativeLayout weatherData,
      @NonNull TextView weatherDescription, @NonNull ImageView weatherDetails,
      @NonNull View weatherDivider, @NonNull RelativeLayout weatherError,
      @NonNull ImageView weatherIcon, @NonNull RelativeLayout weatherLoading,
      @NonNull ImageView weatherRefresh, @NonNull TextView weatherTemperature) {
    this.rootView = rootView;
    this.actionCallContact = actionCallContact;
    this.advisoryText = advisoryText;
    this.billOfLading = billOfLading;
    this.contactName = contactName;
    this.expandDivider = expandDivider;
    this.labelBillOfLading = labelBillOfLading;
    this.labelContact = labelContact;
    this.labelPallets = labelPallets;
    this.labelPieces = labelPieces;
    this.labelProduct = labelProduct;
    this.labelStopDateTime = labelStopDateTime;
    this.layoutDetails = layoutDetails;
    this.layoutIdentifiers = layoutIdentifiers;
    this.maneuverContainer = maneuverContainer;
    this.pallets = pallets;
    this.pieces = pieces;
    this.product = product;
    this.stopActionLayout = stopActionLayout;
    this.stopCard = stopCard;
    this.stopCurrentIndicator = stopCurrentIndicator;
    this.stopDateTime = stopDateTime;
    this.stopExpander = stopExpander;
    this.stopExpanderIcon = stopExpanderIcon;
    this.weatherContainer = weatherContainer;
    this.weatherData = weatherData;
    this.weatherDescription = weatherDescription;
    this.weatherDetails = weatherDetails;
    this.weatherDivider = weatherDivider;
    this.weatherError = weatherError;
    this.weatherIcon = weatherIcon;
    this.weatherLoading = weatherLoading;
    this.weatherRefresh = weatherRefresh;
    this.weatherTemperature = weatherTemperature;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStopBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root even when a parent is given, so
    // bind receives the LinearLayout. Attaching is done by hand, which means parent must not be
    // null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_stop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStopBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path after the block.
    // This avoids nesting 33 if statements.
    missingId: {
      // Lookups run in alphabetical order of id, and id is reassigned before each one. When
      // several views are absent, only the one that comes first in this order is named in the
      // exception.
      id = R.id.action_call_contact;
      Button actionCallContact = ViewBindings.findChildViewById(rootView, id);
      if (actionCallContact == null) {
        break missingId;
      }

      id = R.id.advisory_text;
      TextView advisoryText = ViewBindings.findChildViewById(rootView, id);
      if (advisoryText == null) {
        break missingId;
      }

      id = R.id.bill_of_lading;
      TextView billOfLading = ViewBindings.findChildViewById(rootView, id);
      if (billOfLading == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.expand_divider;
      View expandDivider = ViewBindings.findChildViewById(rootView, id);
      if (expandDivider == null) {
        break missingId;
      }

      id = R.id.label_bill_of_lading;
      ColoredTextView labelBillOfLading = ViewBindings.findChildViewById(rootView, id);
      if (labelBillOfLading == null) {
        break missingId;
      }

      id = R.id.label_contact;
      ColoredTextView labelContact = ViewBindings.findChildViewById(rootView, id);
      if (labelContact == null) {
        break missingId;
      }

      id = R.id.label_pallets;
      ColoredTextView labelPallets = ViewBindings.findChildViewById(rootView, id);
      if (labelPallets == null) {
        break missingId;
      }

      id = R.id.label_pieces;
      ColoredTextView labelPieces = ViewBindings.findChildViewById(rootView, id);
      if (labelPieces == null) {
        break missingId;
      }

      id = R.id.label_product;
      ColoredTextView labelProduct = ViewBindings.findChildViewById(rootView, id);
      if (labelProduct == null) {
        break missingId;
      }

      id = R.id.label_stop_date_time;
      ColoredTextView labelStopDateTime = ViewBindings.findChildViewById(rootView, id);
      if (labelStopDateTime == null) {
        break missingId;
      }

      id = R.id.layout_details;
      LinearLayout layoutDetails = ViewBindings.findChildViewById(rootView, id);
      if (layoutDetails == null) {
        break missingId;
      }

      id = R.id.layout_identifiers;
      LinearLayout layoutIdentifiers = ViewBindings.findChildViewById(rootView, id);
      if (layoutIdentifiers == null) {
        break missingId;
      }

      id = R.id.maneuver_container;
      LinearLayout maneuverContainer = ViewBindings.findChildViewById(rootView, id);
      if (maneuverContainer == null) {
        break missingId;
      }

      // The field names here carry no prefix, but bind still checks each of them for null exactly
      // like the others.
      id = R.id.pallets;
      TextView pallets = ViewBindings.findChildViewById(rootView, id);
      if (pallets == null) {
        break missingId;
      }

      id = R.id.pieces;
      TextView pieces = ViewBindings.findChildViewById(rootView, id);
      if (pieces == null) {
        break missingId;
      }

      id = R.id.product;
      TextView product = ViewBindings.findChildViewById(rootView, id);
      if (product == null) {
        break missingId;
      }

      id = R.id.stop_action_layout;
      LinearLayout stopActionLayout = ViewBindings.findChildViewById(rootView, id);
      if (stopActionLayout == null) {
        break missingId;
      }

      id = R.id.stop_card;
      LinearLayout stopCard = ViewBindings.findChildViewById(rootView, id);
      if (stopCard == null) {
        break missingId;
      }

      id = R.id.stop_current_indicator;
      View stopCurrentIndicator = ViewBindings.findChildViewById(rootView, id);
      if (stopCurrentIndicator == null) {
        break missingId;
      }

      id = R.id.stop_date_time;
      TextView stopDateTime = ViewBindings.findChildViewById(rootView, id);
      if (stopDateTime == null) {
        break missingId;
      }

      id = R.id.stop_expander;
      LinearLayout stopExpander = ViewBindings.findChildViewById(rootView, id);
      if (stopExpander == null) {
        break missingId;
      }

      id = R.id.stop_expander_icon;
      ImageView stopExpanderIcon = ViewBindings.findChildViewById(rootView, id);
      if (stopExpanderIcon == null) {
        break missingId;
      }

      // The weather lookups form the last group, so a layout missing one of them fails only after
      // all the stop views have been found.
      id = R.id.weather_container;
      LinearLayout weatherContainer = ViewBindings.findChildViewById(rootView, id);
      if (weatherContainer == null) {
        break missingId;
      }

      id = R.id.weather_data;
      RelativeLayout weatherData = ViewBindings.findChildViewById(rootView, id);
      if (weatherData == null) {
        break missingId;
      }

      id = R.id.weather_description;
      TextView weatherDescription = ViewBindings.findChildViewById(rootView, id);
      if (weatherDescription == null) {
        break missingId;
      }

      id = R.id.weather_details;
      ImageView weatherDetails = ViewBindings.findChildViewById(rootView, id);
      if (weatherDetails == null) {
        break missingId;
      }

      id = R.id.weather_divider;
      View weatherDivider = ViewBindings.findChildViewById(rootView, id);
      if (weatherDivider == null) {
        break missingId;
      }

      id = R.id.weather_error;
      RelativeLayout weatherError = ViewBindings.findChildViewById(rootView, id);
      if (weatherError == null) {
        break missingId;
      }

      id = R.id.weather_icon;
      ImageView weatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (weatherIcon == null) {
        break missingId;
      }

      id = R.id.weather_loading;
      RelativeLayout weatherLoading = ViewBindings.findChildViewById(rootView, id);
      if (weatherLoading == null) {
        break missingId;
      }

      id = R.id.weather_refresh;
      ImageView weatherRefresh = ViewBindings.findChildViewById(rootView, id);
      if (weatherRefresh == null) {
        break missingId;
      }

      id = R.id.weather_temperature;
      TextView weatherTemperature = ViewBindings.findChildViewById(rootView, id);
      if (weatherTemperature == null) {
        break missingId;
      }

      // The cast of the root is the only check on its own type, and it throws ClassCastException
      // if the root is not a LinearLayout.
      return new ViewStopBinding((LinearLayout) rootView, actionCallContact, advisoryText,
          billOfLading, contactName, expandDivider, labelBillOfLading, labelContact, labelPallets,
          labelPieces, labelProduct, labelStopDateTime, layoutDetails, layoutIdentifiers,
          maneuverContainer, pallets, pieces, product, stopActionLayout, stopCard,
          stopCurrentIndicator, stopDateTime, stopExpander, stopExpanderIcon, weatherContainer,
          weatherData, weatherDescription, weatherDetails, weatherDivider, weatherError, weatherIcon,
          weatherLoading, weatherRefresh, weatherTemperature);
    }
    // getResourceName gives the full package:type/entry form, for example
    // com.tordevio.app:id/weather_icon when that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so callers of bind and inflate need no throws clause, and the
    // message carries the full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
