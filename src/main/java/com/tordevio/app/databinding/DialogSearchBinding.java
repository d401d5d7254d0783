/*
 * Holds final references to the three views of dialog_search, the distance spinner, the done
 * button and the image container, and offers static factories that inflate R.layout.dialog_search
 * or wrap a view already inflated from it. Inflate overloads end in
 * ViewDataBinding.inflateInternal and bind overloads end in the runtime's lookup by layout id,
 * which decides the concrete subclass the caller receives.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tordevio.app.R;

/**
 * Data-binding base class for dialog_search. SearchDialogFragment fills the distance spinner and
 * adds one list_item_layer row per search layer to the image container.
 */
public abstract class DialogSearchBinding extends ViewDataBinding {
  @NonNull
  public final Spinner distanceSpinner;

  @NonNull
  public final Button hosDoneButton;

  @NonNull
  public final LinearLayout imageContainer;

  /**
   * The subclass passes the views already cast, in alphabetical order of the field names:
   * distanceSpinner, hosDoneButton, imageContainer.
   */
  protected DialogSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Spinner distanceSpinner, Button hosDoneButton, LinearLayout imageContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.distanceSpinner = distanceSpinner;
    this.hosDoneButton = hosDoneButton;
    this.imageContainer = imageContainer;
  }

  /**
   * With attachToRoot true the inflated view is added to root; with false, root only supplies
   * layout params.
   */
  @NonNull
  public static DialogSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogSearchBinding>inflateInternal(inflater, R.layout.dialog_search, root, attachToRoot, component);
  }

  /**
   * Parentless: the root is neither attached nor given container layout params.
   */
  @NonNull
  public static DialogSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogSearchBinding>inflateInternal(inflater, R.layout.dialog_search, null, false, component);
  }

  /**
   * For a view that came from dialog_search by other means; the lookup keys on the layout tag on
   * the root view.
   */
  @NonNull
  public static DialogSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogSearchBinding bind(@NonNull View view, @Nullable Object component) {
    // The runtime picks the binding class by layout id and root tag.
    return (DialogSearchBinding)bind(component, view, R.layout.dialog_search);
  }
}
