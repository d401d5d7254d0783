/*
 * Concrete settings binding with no bound variables or observed fields, so its binding pass only
 * clears state. The constructor maps the root's views into an eight-slot array using sViewsWithIds
 * and hands the slots to the parent constructor. It then binds an included layout from slot 1 if
 * present and requests a first rebind. mDirtyFlags, guarded by synchronized(this), tracks whether
 * a rebind is pending: invalidateAll sets it, executeBindings clears it, and hasPendingBindings
 * reads it.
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

public class ActivitySettingsBindingImpl extends ActivitySettingsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.outer_container, 2);
        sViewsWithIds.put(R.id.update_container, 3);
        sViewsWithIds.put(R.id.update_time, 4);
        sViewsWithIds.put(R.id.settings_container, 5);
        sViewsWithIds.put(R.id.shadow, 6);
        sViewsWithIds.put(R.id.settings_progress, 7);
    }

    @Nullable
    private final ActionBarDrawerBinding mboundView0;

    public ActivitySettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the slot count, one more than the highest index, 7, put into sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivitySettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields matches onFieldChange having no cases. drawerTabLayout is passed as
        // null, so that field is always null for this class.
        super(bindingComponent, root, 0
            , (DrawerLayout) bindings[0]
            , null
            , (RelativeLayout) bindings[2]
            , (FrameLayout) bindings[5]
            , (RelativeLayout) bindings[7]
            , (View) bindings[6]
            , (LinearLayout) bindings[3]
            , (TextView) bindings[4]
            );
        // Clears the root's tag before setRootTag(root) runs below.
        this.drawerLayout.setTag(null);
        // Bound only when slot 1 holds a view; otherwise it stays null.
        this.mboundView0 = (bindings[1] != null) ? ActionBarDrawerBinding.bind((View) bindings[1]) : null;
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets a single bit. Any nonzero value makes hasPendingBindings return true until
                // executeBindings runs.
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
        // Accepts any variableId, ignores the value and always returns true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears the flags, so the only effect of a binding pass is that no rebind is pending
            // afterwards.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
