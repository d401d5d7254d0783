/*
 * Declares the typed fields of the dialog_route_list data binding, a done button, its container
 * and the route RecyclerView, and the static ways of obtaining one. It is abstract. A concrete
 * subclass maps the views and passes them up through the constructor. The inflate overloads send
 * the layout id to ViewDataBinding.inflateInternal, and bind sends it to ViewDataBinding.bind. The
 * data binding library picks the concrete class for the layout. The overloads without a component
 * use DataBindingUtil.getDefaultComponent().
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.tordevio.app.R;

public abstract class DialogRouteListBinding extends ViewDataBinding {
  @NonNull
  public final Button doneButton;

  @NonNull
  public final RelativeLayout doneContainer;

  @NonNull
  public final RecyclerView routeList;

  /**
   * The local field count is how many observable fields the subclass tracks for change
   * notifications; DialogRouteListBindingImpl passes 0.
   */
  protected DialogRouteListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button doneButton, RelativeLayout doneContainer, RecyclerView routeList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.doneButton = doneButton;
    this.doneContainer = doneContainer;
    this.routeList = routeList;
  }

  @NonNull
  public static DialogRouteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToroot) {
    // Fills in the default binding component and goes to the four-argument overload.
    return inflate(inflater, root, attachToroot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogRouteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToroot, @Nullable Object component) {
    // inflateInternal inflates dialog_route_list under the library's control, so the returned
    // object is the concrete binding class, cast to this type.
    return ViewDataBinding.<DialogRouteListBinding>inflateInternal(inflater, R.layout.dialog_route_list, root, attachToroot, component);
  }

  @NonNull
  public static DialogRouteListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogRouteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attaching, so the caller must add getRoot() to a container
    // itself.
    return ViewDataBinding.<DialogRouteListBinding>inflateInternal(inflater, R.layout.dialog_route_list, null, false, component);
  }

  @NonNull
  public static DialogRouteListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogRouteListBinding bind(@NonNull View view, @Nullable Object component) {
    // The static ViewDataBinding.bind resolves the binding class from the layout id and returns it
    // as its base type, hence the cast.
    return (DialogRouteListBinding)bind(component, view, R.layout.dialog_route_list);
  }
}
