/*
 * Resolves the views of dialog_hos_options once through mapBindings into a 17-slot array and
 * passes them by slot to the base constructor. The static table fixes which id lands in which
 * slot. A single dirty flag, guarded by this object's lock, is set by invalidateAll and cleared by
 * executeBindings; with no variables or observed fields, nothing else sets it.
 */
package com.tordevio.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tordevio.app.R;

/**
 * Binding for dialog_hos_options. It declares no variables or observable fields, so
 * executeBindings only clears the dirty flag.
 */
public class DialogHosOptionsBindingImpl extends DialogHosOptionsBinding {

    /**
     * Null: the layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The slot numbers here must match the bindings indices used in the private constructor.
        sViewsWithIds = new SparseIntArray();
        // Each id maps to its slot in the bindings array; slot 0 is the root, found by its
        // "layout/dialog_hos_options_0" tag.
        sViewsWithIds.put(R.id.hos_scroll_view, 1);
        sViewsWithIds.put(R.id.show_hos, 2);
        sViewsWithIds.put(R.id.start_stop_container, 3);
        sViewsWithIds.put(R.id.start_spinner, 4);
        sViewsWithIds.put(R.id.start_stop_divider, 5);
        sViewsWithIds.put(R.id.start_time_value, 6);
        sViewsWithIds.put(R.id.start_time_container, 7);
        sViewsWithIds.put(R.id.start_time_picker, 8);
        sViewsWithIds.put(R.id.start_time_clear, 9);
        sViewsWithIds.put(R.id.start_time_save, 10);
        sViewsWithIds.put(R.id.duration_value, 11);
        sViewsWithIds.put(R.id.duration_container, 12);
        sViewsWithIds.put(R.id.duration_time_picker, 13);
        sViewsWithIds.put(R.id.duration_time_clear, 14);
        sViewsWithIds.put(R.id.duration_time_save, 15);
        sViewsWithIds.put(R.id.hos_done_button, 16);
    }
    @NonNull
    private final android.widget.LinearLayout boundRoot;


    public DialogHosOptionsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the root slot plus the sixteen ids; it must exceed the highest slot in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private DialogHosOptionsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, so indices jump around: for
        // example, durationContainer is slot 12 and hosScrollView slot 1. The 0 says no observable
        // fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.Button) bindings[14]
            , (android.widget.TimePicker) bindings[13]
            , (android.widget.Button) bindings[15]
            , (android.widget.TextView) bindings[11]
            , (android.widget.Button) bindings[16]
            , (android.widget.ScrollView) bindings[1]
            , (android.widget.CheckBox) bindings[2]
            , (android.widget.Spinner) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (android.view.View) bindings[5]
            , (android.widget.Button) bindings[9]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TimePicker) bindings[8]
            , (android.widget.Button) bindings[10]
            , (android.widget.TextView) bindings[6]
            );
        // The layout's root must be a LinearLayout or this cast throws ClassCastException.
        this.boundRoot = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag that mapBindings used to locate views.
        this.boundRoot.setTag(null);
        // Links root to this binding, so later lookups for the same view return this instance.
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, which clears the flag through
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the only flag bit in use, since nothing else can become dirty.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ignores the id and value and reports true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so a change never marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound to the views; clearing the flag under the lock is the whole rebind.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
