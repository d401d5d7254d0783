/*
 * Shows one load from LoadManager and rebuilds its views from the current Load each time showLoad
 * or showStops runs. The load id comes from the arguments in onCreate. The Load can later be
 * replaced by updateLoad, by a WorkflowActionFinishedEvent for the same id, or by a handled
 * workflow result, and each of these redraws when a view exists. mStopViews holds one StopView per
 * sorted stop, in list order, and stop lookup, selection, maneuvers and weather all go through it.
 * Bus subscriptions and the workflow handler's events hold only between onResume and onPause, and
 * the shared handler's pending posts are dropped in onDestroy.
 */
package com.tordevio.app.loads;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.tordevio.app.R;
import com.tordevio.app.action.ActionUtil;
import com.tordevio.app.databinding.FragmentLoadDetailBinding;
import com.tordevio.app.documents.DocumentListActivity;
import com.tordevio.app.loads.event.AddStopClosedEvent;
import com.tordevio.app.loads.event.AddStopOpenedEvent;
import com.tordevio.app.loads.event.RequestWeatherEvent;
import com.tordevio.app.loads.event.WeatherStateChangeEvent;
import com.tordevio.app.loads.event.WorkflowActionFinishedEvent;
import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.app.rescanning.RescanRequestListActivity;
import com.tordevio.app.routing.DifficultManeuver;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.loads.Stop;
import com.tordevio.sdk.scanning.RescanManager;
import com.tordevio.sdk.scanning.RescanRequest;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.res.ResourceManager;
import com.here.sdk.core.GeoCoordinates;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Shows one load: its summary, notes, location updates, load actions, stops (as StopViews) and
 * links to its documents and rescan requests. Results of the workflow actions its buttons start
 * come back through onActivityResult, which the hosting activity forwards. The trip planner hosts
 * it too and drives stop selection, maneuvers and the add-stop view.
 */
public class LoadDetailFragment extends Fragment {

    private static final String LOG_TAG = LoadDetailFragment.class.getName();
    /**
     * Argument keys read in onCreate; newInstance sets both.
     */
    public static final String ARG_LOAD_ID = "ARG_LOAD_ID";
    public static final String ARG_SCROLL_TO_CURRENT = "ARG_SCROLL_TO_CURRENT";
    /**
     * Notes start collapsed to this many lines. The read-more toggle compares maxLines with this
     * value to tell which state it is in.
     */
    private static final int NOTES_COLLAPSED_LINES = 3;

    /**
     * What outlives a configuration change: the map center the add-stop view searches around.
     */
    public static class ViewModel extends androidx.lifecycle.ViewModel {
        /**
         * Set through setMapCenter and kept across configuration changes by the ViewModel.
         */
        public GeoCoordinates mMapCenter;
    }

    @Inject protected IConfig mConfig;
    @Inject protected RescanManager mRescanManager;
    @Inject protected EventBus mEventBus;
    @Inject protected ResourceManager mResourceManager;
    @Inject protected LoadManager mLoadManager;
    @Inject protected WeatherManager mWeatherManager;
    @Inject protected WorkflowManager mWorkflowManager;

    public ViewModel mViewModel;

