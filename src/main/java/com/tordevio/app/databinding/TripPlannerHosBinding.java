/*
 * Holds final references to the six views of trip_planner_hos: the root workHosContainer, the
 * hosSummary layout, three summary text views and showHosButton. Static inflate overloads build
 * the layout through ViewDataBinding.inflateInternal, and bind overloads wrap a view already
 * inflated from it. The Impl, NormalLand and NormalPort subclasses differ only in the root tag
 * they expect, which names the resource folder the layout came from, and the runtime picks among
 * them by that tag.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tordevio.app.R;

/**
 * Data-binding base class for trip_planner_hos. The trip planner's hours-of-service bar; its root,
 * workHosContainer, is shown or hidden as a whole.
 */
public abstract class TripPlannerHosBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout hosSummary;

  @NonNull
  public final ImageButton showHosButton;

  @NonNull
  public final TextView summaryHos;

  @NonNull
  public final TextView summaryStartFrom;

  @NonNull
  public final TextView summaryStartTime;

  /**
   * Each subclass passes slot 0 of its bindings array here, so this field is the same view as
   * getRoot().
   */
  @NonNull
  public final LinearLayout workHosContainer;

  /**
   * Views arrive already cast, in alphabetical order of the field names.
   */
  protected TripPlannerHosBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout hosSummary, ImageButton showHosButton, TextView summaryHos, TextView summaryStartFrom, TextView summaryStartTime, LinearLayout workHosContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hosSummary = hosSummary;
    this.showHosButton = showHosButton;
    this.summaryHos = summaryHos;
    this.summaryStartFrom = summaryStartFrom;
    this.summaryStartTime = summaryStartTime;
    this.workHosContainer = workHosContainer;
  }

  /**
   * With attachToRoot true the result is added to root; with false, root only supplies layout
   * params.
   */
  @NonNull
  public static TripPlannerHosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TripPlannerHosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TripPlannerHosBinding>inflateInternal(inflater, R.layout.trip_planner_hos, root, attachToRoot, component);
  }

  /**
   * Parentless, so the caller must attach the returned root itself.
   */
  @NonNull
  public static TripPlannerHosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TripPlannerHosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TripPlannerHosBinding>inflateInternal(inflater, R.layout.trip_planner_hos, null, false, component);
  }

  /**
   * Wraps a view inflated from any variant of trip_planner_hos; the view's tag decides which
   * subclass is built.
   */
  @NonNull
  public static TripPlannerHosBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TripPlannerHosBinding bind(@NonNull View view, @Nullable Object component) {
    // The runtime picks the binding class by layout id and root tag.
    return (TripPlannerHosBinding)bind(component, view, R.layout.trip_planner_hos);
  }
}
