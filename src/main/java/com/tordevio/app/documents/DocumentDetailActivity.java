/*
 * Hosts the details fragment on phones and reacts to what happens to the document. On first
 * creation it builds a DocumentDetailFragment whose arguments are copied from the intent's details
 * URL and uuid extras. The up arrow and the back button share one exit path with a slide-out-right
 * animation. The two onEvent methods answer the outcome of a hide request: success finishes the
 * screen, failure shows an error alert and leaves it open.
 */
package com.tordevio.app.documents;

import android.os.Bundle;
import android.view.MenuItem;

import com.tordevio.app.InjectingActionBarMotionActivity;
import com.tordevio.app.R;
import com.tordevio.sdk.scanning.DocumentManager;
import com.tordevio.sdk.scanning.event.DocumentDeleteFailedEvent;
import com.tordevio.sdk.scanning.event.DocumentDeletedEvent;
import com.tordevio.sdk.util.SimpleAlert;
import com.tordevio.sdk.util.inject.InjectingApplication;

import javax.inject.Inject;

/**
 * Phone screen of one sent document: holds a DocumentDetailFragment for the details URL and uuid
 * it is started with, and closes once the document is hidden.
 */
public class DocumentDetailActivity extends InjectingActionBarMotionActivity {

  @Inject protected DocumentManager mDocumentManager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The app component injects mDocumentManager and the base-class fields right after
    // super.onCreate, before the layout is set.
    super.onCreate(savedInstanceState);
    ((InjectingApplication) getApplicationContext()).getAppComponent().inject(this);
    setContentView(R.layout.activity_document_detail);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);

    // After recreation the fragment manager restores the fragment under its tag.
    if (savedInstanceState == null) {
      // The extras are copied as they are; a missing extra becomes a null argument, which the
      // fragment then uses as its URL or uuid.
      Bundle arguments = new Bundle();
      arguments.putString(DocumentDetailFragment.ARG_SENT_DOC_DETAILS_URL,
          getIntent().getStringExtra(DocumentDetailFragment.ARG_SENT_DOC_DETAILS_URL));
      arguments.putString(DocumentDetailFragment.ARG_SENT_DOC_UUID,
          getIntent().getStringExtra(DocumentDetailFragment.ARG_SENT_DOC_UUID));
      DocumentDetailFragment fragment = new DocumentDetailFragment();
      fragment.setArguments(arguments);
      // Replace under the details tag leaves only this fragment in the container.
      getSupportFragmentManager()
          .beginTransaction()
          .replace(R.id.document_detail_container, fragment, DocumentListActivity.TAG_DETAILS_FRAGMENT)
          .commit();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow goes through onBackPressed so it gets the same exit animation as the back
    // button.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Called after super.onBackPressed so that this slide-out-right pair is the transition used
    // when the screen leaves.
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
  }

  public void onEvent(DocumentDeletedEvent event) {
    // The hide request succeeded, so the screen for that document finishes.
    finish();
  }

  public void onEvent(DocumentDeleteFailedEvent event) {
    // On failure the screen stays open and only an alert with the generic error title and message
    // is shown.
    SimpleAlert.showAlert(this, getString(R.string.error_dialog_title), getString(R.string.error_dialog_message));
  }
}
