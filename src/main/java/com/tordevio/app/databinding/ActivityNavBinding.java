/*
 * Holds typed references to the views in the activity_nav layout that have an ID, so callers can
 * reach the map, maneuver panel, speed readout, route summary and POI card without calling
 * findViewById. Every static inflate and bind method passes R.layout.activity_nav to the
 * ViewDataBinding machinery, either through inflateInternal or through the inherited bind. That
 * machinery builds a concrete subclass, such as ActivityNavBindingImpl, which finds each view and
 * passes it to the protected constructor. The fields are final and assigned once there, so they
 * are only usable after the whole view tree has been inflated and mapped.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tordevio.app.R;
import com.tordevio.app.navigation.AutoResizeTextView;
import com.tordevio.app.navigation.CompassView;
import com.tordevio.app.navigation.LaneInfoView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.here.sdk.mapview.MapView;

/**
 * Abstract, so instances come only from the factory methods below, which return a subclass built
 * for R.layout.activity_nav.
 */
public abstract class ActivityNavBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnRecenterMap;

  @NonNull
  public final AppCompatButton btnReportIssue;

  /**
   * CompassView, LaneInfoView and AutoResizeTextView are app classes. This binding only stores the
   * references and makes no calls on them.
   */
  @NonNull
  public final CompassView compass;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final TextView endLabel;

  @NonNull
  public final AutoResizeTextView endText;

  @NonNull
  public final AutoResizeTextView eta;

  @NonNull
  public final LinearLayout hosContainer;

  @NonNull
  public final HorizontalScrollView hosScroll;

  @NonNull
  public final ImageView iconRestrictions;

  @NonNull
  public final RelativeLayout laneContainer;

  @NonNull
  public final LaneInfoView laneInfo;

  @NonNull
  public final ImageButton listButton;

  @NonNull
  public final RelativeLayout maneuverContainer;

  @NonNull
  public final TextView maneuverDistance;

  @NonNull
  public final ImageView maneuverIcon;

  @NonNull
  public final AutoResizeTextView maneuverText;

  /**
   * This binding holds only the reference to the HERE SDK map view and forwards no calls to it.
   * Any lifecycle handling the map needs has to be done by whoever owns this binding.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final AutoResizeTextView milesNavigation;

  @NonNull
  public final AutoResizeTextView minutesNavigation;

  @NonNull
  public final LinearLayout navigationBottomContainer;

  @NonNull
  public final RelativeLayout navigationContainer;

  @NonNull
  public final RelativeLayout optionsContainer;

  @NonNull
  public final TextView poiAddress;

  @NonNull
  public final RelativeLayout poiInfo;

  @NonNull
  public final ImageButton poiInfoCancel;

  /**
   * Declared as a plain Button, unlike the AppCompatButton fields above, so the view in the layout
   * only has to be a Button or a subclass of it.
   */
  @NonNull
  public final Button poiInfoNavigate;

  @NonNull
  public final TextView poiName;

  @NonNull
  public final TextView restrictionsText;

  @NonNull
  public final ImageView roadIcon;

  @NonNull
  public final ImageView routeListOverview;

  @NonNull
  public final LinearLayout routeProgress;

  @NonNull
  public final TextView routeProgressText;

  @NonNull
  public final TextView routeSummaryDist;

  @NonNull
  public final TextView routeSummaryTime;

  @NonNull
  public final TextView routeSummaryTraffic;

  @NonNull
  public final ImageView settings;

  @NonNull
  public final ImageButton speaker;

  @NonNull
  public final TextView speed;

  @NonNull
  public final LinearLayout speedContainer;

  @NonNull
  public final LinearLayout speedInfoContainer;

  @NonNull
  public final TextView speedLimit;

  @NonNull
  public final LinearLayout speedLimitContainer;

  @NonNull
  public final TextView speedLimitLabel;

  @NonNull
  public final TextView speedUnits;

  @NonNull
  public final TextView startLabel;

  /**
   * startNavigation is the button inside startNavigationContainer. The two fields refer to
   * different views and must not be confused when toggling visibility.
   */
  @NonNull
  public final FloatingActionButton startNavigation;

  @NonNull
  public final FrameLayout startNavigationContainer;

  @NonNull
  public final AutoResizeTextView startText;

  @NonNull
  public final TextView streetName;

  @NonNull
  public final LinearLayout summaryContainer;

  /**
   * _localFieldCount is the number of observable objects the binding tracks, and the subclass
   * passes 0. The view arguments arrive in alphabetical field order, and the constructor only
   * stores them. It does no lookups, so the caller must match each argument to its field.
   */
  protected ActivityNavBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnRecenterMap, AppCompatButton btnReportIssue, CompassView compass,
      CoordinatorLayout coordinatorLayout, TextView endLabel, AutoResizeTextView endText,
      AutoResizeTextView eta, LinearLayout hosContainer, HorizontalScrollView hosScroll,
      ImageView iconRestrictions, RelativeLayout laneContainer, LaneInfoView laneInfo,
      ImageButton listButton, RelativeLayout maneuverContainer, TextView maneuverDistance,
      ImageView maneuverIcon, AutoResizeTextView maneuverText, MapView mapView,
      AutoResizeTextView milesNavigation, AutoResizeTextView minutesNavigation,
      LinearLayout navigationBottomContainer, RelativeLayout navigationContainer,
      RelativeLayout optionsContainer, TextView poiAddress, RelativeLayout poiInfo,
      ImageButton poiInfoCancel, Button poiInfoNavigate, TextView poiName,
      TextView restrictionsText, ImageView roadIcon, ImageView routeListOverview,
      LinearLayout routeProgress, TextView routeProgressText, TextView routeSummaryDist,
      TextView routeSummaryTime, TextView routeSummaryTraffic, ImageView settings,
      ImageButton speaker, TextView speed, LinearLayout speedContainer,
      LinearLayout speedInfoContainer, TextView speedLimit, LinearLayout speedLimitContainer,
      TextView speedLimitLabel, TextView speedUnits, TextView startLabel,
      FloatingActionButton startNavigation, FrameLayout startNavigationContainer,
      AutoResizeTextView startText, TextView streetName, LinearLayout summaryContainer) {
    // The base class records the binding component and root first, so the binding is registered
    // before any view field is filled.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRecenterMap = btnRecenterMap;
    this.btnReportIssue = btnReportIssue;
    this.compass = compass;
    this.coordinatorLayout = coordinatorLayout;
    this.endLabel = endLabel;
    this.endText = endText;
    this.eta = eta;
    this.hosContainer = hosContainer;
    this.hosScroll = hosScroll;
    this.iconRestrictions = iconRestrictions;
    this.laneContainer = laneContainer;
    this.laneInfo = laneInfo;
    this.listButton = listButton;
    this.maneuverContainer = maneuverContainer;
    this.maneuverDistance = maneuverDistance;
    this.maneuverIcon = maneuverIcon;
    this.maneuverText = maneuverText;
    this.mapView = mapView;
    this.milesNavigation = milesNavigation;
    this.minutesNavigation = minutesNavigation;
    this.navigationBottomContainer = navigationBottomContainer;
    this.navigationContainer = navigationContainer;
    this.optionsContainer = optionsContainer;
    this.poiAddress = poiAddress;
    this.poiInfo = poiInfo;
    this.poiInfoCancel = poiInfoCancel;
    this.poiInfoNavigate = poiInfoNavigate;
    this.poiName = poiName;
    this.restrictionsText = restrictionsText;
    this.roadIcon = roadIcon;
    this.routeListOverview = routeListOverview;
    this.routeProgress = routeProgress;
    this.routeProgressText = routeProgressText;
    this.routeSummaryDist = routeSummaryDist;
    this.routeSummaryTime = routeSummaryTime;
    this.routeSummaryTraffic = routeSummaryTraffic;
    this.settings = settings;
    this.speaker = speaker;
    this.speed = speed;
    this.speedContainer = speedContainer;
    this.speedInfoContainer = speedInfoContainer;
    this.speedLimit = speedLimit;
    this.speedLimitContainer = speedLimitContainer;
    this.speedLimitLabel = speedLimitLabel;
    this.speedUnits = speedUnits;
    this.startLabel = startLabel;
    this.startNavigation = startNavigation;
    this.startNavigationContainer = startNavigationContainer;
    this.startText = startText;
    this.streetName = streetName;
    this.summaryContainer = summaryContainer;
  }

  /**
   * The short form resolves the default component from DataBindingUtil and then goes through
   * inflate(inflater, component). That path inflates with a null parent and attachToRoot false.
   */
  @NonNull
  public static ActivityNavBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The root and attachToRoot arguments are passed through unchanged. As with LayoutInflater, a
   * non-null root that is not attached still supplies the layout parameters for the inflated root.
   */
  @NonNull
  public static ActivityNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload taking an explicit binding component. The non-deprecated overloads call it
   * with DataBindingUtil's default component.
   */
  @NonNull
  @Deprecated
  public static ActivityNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_nav under the given parent and wraps the result
    // in the binding registered for that layout.
    return ViewDataBinding.<ActivityNavBinding>inflateInternal(inflater, R.layout.activity_nav, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the returned root is detached and has no layout parameters from
    // a parent.
    return ViewDataBinding.<ActivityNavBinding>inflateInternal(inflater, R.layout.activity_nav, null, false, component);
  }

  /**
   * Wraps a view tree that was already inflated from activity_nav. A view from any other layout
   * cannot be bound as this type.
   */
  public static ActivityNavBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNavBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind is keyed by layout ID and returns a general ViewDataBinding, so the cast
    // narrows it to this class.
    return (ActivityNavBinding)bind(component, view, R.layout.activity_nav);
  }
}
