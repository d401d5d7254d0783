/*
 * Shows one rescan request and handles the driver's response to it. On a first start it asks
 * RescanManager to synchronize. When the EventBus delivers SynchronizeEndedEvent, it looks up the
 * request by the intent's id and installs a detail fragment, or shows an alert that closes the
 * screen if the request is missing. The fragment's callbacks launch a page-list rescan or send a
 * decline. Later update events either close the screen with RESULT_OK or show an error dialog.
 * Some intent extras redirect creation: one reopens the page list, and another finalizes a
 * completed rescan.
 */
package com.tordevio.app.rescanning;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.core.app.NavUtils;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tordevio.app.InjectingActionBarMotionActivity;
import com.tordevio.app.Prefs;
import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.documents.DocumentListActivity;
import com.tordevio.app.loads.LoadDetailActivity;
import com.tordevio.app.scanning.PageListActivity;
import com.tordevio.app.scanning.ScanFlowHelper;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.auth.DriveAxleAuthentication;
import com.tordevio.sdk.scanning.DeclineReason;
import com.tordevio.sdk.scanning.RescanDocumentPage;
import com.tordevio.sdk.scanning.RescanManager;
import com.tordevio.sdk.scanning.RescanRequest;
import com.tordevio.sdk.scanning.event.RescanCompletedEvent;
import com.tordevio.sdk.scanning.event.RescanDeclinedEvent;
import com.tordevio.sdk.scanning.event.RescanRequestUpdateFailedEvent;
import com.tordevio.sdk.scanning.event.RescanRequestUpdateSucceededEvent;
import com.tordevio.sdk.scanning.event.SynchronizeEndedEvent;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.SimpleAlert;
import com.tordevio.sdk.util.inject.InjectingApplication;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class RescanRequestDetailActivity extends InjectingActionBarMotionActivity
  implements RescanRequestDetailFragment.Callbacks {

  private static final String LOG_TAG = RescanRequestDetailActivity.class.getName();
  /**
   * Used both to install the fragment and to find it again in getFragment.
   */
  protected static final String TAG_DETAIL_FRAGMENT = "TAG_DETAIL_FRAGMENT";

  public static final String ARG_LOAD_ID = "ARG_LOAD_ID";
  public static final String ARG_RESCAN_REQUEST_ID = "ARG_RESCAN_REQUEST_ID";
  public static final String ARG_COMPLETED_RESCAN_ID = "ARG_COMPLETED_RESCAN_ID";
  /**
   * Only the presence of this extra matters, since onCreate checks hasExtra and never reads its
   * value.
   */
  public static final String ARG_RESTART_PAGE_LIST = "ARG_RESTART_PAGE_LIST";
  public static final String ARG_PHOTOGRAPH_MODE = "ARG_PHOTOGRAPH_MODE";
  public static final String ARG_ALLOW_LIBRARY_IMPORT = "ARG_ALLOW_LIBRARY_IMPORT";

  @Inject
  protected IConfig mConfig;
  @Inject
  protected RescanManager mRescanManager;
  @Inject
  protected EventBus mEventBus;

  private String mLoadId;
  private String mRescanId;
  private View mSpinner;
  /**
   * Stops repeated synchronize results from stacking several not-found alerts.
   */
  private boolean mShowingAlert;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ((InjectingApplication) getApplicationContext()).getAppComponent().inject(this);

    // Must be requested before setContentView; it enables the progress indicator toggled by
    // onDecline and by an update failure.
    supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    // Reopens the page list for result with request code 0, passing photograph mode with a default
    // of false; the normal setup below still runs.
    if(getIntent().hasExtra(ARG_RESTART_PAGE_LIST)) {
      Intent pageListIntent = new Intent(this, PageListActivity.class);
      pageListIntent.putExtra(ARG_PHOTOGRAPH_MODE, getIntent().getBooleanExtra(ARG_PHOTOGRAPH_MODE, false));
      startActivityForResult(pageListIntent, 0);
      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    } else if(getIntent().hasExtra(ARG_COMPLETED_RESCAN_ID)) {
      String id = getIntent().getStringExtra(ARG_COMPLETED_RESCAN_ID);
      mRescanManager.deleteLocalRequest(id);
      mEventBus.post(new RescanCompletedEvent(getIntent().getStringExtra(ARG_COMPLETED_RESCAN_ID)));

      Intent documentListIntent = new Intent(this, DocumentListActivity.class);
      documentListIntent.putExtra("ARG_FROM_SCAN_FLOW", true);
      startActivity(documentListIntent);
      setResult(Activity.RESULT_OK);
      finish();
    }

    setContentView(R.layout.activity_rescan_request_detail);

    mSpinner = findViewById(R.id.spinner);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);

    // After recreation the FragmentManager restores the fragment under its tag. The ids are read
    // from the intent on every start.
    Intent intent = getIntent();

    if (intent.hasExtra(ARG_LOAD_ID)) mLoadId = getIntent().getStringExtra(ARG_LOAD_ID);
    if (intent.hasExtra(ARG_RESCAN_REQUEST_ID))
      mRescanId = getIntent().getStringExtra(ARG_RESCAN_REQUEST_ID);

    // A restored instance skips synchronize, and the spinner is hidden at once because the
    // fragment is already back.
    if (savedInstanceState != null) {
      mSpinner.setVisibility(View.GONE);
    } else {
      // Synchronize on entering detail
      mRescanManager.synchronize();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Up always leads to the load detail screen, carrying the load id when one was given.
    if (item.getItemId() == android.R.id.home) {
      Intent upIntent = new Intent(this, LoadDetailActivity.class);

      if (mLoadId != null) {
        upIntent.putExtra("ARG_LOAD_ID", mLoadId);
      }

      NavUtils.navigateUpTo(this, upIntent);
      overridePendingTransition(
        android.R.anim.fade_in, android.R.anim.fade_out
      );
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
  }

  /**
   * Each completed synchronization hides the spinner and rebuilds the fragment from the current
   * local request.
   */
  public void onEvent(SynchronizeEndedEvent event) {
    mSpinner.setVisibility(View.GONE);

    setupFragments();
  }

  public void onEvent(RescanRequestUpdateSucceededEvent event) {
    setResult(Activity.RESULT_OK);
    finish();
  }

  public void onEvent(RescanRequestUpdateFailedEvent event) {
    // Hides the progress indicator that onDecline turned on.
    setSupportProgressBarIndeterminateVisibility(false);
    new AlertDialog.Builder(this)
         .setTitle("Error")
         .setMessage("Your message could not be sent. Please try again later.")
         .show();
  }

  private void showNotFoundAlert() {
    if (mShowingAlert) return;
    mShowingAlert = true;

    String msg = getString(R.string.rescan_error_dialog_message);
    SimpleAlert.showAlert(this,
                          getString(R.string.rescan_error_dialog_title),
                          msg,
                          false,
                          new DialogInterface.OnClickListener() {
      // Clears the guard before closing, so a later instance can show the alert again.
      public void onClick(DialogInterface dialog, int which) {
        mShowingAlert = false;
        finish();
      }
    });
  }

  /**
   * Returns whichever fragment is registered under the tag, which after recreation is the restored
   * one.
   */
  protected RescanRequestDetailFragment getFragment() {
    FragmentManager fm = this.getSupportFragmentManager();
    return (RescanRequestDetailFragment)
      fm.findFragmentByTag(TAG_DETAIL_FRAGMENT);
  }

  protected void setupFragments() {
    RescanRequest req = mRescanManager.getRequest(mRescanId);
    if (req == null) {
      Log.e(LOG_TAG, "Rescan request " + mRescanId + " not found. " +
                     "Showing RescanRequestListActivity instead.");
      showNotFoundAlert();
    } else {
      Bundle arg = new Bundle();
      arg.putParcelable("ARG_RESCAN_REQUEST", req);
      RescanRequestDetailFragment detail = new RescanRequestDetailFragment();
      detail.setArguments(arg);
      FragmentManager fm = this.getSupportFragmentManager();
      FragmentTransaction tx = fm.beginTransaction();
      // replace rather than add, so repeated synchronizations swap the fragment instead of
      // stacking copies.
      tx.replace(R.id.rescan_request_detail_container, detail, TAG_DETAIL_FRAGMENT)
        .commit();
      // The title is the load-title string followed by the load number, or the plain title when
      // there is no number.
      if (req.getLoadNumber() != null) {
        this.setTitle(
          getString(R.string.rescan_page_title_load) + req.getLoadNumber());
      } else {
        this.setTitle(getString(R.string.rescan_page_title));
      }
    }
  }

  /**
   * Copies the request's details into a page-list intent and waits for its result under request
   * code 100. Library import defaults to allowed unless the starting intent says otherwise.
   */
  @Override
  public void onRescan() {
    RescanRequest req = getFragment().getRequest();
    Intent intent = new Intent(this, PageListActivity.class);
    intent.putExtra("ARG_LOAD_NUMBER", req.getLoadNumber());
    intent.putExtra(ARG_RESCAN_REQUEST_ID, req.getId());
    intent.putExtra("ARG_PASSTHRU", true);
    intent.putExtra("ARG_DOC_TYPES", req.getDocumentTypes());
    intent.putExtra(ARG_ALLOW_LIBRARY_IMPORT, getIntent().getBooleanExtra(ARG_ALLOW_LIBRARY_IMPORT, true));

    final Authentication auth = Prefs.getIdentity(this);

    // Photograph mode is set only when the identity, its drive axle authentication and the
    // document types are all present; otherwise the extra is left out.
    if (auth != null) {
      // we'll need the drive axle auth now
      DriveAxleAuthentication driveAxleAuth = auth.getDriveAxleAuthentication();
      if (req.getDocumentTypes() != null && driveAxleAuth != null) {
        intent.putExtra(ARG_PHOTOGRAPH_MODE, driveAxleAuth.shouldUsePhotographMode(req.getDocumentTypes()));
      }
    }
    ScanFlowHelper.fillPageListIntent(intent, req.getCustomMetadata());

    Analytics.logEvent(Analytics.RescanEvent.RESCAN_DETAIL_RESCAN);
    startActivityForResult(intent, 100);
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
  }

  /**
   * Shows progress and asks the manager to decline with the reason id. RescanDeclinedEvent is
   * posted right after that call, before any update result arrives, and the outcome later comes
   * through the update events.
   */
  @Override
  public void onDecline(DeclineReason reason) {
    setSupportProgressBarIndeterminateVisibility(true);
    mRescanManager.declineRescan(getFragment().getRequest(), reason.getId());
    Analytics.logEvent(Analytics.RescanEvent.RESCAN_DETAIL_DECLINE);
    mEventBus.post(new RescanDeclinedEvent(getFragment().getRequest().getId()));
  }

  /**
   * Page selections from the fragment are ignored here.
   */
  @Override
  public void onItemSelected(RescanDocumentPage page) { }
}
