/*
 * Binds the variant of activity_load_work handled by this class, which has a drawer tab and an
 * included trip planner map but no animation button, divider, spacer or layer views. The public
 * constructor has mapBindings collect root's tagged and id'd views into seven slots. The private
 * constructor then hands those slots to the base class and keeps the two container views and the
 * optional action bar binding. State lives in mDirtyFlags: invalidateAll sets bit 1 and a change
 * in the map binding sets bit 0. executeBindings clears both bits and then runs the map's own
 * bindings.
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

public class ActivityLoadWorkBindingLargeImpl extends ActivityLoadWorkBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Seven slots, matching the count passed to mapBindings. The view in slot 2 hosts an include
    // of trip_planner_map, whose binding is stored in slot 5.
    sIncludes = new ViewDataBinding.IncludedLayouts(7);
    sIncludes.setIncludes(2, 
            new String[] {"trip_planner_map"},
            new int[] {5},
            new int[] {R.layout.trip_planner_map});
    // Views found by resource id rather than binding tag, with their slots: drawer tab in 3,
    // detail container in 6.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.drawer_tab_layout, 3);
    sViewsWithIds.put(R.id.load_detail_container, 6);
  }
  // views
  @Nullable
  private final com.tordevio.app.databinding.ActionBarDrawerBinding mboundView0;
  @NonNull
  private final android.widget.RelativeLayout mboundView1;
  @NonNull
  private final android.widget.LinearLayout mboundView2;

  public ActivityLoadWorkBindingLargeImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ActivityLoadWorkBindingLargeImpl(@NonNull DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field is observed, the map section. Views this variant lacks are passed as null.
    super(bindingComponent, root, 1
        , null
        , null
        , null
        , null
        , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
        , (bindings[3] != null) ? com.tordevio.app.databinding.DrawerTabLayoutBinding.bind((android.view.View) bindings[3]) : null
        , (android.view.View) bindings[6]
        , null
        , null
        , (com.tordevio.app.databinding.TripPlannerMapBinding) bindings[5]
        , null
        );
    // Removes the binding tag that mapBindings matched on.
    this.drawerLayout.setTag(null);
    // Makes the map section a child binding, so its change notices arrive in onFieldChange as
    // local field 0.
    setContainedBinding(this.mapSection);
    this.mboundView0 = (bindings[4] != null) ? com.tordevio.app.databinding.ActionBarDrawerBinding.bind((android.view.View) bindings[4]) : null;
    this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (android.widget.LinearLayout) bindings[2];
    this.mboundView2.setTag(null);
    // Tags the root with this binding so later lookups on the view return it.
    setRootTag(root);
    // Schedules the first bind; until it runs, hasPendingBindings reports true.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces any earlier flags rather than ORing them: a pending 0x1 becomes 0x2, meaning a
        // full rebind is pending.
        mDirtyFlags = 0x2L;
    }
    mapSection.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Checks this binding's own flags under the lock first, then asks the map section, so a
    // pending bind in either one counts.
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
    // No variable is stored: the id and value are ignored and true is returned for every call.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    // Passed down so the included map observes the same lifecycle.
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
    // fieldId 0 means the whole map binding changed. It sets bit 0 and returns true so a rebind is
    // requested; other field ids are ignored.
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
      // Flags are cleared before the nested bind runs, so a change raised during it sets a fresh
      // bit instead of being lost.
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
