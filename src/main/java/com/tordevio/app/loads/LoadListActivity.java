/*
 * Shows the driver's loads, active or history as chosen by the ACTIVE_LOADS extra, and opens a
 * tapped or deep-linked load in a tablet detail pane, a detail screen or the trip planner. A
 * headless task fragment fetches loads and returns them through onLoadComplete, which fills the
 * list fragment. Event-bus handlers for synchronize start, end and failure keep mSynchronizing and
 * the list's failed state current. UpdateLoadsEvent sets isRefreshing so that the next end or
 * failure re-reads the selected load. Without a stored identity, the login screen is started and
 * no fragments are built.
 */
package com.tordevio.app.loads;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.tordevio.app.Application;
import com.tordevio.app.InjectingActionBarDrawerActivity;
import com.tordevio.app.Prefs;
import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.deeplink.DeepLinkBottomSheet;
import com.tordevio.app.loads.event.UpdateLoadsEvent;
import com.tordevio.app.login.LoginActivity;
import com.tordevio.app.rescanning.RescanRequestListActivity;
import com.tordevio.app.scanning.PageListActivity;
import com.tordevio.app.scanning.ScanFlowHelper;
import com.tordevio.sdk.auth.AuthManager;
import com.tordevio.sdk.auth.event.DriveAxleAuthSucceededEvent;
import com.tordevio.sdk.auth.event.RequestVerifyEvent;
import com.tordevio.sdk.auth.event.VerifyFailedEvent;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.loads.event.SynchronizeEndedEvent;
import com.tordevio.sdk.loads.event.SynchronizeFailedEvent;
import com.tordevio.sdk.loads.event.SynchronizeStartedEvent;
import com.tordevio.sdk.scanning.RescanRequest;
import com.tordevio.sdk.scanning.workers.UploadManager;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Serves as the callback target of both fragments: the list fragment reports selection, history
 * and refetch requests, and the task fragment reports finished loads. Each is then found again by
 * its tag.
 */
