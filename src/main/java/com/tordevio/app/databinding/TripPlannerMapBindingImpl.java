package com.tordevio.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.tordevio.app.R;

/**
 * Binding for trip_planner_map. It has no expressions of its own; it only keeps the included
 * hours-of-service bar bound with it.
 */
public class TripPlannerMapBindingImpl extends TripPlannerMapBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // The bindings array has 18 slots: 0 the root, 1 the included trip_planner_hos, 2 to 17 the
    // views listed below.
    sIncludes = new ViewDataBinding.IncludedLayouts(18);
    // The trip_planner_hos include is a direct child of the root (slot 0) and is bound into
    // slot 1.
    sIncludes.setIncludes(0,
            new String[] {"trip_planner_hos"},
            new int[] {1},
            new int[] {R.layout.trip_planner_hos});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.work_overview_bar, 2);
    sViewsWithIds.put(R.id.work_overview_text, 3);
    sViewsWithIds.put(R.id.route_progress, 4);
    sViewsWithIds.put(R.id.map_view, 5);
    sViewsWithIds.put(R.id.edit_pin_marker, 6);
    sViewsWithIds.put(R.id.load_work_progress, 7);
    sViewsWithIds.put(R.id.policy_button, 8);
    sViewsWithIds.put(R.id.route_to_stop, 9);
    sViewsWithIds.put(R.id.move_pin_button, 10);
    sViewsWithIds.put(R.id.cancel_move_pin_button, 11);
    sViewsWithIds.put(R.id.poi_info, 12);
    sViewsWithIds.put(R.id.poi_name, 13);
    sViewsWithIds.put(R.id.poi_info_cancel, 14);
    sViewsWithIds.put(R.id.poi_address, 15);
    sViewsWithIds.put(R.id.poi_info_add_stop, 16);
    sViewsWithIds.put(R.id.coordinator_layout, 17);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public TripPlannerMapBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
  }
  private TripPlannerMapBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (android.widget.Button) bindings[11]
        , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[17]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.ProgressBar) bindings[7]
        , (com.here.sdk.mapview.MapView) bindings[5]
        , (android.widget.Button) bindings[10]
        , (android.widget.TextView) bindings[15]
        , (android.widget.LinearLayout) bindings[12]
        , (android.widget.Button) bindings[16]
        , (android.widget.ImageButton) bindings[14]
        , (android.widget.TextView) bindings[13]
        , (com.tordevio.app.loads.PolicyButton) bindings[8]
        , (android.widget.ProgressBar) bindings[4]
        , (android.widget.Button) bindings[9]
        , (com.tordevio.app.databinding.TripPlannerHosBinding) bindings[1]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.TextView) bindings[3]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the layout tag that mapBindings used to locate the root.
    this.mboundView0.setTag(null);
    // Registers workHosBar so that it rebinds as part of this binding.
    setContainedBinding(this.workHosBar);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is flag 1. It forces a rebind without marking workHosBar as changed.
        mDirtyFlags = 0x2L;
    }
    workHosBar.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (workHosBar.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The nested binding needs the same owner to observe LiveData.
    workHosBar.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeWorkHosBar((com.tordevio.app.databinding.TripPlannerHosBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeWorkHosBar(com.tordevio.app.databinding.TripPlannerHosBinding WorkHosBar, int fieldId) {
    // Only fieldId 0, a change of the whole child binding, sets flag 0.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
    executeBindingsOn(workHosBar);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): workHosBar
      flag 1 (0x2L): null
    flag mapping end*/
}