    protected FragmentLoadDetailBinding mBinding;
    protected String mLoadId;
    /**
     * Null when LoadManager has no load with the id; onViewCreated then shows nothing.
     */
    protected Load mLoad;
    protected boolean mScrollToCurrent;
    /**
     * Handles the results of workflow actions. It must be given the current load whenever mLoad
     * changes, as onCreate and updateLoad do.
     */
    protected WorkflowResultHandler mWorkflowResultHandler;
    /**
     * One view per stop in sorted order, so an index here is the stop's position in the list.
     * showStops refills it.
     */
    protected final List<StopView> mStopViews = new ArrayList<>();
    /**
     * Main-thread handler for the delayed redraws and the first scroll; onDestroy clears it.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    public static LoadDetailFragment newInstance(String loadId, boolean scrollToCurrent) {
        LoadDetailFragment fragment = new LoadDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_LOAD_ID, loadId);
        args.putBoolean(ARG_SCROLL_TO_CURRENT, scrollToCurrent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InjectingApplication) getActivity().getApplicationContext()).getAppComponent().inject(this);
        // Scoped to this fragment, so the same ViewModel comes back after a configuration change.
        mViewModel = new ViewModelProvider(this).get(ViewModel.class);
        mLoadId = getArguments().getString(ARG_LOAD_ID);
        mScrollToCurrent = getArguments().getBoolean(ARG_SCROLL_TO_CURRENT, false);
        // The load is fetched once here. Later versions arrive through updateLoad and updateStops.
        mLoad = mLoadManager.getLoad(mLoadId);
        mWorkflowResultHandler = new WorkflowResultHandler(getActivity(), mLoadManager, mWorkflowManager);
        mWorkflowResultHandler.setLoad(mLoad);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentLoadDetailBinding.inflate(inflater, container, false);
        // The add-stop view shows once its button is tapped.
        mBinding.addStopContainer.setVisibility(View.GONE);
        mBinding.addStopButton.setOnClickListener(v -> {
            mBinding.addStopContainer.setVisibility(View.VISIBLE);
            mEventBus.post(new AddStopOpenedEvent());
        });
        mBinding.notesReadMore.setOnClickListener(v -> {
            // Example: at 3 lines the tap expands the notes to Integer.MAX_VALUE lines and turns
            // the arrow 180 degrees; the next tap collapses them back to 3.
            boolean collapsed = mBinding.specialNotes.getMaxLines() == NOTES_COLLAPSED_LINES;
            mBinding.specialNotes.setMaxLines(collapsed ? Integer.MAX_VALUE : NOTES_COLLAPSED_LINES);
            mBinding.notesReadMore.setRotation(collapsed ? 180 : 0);
        });
        mBinding.buttonSentDocuments.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), DocumentListActivity.class);
            intent.putExtra(DocumentListActivity.ARG_LOAD_ID, mLoad.getId());
            startActivity(intent);
        });
        mBinding.buttonRescanRequests.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), RescanRequestListActivity.class);
            // The rescan list reads the load id under this key.
            intent.putExtra("ARG_LOAD_ID", mLoad.getId());
            startActivity(intent);
        });
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mLoad != null) {
            showLoad();
            // Scrolls only when the arguments ask for it and the load has a current stop.
            if (mScrollToCurrent && mLoad.getCurrentStop() != null) {
                // Posted, so the stops are laid out before scrolling to one.
                Long current = mLoad.getCurrentStop().getInternalStopNumber();
                mHandler.post(() -> scrollToStop(current));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }
        // The workflow handler listens for its events only while the fragment is resumed, matching
        // the fragment's own bus registration.
        mWorkflowResultHandler.registerForEvents();
    }

    @Override
    public void onPause() {
        super.onPause();
        mEventBus.unregister(this);
        mWorkflowResultHandler.unregisterForEvents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending redraws and scrolls so that none run after the fragment is gone.
        mHandler.removeCallbacksAndMessages(null);
        mWorkflowResultHandler.destroy();
    }

    /**
     * Results of the workflow actions started from this load's buttons.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws only when the handler accepted the request and the view still exists.
        if (mWorkflowResultHandler.handle(requestCode, resultCode, data) && mBinding != null) {
            showLoad();
        }
    }

    /**
     * Shows the load as it now stands, for example after a synchronization.
     */
    public void updateLoad(Load load) {
        // A null load leaves the shown load as it is.
        if (load == null) {
            return;
        }
        mLoad = load;
        // The id follows the load, so later WorkflowActionFinishedEvents are matched against the
        // new id.
        mLoadId = load.getId();
        mWorkflowResultHandler.setLoad(load);
        if (mBinding != null) {
            showLoad();
        }
    }

    /**
     * Redraws only the stops.
     */
    public void updateStops(Load load) {
        // Unlike updateLoad, this keeps the workflow handler's load and redraws only the stops,
        // not the rest of the page.
        mLoad = load;
        if (mBinding != null) {
            showStops();
        }
    }

    protected void showLoad() {
        Log.d(LOG_TAG, "showLoad(): " + mLoad.getId());
        // Each text row hides, together with its container where one is given, when its value is
        // null or empty.
        setOrHide(mBinding.status, mBinding.layoutStatus, mLoad.getStatus());
        setOrHide(mBinding.customerName, null, mLoad.getCustomerName());
        setOrHide(mBinding.shortShipper, null, mLoad.getShortShipper());
        setOrHide(mBinding.shortConsignee, null, mLoad.getShortConsignee());
        setOrHide(mBinding.specialNotes, mBinding.notesContainer, mLoad.getSpecialNotes());
        // Every redraw resets the notes to collapsed.
        mBinding.specialNotes.setMaxLines(NOTES_COLLAPSED_LINES);
        StopView.showIdentifiers(mBinding.layoutIdentifiers, mLoad.getIdentifiers());

        if (mLoad.isLocationUpdatesEnabled()) {
            mBinding.locationUpdateView.setVisibility(View.VISIBLE);
            mBinding.locationUpdateView.updateView(mLoad);
        } else {
            mBinding.locationUpdateView.setVisibility(View.GONE);
        }

        showLoadActions();

        mBinding.addStopButton.setVisibility(
                mLoad.isTripPlannerEnabled() && !mLoad.isPreventTripEdits() ? View.VISIBLE : View.GONE);

        // The rescan button shows when any rescan request carries this load's order number;
        // without an order number it stays hidden.
        List<RescanRequest> rescans = mRescanManager.getRequests();
        boolean hasRescans = false;
        if (rescans != null && mLoad.getOrderNumber() != null) {
            for (RescanRequest request : rescans) {
                hasRescans |= mLoad.getOrderNumber().equals(request.getLoadNumber());
            }
        }
        mBinding.rescanButtonContainer.setVisibility(hasRescans ? View.VISIBLE : View.GONE);

        showAttachments();
        showStops();
    }

