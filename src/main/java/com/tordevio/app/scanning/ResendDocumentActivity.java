/*
 * Shows the form named by the launching intent's form code and, once that form validates, shares
 * the document whose UUID the intent carries with the recipient chosen in the form. The send item
 * stays disabled until the fragment has a form version. Tapping it disables the item, shows an
 * indeterminate spinner and asks the fragment to validate; onValidated then either starts the
 * share or shows a toast. The onEvent handlers get the outcomes. They dismiss the dialog held in
 * mProgress, and a successful resend sets RESULT_OK and finishes. The same dialog field is reused
 * while a favorite is deleted.
 */
package com.tordevio.app.scanning;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import com.tordevio.app.InjectingActionBarMotionActivity;
import com.tordevio.app.R;
import com.tordevio.sdk.auth.event.DriveAxleVerifySucceededEvent;
import com.tordevio.sdk.messaging.dao.FormVersion;
import com.tordevio.sdk.messaging.event.RequestDeleteFavoriteEvent;
import com.tordevio.sdk.messaging.forms.FormFragment;
import com.tordevio.sdk.scanning.DocumentManager;
import com.tordevio.sdk.scanning.event.DocumentResendFailedEvent;
import com.tordevio.sdk.scanning.event.DocumentResentEvent;
import com.tordevio.sdk.scanning.event.FavoriteDeleteFailedEvent;
import com.tordevio.sdk.scanning.event.FavoriteDeletedEvent;
import com.tordevio.sdk.util.SimpleAlert;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.google.gson.JsonElement;

import java.util.Map;

import javax.inject.Inject;

public class ResendDocumentActivity extends InjectingActionBarMotionActivity implements FormFragment.Callbacks {
    private static final String LOG_TAG = ResendDocumentActivity.class.getName();

    protected static final String TAG_FORM_FRAGMENT = "TAG_FORM_FRAGMENT";

    public static final String ARG_FORM_CODE = "ARG_FORM_CODE";

    public static final String ARG_DOCUMENT_UUID = "ARG_DOCUMENT_UUID";

    @Inject
    protected DocumentManager mDocumentManager;

    protected String mFormCode;

    protected MenuItem mSendMenuItem;

    protected ProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InjectingApplication) getApplicationContext()).getAppComponent().inject(this);

        // Window features must be requested before setContentView adds content. Android rejects
        // requests made after that point.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_resend);

        // The fragment is added only on first creation, because after a restore the fragment
        // manager recreates it under TAG_FORM_FRAGMENT. Without the extra no fragment is added, so
        // the send item stays disabled.
        if (savedInstanceState == null && getIntent().hasExtra(ARG_FORM_CODE)) {
            try {
                mFormCode = getIntent().getStringExtra(ARG_FORM_CODE);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_form,
                        FormFragment.newInstance(mFormCode),
                        TAG_FORM_FRAGMENT).commit();
            } catch (IllegalArgumentException iae) {
                // An IllegalArgumentException from building the fragment is treated as an unknown
                // form code. The alert's button closes the activity.
                SimpleAlert.showAlert(this, "Not Found", "Sorry, that message type couldn't be found.",
                        (d,w) -> finish());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.reply, menu);
        mSendMenuItem = menu.findItem(R.id.action_send);
        // The menu may be built before or after the form version loads. This check covers the case
        // where it is not loaded yet, and onFormVersionLoaded enables the item later.
        if (getFormFragment() == null || getFormFragment().getFormVersion() == null) {
            mSendMenuItem.setEnabled(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_send) {
            // Kept disabled until onValidated runs, so repeated taps cannot start several
            // validations.
            item.setEnabled(false);
            setSupportProgressBarIndeterminateVisibility(true);
            getFormFragment().validate();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    private FormFragment getFormFragment() {
        return (FormFragment) getSupportFragmentManager().findFragmentByTag(TAG_FORM_FRAGMENT);
    }

    @Override
    public void onValidated(boolean valid) {
        // The item is re-enabled and the spinner hidden whatever the result. While sending, the
        // modal progress dialog covers the screen instead.
        mSendMenuItem.setEnabled(true);
        setSupportProgressBarIndeterminateVisibility(false);

        if (valid) {
            mProgress = ProgressDialog.show(this, "Sending Document", "Please wait while we send this document.");
            mProgress.show();

            // The UUID is read from the intent on each send and is not kept in a field.
            String uuid = getIntent().getStringExtra(ARG_DOCUMENT_UUID);

            Map<String,JsonElement> values = getFormFragment().getValues().asMap();

            // This is the field that gives us who the message will go to
            JsonElement recipient = values.get("RESEND-RECIPIENT");
            // The recipient value has the form "type:value". For example, "email:x" splits into
            // ["email", "x"], and both parts go to shareDocument as its second and third
            // arguments.
            String[] parts = recipient.getAsString().split(":");

            mDocumentManager.shareDocument(uuid, parts[0], parts[1]);
        } else {
            Toast.makeText(ResendDocumentActivity.this,
                        getString(R.string.message_fix_invalid_items), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onNoSuchFormVersion() {
        finish();
    }

    @Override
    public FormVersion getFormVersion() {
        // This activity supplies no form version of its own.
        return null;
    }

    @Override
    public void onFormVersionLoaded(FormVersion formVersion) {
        // The item is still null when the version arrives before the menu is created.
        // onCreateOptionsMenu handles that order instead.
        if (mSendMenuItem != null) {
            mSendMenuItem.setEnabled(true); // enable send button as soon as we get the form version
        }
    }

    public void onEvent(DocumentResentEvent event) {
        Toast.makeText(ResendDocumentActivity.this,
                getString(R.string.document_resend_success), Toast.LENGTH_SHORT).show();
        // mProgress was created in onValidated just before shareDocument was called.
        mProgress.dismiss();
        setResult(RESULT_OK);
        finish();
    }

    public void onEvent(DocumentResendFailedEvent event) {
        mProgress.dismiss();
        Toast.makeText(ResendDocumentActivity.this,
                getString(R.string.document_resend_failure), Toast.LENGTH_SHORT).show();
    }

    /**
     * Dismisses the dialog created by the RequestDeleteFavoriteEvent handler.
     */
    public void onEvent(FavoriteDeletedEvent event) {
        mProgress.dismiss();
        Toast.makeText(ResendDocumentActivity.this,
                getString(R.string.delete_favorite_success), Toast.LENGTH_SHORT).show();
    }

    public void onEvent(FavoriteDeleteFailedEvent event) {
        mProgress.dismiss();
        Toast.makeText(ResendDocumentActivity.this,
                getString(R.string.delete_favorite_failure), Toast.LENGTH_SHORT).show();
    }

    public void onEvent(RequestDeleteFavoriteEvent event) {
        Log.d(LOG_TAG, "RequestDeleteFavoriteEvent()");

        // Replaces whatever dialog mProgress held. The deletion result handlers dismiss this one.
        mProgress = ProgressDialog.show(ResendDocumentActivity.this,
                getString(R.string.delete_favorite_title),
                getString(R.string.delete_favorite_message));
        mProgress.show();

        mDocumentManager.deleteFavorite(event.getFavorite());
    }

    public void onEvent(DriveAxleVerifySucceededEvent event) {
        Log.d(LOG_TAG, "DriveAxleVerifySucceededEvent()");
        // Reloads the form after verification succeeds. This assumes the fragment was added in
        // onCreate.
        getFormFragment().refreshForm();
    }

}
