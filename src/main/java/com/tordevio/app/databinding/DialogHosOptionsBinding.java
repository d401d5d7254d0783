/*
 * Holds typed references to the sixteen views with ids in dialog_hos_options. They are assigned
 * once by the constructor, which a subclass calls with views it has already resolved. The inflate
 * and bind overloads all pass this layout's id to ViewDataBinding and differ only in parent,
 * attachment and binding component.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tordevio.app.R;

/**
 * Data-binding base class for dialog_hos_options. The views HOSOptionsDialogFragment edits: the
 * show-on-map box, the start stop, and the start time and duration pickers with their save and
 * clear buttons.
 */
public abstract class DialogHosOptionsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout durationContainer;

  @NonNull
  public final Button durationTimeClear;

  @NonNull
  public final TimePicker durationTimePicker;

  @NonNull
  public final Button durationTimeSave;

  @NonNull
  public final TextView durationValue;

  @NonNull
  public final Button hosDoneButton;

  @NonNull
  public final ScrollView hosScrollView;

  @NonNull
  public final CheckBox showHos;

  @NonNull
  public final Spinner startSpinner;

  @NonNull
  public final LinearLayout startStopContainer;

  /**
   * Typed as plain View, so only View methods such as setVisibility are available on it.
   */
  @NonNull
  public final View startStopDivider;

  @NonNull
  public final Button startTimeClear;

  @NonNull
  public final LinearLayout startTimeContainer;

  @NonNull
  public final TimePicker startTimePicker;

  @NonNull
  public final Button startTimeSave;

  @NonNull
  public final TextView startTimeValue;

  /**
   * The view parameters follow the field names' alphabetical order, not the layout's order. A
   * subclass must pass each view in its own position, and _localFieldCount is the number of
   * observable fields it tracks.
   */
  protected DialogHosOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout durationContainer, Button durationTimeClear, TimePicker durationTimePicker, Button durationTimeSave, TextView durationValue, Button hosDoneButton, ScrollView hosScrollView, CheckBox showHos, Spinner startSpinner, LinearLayout startStopContainer, View startStopDivider, Button startTimeClear, LinearLayout startTimeContainer, TimePicker startTimePicker, Button startTimeSave, TextView startTimeValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.durationContainer = durationContainer;
    this.durationTimeClear = durationTimeClear;
    this.durationTimePicker = durationTimePicker;
    this.durationTimeSave = durationTimeSave;
    this.durationValue = durationValue;
    this.hosDoneButton = hosDoneButton;
    this.hosScrollView = hosScrollView;
    this.showHos = showHos;
    this.startSpinner = startSpinner;
    this.startStopContainer = startStopContainer;
    this.startStopDivider = startStopDivider;
    this.startTimeClear = startTimeClear;
    this.startTimeContainer = startTimeContainer;
    this.startTimePicker = startTimePicker;
    this.startTimeSave = startTimeSave;
    this.startTimeValue = startTimeValue;
  }

  /**
   * With attachToRoot true the inflated root is added to root and the binding is returned; with
   * false root only supplies layout params.
   */
  @NonNull
  public static DialogHosOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogHosOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The returned binding's views are the ones just inflated from R.layout.dialog_hos_options.
    return ViewDataBinding.<DialogHosOptionsBinding>inflateInternal(inflater, R.layout.dialog_hos_options, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the XML root's layout params are not applied against a parent.
   */
  @NonNull
  public static DialogHosOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogHosOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false attachment, as in the one-argument overload, but with the given
    // component.
    return ViewDataBinding.<DialogHosOptionsBinding>inflateInternal(inflater, R.layout.dialog_hos_options, null, false, component);
  }

  /**
   * Binds a view that is already inflated instead of inflating a new one, using the default
   * component.
   */
  @NonNull
  public static DialogHosOptionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogHosOptionsBinding bind(@NonNull View view, @Nullable Object component) {
    // The runtime picks the binding class by layout id and root tag.
    return (DialogHosOptionsBinding)bind(component, view, R.layout.dialog_hos_options);
  }
}