    protected void showStops() {
        List<Stop> stops = mLoad.getSortedStopList();
        // Example: 3 stops picks the plural text for 3.
        mBinding.numberOfStops.setText(getResources().getQuantityString(
                R.plurals.number_of_stops, stops.size(), stops.size()));
        // All stop views are rebuilt from scratch, so the new views start unselected.
        mBinding.layoutStops.removeAllViews();
        mStopViews.clear();
        for (Stop stop : stops) {
            StopView stopView = new StopView(getActivity());
            stopView.setStop(getActivity(), mLoad, stop);
            if (getActivity() instanceof TripPlannerActivity) {
                // The position is taken before the view is added, so the first stop's menu gets 0,
                // along with stops.size() as the count.
                int position = mStopViews.size();
                stopView.findViewById(R.id.stop_menu_icon).setOnClickListener(v ->
                        ((TripPlannerActivity) getActivity()).showStopMenu(stop, position, stops.size()));
            }
            // Only stops that have actions show an action state.
            if (stop.getActions() != null && stop.getActions().length > 0) {
                showActionState(stopView.findViewById(R.id.stop_action_layout), stop.getActionTriggered());
            }
            mBinding.layoutStops.addView(stopView);
            mStopViews.add(stopView);
        }
    }

    protected void showLoadActions() {
        View view = mBinding.loadDetailLoadActions;
        com.tordevio.sdk.util.Action[] actions = mLoad.getActions();
        if (actions == null || actions.length == 0) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        // The action layout is inflated into the container once and reused; its old buttons are
        // removed before the new ones are added.
        if (view.findViewById(R.id.action_layout) == null) {
            LayoutInflater.from(getActivity()).inflate(R.layout.action_layout, (ViewGroup) view, true);
        }
        ((ViewGroup) view.findViewById(R.id.action_layout)).removeAllViews();
        ActionUtil.addActionButtons(getActivity(), view, Arrays.asList(actions), mResourceManager, mLoad, null, 2);
        showActionState(view, mLoad.getActionTriggered());
    }

    /**
     * The action buttons, or their progress while an action is on its way (for ActionUtil's wait
     * time), then the error with a retry when it took longer.
     */
    protected void showActionState(View view, Date triggered) {
        // With no trigger time the action buttons show as usual.
        if (triggered == null) {
            ActionUtil.hideActionProgress(view);
            return;
        }
        // Example: if the wait time were 30000 ms and the action was triggered 10000 ms ago,
        // progress shows and showLoad runs again in 20000 ms. That redraw shows the error if the
        // trigger time is still set.
        long waited = new Date().getTime() - triggered.getTime();
        if (waited < ActionUtil.ACTION_BUTTON_WAIT_TIME) {
            ActionUtil.showActionProgress(view);
            mHandler.postDelayed(() -> {
                if (mBinding != null) {
                    showLoad();
                }
            }, ActionUtil.ACTION_BUTTON_WAIT_TIME - waited);
        } else {
            ActionUtil.showActionError(view);
        }
    }

