/*
 * Declares typed view fields for the settings layout on top of the data binding runtime, plus the
 * static entry points that produce them. Overloads without a component call their counterpart with
 * DataBindingUtil.getDefaultComponent(). Overloads with a component go to ViewDataBinding for
 * R.layout.activity_settings and cast the result to this type. The protected constructor fills the
 * fields once, and since they are final they are never reassigned.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.tordevio.app.R;

public abstract class ActivitySettingsBinding extends ViewDataBinding {
  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * Nullable. The subclass ActivitySettingsBindingImpl passes null here.
   */
  @Nullable
  public final DrawerTabLayoutBinding drawerTabLayout;

  @NonNull
  public final RelativeLayout outerContainer;

  @NonNull
  public final FrameLayout settingsContainer;

  @NonNull
  public final RelativeLayout settingsProgress;

  @NonNull
  public final View shadow;

  @NonNull
  public final LinearLayout updateContainer;

  @NonNull
  public final TextView updateTime;

  /**
   * Passes the component, root and local field count to ViewDataBinding. The remaining arguments
   * are stored as the public fields in the same order.
   */
  protected ActivitySettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DrawerLayout drawerLayout, DrawerTabLayoutBinding drawerTabLayout, RelativeLayout outerContainer,
      FrameLayout settingsContainer, RelativeLayout settingsProgress, View shadow, LinearLayout updateContainer,
      TextView updateTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerLayout = drawerLayout;
    this.drawerTabLayout = drawerTabLayout;
    this.outerContainer = outerContainer;
    this.settingsContainer = settingsContainer;
    this.settingsProgress = settingsProgress;
    this.shadow = shadow;
    this.updateContainer = updateContainer;
    this.updateTime = updateTime;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component, so a caller that never set one ends up passing
    // null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_settings with the given root and attach flag and
    // binds it with the component. The result is typed as this abstract class.
    return ViewDataBinding.<ActivitySettingsBinding>inflateInternal(inflater, R.layout.activity_settings, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null root and false attach, so the returned view hierarchy is not attached to any
    // parent.
    return ViewDataBinding.<ActivitySettingsBinding>inflateInternal(inflater, R.layout.activity_settings, null, false, component);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // Calls the static ViewDataBinding bind overload that takes the component first. The layout ID
    // tells the runtime which layout the view belongs to.
    return (ActivitySettingsBinding)bind(component, view, R.layout.activity_settings);
  }
}
