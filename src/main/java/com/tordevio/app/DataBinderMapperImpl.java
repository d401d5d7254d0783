/*
 * Maps layout resource ids and view tags to the generated binding class for each of the app's
 * data-bound layouts. A static table turns each R.layout id into a small internal number.
 * getDataBinder switches on that number, then picks the concrete binding by the view's tag, whose
 * prefix names the resource folder variant. getLayoutId does the reverse lookup from tag to
 * R.layout id, and convertBrIdToString resolves binding variable ids. Layout ids missing from the
 * table yield null, and collectDependencies supplies one further mapper.
 */
package com.tordevio.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tordevio.app.databinding.ActivityLoadWorkBindingLargeImpl;
import com.tordevio.app.databinding.ActivityLoadWorkBindingNormalLandImpl;
import com.tordevio.app.databinding.ActivityLoadWorkBindingNormalPortImpl;
import com.tordevio.app.databinding.ActivityNavBindingImpl;
import com.tordevio.app.databinding.ActivitySettingsBindingImpl;
import com.tordevio.app.databinding.ActivitySettingsBindingLargeImpl;
import com.tordevio.app.databinding.DialogHosOptionsBindingImpl;
import com.tordevio.app.databinding.DialogPolicyDetailsBindingImpl;
import com.tordevio.app.databinding.DialogRouteListBindingImpl;
import com.tordevio.app.databinding.DialogRouteOptionsBindingImpl;
import com.tordevio.app.databinding.DialogSearchBindingImpl;
import com.tordevio.app.databinding.TripPlannerHosBindingImpl;
import com.tordevio.app.databinding.TripPlannerHosBindingNormalLandImpl;
import com.tordevio.app.databinding.TripPlannerHosBindingNormalPortImpl;
import com.tordevio.app.databinding.TripPlannerMapBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Internal ids start at 1 because SparseIntArray.get returns 0 for a missing key, so the > 0
     * test in getDataBinder can tell known layouts from unknown ones.
     */
    private static final int LAYOUT_ACTIVITYLOADWORK = 1;

    private static final int LAYOUT_ACTIVITYNAV = 2;

    private static final int LAYOUT_ACTIVITYSETTINGS = 3;

    private static final int LAYOUT_DIALOGHOSOPTIONS = 4;

    private static final int LAYOUT_DIALOGPOLICYDETAILS = 5;

    private static final int LAYOUT_DIALOGROUTELIST = 6;

    private static final int LAYOUT_DIALOGROUTEOPTIONS = 7;

    private static final int LAYOUT_DIALOGSEARCH = 8;

    private static final int LAYOUT_TRIPPLANNERHOS = 9;

    private static final int LAYOUT_TRIPPLANNERMAP = 10;

    /**
     * Keyed by R.layout id and valued by the LAYOUT_ constants above, sized for its ten entries.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

    static {
        // Entries are fixed at class load. A new data-bound layout needs a constant above, a put
        // here, a case in getDataBinder and its tags in InnerLayoutIdLookup.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_load_work, LAYOUT_ACTIVITYLOADWORK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_nav, LAYOUT_ACTIVITYNAV);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings, LAYOUT_ACTIVITYSETTINGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_hos_options, LAYOUT_DIALOGHOSOPTIONS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_policy_details, LAYOUT_DIALOGPOLICYDETAILS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_route_list, LAYOUT_DIALOGROUTELIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_route_options, LAYOUT_DIALOGROUTEOPTIONS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_search, LAYOUT_DIALOGSEARCH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.trip_planner_hos, LAYOUT_TRIPPLANNERHOS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.trip_planner_map, LAYOUT_TRIPPLANNERMAP);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
                                         int layoutId) {
        // For example, R.layout.dialog_search yields 8 and lands in the dialog_search case. An id
        // outside the table yields 0 and goes straight to return null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // Without a tag the layout variant cannot be told apart, so a missing tag on a known
            // layout throws rather than returning null.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
            case  LAYOUT_ACTIVITYLOADWORK: {
                // Tags have the form folder/layout_0. Each qualified variant, such as
                // layout-large, gets its own binding class, and every check is an exact string
                // match.
                if("layout-large/activity_load_work_0".equals(tag)) {
                    return new ActivityLoadWorkBindingLargeImpl(bindingComponent, view);
                }
                if("layout-normal-land/activity_load_work_0".equals(tag)) {
                    return new ActivityLoadWorkBindingNormalLandImpl(bindingComponent, view);
                }
                if("layout-normal-port/activity_load_work_0".equals(tag)) {
                    return new ActivityLoadWorkBindingNormalPortImpl(bindingComponent, view);
                }
                // A known layout with an unrecognised tag throws instead of returning null, so a
                // tag the switch lacks surfaces when the view is bound.
                throw new IllegalArgumentException("The tag for activity_load_work is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYNAV: {
                if("layout/activity_nav_0".equals(tag)) {
                    return new ActivityNavBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_nav is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYSETTINGS: {
                if("layout-large/activity_settings_0".equals(tag)) {
                    return new ActivitySettingsBindingLargeImpl(bindingComponent, view);
                }
                if("layout/activity_settings_0".equals(tag)) {
                    return new ActivitySettingsBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
            }
            case  LAYOUT_DIALOGHOSOPTIONS: {
                if("layout/dialog_hos_options_0".equals(tag)) {
                    return new DialogHosOptionsBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for dialog_hos_options is invalid. Received: " + tag);
            }
            case  LAYOUT_DIALOGPOLICYDETAILS: {
                if("layout/dialog_policy_details_0".equals(tag)) {
                    return new DialogPolicyDetailsBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for dialog_policy_details is invalid. Received: " + tag);
            }
            case  LAYOUT_DIALOGROUTELIST: {
                if("layout/dialog_route_list_0".equals(tag)) {
                    return new DialogRouteListBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for dialog_route_list is invalid. Received: " + tag);
            }
            case  LAYOUT_DIALOGROUTEOPTIONS: {
                if("layout/dialog_route_options_0".equals(tag)) {
                    return new DialogRouteOptionsBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for dialog_route_options is invalid. Received: " + tag);
            }
            case  LAYOUT_DIALOGSEARCH: {
                if("layout/dialog_search_0".equals(tag)) {
                    return new DialogSearchBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for dialog_search is invalid. Received: " + tag);
            }
            case  LAYOUT_TRIPPLANNERHOS: {
                if("layout-normal-port/trip_planner_hos_0".equals(tag)) {
                    return new TripPlannerHosBindingNormalPortImpl(bindingComponent, view);
                }
                if("layout-normal-land/trip_planner_hos_0".equals(tag)) {
                    return new TripPlannerHosBindingNormalLandImpl(bindingComponent, view);
                }
                // The unqualified layout folder is checked after the normal-port and normal-land
                // variants. The order does not change the result, since every match is exact.
                if("layout/trip_planner_hos_0".equals(tag)) {
                    return new TripPlannerHosBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for trip_planner_hos is invalid. Received: " + tag);
            }
            case  LAYOUT_TRIPPLANNERMAP: {
                if("layout/trip_planner_map_0".equals(tag)) {
                    return new TripPlannerMapBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for trip_planner_map is invalid. Received: " + tag);
            }
            }
        }
        // Reached only for layout ids that are absent from the lookup table.
        return null;
    }

    /**
     * The multi-view variant builds no binding for any layout. It returns null for empty input,
     * and for a known layout it only requires that the first view has a tag before returning null
     * as well.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
                                         int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only views[0] is checked; the tags of the other views are never read.
            if(views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag maps to 0, the same value an unknown tag gets.
        if (tag == null) {
            return 0;
        }
        // Several tags share one R.layout id: for example, all three activity_load_work tags
        // return R.layout.activity_load_work. A missing key gives null, which is reported as 0.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only id 0, named _all, is registered; SparseArray.get returns null for any other id.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Each call returns a fresh list holding one new mapper from the data binding base
        // adapters library.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Nested holder class: Java initialises it, and fills its table, only on the first access to
     * sKeys.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(1);

        static {
            sKeys.put(0, "_all");
        }
    }

    private static class InnerLayoutIdLookup {
        /**
         * This is the reverse of the switch in getDataBinder. Each of the fifteen tags accepted
         * there maps back to its R.layout id, so a tag added there needs a matching entry here.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(15);

        static {
            sKeys.put("layout-large/activity_load_work_0", com.tordevio.app.R.layout.activity_load_work);
            sKeys.put("layout-normal-land/activity_load_work_0", com.tordevio.app.R.layout.activity_load_work);
            sKeys.put("layout-normal-port/activity_load_work_0", com.tordevio.app.R.layout.activity_load_work);
            sKeys.put("layout/activity_nav_0", com.tordevio.app.R.layout.activity_nav);
            sKeys.put("layout-large/activity_settings_0", com.tordevio.app.R.layout.activity_settings);
            sKeys.put("layout/activity_settings_0", com.tordevio.app.R.layout.activity_settings);
            sKeys.put("layout/dialog_hos_options_0", com.tordevio.app.R.layout.dialog_hos_options);
            sKeys.put("layout/dialog_policy_details_0", com.tordevio.app.R.layout.dialog_policy_details);
            sKeys.put("layout/dialog_route_list_0", com.tordevio.app.R.layout.dialog_route_list);
            sKeys.put("layout/dialog_route_options_0", com.tordevio.app.R.layout.dialog_route_options);
            sKeys.put("layout/dialog_search_0", com.tordevio.app.R.layout.dialog_search);
            sKeys.put("layout-normal-port/trip_planner_hos_0", com.tordevio.app.R.layout.trip_planner_hos);
            sKeys.put("layout-normal-land/trip_planner_hos_0", com.tordevio.app.R.layout.trip_planner_hos);
            sKeys.put("layout/trip_planner_hos_0", com.tordevio.app.R.layout.trip_planner_hos);
            sKeys.put("layout/trip_planner_map_0", com.tordevio.app.R.layout.trip_planner_map);
        }
    }
}
