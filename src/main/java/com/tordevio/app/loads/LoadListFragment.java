package com.tordevio.app.loads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tordevio.app.R;
import com.tordevio.app.documents.SwipeRefreshListFragment;
import com.tordevio.app.util.ThemeUtil;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.scanning.RescanRequest;
import com.tordevio.sdk.util.inject.InjectingApplication;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * A list fragment representing a list of Loads. This fragment also supports
 * tablet devices by allowing list items to be given an 'activated' state upon selection.
 * <p/>
 * Activities containing this fragment MUST implement the {@link LoadListFragment.Callbacks}
 * interface.
 */
public class LoadListFragment extends SwipeRefreshListFragment {

    private static final String LOG_TAG = LoadListFragment.class.getName();

    /* Interface allowing activities to handle fragment item selection/etc */
    public interface Callbacks {
        /**
         * Callback for the user to reload the data for the list
         */
        void refetch();

        void onItemSelected(String id);

        void onHistorySelected();
    }

    /**
     * A dummy implementation of the {@link LoadListFragment.Callbacks} interface that does
     * nothing. Used only when this fragment is not attached to an activity.
     */
    protected static Callbacks sDummyCallbacks = new Callbacks() {
        @Override
        public void refetch() {
            /* default: do nothing */
        }
        @Override
        public void onItemSelected(String id) {
            /* default: do nothing */
        }
        @Override
        public void onHistorySelected() {
            /* default: do nothing */
        }
    };

    /**
     * The serialization (saved instance state) Bundle key representing the
     * activated item position.
     */
    protected static final String STATE_ACTIVATED_POSITION = "activated_position";

    @Inject
    protected LoadManager mLoadManager;

    protected Callbacks mCallbacks = sDummyCallbacks;
    protected int mActivatedPosition = ListView.INVALID_POSITION;

    protected boolean mShowHistoryLink = false;
    protected boolean mFailed;
    protected List<Load> mLoads;
    /* Header that's shown on failure */
    protected View mHeader;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final InjectingApplication application = (InjectingApplication) getActivity()
                .getApplicationContext();
        application.getAppComponent().inject(this);
        // The fragment is retained across configuration changes, so mLoads, mFailed and the
        // injected manager outlive the view, while the header and list are rebuilt with each new
        // view.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // A new header is inflated for every view creation, so failure text set on an earlier
        // header does not carry over; onResume shows it again.
        mHeader = inflater.inflate(R.layout.header_sync_error, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /* Add error header */
        if (getListView().getAdapter() == null) {
            getListView().addHeaderView(mHeader);
        } else {
            final ListAdapter adapter = getListView().getAdapter();
            getListView().setAdapter(null);
            getListView().addHeaderView(mHeader);
            getListView().setAdapter(adapter);
        }
        /* Turn on selection for tablets */
        if (getResources().getBoolean(R.bool.is_tablet)) {
            setActivateOnItemClick(true);
        }
        /* Restore the previously serialized activated item position. */
        if (savedInstanceState != null
                && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            // Restored value is kept only in the field; no row is activated here.
            mActivatedPosition = savedInstanceState.getInt(STATE_ACTIVATED_POSITION);
        }
        /* Tint the pull to refresh indicator */
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor(ThemeUtil.getTintColor(
                getContext())));

        setOnRefreshListener(() -> {
            /* Tell the parent to do more work */
            Log.i(LOG_TAG, "onRefresh called from SwipeRefreshLayout");
            // While detached this reaches the do-nothing callbacks.
            mCallbacks.refetch();
        });

