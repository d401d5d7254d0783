/*
 * Concrete binding for activity_nav that fills the fields declared in ActivityNavBinding from an
 * inflated view tree. The static table sViewsWithIds gives each view with an ID a slot number.
 * mapBindings walks the tree once to fill a 52-element array, with slot 0 for the root. The
 * private constructor then casts each slot to the type of its matching field. The dirty-flag
 * methods are present but bind no variables, so executeBindings only clears the flag and
 * setVariable returns true without storing anything.
 */
package com.tordevio.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tordevio.app.R;

public class ActivityNavBindingImpl extends ActivityNavBinding {

    /**
     * No included layouts take part in the mapping, so null is what reaches mapBindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view's resource ID to its index in the bindings array. Slots 1 through 51 come from
     * this table and slot 0 is reserved for the root, which gives the array size of 52.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The slot numbers here must match the indexes the private constructor reads. For example,
        // R.id.map_view goes to slot 24, and the constructor casts bindings[24] to MapView for
        // mapView. Changing one side alone would put the wrong view into a field or throw
        // ClassCastException.
        sViewsWithIds.put(R.id.navigation_container, 1);
        sViewsWithIds.put(R.id.options_container, 2);
        sViewsWithIds.put(R.id.icon_restrictions, 3);
        sViewsWithIds.put(R.id.restrictions_text, 4);
        sViewsWithIds.put(R.id.route_list_overview, 5);
        sViewsWithIds.put(R.id.settings, 6);
        sViewsWithIds.put(R.id.start_label, 7);
        sViewsWithIds.put(R.id.start_text, 8);
        sViewsWithIds.put(R.id.end_label, 9);
        sViewsWithIds.put(R.id.end_text, 10);
        sViewsWithIds.put(R.id.summary_container, 11);
        sViewsWithIds.put(R.id.route_summary_dist, 12);
        sViewsWithIds.put(R.id.route_summary_time, 13);
        sViewsWithIds.put(R.id.route_summary_traffic, 14);
        sViewsWithIds.put(R.id.maneuver_container, 15);
        sViewsWithIds.put(R.id.lane_container, 16);
        sViewsWithIds.put(R.id.list_button, 17);
        sViewsWithIds.put(R.id.lane_info, 18);
        sViewsWithIds.put(R.id.speaker, 19);
        sViewsWithIds.put(R.id.maneuver_icon, 20);
        sViewsWithIds.put(R.id.road_icon, 21);
        sViewsWithIds.put(R.id.maneuver_text, 22);
        sViewsWithIds.put(R.id.maneuver_distance, 23);
        sViewsWithIds.put(R.id.map_view, 24);
        sViewsWithIds.put(R.id.coordinator_layout, 25);
        sViewsWithIds.put(R.id.btn_report_issue, 26);
        sViewsWithIds.put(R.id.btn_recenter_map, 27);
        sViewsWithIds.put(R.id.compass, 28);
        sViewsWithIds.put(R.id.route_progress, 29);
        sViewsWithIds.put(R.id.route_progress_text, 30);
        sViewsWithIds.put(R.id.startNavigationContainer, 31);
        sViewsWithIds.put(R.id.startNavigation, 32);
        sViewsWithIds.put(R.id.speed_info_container, 33);
        sViewsWithIds.put(R.id.speed_container, 34);
        sViewsWithIds.put(R.id.speed, 35);
        sViewsWithIds.put(R.id.speed_units, 36);
        sViewsWithIds.put(R.id.speed_limit_container, 37);
        sViewsWithIds.put(R.id.speed_limit_label, 38);
        sViewsWithIds.put(R.id.speed_limit, 39);
        sViewsWithIds.put(R.id.poi_info, 40);
        sViewsWithIds.put(R.id.poi_name, 41);
        sViewsWithIds.put(R.id.poi_address, 42);
        sViewsWithIds.put(R.id.poi_info_navigate, 43);
        sViewsWithIds.put(R.id.poi_info_cancel, 44);
        sViewsWithIds.put(R.id.navigation_bottom_container, 45);
        sViewsWithIds.put(R.id.street_name, 46);
        sViewsWithIds.put(R.id.miles_navigation, 47);
        sViewsWithIds.put(R.id.eta, 48);
        sViewsWithIds.put(R.id.minutes_navigation, 49);
        sViewsWithIds.put(R.id.hos_scroll, 50);
        sViewsWithIds.put(R.id.hos_container, 51);
    }
    /**
     * The layout's root RelativeLayout, taken from slot 0 of the mapped array.
     */
    @NonNull
    private final android.widget.RelativeLayout boundRoot;

    /**
     * mapBindings walks root a single time and returns an Object[52] indexed by slot. The size
     * must stay one more than the largest slot, which is 51.
     */
    public ActivityNavBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 52, sIncludes, sViewsWithIds));
    }
    private ActivityNavBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order.
        // btnRecenterMap comes first and is read from bindings[27]. The 0 passed as the local
        // field count matches onFieldChange never having anything to observe.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[27]
            , (androidx.appcompat.widget.AppCompatButton) bindings[26]
            , (com.tordevio.app.navigation.CompassView) bindings[28]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[25]
            , (android.widget.TextView) bindings[9]
            , (com.tordevio.app.navigation.AutoResizeTextView) bindings[10]
            , (com.tordevio.app.navigation.AutoResizeTextView) bindings[48]
            , (android.widget.LinearLayout) bindings[51]
            , (android.widget.HorizontalScrollView) bindings[50]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[16]
            , (com.tordevio.app.navigation.LaneInfoView) bindings[18]
            , (android.widget.ImageButton) bindings[17]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.TextView) bindings[23]
            , (android.widget.ImageView) bindings[20]
            , (com.tordevio.app.navigation.AutoResizeTextView) bindings[22]
            , (com.here.sdk.mapview.MapView) bindings[24]
            , (com.tordevio.app.navigation.AutoResizeTextView) bindings[47]
            , (com.tordevio.app.navigation.AutoResizeTextView) bindings[49]
            , (android.widget.LinearLayout) bindings[45]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[42]
            , (android.widget.RelativeLayout) bindings[40]
            , (android.widget.ImageButton) bindings[44]
            , (android.widget.Button) bindings[43]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageButton) bindings[19]
            , (android.widget.TextView) bindings[35]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.TextView) bindings[39]
            , (android.widget.LinearLayout) bindings[37]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[7]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[32]
            , (android.widget.FrameLayout) bindings[31]
            , (com.tordevio.app.navigation.AutoResizeTextView) bindings[8]
            , (android.widget.TextView) bindings[46]
            , (android.widget.LinearLayout) bindings[11]
            );
        this.boundRoot = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag on the inflated root. setRootTag then attaches this binding to root, so
        // the binding can later be found from the view.
        this.boundRoot.setTag(null);
        setRootTag(root);
        // Sets the single dirty bit and requests a rebind. hasPendingBindings reports true until
        // executeBindings has run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit this binding ever sets. With no variables, it just marks
                // that a full pass is pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // mDirtyFlags is read and written under the instance lock in every method here, because a
        // rebind request and its execution can run at different times.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for any variableId and ignores the value. No variable is stored, so nothing is
     * rebound as a result.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * No observable objects are registered, so a change is never reported and never triggers a
     * rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * There are no expressions to evaluate or views to update, so running the bindings only resets
     * the dirty flags to 0.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set, so the binding reports pending work from construction until
     * invalidateAll narrows the flags to 0x1 and executeBindings clears them.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
