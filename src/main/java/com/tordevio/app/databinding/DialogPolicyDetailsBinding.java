/*
 * Holds the four views with ids in dialog_policy_details: a title, a list and two buttons. They
 * are assigned once in the constructor from views a subclass has resolved. The inflate and bind
 * overloads all hand this layout's id to ViewDataBinding and differ only in parent, attachment and
 * binding component.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tordevio.app.R;

/**
 * Data-binding base class for dialog_policy_details. PolicyDetailsDialogFragment lists the route
 * policy results, one list_item_policy row each, and closes with done or cancel.
 */
public abstract class DialogPolicyDetailsBinding extends ViewDataBinding {
  @NonNull
  public final Button policyCancelButton;

  @NonNull
  public final TextView policyDetailsTitle;

  @NonNull
  public final Button policyDoneButton;

  /**
   * A RecyclerView shows no rows until its user gives it a layout manager and an adapter.
   */
  @NonNull
  public final RecyclerView policyList;

  /**
   * Views come in the field names' alphabetical order; _localFieldCount is the number of
   * observable fields the subclass tracks.
   */
  protected DialogPolicyDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button policyCancelButton, TextView policyDetailsTitle, Button policyDoneButton, RecyclerView policyList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.policyCancelButton = policyCancelButton;
    this.policyDetailsTitle = policyDetailsTitle;
    this.policyDoneButton = policyDoneButton;
    this.policyList = policyList;
  }

  @NonNull
  public static DialogPolicyDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the new root to root; false uses root only for layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogPolicyDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Returns a binding over views just inflated from R.layout.dialog_policy_details.
    return ViewDataBinding.<DialogPolicyDetailsBinding>inflateInternal(inflater, R.layout.dialog_policy_details, root, attachToRoot, component);
  }

  @NonNull
  public static DialogPolicyDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the XML root's layout params are not applied against one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogPolicyDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogPolicyDetailsBinding>inflateInternal(inflater, R.layout.dialog_policy_details, null, false, component);
  }

  @NonNull
  public static DialogPolicyDetailsBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogPolicyDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The runtime picks the binding class by layout id and root tag.
    return (DialogPolicyDetailsBinding)bind(component, view, R.layout.dialog_policy_details);
  }
}
