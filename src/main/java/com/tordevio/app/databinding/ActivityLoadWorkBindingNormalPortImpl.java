/*
 * Binds the variant of activity_load_work handled by this class, which has the animation button,
 * map layer, spacers and map divider but no details divider and no drawer tab. The public
 * constructor has mapBindings collect root's views into ten slots. The private constructor gives
 * those slots to the base class and binds the action bar include when it is present. mDirtyFlags
 * tracks pending work: invalidateAll sets bit 1, a map binding change sets bit 0, and
 * executeBindings clears both and then runs the map's bindings.
 */
package com.tordevio.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.tordevio.app.R;

public class ActivityLoadWorkBindingNormalPortImpl extends ActivityLoadWorkBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Ten slots. Slot 1, the map layer, hosts an include of trip_planner_map, whose binding lands
    // in slot 3.
    sIncludes = new ViewDataBinding.IncludedLayouts(10);
    sIncludes.setIncludes(1, 
            new String[] {"trip_planner_map"},
            new int[] {3},
            new int[] {R.layout.trip_planner_map});
    sViewsWithIds = new SparseIntArray();
    // Views found by resource id, with slots: map divider 4, map spacer 5, details layer 6,
    // details spacer 7, detail container 8, animation button 9.
    sViewsWithIds.put(R.id.map_divider, 4);
    sViewsWithIds.put(R.id.map_spacer, 5);
    sViewsWithIds.put(R.id.details_layer, 6);
    sViewsWithIds.put(R.id.details_spacer, 7);
    sViewsWithIds.put(R.id.load_detail_container, 8);
    sViewsWithIds.put(R.id.animation_button, 9);
  }
  // views
  @Nullable
  private final com.tordevio.app.databinding.ActionBarDrawerBinding mboundView0;

  public ActivityLoadWorkBindingNormalPortImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private ActivityLoadWorkBindingNormalPortImpl(@NonNull DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One observed local field, the map section. The details divider and drawer tab are passed as
    // null because this variant lacks them.
    super(bindingComponent, root, 1
        , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[9]
        , null
        , (android.widget.LinearLayout) bindings[6]
        , (android.view.View) bindings[7]
        , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
        , null
        , (android.view.View) bindings[8]
        , (android.view.View) bindings[4]
        , (android.widget.LinearLayout) bindings[1]
        , (com.tordevio.app.databinding.TripPlannerMapBinding) bindings[3]
        , (android.view.View) bindings[5]
        );
    // Removes the binding tags that mapBindings used to find the root and the map layer.
    this.drawerLayout.setTag(null);
    this.mapLayer.setTag(null);
    // Makes the map a child binding so its changes come back through onFieldChange as local field
    // 0.
    setContainedBinding(this.mapSection);
    this.mboundView0 = (bindings[2] != null) ? com.tordevio.app.databinding.ActionBarDrawerBinding.bind((android.view.View) bindings[2]) : null;
    // Associates the root view with this binding.
    setRootTag(root);
    // Schedules the first bind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces earlier flags: any prior value becomes exactly 0x2, a full rebind.
        mDirtyFlags = 0x2L;
    }
    mapSection.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Own flags are read under the lock; the map section's pending state is also counted.
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (mapSection.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // The id and value are ignored and true is returned for every call.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    // Forwarded so the included map shares this lifecycle owner.
    super.setLifecycleOwner(lifecycleOwner);
    mapSection.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeMapSection((com.tordevio.app.databinding.TripPlannerMapBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeMapSection(com.tordevio.app.databinding.TripPlannerMapBinding MapSection, int fieldId) {
    // Only fieldId 0, a whole-object change, sets bit 0 and asks for a rebind; any other id
    // returns false.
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
    // Clearing the flags first means a change raised during the nested bind sets a new bit rather
    // than being lost.
    synchronized(this) {
      mDirtyFlags = 0;
    }
    executeBindingsOn(mapSection);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): mapSection
      flag 1 (0x2L): null
    flag mapping end*/
}
