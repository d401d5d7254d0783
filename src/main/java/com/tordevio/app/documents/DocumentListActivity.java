/*
 * Hosts the list of sent and local documents. On tablets it shows a detail pane; otherwise it
 * opens separate detail or rescan screens. onResume and the refresh menu item call refresh(true),
 * which asks DocumentManager for remaining closed local documents and for sent documents within a
 * visibility window, optionally narrowed to a load's order number. refresh(true) also creates or
 * refetches a headless RescanTaskFragment. Results arrive as EventBus onEvent callbacks that store
 * documents and set mDocsLoaded and mRequestsLoaded, and the list fragment receives documents only
 * once both flags are true. Taps open details for ready documents or a rescan screen, and detail
 * fetches for unready documents are retried after a configured delay.
 */
package com.tordevio.app.documents;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.tordevio.app.InjectingActionBarDrawerActivity;
import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.analytics.Analytics.DocumentEvent;
import com.tordevio.app.rescanning.RescanRequestDetailActivity;
import com.tordevio.app.rescanning.RescanTaskFragment;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.scanning.Document;
import com.tordevio.sdk.scanning.DocumentManager;
import com.tordevio.sdk.scanning.RescanRequest;
import com.tordevio.sdk.scanning.SentDocumentResponse.SentDocument;
import com.tordevio.sdk.scanning.event.DocumentDeletedEvent;
import com.tordevio.sdk.scanning.event.DocumentDetailsFetchedEvent;
import com.tordevio.sdk.scanning.event.DocumentListChangedEvent;
import com.tordevio.sdk.scanning.event.LocalDocumentsLoadedEvent;
import com.tordevio.sdk.scanning.event.RescanRequestListChangedEvent;
import com.tordevio.sdk.scanning.event.SynchronizeFailedEvent;
import com.tordevio.sdk.scanning.workers.UploadManager;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;

