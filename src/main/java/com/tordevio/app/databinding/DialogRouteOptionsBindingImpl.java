/*
 * Finds the dialog_route_options views in one pass over the inflated tree and hands them to
 * DialogRouteOptionsBinding's constructor. sViewsWithIds maps each view id to a slot in a
 * 14-element array, and slot 0 holds the tagged root. After construction the binding tracks only a
 * dirty flag: invalidateAll sets it and schedules a rebind, executeBindings clears it, and
 * hasPendingBindings reports it, each under the instance lock.
 */
package com.tordevio.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tordevio.app.R;

/**
 * Binding for dialog_route_options. It declares no variables or observable fields, so
 * executeBindings only clears the dirty flag.
 */
public class DialogRouteOptionsBindingImpl extends DialogRouteOptionsBinding {

    /**
     * Null because the layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Static, so every instance shares one id-to-slot table.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 13 must stay unique and below the 14 passed to mapBindings; a duplicate would
        // put two views in one slot, and a higher number would overrun the array.
        sViewsWithIds = new SparseIntArray();
        // Each id maps to its slot in the bindings array; slot 0 is the root, found by its
        // "layout/dialog_route_options_0" tag.
        sViewsWithIds.put(R.id.route_options_scroll_view, 1);
        sViewsWithIds.put(R.id.show_traffic, 2);
        sViewsWithIds.put(R.id.show_truck_restrictions, 3);
        sViewsWithIds.put(R.id.show_hybrid, 4);
        sViewsWithIds.put(R.id.map_mode_group, 5);
        sViewsWithIds.put(R.id.map_mode_auto, 6);
        sViewsWithIds.put(R.id.map_mode_day, 7);
        sViewsWithIds.put(R.id.map_mode_night, 8);
        sViewsWithIds.put(R.id.avoid_container, 9);
        sViewsWithIds.put(R.id.avoid_toll_roads, 10);
        sViewsWithIds.put(R.id.avoid_dirt_roads, 11);
        sViewsWithIds.put(R.id.avoid_tunnels, 12);
        sViewsWithIds.put(R.id.route_options_done_button, 13);
    }
    @NonNull
    private final android.widget.LinearLayout boundRoot;


    public DialogRouteOptionsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the array length: slot 0 for the root plus the 13 ids in sViewsWithIds.
        // mapBindings walks root once and fills each slot with the view whose id matches.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private DialogRouteOptionsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order and argument order differ: avoidContainer, the first argument, comes from
        // slot 9, and showTruckRestrictions, the last, from slot 3. The leading 0 says no local
        // fields are observed.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.CheckBox) bindings[11]
            , (android.widget.CheckBox) bindings[10]
            , (android.widget.CheckBox) bindings[12]
            , (android.widget.RadioButton) bindings[6]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.RadioGroup) bindings[5]
            , (android.widget.RadioButton) bindings[8]
            , (android.widget.Button) bindings[13]
            , (android.widget.ScrollView) bindings[1]
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.CheckBox) bindings[2]
            , (android.widget.CheckBox) bindings[3]
            );
        // The root is not listed in sViewsWithIds; mapBindings put it in slot 0, so this cast
        // relies on the layout's root being a LinearLayout.
        this.boundRoot = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag that mapBindings used to locate views.
        this.boundRoot.setTag(null);
        // Links root to this binding, so later lookups for the same view return this instance.
        setRootTag(root);
        // Makes the first rebind pending, so executeBindings runs once after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces the all-ones initial value with the single bit this layout uses; any
            // nonzero value counts as pending.
            mDirtyFlags = 0x1L;
        }
        // Called after the lock is released, so scheduling never runs while this binding's monitor
        // is held.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the same lock as the writers, so a flag set on another thread is seen
            // here.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every id is accepted and the value is discarded, because the layout declares no
        // variables to store it in.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means a field change never causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to apply to the views; clearing the flag makes hasPendingBindings
            // return false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
