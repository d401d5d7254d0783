/*
 * Maps the normal-size portrait trip_planner_hos tree onto typed fields. Its six slots and ids
 * match the default and landscape variants, so TripPlannerHosBinding gets the same five views plus
 * the root as workHosContainer. invalidateAll sets a dirty flag and requests a rebind, and
 * hasPendingBindings reports that flag; both take the instance lock.
 */
package com.tordevio.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tordevio.app.R;

/**
 * Normal-size portrait variant of trip_planner_hos; its summary lines are stacked. It declares no
 * variables or observable fields, so executeBindings only clears the dirty flag.
 */
public class TripPlannerHosBindingNormalPortImpl extends TripPlannerHosBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id maps to its slot in the bindings array; slot 0 is the root, found by its
        // "layout-normal-port/trip_planner_hos_0" tag.
        sViewsWithIds.put(R.id.hos_summary, 1);
        sViewsWithIds.put(R.id.summary_hos, 2);
        sViewsWithIds.put(R.id.summary_start_time, 3);
        sViewsWithIds.put(R.id.summary_start_from, 4);
        sViewsWithIds.put(R.id.show_hos_button, 5);
    }

    public TripPlannerHosBindingNormalPortImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree once and returns a six-entry array indexed by the slots
        // above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private TripPlannerHosBindingNormalPortImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The text views go summary_hos (2), then start_from (4), then start_time (3), as the base
        // constructor expects.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            );
        // The root tag was only needed to locate the root, so it is cleared.
        this.workHosContainer.setTag(null);
        setRootTag(root);
        // Sets the flag and asks for the first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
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
        // Nothing is observed, so no field change can request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
