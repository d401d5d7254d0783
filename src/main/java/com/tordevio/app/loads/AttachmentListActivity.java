/*
 * Screen that lists one load's attachments. onCreate injects dependencies and looks up the load
 * named by the ARG_LOAD_ID extra, onResume gives that load's attachments to the list fragment in a
 * fresh adapter, and onActivityResult records how far a video started from the list was watched.
 * The load is read once in onCreate and reused on every resume.
 */
package com.tordevio.app.loads;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import com.tordevio.app.InjectingActionBarMotionActivity;
import com.tordevio.app.R;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.messaging.dao.VideoEvent;
import com.tordevio.sdk.util.inject.InjectingApplication;

import javax.inject.Inject;

public class AttachmentListActivity extends InjectingActionBarMotionActivity {

  private static final String LOG_TAG = AttachmentListActivity.class.getName();
  public static final String ARG_LOAD_ID = "ARG_LOAD_ID";
  /**
   * Request code the attachment adapter passes to startActivityForResult when playing a video, so
   * onActivityResult can tell that result apart from others.
   */
  public static final int VIDEO_ATTACHMENT_REQUEST_CODE = 777;

  private Load mLoad;
  private String mLoadId;

  @Inject protected LoadManager mLoadManager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((InjectingApplication) getApplicationContext()).getAppComponent().inject(this);
    setContentView(R.layout.activity_attachment_list);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);
    
    // Without the extra, mLoad stays null and showList leaves the list without an adapter.
    if (getIntent().hasExtra(ARG_LOAD_ID)) {
      mLoadId = getIntent().getStringExtra(ARG_LOAD_ID);
      mLoad = mLoadManager.getLoad(mLoadId);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    showList();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode != VIDEO_ATTACHMENT_REQUEST_CODE) {
      return;
    }

    // Cancelled or other result codes are ignored and nothing is saved.
    if (resultCode == RESULT_OK) {

      String completion = data.getStringExtra("COMPLETION_EXTRA");
      long videoId = data.getLongExtra("VIDEO_ID", 0L);
      Log.d(LOG_TAG, "Received result, completion: " + completion + ", " + videoId);

      // Only the exact string COMPLETE marks a full viewing; any other value, including a missing
      // extra, is saved as PARTIAL, and a missing VIDEO_ID defaults to 0.
      VideoEvent.Type type =
          ("COMPLETE".equals(completion)) ? VideoEvent.Type.COMPLETE : VideoEvent.Type.PARTIAL;
      mConversationManager.saveVideoEvent(videoId, type);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // launch the previous activity
      super.onBackPressed();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  protected AttachmentRecyclerFragment getListFragment() {
    return (AttachmentRecyclerFragment)
        getSupportFragmentManager().findFragmentById(R.id.fragment_attachment_list);
  }

  private void showList() {

    if (mLoad != null) {
      getListFragment().setAdapter(new AttachmentRecyclerAdapter(this, mLoad.getAttachments()));
    }
  }
}