public class DocumentListActivity extends InjectingActionBarDrawerActivity
    implements DocumentListFragment.Callbacks, RescanTaskFragment.Callbacks {
  private static final String LOG_TAG = DocumentListActivity.class.getName();
  public static final String TAG_DOCUMENTS_LIST_FRAGMENT = "TAG_DOCUMENTS_LIST_FRAGMENT";
  public static final String TAG_DETAILS_FRAGMENT = "TAG_DETAILS_FRAGMENT";
  protected static final String TAG_TASK_FRAGMENT = "TAG_TASK_FRAGMENT";
  public static final String ARG_FROM_SCAN_FLOW = "ARG_FROM_SCAN_FLOW";
  public static final String ARG_LOAD_ID = "ARG_LOAD_ID";
  /**
   * Fallback window used when the visibility preference is missing or not a number.
   */
  protected final int DEFAULT_VISIBILITY_DAYS = 30;
  /**
   * Equals 86,400. refresh multiplies the day count by it to get the seconds passed to fetchSent.
   */
  protected final int SECONDS_IN_DAY = 60 * 60 * 24;

  @Inject protected IConfig mConfig;
  @Inject protected DocumentManager mDocumentManager;
  @Inject protected LoadManager mLoadManager;
  @Inject protected EventBus mEventBus;

  /**
   * A from-start DocumentListChangedEvent replaces this list, and later events append to it.
   */
  protected List<SentDocument> mDocuments;
  /**
   * Set only by LocalDocumentsLoadedEvent and null until that event arrives. It is passed as-is to
   * the list fragment.
   */
  protected List<Document> mLocalDocuments;
  protected boolean mFromScanFlow;
  protected String mLoadId;
  private UploadManager mUploadManager;

  /**
   * Together with mRequestsLoaded, this gates setDocuments so the list is filled only once both
   * sent documents and rescan requests have arrived, whichever comes second.
   */
  protected boolean mDocsLoaded = false;
  protected boolean mRequestsLoaded = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Component
    ((InjectingApplication) getApplicationContext()).getAppComponent().inject(this);

    // Content view
    setContentView(R.layout.activity_document_list);

    // Extras are read only when present, so absent ones leave the defaults false and null.
    // onNewIntent instead resets them explicitly.
    if (getIntent().hasExtra(DocumentListActivity.ARG_FROM_SCAN_FLOW)) {
      mFromScanFlow = getIntent().getBooleanExtra(DocumentListActivity.ARG_FROM_SCAN_FLOW, false);
    }
    if (getIntent().hasExtra(DocumentListActivity.ARG_LOAD_ID)) {
      mLoadId = getIntent().getStringExtra(DocumentListActivity.ARG_LOAD_ID);
    }

    // Setup
    if (savedInstanceState == null) {
      // Fragment
      DocumentListFragment fragment = DocumentListFragment.newInstance(mFromScanFlow);
      // Added only on first creation; on recreation the fragment manager restores the fragment
      // under TAG_DOCUMENTS_LIST_FRAGMENT, and adding another would duplicate it.
      getSupportFragmentManager()
          .beginTransaction()
          .replace(R.id.documents_container, fragment, TAG_DOCUMENTS_LIST_FRAGMENT)
          .commit();

      // Nav drawer
      setupNavigationDrawer();
    }

    // Upload manager
    mUploadManager = new UploadManager(getApplicationContext());
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Queues uploads each time the activity becomes visible, not only on first creation.
    mUploadManager.enqueueUploads(this);
  }

  @Override
  protected boolean shouldCloseDrawerForScanFlow() {
    return true;
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    Log.d(
        LOG_TAG,
        "onNewIntent(): "
            + intent.hasExtra(DocumentListActivity.ARG_LOAD_ID)
            + ", "
            + intent.hasExtra(DocumentListActivity.ARG_FROM_SCAN_FLOW));
    // Intent
    setIntent(intent);
    // setIntent above makes later getIntent calls see this intent. Each extra is re-read and reset
    // to null or false when absent, so an earlier load filter does not carry over.
    if (intent.hasExtra(DocumentListActivity.ARG_LOAD_ID)) {
      mLoadId = intent.getStringExtra(DocumentListActivity.ARG_LOAD_ID);
    } else {
      mLoadId = null;
    }
    if (intent.hasExtra(DocumentListActivity.ARG_FROM_SCAN_FLOW)) {
      mFromScanFlow = intent.getBooleanExtra(DocumentListActivity.ARG_FROM_SCAN_FLOW, false);
    } else {
      mFromScanFlow = false;
    }

    // Content view
    if (mIsTablet) {
      populateNavigationDrawer();
    }

    // Fragment
    if (getListFragment() == null) {
      // With no list fragment under its tag, one is created with the new flag and the drawer is
      // set up again, as in onCreate.
      Log.d(LOG_TAG, "ListFragment is null");
      DocumentListFragment fragment = DocumentListFragment.newInstance(mFromScanFlow);
      getSupportFragmentManager()
          .beginTransaction()
          .replace(R.id.documents_container, fragment, TAG_DOCUMENTS_LIST_FRAGMENT)
          .commit();
      setupNavigationDrawer();
    } else {
      Log.d(LOG_TAG, "ListFragment is not null");
      // An existing fragment keeps its contents and only receives the new scan-flow flag.
      getListFragment().setScanFlowFlag(mFromScanFlow);
    }
  }

  @Override
  public void refresh(boolean fromStart) {
    Log.d(LOG_TAG, "refresh(): " + fromStart);

    // Fetch locals
    fetchLocalDocuments();

    // Fetch sent documents
    Integer visibilityDays = DEFAULT_VISIBILITY_DAYS;
    // The preference is a string. For example, "7" gives 7 * 86,400 = 604,800 seconds. A missing
    // value or text such as "abc" keeps 30 days, which is 2,592,000 seconds.
    String visibitilty = PreferenceManager.getDefaultSharedPreferences(this)
        .getString(getString(R.string.pref_key_document_visibility), null);
    if (visibitilty != null) {
      try {
        visibilityDays = Integer.parseInt(visibitilty);
      } catch (NumberFormatException e) {
        Log.e(LOG_TAG, "Error parsing document visibility days, defaulting to "
            + DEFAULT_VISIBILITY_DAYS, e);
      }
    } else {
      Log.d(LOG_TAG, "No document visibility preference selected, defaulting to "
          + DEFAULT_VISIBILITY_DAYS);
    }
    // This is int arithmetic, so a preference above 24,855 days overflows past Integer.MAX_VALUE.
    int visibilitySeconds = visibilityDays * SECONDS_IN_DAY;
    // With a load id, the fetch is narrowed to that load's order number. If LoadManager has no
    // such load, no sent documents are requested at all.
    if (mLoadId != null) {
      Load load = mLoadManager.getLoad(mLoadId);
      if (load != null) {
        Log.d(LOG_TAG, "Fetching documents with load: " + load.getOrderNumber());
        mDocumentManager.fetchSent(fromStart, load.getOrderNumber(), visibilitySeconds);
      } else {
        Log.d(LOG_TAG, "Not fetching documents, could not find load...");
      }
    } else {
      Log.d(LOG_TAG, "Fetching documents without a load...");
      mDocumentManager.fetchSent(fromStart, visibilitySeconds);
    }

    // Only full refreshes touch the viewless task fragment: it is added once by tag and afterwards
    // asked to refetch.
    if (fromStart) {
      if (getTaskFragment() == null) {
        RescanTaskFragment fragment = new RescanTaskFragment();
        getSupportFragmentManager()
            .beginTransaction()
            .add(fragment, TAG_TASK_FRAGMENT)
            .commit();
      } else {
        getTaskFragment().refetch();
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    Log.d(LOG_TAG, "onResume()");
    refresh(true);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Returns true without calling super, so the menu is always displayed.
    return true;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.document_list, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Shows the fragment's refresh indicator before a full refresh; the item still falls through
    // to super.
    if (item.getItemId() == R.id.menu_action_refresh) {
      getListFragment().setRefreshing(true);
      refresh(true);
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onLoadComplete(List<RescanRequest> requests) {}

  @Override
  public void onItemSelected(SentDocument document) {
    // A rescan request id takes priority. Without one, only documents reporting isReady open
    // details, and other taps do nothing.
    if (document.getRescanRequestId() == null) {
      if (document.isReady()) {
        startSentDocumentDetails(document);
      }
    } else {
      startRescan(document);
    }
  }

  @Override
  public void requestDetails(SentDocument doc) {
    mDocumentManager.fetchDetails(doc.getDetailsUrl());
  }

  protected void startRescan(SentDocument document) {
    Intent intent = new Intent(this, RescanRequestDetailActivity.class);
    // The rescan id key is a literal string. The load id is forwarded only when this list is
    // filtered by a load.
    intent.putExtra("ARG_RESCAN_REQUEST_ID", document.getRescanRequestId());
    if (mLoadId != null) {
      intent.putExtra(DocumentListActivity.ARG_LOAD_ID, mLoadId);
    }

    Analytics.logEvent(DocumentEvent.DOCUMENT_LIST_RESCAN);

    startActivity(intent);
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
  }

  protected void startSentDocumentDetails(SentDocument document) {
    Analytics.logEvent(DocumentEvent.DOCUMENT_LIST_DETAIL);

    // Tablets replace the detail pane in place, and commitAllowingStateLoss lets this run even
    // after state is saved, at the risk of losing the change on restore. Phones start
    // DocumentDetailActivity with the same two literal-keyed extras, which must match what that
    // screen reads.
    if (mIsTablet) {
      Bundle bundle = new Bundle();
      bundle.putString("ARG_SENT_DOC_DETAILS_URL", document.getDetailsUrl());
      bundle.putString("ARG_SENT_DOC_UUID", document.getUuid());

      DocumentDetailFragment fragment = new DocumentDetailFragment();
      fragment.setArguments(bundle);

      getSupportFragmentManager()
          .beginTransaction()
          .replace(R.id.document_detail_container, fragment, DocumentListActivity.TAG_DETAILS_FRAGMENT)
          .commitAllowingStateLoss();
    } else {
      Intent intent = new Intent(this, DocumentDetailActivity.class);
      intent.putExtra("ARG_SENT_DOC_DETAILS_URL", document.getDetailsUrl());
      intent.putExtra("ARG_SENT_DOC_UUID", document.getUuid());

      startActivity(intent);
      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }
  }

  @Override
  protected DrawerLayout getDrawerLayoutView() {
    return findViewById(R.id.drawer_layout);
  }

  protected DocumentListFragment getListFragment() {
    return (DocumentListFragment)
        getSupportFragmentManager()
            .findFragmentByTag(DocumentListActivity.TAG_DOCUMENTS_LIST_FRAGMENT);
  }

  protected RescanTaskFragment getTaskFragment() {
    return (RescanTaskFragment)
        getSupportFragmentManager()
            .findFragmentByTag(DocumentListActivity.TAG_TASK_FRAGMENT);
  }

  /**
   * Only starts the fetch. mLocalDocuments is updated separately, when a LocalDocumentsLoadedEvent
   * is handled.
   */
  protected void fetchLocalDocuments() {
    Log.d(LOG_TAG, "fetchLocalDocuments()");
    mDocumentManager.fetchRemainingClosedDocuments();
  }

  protected List<Document> getLocalDocuments() {
    return mLocalDocuments;
  }

  /**
   * A from-start event replaces the list; for example, 20 documents followed by a non-start event
   * with 20 more gives 40. The list is pushed only if rescan requests have already arrived.
   */
  public void onEvent(DocumentListChangedEvent event) {
    mDocsLoaded = true;
    Log.d(LOG_TAG, "DocumentListChangedEvent(): " + event.isFromStart());
    if (event.isFromStart()) {
      mDocuments = event.getDocuments();
    } else {
      mDocuments.addAll(event.getDocuments());
    }
    if (mRequestsLoaded) {
      getListFragment().setDocuments(mDocuments, getLocalDocuments(), mFromScanFlow);
    }
  }

  public void onEvent(LocalDocumentsLoadedEvent event) {
    Log.d(LOG_TAG, "LocalDocumentsLoadedEvent()");
    // Stored but not pushed by itself; it reaches the list on the next setDocuments or setFailed
    // call.
    mLocalDocuments = event.getDocuments();
  }

  public void onEvent(SynchronizeFailedEvent event) {
    Log.d(LOG_TAG, "Synchronized failed.");
    // Falls back to the local documents currently held, which may be null if none have loaded.
    getListFragment().setFailed(getLocalDocuments());
  }

  /**
   * Mirrors the documents handler: whichever of the two events comes second fills the list.
   */
  public void onEvent(RescanRequestListChangedEvent event) {
    Log.d(LOG_TAG, "RescanRequestListChangedEvent()");
    mRequestsLoaded = true;
    if (mDocsLoaded) {
      getListFragment().setDocuments(mDocuments, getLocalDocuments(), mFromScanFlow);
    }
  }

  public void onEvent(DocumentDetailsFetchedEvent event) {
    Log.d(LOG_TAG, "DocumentDetailsFetchedEvent()");
    SentDocument document = event.getDocument();
    // A ready document triggers a full refresh. Otherwise details are requested again after the
    // configured delay, which can bring this handler back until the document is ready.
    if (document.isReady()) {
      refresh(true);
    } else {
      requestDelayedDetails(document);
    }
  }

  @Override
  public void requestDelayedDetails(SentDocument doc) {
    // Posting to the main looper runs requestDetails on the UI thread after
    // getSentDocumentDetailDelay() milliseconds.
    Handler handler = new Handler(Looper.getMainLooper());
    handler.postDelayed(() -> requestDetails(doc), mConfig.getSentDocumentDetailDelay());
  }

  public void onEvent(DocumentDeletedEvent event) {
    Log.d(LOG_TAG, "DocumentDeletedEvent()");

    // Details fragment
    Fragment details =
        getSupportFragmentManager()
            .findFragmentByTag(DocumentListActivity.TAG_DETAILS_FRAGMENT);
    // An open detail pane could be showing the deleted document, so it is removed before the list
    // is refreshed.
    if (details != null) {
      getSupportFragmentManager().beginTransaction().remove(details).commit();
    }

    // Documents
    refresh(true);
  }
}