    protected void showAttachments() {
        // The attachments row is removed and added again on each redraw, so repeated redraws do
        // not stack copies.
        View old = mBinding.loadDetailLayout.findViewById(R.id.attachments_container);
        if (old != null) {
            mBinding.loadDetailLayout.removeView(old);
        }
        // A load with no attachments gets no row at all.
        if (mLoad.getAttachments() == null || mLoad.getAttachments().isEmpty()) {
            return;
        }
        View attachments = LayoutInflater.from(getActivity())
                .inflate(R.layout.load_attachments_layout, mBinding.loadDetailLayout, false);
        int count = mLoad.getAttachments().size();
        ((TextView) attachments.findViewById(R.id.number_of_attachments)).setText(
                getResources().getQuantityString(R.plurals.number_of_attachments, count, count));
        attachments.findViewById(R.id.attachment_layout).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), AttachmentListActivity.class);
            intent.putExtra(AttachmentListActivity.ARG_LOAD_ID, mLoad.getId());
            startActivity(intent);
        });
        mBinding.loadDetailLayout.addView(attachments);
    }

    protected StopView findStopView(Long internalStopNumber) {
        for (StopView view : mStopViews) {
            // A null number matches nothing, so the result is null.
            if (internalStopNumber != null && internalStopNumber.equals(view.getStop().getInternalStopNumber())) {
                return view;
            }
        }
        return null;
    }

    public void scrollToStop(Long internalStopNumber) {
        StopView view = findStopView(internalStopNumber);
        if (view != null && mBinding != null) {
            // The stop's top is relative to layoutStops, so the container's own top is added to
            // get the scroll position.
            mBinding.loadDetail.smoothScrollTo(0, mBinding.layoutStops.getTop() + view.getTop());
        }
    }

    public void selectStop(Long internalStopNumber) {
        StopView view = findStopView(internalStopNumber);
        if (view != null) {
            // Other stops keep their state here; unselectAllStops clears them.
            view.setActivated(true);
        }
    }

    public void unselectAllStops() {
        for (StopView view : mStopViews) {
            view.setActivated(false);
        }
    }

    /**
     * Lists each stop's maneuvers under it: those of the route leg that ends at the stop.
     */
    public void handleDifficultManeuvers(List<DifficultManeuver> dangerous, List<DifficultManeuver> avoided,
            List<DifficultManeuver> ignored) {
        // Only dangerous maneuvers are split by leg: leg i goes to the i-th stop view, so a
        // maneuver on leg 2 is listed under the third stop. The avoided and ignored lists go whole
        // to every stop, and a null dangerous list gives each stop an empty list.
        for (int i = 0; i < mStopViews.size(); i++) {
            List<DifficultManeuver> leg = new ArrayList<>();
            if (dangerous != null) {
                for (DifficultManeuver maneuver : dangerous) {
                    // A null leg matches no stop, since Integer.equals(null) is false.
                    if (Integer.valueOf(i).equals(maneuver.getLeg())) {
                        leg.add(maneuver);
                    }
                }
            }
            mStopViews.get(i).showManeuvers(leg, avoided, ignored);
        }
    }

    public void setMapCenter(GeoCoordinates center) {
        // Stored even before the view exists.
        mViewModel.mMapCenter = center;
        if (mBinding != null) {
            mBinding.addStopView.setMapCenter(center);
        }
    }

    public void onEventMainThread(AddStopClosedEvent event) {
        // Delivered only while the fragment is registered, between onResume and onPause, when the
        // view exists.
        mBinding.addStopContainer.setVisibility(View.GONE);
    }

    public void onEventMainThread(WorkflowActionFinishedEvent event) {
        // Events for other loads are ignored.
        if (event.getLoad() != null && event.getLoad().getId().equals(mLoadId)) {
            updateLoad(event.getLoad());
        }
    }

    /**
     * A stop whose weather was switched on gets it fetched.
     */
    public void onEventMainThread(WeatherStateChangeEvent event) {
        StopView view = findStopView(event.stopNumber());
        // A stop whose weather was switched off needs no fetch.
        if (view != null && event.isShown()) {
            fetchWeather(view);
        }
    }

    public void onEventMainThread(RequestWeatherEvent event) {
        for (StopView view : mStopViews) {
            // Refreshes every stop that has weather switched on.
            if (view.getStop().isShowWeather()) {
                fetchWeather(view);
            }
        }
    }

    protected void fetchWeather(final StopView view) {
        mWeatherManager.getWeather(view.getStop(), (stop, weather) -> {
            // The answer is dropped unless the view still holds the very stop object the fetch was
            // made for.
            if (view.getStop() != stop) {
                return;
            }
            if (weather == null) {
                view.showWeatherError();
            } else {
                view.showWeather();
                // Kept with the load, so the weather shows again until the next fetch.
                mLoadManager.updateLoad(mLoad);
            }
        });
    }

    private void setOrHide(TextView view, View container, String text) {
        // Null and empty text both hide the view and its container.
        int visibility = text == null || text.isEmpty() ? View.GONE : View.VISIBLE;
        view.setText(text);
        view.setVisibility(visibility);
        if (container != null) {
            container.setVisibility(visibility);
        }
    }
}
