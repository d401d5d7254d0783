package com.tordevio.app.documents;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tordevio.app.R;
import com.tordevio.app.util.ThemeUtil;
import com.tordevio.sdk.scanning.Document;
import com.tordevio.sdk.scanning.DocumentStatus;
import com.tordevio.sdk.scanning.IDocument;
import com.tordevio.sdk.scanning.SentDocumentResponse;
import com.tordevio.sdk.scanning.workers.UploadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.Unit;

/**
 * A fragment representing a list of Items.
 *
 * <p>Large screen devices (such as tablets) are supported by replacing the details content with a
 * separate details view.
 *
 * <p>Activities containing this fragment MUST implement the {@link Callbacks} interface.
 */
public class DocumentListFragment extends SwipeRefreshListFragment
    implements InfiniteScrollListener.InfiniteScrollHandler {

  private static final String LOG_TAG = DocumentListFragment.class.getName();

  private static final String ARG_FROM_SCAN_FLOW = "ARG_FROM_SCAN_FLOW";

  /** The serialization (saved instance state) Bundle key representing the activated item */
  private static final String STATE_ACTIVATED_POSITION = "activated_position";

  /**
   * A dummy implementation of the {@link Callbacks} interface that does nothing. Used only when
   * this fragment is not attached to an activity.
   */
  private static Callbacks sDummyCallbacks =
      new Callbacks() {
        @Override
        public void onItemSelected(SentDocumentResponse.SentDocument item) {}

        @Override
        public void requestDetails(SentDocumentResponse.SentDocument item) {}

        @Override
        public void requestDelayedDetails(SentDocumentResponse.SentDocument item) {}

        @Override
        public void refresh(boolean reset) {}
      };
  /** The fragment's current callback object, which is notified of list item clicks. */
  private Callbacks mCallbacks = sDummyCallbacks;
  /** The current activated item position. Only used on tablets. */
  private int mActivatedPosition = ListView.INVALID_POSITION;
  /** Flag indicating whether the fragment was created from the scan flow */
  protected boolean mFromScanFlow;
  /** A helper class for scrolling lists and triggering new fetches. */
  protected InfiniteScrollListener mScrollListener;

  private UploadManager mUploadManager;
  private boolean mHasPendingDocumentProgress;

  /** A callback interface that all activities containing this fragment must implement. */
  public interface Callbacks {
    /**
     * Callback for when an item has been selected.
     *
     * @param item A SentDocument representing the selected item
     */
    void onItemSelected(SentDocumentResponse.SentDocument item);

    /**
     * Callback for when necessary details of the item have not been fetched.
     *
     * @param item A SentDocument representing the item without details fetched.
     */
    void requestDetails(SentDocumentResponse.SentDocument item);

    /**
     * Callback for when an item needs more detail data but should be delayed to give the server
     * more time to render the document.
     *
     * @param item A SentDocument representing the item without details fetched.
     */
    void requestDelayedDetails(SentDocumentResponse.SentDocument item);

    /**
     * Callback to fetch items from the server.
     *
     * @param reset If true, fetch from the start; if false, fetch more items after the last one.
     */
    void refresh(boolean reset);
  }

  /** Factory method begin displaying resulting documents. */
  public static DocumentListFragment newInstance(boolean fromScanFlow) {
    DocumentListFragment fragment = new DocumentListFragment();
    Bundle args = new Bundle();
    args.putBoolean(ARG_FROM_SCAN_FLOW, fromScanFlow);
    fragment.setArguments(args);

    return fragment;
  }

  /**
   * Mandatory empty constructor for the fragment manager to instantiate the fragment (e.g. upon
   * screen orientation changes).
   */
  public DocumentListFragment() {}

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mFromScanFlow = getArguments().getBoolean(ARG_FROM_SCAN_FLOW);
    }

    // getContext() is valid here because onCreate runs after the fragment is attached.
    mUploadManager = new UploadManager(getContext().getApplicationContext());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Restore the previously serialized activated item position.
    if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
      setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
    }

    // mSwipeRefreshLayout is created in the base class's onCreateView, which runs before this.
    this.mSwipeRefreshLayout.setColorSchemeColors(
        Color.parseColor(ThemeUtil.getTintColor(getContext())));
    setOnRefreshListener(
        new SwipeRefreshLayout.OnRefreshListener() {
          @Override
          public void onRefresh() {
            Log.i(LOG_TAG, "onRefresh called from SwipeRefreshLayout");
            mCallbacks.refresh(true);
          }
        });

    // In two-pane mode, list items should be given the 'activated' state when
    // touched.
    int choiceMode;
    if (getResources().getBoolean(R.bool.is_tablet)) {
      choiceMode = ListView.CHOICE_MODE_SINGLE;
    } else {
      choiceMode = ListView.CHOICE_MODE_NONE;
    }
    getListView().setChoiceMode(choiceMode);
    if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
      getListView().setSelector(R.color.list_selected_gray);
    }

    // setDocuments and setFailed use mScrollListener, so neither may be called before
    // onViewCreated.
    mScrollListener = new InfiniteScrollListener(this);
    getListView().setOnScrollListener(mScrollListener);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // Activities containing this fragment must implement its callbacks.
    if (!(activity instanceof Callbacks)) {
      throw new IllegalStateException("Activity must implement fragment's callbacks.");
    }

    mCallbacks = (Callbacks) activity;
  }

  @Override
  public void onResume() {
    super.onResume();
    // lastUpdate starts at 0 on each resume, so the first progress update after resuming always
    // passes the throttle. It is an AtomicLong because the lambda needs a captured value it can
    // change.
    AtomicLong lastUpdate = new AtomicLong();
    mUploadManager.subscribe(
        this,
        pair -> {
          String key = pair.getFirst();
          DocumentStatus status = pair.getSecond();

          boolean notify = false;
          boolean urgent = false;
          boolean refresh = false;

          DocumentListAdapter documentListAdapter = (DocumentListAdapter) getListAdapter();
          // With no adapter the status itself is not kept. Only the flag is set, and setDocuments
          // answers it with a full refresh.
          if (documentListAdapter == null) {
            mHasPendingDocumentProgress = true;
          } else {
            documentListAdapter.putDocumentStatus(key, status);

            // PREPARING and DONE skip the throttle. DONE also reloads from the start so the
            // finished document appears in the list. Any other status is stored without a redraw.
            if (status.getStatus() == DocumentStatus.Status.PREPARING) {
              notify = true;
              urgent = true;
            } else if (status.getStatus() == DocumentStatus.Status.UPLOADING) {
              notify = true;
            } else if (status.getStatus() == DocumentStatus.Status.DONE) {
              notify = true;
              urgent = true;
              refresh = true;
            }
          }

          // Throttle list refreshes to one per 100 ms unless the change is urgent
          if (notify) {
            long now = System.currentTimeMillis();
            // Example: an update at T passes and stores T; one at T+50 is skipped (50 is not more
            // than 100); one at T+120 passes. Skipped statuses are already in the adapter, so the
            // next redraw shows them.
            if (now - lastUpdate.get() > 100 || urgent) {
              Activity activity = getActivity();
              if (activity != null) {
                activity.runOnUiThread(
                    () -> {
                      try {
                        documentListAdapter.notifyDataSetChanged();
                      } catch (Throwable e) {
                        Log.e(LOG_TAG, "Exception notifying data set changed", e);
                      }
                    });
              }
              // The timestamp advances even when no activity was available to redraw.
              lastUpdate.set(now);
            }
          }

          // mCallbacks is never null. After detach it is the no-op dummy, so this refresh does
          // nothing.
          if (refresh && mCallbacks != null) {
            mCallbacks.refresh(true);
          }

          return Unit.INSTANCE;
        });
  }

  @Override
  public void onDetach() {
    super.onDetach();

    // Reset the active callbacks interface to the dummy implementation.
    mCallbacks = sDummyCallbacks;
  }

  @Override
  public void onListItemClick(ListView listView, View view, int position, long id) {
    Log.d(LOG_TAG, "onListItemClick()");
    super.onListItemClick(listView, view, position, id);

    // Header and spacer rows give null, and local Documents are ignored. Only a SentDocument is
    // reported as selected.
    Object item = getListAdapter().getItem(position);
    if ((item != null) && (item instanceof SentDocumentResponse.SentDocument)) {
      mCallbacks.onItemSelected((SentDocumentResponse.SentDocument) item);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (mActivatedPosition != ListView.INVALID_POSITION) {
      // Serialize and persist the activated item position.
      outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
    }
  }

  /**
   * Marks the list item at the given position as checked, or unchecks the previously activated
   * item when the position is invalid.
   */
  private void setActivatedPosition(int position) {
    if (position == ListView.INVALID_POSITION) {
      // Clears the check on the previously activated row, not on the position passed in.
      getListView().setItemChecked(mActivatedPosition, false);
    } else {
      getListView().setItemChecked(position, true);
    }

    mActivatedPosition = position;
  }

  public void setScanFlowFlag(boolean fromScanFlow) {
    mFromScanFlow = fromScanFlow;
  }

  public void setDocuments(
      List<SentDocumentResponse.SentDocument> sentDocuments,
      List<Document> localDocuments,
      boolean hasCameFromScanFlow) {
    Log.d(LOG_TAG, "setDocuments()");

    // Stop the refresh indicators and fetching
    setRefreshing(false);
    mScrollListener.setLoading(false);
    setEmptyText(getString(R.string.documents_empty_message));

    mFromScanFlow = hasCameFromScanFlow;

    // Assemble the list of documents
    List<IDocument> documents = new ArrayList<IDocument>();
    // Local documents go first, which matches the row layout the adapter expects.
    int localCount = (localDocuments == null) ? 0 : localDocuments.size();
    if (localCount > 0) {
      documents.addAll(localDocuments);
    }
    if (sentDocuments != null) {
      documents.addAll(sentDocuments);
      for (SentDocumentResponse.SentDocument document : sentDocuments) {
        // A delayed details request is sent for each not-ready document every time this runs, not
        // just once.
        if (!document.isReady()) {
          mCallbacks.requestDelayedDetails(document);
        }
      }
    }

    // Set the list adapter
    boolean showHeader = (mFromScanFlow && localCount > 0) ? true : false;
    Log.d(
        LOG_TAG, "Show header: " + showHeader + " - (" + mFromScanFlow + "," + localCount + ")");
    if (documents.size() == 0) {
      // A null adapter makes ListFragment show the empty text set above.
      setListAdapter(null);
    } else if (getListAdapter() == null) {
      setListAdapter(new DocumentListAdapter(getActivity(), documents, localCount, showHeader));
    } else {
      ((DocumentListAdapter) getListAdapter()).updateData(documents, localCount, showHeader);
    }

    // Progress received while there was no adapter was never stored, so fetch again from the start
    // and redraw.
    if (mHasPendingDocumentProgress) {
      mCallbacks.refresh(true);
      ListAdapter listAdapter = getListAdapter();
      if (listAdapter instanceof ArrayAdapter<?>) {
        ((ArrayAdapter<?>) listAdapter).notifyDataSetChanged();
      }
      mHasPendingDocumentProgress = false;
    }
  }

  public void setFailed(List<Document> localDocuments) {
    // Stop the refresh indicators and fetching
    setRefreshing(false);
    mScrollListener.setLoading(false);
    setEmptyText(getString(R.string.documents_error_message));

    // Assemble the list of documents
    int localCount = (localDocuments == null) ? 0 : localDocuments.size();
    if (localCount > 0) {
      // The adapter gets a copy, so its clear() and addAll() cannot change the caller's list. The
      // new adapter replaces any existing one, which drops the statuses it held.
      List<IDocument> localDocumentsCopy = new ArrayList<IDocument>(localDocuments);
      DocumentListAdapter adapter =
          new DocumentListAdapter(getActivity(), localDocumentsCopy, localCount, mFromScanFlow);
      setListAdapter(adapter);
    } else if (getListAdapter() == null) {
      setListAdapter(null);
    }
  }

  @Override
  public void onFetchNext() {
    Log.d(LOG_TAG, "onFetchNext()");
    mCallbacks.refresh(false);
  }
}
