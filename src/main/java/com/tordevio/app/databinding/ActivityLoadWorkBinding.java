/*
 * Declares the shared data binding type for the activity_load_work layout, whose variant
 * subclasses fill in different subsets of its view fields. Each subclass constructor passes the
 * views it found, or null for views its variant lacks; drawerLayout, loadDetailContainer and
 * mapSection are the fields declared non-null. The static inflate and bind methods hand the layout
 * id to the data binding library, which builds the subclass matching the inflated view. The
 * overloads without a component argument use DataBindingUtil's default component.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.tordevio.app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Callers hold this abstract type, so they can use the fields without knowing which variant was
 * inflated.
 */
public abstract class ActivityLoadWorkBinding extends ViewDataBinding {
  @Nullable
  public final FloatingActionButton animationButton;

  @Nullable
  public final View detailsDivider;

  @Nullable
  public final LinearLayout detailsLayer;

  @Nullable
  public final View detailsSpacer;

  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * Null wherever the inflated variant has no drawer tab view.
   */
  @Nullable
  public final DrawerTabLayoutBinding drawerTabLayout;

  @NonNull
  public final View loadDetailContainer;

  @Nullable
  public final View mapDivider;

  @Nullable
  public final LinearLayout mapLayer;

  /**
   * Binding of the included trip planner map; subclasses register it as a contained binding so its
   * changes reach this one.
   */
  @NonNull
  public final TripPlannerMapBinding mapSection;

  @Nullable
  public final View mapSpacer;

  /**
   * _localFieldCount sizes the base class's table of observed fields, with one slot per field a
   * subclass watches.
   */
  protected ActivityLoadWorkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton animationButton, View detailsDivider, LinearLayout detailsLayer,
      View detailsSpacer, DrawerLayout drawerLayout, DrawerTabLayoutBinding drawerTabLayout,
      View loadDetailContainer, View mapDivider, LinearLayout mapLayer,
      TripPlannerMapBinding mapSection, View mapSpacer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animationButton = animationButton;
    this.detailsDivider = detailsDivider;
    this.detailsLayer = detailsLayer;
    this.detailsSpacer = detailsSpacer;
    this.drawerLayout = drawerLayout;
    this.drawerTabLayout = drawerTabLayout;
    this.loadDetailContainer = loadDetailContainer;
    this.mapDivider = mapDivider;
    this.mapLayer = mapLayer;
    this.mapSection = mapSection;
    this.mapSpacer = mapSpacer;
  }

  @NonNull
  public static ActivityLoadWorkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoadWorkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLoadWorkBinding>inflateInternal(inflater, R.layout.activity_load_work, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoadWorkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoadWorkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and unattached, so layout params that depend on a parent are not
    // applied to the root.
    return ViewDataBinding.<ActivityLoadWorkBinding>inflateInternal(inflater, R.layout.activity_load_work, null, false, component);
  }

  @NonNull
  public static ActivityLoadWorkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoadWorkBinding bind(@NonNull View view, @Nullable Object component) {
    // The library resolves the variant from the view's layout tag; the cast holds because each
    // variant extends this type.
    return (ActivityLoadWorkBinding)bind(component, view, R.layout.activity_load_work);
  }
}