        getListView().setContentDescription(getActivity().getString(R.string.desc_load_list));
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        /*
         * Activities containing this fragment must implement its callbacks.
         */
        if (!(activity instanceof Callbacks)) {
            // Fails fast on attach so that every callback call later can assume a real handler.
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        /*
         * Reset the active callbacks interface to the dummy implementation.
         */
        mCallbacks = sDummyCallbacks;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFailed && mLoadManager != null) {
            // Rebuilds the failure message on the newly inflated header, using the manager's last
            // sync time rather than the time given originally.
            setFailed(mFailed, mLoadManager.getLastSynced());
        }
    }

    @Override
    public void onListItemClick(final ListView listView, final View view, final int position,
            final long id) {
        Log.d(LOG_TAG, "onListItemClick(): " + id);
        /*
         * Notify the active callbacks interface that an item has been selected.
         */
        if (position < getListView().getHeaderViewsCount()) {
            /* Error header selected */
            return;
        }
        super.onListItemClick(listView, view, position, id);
        final LoadListItem item = ((LoadListAdapter) getListAdapter()).getItem(position
                - getListView().getHeaderViewsCount());

        switch (item.getItemType()) {
            case LOAD:
                setActivatedPosition(item, position);
                mCallbacks.onItemSelected(item.getLoad().getId());
                break;
            case HISTORY_LINK:
                mCallbacks.onHistorySelected();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved while no row is activated, so a restore leaves the field at
        // INVALID_POSITION.
        if (mActivatedPosition != ListView.INVALID_POSITION) {
            /* Serialize and persist the mActivatedPosition item. */
            outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
        }
    }

    public void setActivateOnItemClick(final boolean activate) {
        getListView().setChoiceMode(
                activate ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
    }

    /**
     * Sets the list of Loads for the list to display and does not re-register
     * as refreshing.
     *
     * @param loads List of Loads to display
     * @param rescanRequests List of RescanRequests to display
     */
    public void setLoads(final List<Load> loads, final List<RescanRequest> rescanRequests) {
        // Replacing the adapter resets the list, so its scroll state is captured first and
        // restored after the swap.
        Parcelable state = getListView().onSaveInstanceState();
        final String selectedId = getSelectedLoadId();

        mLoads = loads;
        setListAdapter(LoadListAdapter.fromLoads(getActivity(), mLoads, rescanRequests,
                mShowHistoryLink));
        mActivatedPosition = ListView.INVALID_POSITION;
        setSelected(selectedId);

        getListView().onRestoreInstanceState(state);
    }

    /**
     * Sets the list of Loads for the list to display and re-registers
     * as refreshing.
     *
     * @param loads List of Loads to display
     * @param rescanRequests List of RescanRequests to display
     * @param showHistory boolean of whether to show history row
     */
    public void setLoads(final List<Load> loads,
            final List<RescanRequest> rescanRequests, final boolean showHistory) {
        // Only this overload clears the refreshing indicator and updates whether the history row
        // is shown.
        setRefreshing(false);
        mShowHistoryLink = showHistory;
        setLoads(loads, rescanRequests);
    }

    public boolean hasLoads() {
        return mLoads != null;
    }

    public Load getLoadAt(final int position) {
        // Position is a list position counting header rows, as getItemAtPosition expects; non-load
        // rows give null.
        final LoadListItem item = (LoadListItem) getListView().getItemAtPosition(position);
        switch (item.getItemType()) {
            case LOAD:
                return item.getLoad();
            default:
                return null;
        }
    }

    /**
     * Tells the fragment to register as failed without a last sync time,
     * continuing to show any load data that has already been set.
     *
     * @param failed True for failed, false for not failed
     */
    public void setFailed(final boolean failed) {
        this.setFailed(failed, null);
    }

    /**
     * Tells the fragment to register as failed, continuing to show any load
     * data that has already been set, and showing the lastSyncTime in the
     * message shown in the list.
     *
     * @param failed True for failed, false for not failed
     * @param lastSyncTime the last time that a sync happened that worked
     */
    public void setFailed(final boolean failed, final String lastSyncTime) {
        mFailed = failed;
        // Failure leaves the refresh indicator running; success turns it off.
        setRefreshing(failed);
        if (failed) {
            // With no known sync time the message reads "Never".
            final String syncTime = (lastSyncTime == null ? "Never" : lastSyncTime);
            showHeader(
                    getResources().getString(R.string.loads_sync_error_with_time, syncTime));
            /* If there is no data, show a failed list */
            if (mLoads == null || mLoads.isEmpty() || getListAdapter() == null) {
                // With nothing shown yet, an empty list is installed so the error header appears;
                // the current history-row setting is kept.
                setLoads(new ArrayList<>(), new ArrayList<>());
            }
        } else {
            hideHeader();
        }
    }

    protected void setActivatedPosition(final LoadListItem item, final int position) {
        // setSelected stores the adapter index, which getSelectedLoadId reads back; the list
        // position still counts the header rows.
        setSelected(item.getLoad().getId());
    }

    public String getSelectedLoadId() {
        final LoadListAdapter adapter = (LoadListAdapter) getListAdapter();
        // INVALID_POSITION is negative, so this also covers the case where nothing has been
        // selected.
        if (adapter != null && mActivatedPosition >= 0) {
            final LoadListItem item = adapter.getItem(mActivatedPosition);
            return item.getLoad().getId();
        }
        return null;
    }

    public void setSelected(final String id) {
        // A null id changes nothing and does not refresh the list.
        if (id == null) {
            return;
        }
        Log.d(LOG_TAG, "setSelected(): " + id);
        final LoadListAdapter adapter = (LoadListAdapter) getListAdapter();

        for (int i = 0, len = adapter.getCount(); i < len; i++) {
            final LoadListItem item = adapter.getItem(i);
            // History and other non-load rows have no Load, so they are skipped before their ids
            // are read.
            if (item == null || item.getItemType() != LoadListItem.ItemType.LOAD) {
                continue;
            }
            if (item.getLoad().getId().equals(id)) {
                Log.d(LOG_TAG, "Found selection");
                adapter.setSelected(i);
                mActivatedPosition = i;
                // Only the first load with a matching id is selected.
                break;
            }
        }
        // Runs even when no id matched, so rows redraw while the earlier selection index stays as
        // it was.
        adapter.notifyDataSetInvalidated();
    }

    protected void showHeader(final String message) {
        // Before onCreateView there is no header, and showing or hiding it does nothing.
        if (mHeader != null) {
            final TextView errorLabel = (TextView) mHeader.findViewById(R.id.label_error);
            /* Show the message */
            errorLabel.setText(message);
            errorLabel.setVisibility(View.VISIBLE);
        }
    }

    protected void hideHeader() {
        if (mHeader != null) {
            final TextView errorLabel = (TextView) mHeader.findViewById(R.id.label_error);
            errorLabel.setVisibility(View.GONE);
        }
    }
}
