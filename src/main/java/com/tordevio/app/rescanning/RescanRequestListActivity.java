/*
 * Lists rescan requests from RescanManager, narrowed to one load's order number when the intent
 * carries ARG_LOAD_ID. showRequests rebuilds the adapter from the manager's current list on each
 * resume and on each RescanRequestListChangedEvent, and onResume also asks the manager to
 * synchronize. A tap opens RescanRequestDetailActivity with the request id and, when the list is
 * filtered, the load id.
 */
package com.tordevio.app.rescanning;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.tordevio.app.InjectingActionBarMotionActivity;
import com.tordevio.app.R;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.scanning.RescanManager;
import com.tordevio.sdk.scanning.RescanRequest;
import com.tordevio.sdk.scanning.event.RescanRequestListChangedEvent;
import com.tordevio.sdk.util.inject.InjectingApplication;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The open rescan requests, only those of one load when started with ARG_LOAD_ID. The list is
 * fetched again on every return to the screen; a tap opens the request.
 */
public class RescanRequestListActivity extends InjectingActionBarMotionActivity {

  public static final String ARG_LOAD_ID = "ARG_LOAD_ID";

  @Inject protected RescanManager mRescanManager;
  @Inject protected LoadManager mLoadManager;

  protected String mLoadId;
  protected ListView mList;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((InjectingApplication) getApplicationContext()).getAppComponent().inject(this);
    setContentView(R.layout.activity_rescan_request_list);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);
    setTitle(R.string.label_rescan_requests);

    mLoadId = getIntent().getStringExtra(ARG_LOAD_ID);
    mList = findViewById(android.R.id.list);
    // The cast relies on the adapter holding RescanRequest items. The load id is passed on only
    // when this list was filtered.
    mList.setOnItemClickListener((parent, view, position, id) -> {
      RescanRequest request = (RescanRequest) parent.getItemAtPosition(position);
      Intent intent = new Intent(this, RescanRequestDetailActivity.class);
      intent.putExtra(RescanRequestDetailActivity.ARG_RESCAN_REQUEST_ID, request.getId());
      if (mLoadId != null) {
        intent.putExtra(RescanRequestDetailActivity.ARG_LOAD_ID, mLoadId);
      }
      startActivity(intent);
      // Slides left on the way in; onBackPressed uses the right-hand pair, so going back reverses
      // the motion.
      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The list the manager already holds is shown before synchronize is called, so the screen is
    // filled first.
    showRequests();
    mRescanManager.synchronize();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // Up goes through onBackPressed so it gets the same slide-out animation.
      onBackPressed();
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
   * EventBus delivers events to methods named onEvent on registered subscribers; this one redraws
   * the list.
   */
  public void onEvent(RescanRequestListChangedEvent event) {
    showRequests();
  }

  /**
   * With a load, only the requests naming its order number are shown.
   */
  protected void showRequests() {
    List<RescanRequest> requests = new ArrayList<>();
    // With no load id, or an id that LoadManager cannot find, load is null and every request is
    // kept.
    Load load = mLoadId != null ? mLoadManager.getLoad(mLoadId) : null;
    for (RescanRequest request : mRescanManager.getRequests()) {
      // For example, order number "A17" keeps only requests whose load number is "A17", and a load
      // without an order number keeps none.
      if (load == null || (load.getOrderNumber() != null && load.getOrderNumber().equals(request.getLoadNumber()))) {
        requests.add(request);
      }
    }
    mList.setAdapter(new RescanRequestListAdapter(this, requests));
  }
}
