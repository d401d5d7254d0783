/*
 * Connects the large-screen settings layout to its binding fields. The public constructor has
 * mapBindings collect the layout's views into a ten-slot array, and the private constructor casts
 * each slot into the superclass fields. A single dirty flag drives rebinding: invalidateAll sets
 * it and requests a rebind, hasPendingBindings reports it, and executeBindings clears it. No
 * variable or observable field is bound, so a binding pass sets no view properties.
 */
package com.tordevio.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.tordevio.app.R;

public class ActivitySettingsBindingLargeImpl extends ActivitySettingsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    // Maps view ids to their index in the bindings array.
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each value is a slot index in the bindings array and must stay below the array size of
        // 10 that the public constructor passes to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.drawer_tab_layout, 2);
        sViewsWithIds.put(R.id.outer_container, 4);
        sViewsWithIds.put(R.id.update_container, 5);
        sViewsWithIds.put(R.id.update_time, 6);
        sViewsWithIds.put(R.id.settings_container, 7);
        sViewsWithIds.put(R.id.shadow, 8);
        sViewsWithIds.put(R.id.settings_progress, 9);
    }

    private final ActionBarDrawerBinding mboundView0;
    private final RelativeLayout mboundView1;
    /**
     * Starts with every bit set, so the binding counts as pending until the first executeBindings;
     * the constructor's invalidateAll then narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public ActivitySettingsBindingLargeImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten is the bindings array length. Slots 2 and 3 may come back null, and the private
        // constructor then stores null for the included bindings.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivitySettingsBindingLargeImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the type its field expects, so if the layout puts a view of another
        // type at that index, this fails with ClassCastException.
        super(bindingComponent, root, 0
            , (DrawerLayout) bindings[0]
            , (bindings[2] != null) ? DrawerTabLayoutBinding.bind((View) bindings[2]) : null
            , (RelativeLayout) bindings[4]
            , (FrameLayout) bindings[7]
            , (RelativeLayout) bindings[9]
            , (View) bindings[8]
            , (LinearLayout) bindings[5]
            , (TextView) bindings[6]
            );
        this.drawerLayout.setTag(null);
        this.mboundView0 = (bindings[3] != null) ? ActionBarDrawerBinding.bind((View) bindings[3]) : null;
        this.mboundView1 = (RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Sets the dirty flag and requests a rebind, so the first executeBindings pass runs and
        // clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Every access to mDirtyFlags locks on this, so hasPendingBindings and executeBindings see
        // a consistent value.
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never marks the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole pass. After this, hasPendingBindings returns false until
        // invalidateAll runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
