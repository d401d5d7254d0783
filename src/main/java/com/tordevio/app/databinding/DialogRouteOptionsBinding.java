/*
 * Holds final references to the thirteen views of dialog_route_options and offers static factories
 * that either inflate that layout or wrap a view already inflated from it. Every inflate overload
 * ends in ViewDataBinding.inflateInternal with R.layout.dialog_route_options, and every bind
 * overload ends in the runtime's lookup by layout id, so callers get whichever subclass the
 * runtime selects for the layout. The fields are assigned once, in the constructor, from views the
 * subclass has already located and cast.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tordevio.app.R;

/**
 * Data-binding base class for dialog_route_options. The navigation options
 * RouteOptionsDialogFragment edits: traffic, truck restrictions, satellite map, map colours and
 * the route avoidances.
 */
public abstract class DialogRouteOptionsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout avoidContainer;

  @NonNull
  public final CheckBox avoidDirtRoads;

  @NonNull
  public final CheckBox avoidTollRoads;

  @NonNull
  public final CheckBox avoidTunnels;

  @NonNull
  public final RadioButton mapModeAuto;

  @NonNull
  public final RadioButton mapModeDay;

  @NonNull
  public final RadioGroup mapModeGroup;

  @NonNull
  public final RadioButton mapModeNight;

  @NonNull
  public final Button routeOptionsDoneButton;

  @NonNull
  public final ScrollView routeOptionsScrollView;

  @NonNull
  public final CheckBox showHybrid;

  @NonNull
  public final CheckBox showTraffic;

  @NonNull
  public final CheckBox showTruckRestrictions;

  /**
   * Arguments follow the alphabetical order of the field names, not their order in the layout, and
   * _localFieldCount goes to ViewDataBinding to size its table of observed fields.
   */
  protected DialogRouteOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout avoidContainer, CheckBox avoidDirtRoads, CheckBox avoidTollRoads, CheckBox avoidTunnels, RadioButton mapModeAuto, RadioButton mapModeDay, RadioGroup mapModeGroup, RadioButton mapModeNight, Button routeOptionsDoneButton, ScrollView routeOptionsScrollView, CheckBox showHybrid, CheckBox showTraffic, CheckBox showTruckRestrictions) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avoidContainer = avoidContainer;
    this.avoidDirtRoads = avoidDirtRoads;
    this.avoidTollRoads = avoidTollRoads;
    this.avoidTunnels = avoidTunnels;
    this.mapModeAuto = mapModeAuto;
    this.mapModeDay = mapModeDay;
    this.mapModeGroup = mapModeGroup;
    this.mapModeNight = mapModeNight;
    this.routeOptionsDoneButton = routeOptionsDoneButton;
    this.routeOptionsScrollView = routeOptionsScrollView;
    this.showHybrid = showHybrid;
    this.showTraffic = showTraffic;
    this.showTruckRestrictions = showTruckRestrictions;
  }

  /**
   * Uses DataBindingUtil's process-wide default component; with attachToRoot true the inflated
   * view is added to root, otherwise root only supplies layout params.
   */
  @NonNull
  public static DialogRouteOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * For callers that pass their own component; the three-argument overload above forwards here
   * with the default one.
   */
  @Deprecated
  @NonNull
  public static DialogRouteOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogRouteOptionsBinding>inflateInternal(inflater, R.layout.dialog_route_options, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root is neither attached nor given a container's layout
   * params; the caller must add it.
   */
  @NonNull
  public static DialogRouteOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogRouteOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false flag are what make the result detached.
    return ViewDataBinding.<DialogRouteOptionsBinding>inflateInternal(inflater, R.layout.dialog_route_options, null, false, component);
  }

  /**
   * Wraps a view already inflated from dialog_route_options instead of inflating a new one.
   */
  @NonNull
  public static DialogRouteOptionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogRouteOptionsBinding bind(@NonNull View view, @Nullable Object component) {
    // The runtime picks the binding class by layout id and root tag.
    return (DialogRouteOptionsBinding)bind(component, view, R.layout.dialog_route_options);
  }
}
