/*
 * Lists a route's actions in a non-cancelable dialog, one row per action with maneuver icon,
 * instruction and formatted distance. newInstance stores the actions in the fragment arguments,
 * onCreateView reads them back and hands them to ActionAdapter, and onStart sizes the window.
 * Tapping a row posts a PositionUpdateEvent with that action's offset on the default EventBus and
 * dismisses; the done button only dismisses.
 */
package com.tordevio.app.navigation;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordevio.app.R;
import com.tordevio.app.databinding.DialogRouteListBinding;
import com.tordevio.app.navigation.simulator.event.PositionUpdateEvent;
import com.tordevio.app.news.DividerItemDecoration;
import com.tordevio.app.routing.RouteManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class RouteListDialogFragment extends DialogFragment {
    private static final String LOG_TAG = RouteListDialogFragment.class.getName();

    private static final String ROUTE_ACTIONS_KEY = "ROUTE_ACTIONS_KEY";

    private ArrayList<RouteManager.RouteAction> mActions;

    DialogRouteListBinding mBinding;

    private int mTruckTypeSelection;

    /**
     * Passing the list through arguments lets the framework restore it when the fragment is
     * recreated; the actions must be Parcelable for putParcelableArrayList to accept them.
     */
    public static RouteListDialogFragment newInstance(ArrayList<RouteManager.RouteAction> actions) {
        RouteListDialogFragment fragment = new RouteListDialogFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList(ROUTE_ACTIONS_KEY, actions);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog() can be null when the fragment is not shown as a dialog, leaving no window to
        // size.
        if (getDialog() == null) {
            return;
        }

        // Phones take the full width; tablets use the tablet_dialog_width dimension, in pixels and
        // truncated to int. Height always wraps the content.
        int dialogWidth = WindowManager.LayoutParams.MATCH_PARENT;
        if (getResources().getBoolean(R.bool.is_tablet)) {
            dialogWidth = (int) getResources().getDimension(R.dimen.tablet_dialog_width);
            Log.d(LOG_TAG, "Tablet width: " + dialogWidth);
        }

        getDialog().getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_route_list, container, false);
        // The title feature must be removed before the window gets its content, which is set only
        // after this view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        final View rootView = mBinding.getRoot();

        Bundle b = getArguments();
        // A missing bundle or key only logs a warning and leaves mActions null, which the adapter
        // treats as an empty list.
        if (b != null) {
            if (b.containsKey(ROUTE_ACTIONS_KEY)) {
                mActions = b.getParcelableArrayList(ROUTE_ACTIONS_KEY);
                Log.d(LOG_TAG, "Found actions: " + mActions.size());
            } else {
                Log.w(LOG_TAG, "Bundle missing action");
            }
        } else {
            Log.w(LOG_TAG, "Bundle is null");
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mBinding.routeList.setLayoutManager(linearLayoutManager);
        mBinding.routeList.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mBinding.routeList.setAdapter(new ActionAdapter(getActivity(), mActions));
        mBinding.doneButton.setOnClickListener(this::handleDone);

        // Back presses and outside touches do not dismiss; only the done button or a row tap
        // closes the dialog.
        setCancelable(false);

        return rootView;
    }

    public void handleDone(View view) {
        Log.d(LOG_TAG, "handleDone()");
        dismiss();
    }

    /**
     * Inner rather than static so row clicks can call the enclosing fragment's dismiss().
     */
    public class ActionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context mContext;
        /**
         * Holds the same list the fragment read from its arguments, and may be null.
         */
        private ArrayList<RouteManager.RouteAction> mActions;

        public ActionAdapter(Context context, ArrayList<RouteManager.RouteAction> actions) {
            mContext = context;
            mActions = actions;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_route_action, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            Log.d(LOG_TAG, "onBindViewHolder(): " + pos);
            final ViewHolder vh = (ViewHolder) holder;
            final RouteManager.RouteAction action = mActions.get(pos);
            Log.d(LOG_TAG, "Instruction: " + action.getInstruction());

            int iconId = NavigationUtil.getManeuverIconResourceId(mContext,
                        action.getCombinedAction());
            vh.mIconView.setImageResource(iconId);

            final String instruction = action.getInstruction();
            vh.mInstructionView.setText(instruction);

            // intValue truncates the length before formatting, so 152.9 becomes 152.
            String formatedDistance = NavigationUtil.formatDistance(action.getLength().intValue());
            vh.mDistanceView.setText(formatedDistance);

            vh.mRootView.setOnClickListener((event) -> {
                Log.d(LOG_TAG, "Position clicked: " + pos);
                // The offset, truncated to an int, is posted for subscribers to act on, and the
                // dialog closes right after.
                EventBus.getDefault().post(new PositionUpdateEvent(action.getOffset().intValue()));
                dismiss();
            });
        }

        @Override
        public int getItemCount() {
            // Zero when no actions were supplied, so the list renders empty instead of failing.
            return mActions == null ? 0 : mActions.size();
        }
    }

    /**
     * Caches the icon, instruction and distance views so each bind skips findViewById; the root
     * view receives the row's click listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIconView;
        private TextView mInstructionView;
        private TextView mDistanceView;
        private View mRootView;

        public ViewHolder(View root) {
            super(root);
            mRootView = root;
            mIconView = root.findViewById(R.id.route_action_icon);
            mInstructionView = root.findViewById(R.id.route_action_instruction);
            mDistanceView = root.findViewById(R.id.route_action_distance);
        }
    }
}
