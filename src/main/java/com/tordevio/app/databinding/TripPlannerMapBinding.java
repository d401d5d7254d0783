/*
 * Holds final references to sixteen views of trip_planner_map plus the child binding of its
 * included layout, all set once by the constructor from arguments the subclass supplies. Static
 * inflate overloads go through ViewDataBinding.inflateInternal with R.layout.trip_planner_map and
 * use DataBindingUtil's default component unless one is passed. Bind overloads wrap a view already
 * inflated from that layout. The hours-of-service views are reached through workHosBar, not
 * through fields of this class.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.here.sdk.mapview.MapView;
import com.tordevio.app.R;
import com.tordevio.app.loads.PolicyButton;

/**
 * Data-binding base class for trip_planner_map, the map section of the trip planner: the overview
 * bar, the hours-of-service bar (workHosBar, an included trip_planner_hos), the map with its pin,
 * POI panel and buttons, and the coordinator layout that holds its snackbars.
 */
public abstract class TripPlannerMapBinding extends ViewDataBinding {
  @NonNull
  public final Button cancelMovePinButton;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ImageView editPinMarker;

  @NonNull
  public final ProgressBar loadWorkProgress;

  /**
   * Typed as the HERE SDK MapView, so this binding depends on that SDK at compile time.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final Button movePinButton;

  @NonNull
  public final TextView poiAddress;

  @NonNull
  public final LinearLayout poiInfo;

  @NonNull
  public final Button poiInfoAddStop;

  @NonNull
  public final ImageButton poiInfoCancel;

  @NonNull
  public final TextView poiName;

  /**
   * Typed as the app's PolicyButton, so the view at this id in the layout must be that class or
   * the cast in the subclass fails.
   */
  @NonNull
  public final PolicyButton policyButton;

  @NonNull
  public final ProgressBar routeProgress;

  @NonNull
  public final Button routeToStop;

  /**
   * A binding, not a view: the included trip_planner_hos gets its own TripPlannerHosBinding, whose
   * workHosContainer is the included root.
   */
  @NonNull
  public final TripPlannerHosBinding workHosBar;

  @NonNull
  public final LinearLayout workOverviewBar;

  @NonNull
  public final TextView workOverviewText;

  /**
   * _localFieldCount is the number of observed child fields the subclass tracks: 1, for
   * workHosBar.
   */
  protected TripPlannerMapBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button cancelMovePinButton, CoordinatorLayout coordinatorLayout, ImageView editPinMarker,
      ProgressBar loadWorkProgress, MapView mapView, Button movePinButton, TextView poiAddress,
      LinearLayout poiInfo, Button poiInfoAddStop, ImageButton poiInfoCancel, TextView poiName,
      PolicyButton policyButton, ProgressBar routeProgress, Button routeToStop,
      TripPlannerHosBinding workHosBar, LinearLayout workOverviewBar, TextView workOverviewText) {
    // ViewDataBinding sizes its array of local field observers from this count.
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelMovePinButton = cancelMovePinButton;
    this.coordinatorLayout = coordinatorLayout;
    this.editPinMarker = editPinMarker;
    this.loadWorkProgress = loadWorkProgress;
    this.mapView = mapView;
    this.movePinButton = movePinButton;
    this.poiAddress = poiAddress;
    this.poiInfo = poiInfo;
    this.poiInfoAddStop = poiInfoAddStop;
    this.poiInfoCancel = poiInfoCancel;
    this.poiName = poiName;
    this.policyButton = policyButton;
    this.routeProgress = routeProgress;
    this.routeToStop = routeToStop;
    // Stored as given; the included layout's views are reached through this child binding's own
    // fields.
    this.workHosBar = workHosBar;
    this.workOverviewBar = workOverviewBar;
    this.workOverviewText = workOverviewText;
  }

  /**
   * Uses the default component; attachToRoot decides whether the inflated view is added to root or
   * only takes its layout params.
   */
  @NonNull
  public static TripPlannerMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TripPlannerMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TripPlannerMapBinding>inflateInternal(inflater, R.layout.trip_planner_map, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the caller must attach the returned root.
   */
  @NonNull
  public static TripPlannerMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TripPlannerMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TripPlannerMapBinding>inflateInternal(inflater, R.layout.trip_planner_map, null, false, component);
  }

  /**
   * Wraps a view already inflated from trip_planner_map instead of inflating a new one.
   */
  @NonNull
  public static TripPlannerMapBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TripPlannerMapBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the runtime returns a general ViewDataBinding chosen by layout id
    // and root tag.
    return (TripPlannerMapBinding)bind(component, view, R.layout.trip_planner_map);
  }
}