public class LoadListActivity extends InjectingActionBarDrawerActivity implements
  LoadListFragment.Callbacks, LoadTaskFragment.Callbacks {

  private static final String LOG_TAG = LoadListActivity.class.getName();

  /**
   * Fragment tags are the only handle on the fragments after recreation, because setupFragments
   * runs only on a fresh start and the fragment manager restores the rest.
   */
  protected static final String TAG_LOAD_LIST_FRAGMENT = "TAG_LOAD_LIST_FRAGMENT";
  public static final String TAG_LOAD_DETAIL_FRAGMENT = "TAG_LOAD_DETAIL_FRAGMENT";
  protected static final String TAG_TASK_FRAGMENT = "TAG_TASK_FRAGMENT";
  /**
   * Intent extra that defaults to true. False gives the history title, is passed to the task
   * fragment, and is forwarded to the detail and trip-planner screens.
   */
  public static final String ACTIVE_LOADS = "active-loads";
  /**
   * Intent extra holding an order number to open. It is resolved through getLoadByOrderNumber when
   * loads complete and when a sync ends.
   */
  public static final String FAIL_LOAD_DEEPLINK = "failed-load-deeplink";

  @Inject protected LoadManager mLoadManager;
  @Inject protected AuthManager mAuth;
  @Inject protected IConfig mConfig;

  /**
   * Set when a load is picked on a tablet. It is re-read from mLoadManager after refreshes so the
   * detail pane shows current data.
   */
  protected Load mSelectedLoad;
  /**
   * While true, an empty list from onLoadComplete is ignored, so the list is not blanked before
   * the running sync delivers.
   */
  protected boolean mSynchronizing = false;
  protected boolean mActiveLoads = true;

  private DeepLinkBottomSheet mLoadBottomSheet;
  private BottomSheetBehavior mBottomSheetBehavior;

  private UploadManager mUploadManager;
  /**
   * Set only by UpdateLoadsEvent and cleared by the next sync end or failure, so the selected load
   * is re-read only after syncs requested that way.
   */
  private boolean isRefreshing = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A failed injection is only logged, and the @Inject fields then stay unset.
    try {
      ((InjectingApplication) getApplicationContext()).getAppComponent().inject(this);
    } catch (Exception e) {
      Log.w(LOG_TAG, "Error injecting: " + e);
    }
    setContentView(R.layout.activity_load_list);

    mLoadBottomSheet = findViewById(R.id.loads_bottom_sheet);
    // The behavior must exist before showBottomSheet, which uses it. SAVE_ALL keeps the sheet's
    // state across recreation, and the sheet starts hidden.
    mBottomSheetBehavior = BottomSheetBehavior.from(mLoadBottomSheet);
    mBottomSheetBehavior.setSaveFlags(BottomSheetBehavior.SAVE_ALL);
    showBottomSheet(false);

    // The guard prevents a second registration when this object is already registered on the bus.
    if (!mEventBus.isRegistered(this)) {
      mEventBus.register(this);
    }

    // For the drawer navigation
    if (savedInstanceState == null) {
      setupNavigationDrawer();
    }

    if (Prefs.hasIdentity(this)) {
      // A missing extra counts as true, so the active list is the default.
      mActiveLoads = getIntent().getBooleanExtra(ACTIVE_LOADS, true);
      if (!mActiveLoads) {
        setTitle(getString(R.string.title_history));
      } else {
        setTitle(getString(R.string.title_loads));
      }
      if (savedInstanceState == null) {
        setupFragments();
      }
    } else {
      // This activity is not finished here. With no task fragment, the refresh call in onResume
      // does nothing.
      startActivity(new Intent(this, LoginActivity.class));
      overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    // Created last in onCreate; onStart, which runs after it, enqueues pending uploads.
    mUploadManager = new UploadManager(getApplicationContext());
  }

  @Override
  protected void onStart() {
    super.onStart();
    mUploadManager.enqueueUploads(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mEventBus.isRegistered(this)) {
      mEventBus.unregister(this);
    }
  }

  /**
   * The task fragment is handled in one of three ways: created with mActiveLoads when absent,
   * asked to refetch when it holds no loads yet, or its held loads and rescan requests are pushed
   * straight into the list fragment.
   */
  protected void setupFragments() {
    // Check for the fragments
    if (null == getFragment()) {
      LoadListFragment fragment = new LoadListFragment();
      getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.loads_container, fragment, TAG_LOAD_LIST_FRAGMENT)
        .commit();
    }
    if (null == getTaskFragment()) {
      LoadTaskFragment taskFragment = LoadTaskFragment.newInstance(mActiveLoads);
      getSupportFragmentManager()
        .beginTransaction()
        .add(taskFragment, TAG_TASK_FRAGMENT)
        .commit();
    } else if (null == getTaskFragment().getLoads()) {
      getTaskFragment().refetch();
    } else {
      getFragment().setLoads(getTaskFragment().getLoads(),
        getTaskFragment().getRescanRequests());
    }
    // On tablets an ARG_LOAD_ID extra opens that load's detail pane right away, through the same
    // path as a tap.
    if (mIsTablet && getIntent().hasExtra("ARG_LOAD_ID")) {
      onItemSelected(getIntent().getStringExtra("ARG_LOAD_ID"));
    }
  }

  @Override
  protected DrawerLayout getDrawerLayoutView() {
    return (DrawerLayout) findViewById(R.id.drawer_layout);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // A restored detail fragment means a load is already shown, so the placeholder teaser is
    // hidden.
    if (mIsTablet && null != getDetailFragment()) {
      View load_teaser_view = findViewById(R.id.load_teaser);
      load_teaser_view.setVisibility(View.GONE);
    }
    if(Prefs.hasIdentity(this)) {
      // Verification is requested on every resume while logged in; VerifyFailedEvent has an empty
      // handler here.
      mEventBus.post(new RequestVerifyEvent());
    }
    refresh();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // The history screen leaves sliding right, the reverse of the slide-left used when
    // onHistorySelected opens it.
    if (!mActiveLoads) {
      overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The detail fragment is hosted here on tablets, so it does not receive results itself; they
    // are forwarded before the list is refreshed.
    if (mIsTablet && null != getDetailFragment()) {
      getDetailFragment().onActivityResult(requestCode, resultCode, data);
    }
    refresh();
  }

  /**
   * Click handler for a row's scan button. getPositionForView maps the button to its row, and
   * INVALID_POSITION (a view outside the list) does nothing. The button is disabled during
   * handling and re-enabled right after, since startActivity returns at once.
   */
  public void scanDocs(View source) {
    source.setEnabled(false);
    ListView lv = getFragment().getListView();
    int position = lv.getPositionForView(source);
    if (position != ListView.INVALID_POSITION) {

      Intent intent = new Intent(this, PageListActivity.class);
      ScanFlowHelper.fillPageListIntent(intent,
        getFragment().getLoadAt(position),
        new HashMap<>());
      intent.putExtra("ARG_PASSTHRU", true);
      startActivity(intent);
      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }
    source.setEnabled(true);
  }

  /**
   * Same row lookup as scanDocs. Request code 0 brings the result back through onActivityResult,
   * which refreshes the list.
   */
  public void rescanDocs(View source) {
    source.setEnabled(false);
    ListView lv = getFragment().getListView();
    int position = lv.getPositionForView(source);
    if (position != ListView.INVALID_POSITION) {
      Intent intent = new Intent(this, RescanRequestListActivity.class);
      intent.putExtra("ARG_LOAD_ID", getFragment().getLoadAt(position).getId());
      Analytics.logEvent(Analytics.LoadsEvent.LOAD_LIST_RESCAN);
      startActivityForResult(intent, 0);
      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }
    source.setEnabled(true);
  }

  /**
   * Fragment getters return null when no fragment carries the tag yet, including while a commit is
   * still pending, so callers check for null.
   */
  protected LoadListFragment getFragment() {
    return (LoadListFragment) getSupportFragmentManager().findFragmentByTag(TAG_LOAD_LIST_FRAGMENT);
  }

  protected LoadDetailFragment getDetailFragment() {
    return (LoadDetailFragment) getSupportFragmentManager().findFragmentByTag(TAG_LOAD_DETAIL_FRAGMENT);
  }

  protected LoadTaskFragment getTaskFragment() {
    return (LoadTaskFragment) getSupportFragmentManager().findFragmentByTag(TAG_TASK_FRAGMENT);
  }

  /**
   * Does nothing when the task fragment is absent, as when the login screen was started from
   * onCreate.
   */
  public void refresh() {
    Log.d(LOG_TAG, "refresh()");
    if (getTaskFragment() != null) {
      getTaskFragment().refresh();
    }
  }

  @Override
  public void refetch() {
    Log.d(LOG_TAG, "refetch()");
    if (getTaskFragment() != null) {
      getTaskFragment().refetch();
    }
  }

  public void onEvent(DriveAxleAuthSucceededEvent event) {
    refetch();
  }

  /**
   * A new sync clears the list's failed state and hides any deep-link error sheet.
   */
  public void onEvent(SynchronizeStartedEvent event) {
    Log.d(LOG_TAG, "Synchronize started.");
    mSynchronizing = true;
    if (null != getFragment()) {
      getFragment().setFailed(false);
    }
    if(mBottomSheetBehavior != null) {
      showBottomSheet(false);
    }
  }

  /**
   * If this sync came from UpdateLoadsEvent, the selected load is re-read for the tablet pane.
   * Then the deep-link extra is checked. For example, an order number "X1" with no matching load
   * collapses the error sheet and makes it draggable; any other case hides it. The extra stays on
   * the intent until onLoadComplete removes it, so the check repeats at each sync end.
   */
  public void onEvent(SynchronizeEndedEvent event) {
    Log.d(LOG_TAG, "Synchronize finished.");
    mSynchronizing = false;
    if(isRefreshing) {
      isRefreshing = false;
      Log.d(LOG_TAG, "SynchronizeEndedEvent()");
      // Only tablets have a selected load in a detail pane.
      if (mSelectedLoad != null && getDetailFragment() != null) {
        mSelectedLoad = mLoadManager.getLoad(mSelectedLoad.getId());
        getDetailFragment().updateLoad(mSelectedLoad);
      }
    }

    String loadReference = getIntent().getStringExtra(FAIL_LOAD_DEEPLINK);

    Load load = mLoadManager.getLoadByOrderNumber(loadReference);
    if(loadReference != null && !loadReference.isEmpty() && load == null) {
      mLoadBottomSheet.setBottomSheet(
        getString(R.string.deep_link_load_error_title),
        getString(R.string.deep_link_load_error_message_not_found)
      );
      showBottomSheet(true);
    }
    else {
      showBottomSheet(false);
    }
  }

  /**
   * The list is marked failed together with the last successful sync time, if the list fragment
   * exists.
   */
  public void onEvent(SynchronizeFailedEvent event) {
    Log.d(LOG_TAG, "Synchronize failed.");
    mSynchronizing = false;
    if (null != getFragment()) {
      getFragment().setFailed(
        true,
        mLoadManager.getLastSynced()
      );
    }
    if(isRefreshing) {
      isRefreshing = false;
      Log.d(LOG_TAG, "SynchronizeFailedEvent()");
      if (mSelectedLoad != null && getDetailFragment() != null) {
        mSelectedLoad = mLoadManager.getLoad(mSelectedLoad.getId());
        getDetailFragment().updateLoad(mSelectedLoad);
      }
    }
  }

  /**
   * The flag is set before synchronize() so that the end or failure event this sync leads to finds
   * it set.
   */
  public void onEvent(UpdateLoadsEvent event){
    Log.d(LOG_TAG, "UpdateLoadsEvent.");
    isRefreshing = true;
    mLoadManager.synchronize();
  }

  @Override
  public void onEvent(VerifyFailedEvent event) {
  }

  @Override
  public void onItemSelected(String id) {
    Log.d(LOG_TAG, "onItemSelected(): " + id);
    // Any selection hides the deep-link error sheet.
    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    Load selectedLoad = mLoadManager.getLoad(id);
    // Overriding default behavior for clients with HERE maps enabled
    if(((Application)getApplication()).hasHereCredentials() && selectedLoad != null && selectedLoad.isTripPlannerEnabled()) {
      this.startTripPlannerActivity(id);
    }
    else if (mIsTablet) {
      View load_teaser_view = findViewById(R.id.load_teaser);
      load_teaser_view.setVisibility(View.GONE);
      mSelectedLoad = selectedLoad;
      // ARG_SCROLL_TO_CURRENT is read from this activity's own intent and defaults to false.
      LoadDetailFragment fragment = LoadDetailFragment.newInstance(id, getIntent().getBooleanExtra("ARG_SCROLL_TO_CURRENT", false));
      // Add to activity
      getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.load_detail_container, fragment, TAG_LOAD_DETAIL_FRAGMENT)
        .commit();
    } else {
      startDetailActivity(id);
    }
  }

  @Override
  public void onHistorySelected() {
    // History is a new instance of this same activity with ACTIVE_LOADS false.
    Intent intent = new Intent(this, LoadListActivity.class);
    intent.putExtra(ACTIVE_LOADS, false);
    Analytics.logEvent(Analytics.LoadsEvent.LOAD_LIST_HISTORY);
    startActivity(intent);
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
  }

  @Override
  public void onLoadComplete(List<Load> successLoads, List<RescanRequest> rescans, boolean synchronizing) {
    // Null lists and a missing list fragment are skipped. An empty list is skipped only while
    // syncing: empty with mSynchronizing true leaves the list unchanged, while empty with it false
    // shows an empty list.
    if (successLoads != null && null != getFragment() &&
      (!successLoads.isEmpty() || !mSynchronizing)) {

      getFragment().setLoads(successLoads, rescans, synchronizing);

      String loadOrderNumber = getIntent().getStringExtra(LoadListActivity.FAIL_LOAD_DEEPLINK);
      Load load = mLoadManager.getLoadByOrderNumber(loadOrderNumber);
      boolean usesTripPlanner = ((Application)getApplication()).hasHereCredentials();

      if (mIsTablet) {
        // On tablets an existing selection wins over the deep link. If the load is gone from the
        // manager, mSelectedLoad becomes null and the pane is left alone.
        if (null != mSelectedLoad){
          this.mSelectedLoad = mLoadManager.getLoad(mSelectedLoad.getId());
          if (null != this.mSelectedLoad) {
            if (null != getDetailFragment() && getFragment() != null) {
              getDetailFragment().updateLoad(this.mSelectedLoad);
              getFragment().setSelected(this.mSelectedLoad.getId());
            }
          }
        } else if(load != null) {
          // If there is an intent for deep link
          if(usesTripPlanner && load.isTripPlannerEnabled()) {
            // Opened once: the list stays when the driver comes back to it.
            getIntent().removeExtra(FAIL_LOAD_DEEPLINK);
            startTripPlannerActivity(load.getId());
          }
          else {
            // mSelectedLoad is not set on this path and the extra is kept, so each later
            // completion takes this branch again and reselects the same load.
            if (null != getDetailFragment()) {
              getDetailFragment().updateLoad(load);
            } else {
              LoadDetailFragment fragment = LoadDetailFragment.newInstance(load.getId(), getIntent().getBooleanExtra("ARG_SCROLL_TO_CURRENT", false));
              // Add to activity
              getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.load_detail_container, fragment, TAG_LOAD_DETAIL_FRAGMENT)
                .commit();
            }
            getFragment().setSelected(load.getId());
          }
        }
      } else {
        // On phones a deep-linked load is opened as its own screen once, when loads complete with
        // it; the list stays when the driver comes back to it.
        if (load != null) {
          // The extra is removed before leaving, so returning to the list does not reopen the
          // load.
          getIntent().removeExtra(FAIL_LOAD_DEEPLINK);
          // If there is an intent for deep link
          if (usesTripPlanner && load.isTripPlannerEnabled()) {
            startTripPlannerActivity(load.getId());
          }
          else {
            startDetailActivity(load.getId());
          }
        }
      }
    }
  }

  /**
   * Both launchers forward mActiveLoads and differ only in target screen and logged analytics
   * event.
   */
  private void startTripPlannerActivity(String id) {
    Intent intent = new Intent(this, TripPlannerActivity.class);
    intent.putExtra("ARG_LOAD_ID", id);
    intent.putExtra(LoadListActivity.ACTIVE_LOADS, mActiveLoads);
    Analytics.logEvent(Analytics.LoadsEvent.LOAD_LIST_WORK);
    startActivity(intent);
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
  }

  private void startDetailActivity(String id) {
    Intent intent = new Intent(this, LoadDetailActivity.class);
    intent.putExtra("ARG_LOAD_ID", id);
    intent.putExtra(LoadListActivity.ACTIVE_LOADS, mActiveLoads);
    Analytics.logEvent(Analytics.LoadsEvent.LOAD_LIST_DETAIL);
    startActivity(intent);
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
  }

  private void showBottomSheet(boolean isDeepLinkLoadError) {
    // An error shows the sheet collapsed and draggable; otherwise it is hidden and cannot be
    // dragged.
    mBottomSheetBehavior.setState(isDeepLinkLoadError ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_HIDDEN);
    mBottomSheetBehavior.setDraggable(isDeepLinkLoadError);
  }

  /**
   * Compares only the target components. Extras and actions are ignored, and two intents without a
   * component compare as false.
   */
  public static boolean compareIntents(Intent i1, Intent i2) {
    return
      i1.getComponent() != null &&
        i2.getComponent() != null &&
        i1.getComponent().equals(i2.getComponent());
  }
}
