/*
 * Hosts one form fragment, validates its values locally or on the server, and then either saves a
 * new conversation transaction or returns the values to the caller as a workflow-action result.
 * onCreate reads the launch extras into fields and adds the FormFragment only on first creation;
 * the fragment reports back through the Callbacks methods. Pressing Send, or an auto-submit set
 * off by a FormVisibilityComputedEvent, starts validation: local results arrive at onValidated,
 * and server results pass through processValidationResult to onServerValidated. Both success paths
 * first attach any pending scanned document to the application batch and send it. The progress
 * dialog is kept in the view model so it survives recreation, and validationStarted keeps
 * auto-submit from starting validation twice.
 */
package com.tordevio.app.messaging;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.tordevio.app.Application;
import com.tordevio.app.InjectingActionBarMotionActivity;
import com.tordevio.app.R;
import com.tordevio.app.action.ActionUtil;
import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.app.scanning.ScanFlowHelper;
import com.tordevio.app.util.ThemeUtil;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.dao.FormVersion;
import com.tordevio.sdk.messaging.dao.Tx;
import com.tordevio.sdk.messaging.event.FormVisibilityComputedEvent;
import com.tordevio.sdk.messaging.event.NewTransactionSavedEvent;
import com.tordevio.sdk.messaging.event.SynchronizeFailedEvent;
import com.tordevio.sdk.messaging.event.SynchronizeSucceededEvent;
import com.tordevio.sdk.messaging.forms.FormFragment;
import com.tordevio.sdk.scanning.Document;
import com.tordevio.sdk.scanning.DocumentManager;
import com.tordevio.sdk.util.Action;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.view.ColoredProgressDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;

/**
 * Acts as the FormFragment's callback target and, through its onEvent methods, as an EventBus
 * subscriber.
 */
public class NewConversationFormActivity extends InjectingActionBarMotionActivity implements FormFragment.Callbacks {
    /**
     * Intent extra keys read in onCreate. A form is chosen by version id first, and by code only
     * when no id is given (id -1).
     */
    public static final String ARG_FORM_VERSION_ID = "ARG_FORM_VERSION_ID";
    public static final String ARG_FORM_CODE = "ARG_FORM_CODE";
    public static final String ARG_FIELD_JSON = "ARG_FIELD_JSON";
    public static final String ARG_LOAD_ORDER_NUMBER = "ARG_LOAD_ORDER_NUMBER";
    public static final String ARG_LOAD_DISPLAY_ID = "ARG_LOAD_DISPLAY_ID";
    public static final String ARG_AUTO_SUBMIT = "ARG_AUTO_SUBMIT";
    public static final String ARG_ENABLE_SERVER_VALIDATION = "ARG_ENABLE_SERVER_VALIDATION";
    public static final String ARG_WORKFLOW_ACTION = "ARG_WORKFLOW_ACTION";
    /**
     * Keys of the result intent built by the finish methods for workflow actions.
     */
    public static final String RESULT_WORKFLOW_ACTION_UUID = "RESULT_WORKFLOW_ACTION_UUID";
    public static final String RESULT_WORKFLOW_ACTION_DATA = "RESULT_WORKFLOW_ACTION_DATA";
    public static final String RESULT_SERVER_VALIDATED = "RESULT_SERVER_VALIDATED";

    /**
     * When this is present and non-empty, a successful submit completes the action request and a
     * back press triggers a sync. It is also matched against a saved transaction's context.
     */
    public static final String ARG_ACTION_REQUEST_UUID = "ARG_ACTION_REQUEST_UUID";

    /**
     * Set to the saved transaction's id when a matching NewTransactionSavedEvent arrives.
     */
    public static final String RESULT_TRANSACTION_ID = "RESULT_TRANSACTION_ID";

    protected static final String TAG_FORM_FRAGMENT = "TAG_FORM_FRAGMENT";

    /**
     * Injected fields are filled by the application component in onCreate and are null before that
     * call.
     */
    @Inject
    protected ConversationManager mConversationManager;

    @Inject
    protected LoadManager mLoadManager;

    @Inject
    protected WorkflowManager mWorkflowManager;

    @Inject
    protected DocumentManager mDocumentManager;

    @Inject
    protected EventBus mEventBus;

    /**
     * -1 when the launch intent gave no version id.
     */
    protected long mFormVersionId;
    protected String mFormCode;
    protected FrameLayout mOverlay;
    /**
     * Stays null when no load extra is given; passed to saveNewConversation as is.
     */
    protected String mLoadOrderNumber = null;
    protected String mLoadDisplayId;
    /**
     * Cleared on any failed validation, so the overlay and action bar come back and later events
     * do not submit again.
     */
    protected boolean mAutoSubmit;
    protected String mActionRequestUuid;
    protected boolean mWorkflowAction;
    private Action mWorkflowActionValue;
    private String mWorkflowActionLoadId;
    /**
     * -1 means the caller gave no stop number; only other values are copied into the result.
     */
    private long mWorkflowActionStopNo = -1;
    /**
     * Null until the options menu is inflated, which is why every user checks for null first.
     */
    protected MenuItem mSendMenuItem;

    private static final String LOG_TAG = NewConversationFormActivity.class.getName();
    protected static final String PROGRESS_BAR_IS_SHOWING = "PROGRESS_BAR_IS_SHOWING";
    /**
     * Only read in onSaveInstanceState; the dialog actually shown is held in
     * mViewModel.mProgressBar.
     */
    protected ColoredProgressDialog mProgressDialog;
    protected NewConversationViewModel mViewModel;

    /**
     * True from the start of an auto-submit until a validation result comes back.
     */
    private boolean validationStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InjectingApplication) getApplicationContext()).getAppComponent().inject(this);

            // A window feature must be requested before setContentView, or the framework throws.
            supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_new_conversation_form);

        mOverlay = (FrameLayout) findViewById(R.id.frame_overlay);
        // On recreation the fragment manager restores the fragment under the same tag, so adding
        // it here again would create a second copy.
        if (savedInstanceState == null) {
            mFormVersionId = getIntent().getLongExtra(ARG_FORM_VERSION_ID, -1);
            mFormCode = getIntent().getStringExtra(ARG_FORM_CODE);

            // If neither an id nor a code was given, no form fragment is added at all.
            if (mFormVersionId != -1 || mFormCode != null) {

                JsonObject fields = null;

                if (getIntent().hasExtra(ARG_FIELD_JSON)) {
                    String json = getIntent().getStringExtra(ARG_FIELD_JSON);
                    // Gson parses the extra into a JsonObject that the fragment uses as initial
                    // field values; without the extra, fields stays null.
                    fields = new Gson().fromJson(json, JsonObject.class);
                }


                // Drops any document left in the application from an earlier capture, so that
                // sendDocuments does not attach it to this form.
                clearInlineDocumentCapture();


                FormFragment formFragment;
                if (mFormVersionId != -1) {
                    formFragment = FormFragment.newInstance(mFormVersionId, fields);
                } else {
                    formFragment = FormFragment.newInstance(mFormCode, fields);
                }

                getSupportFragmentManager().beginTransaction().add(R.id.container, formFragment, TAG_FORM_FRAGMENT)
                        .commit();
            }
        }
        // These extras are read on every create, including recreation, because the launch intent
        // survives it.
        if (getIntent().hasExtra(ARG_LOAD_ORDER_NUMBER)) {
            mLoadOrderNumber = getIntent().getStringExtra(ARG_LOAD_ORDER_NUMBER);
            mLoadDisplayId = getIntent().getStringExtra(ARG_LOAD_DISPLAY_ID);
        }

        // Having the extra at all hides the action bar, even when its value is false; the overlay
        // is shown only when it is true.
        if (getIntent().hasExtra(ARG_AUTO_SUBMIT)) {
            mAutoSubmit = getIntent().getBooleanExtra(ARG_AUTO_SUBMIT, false);
            if (mAutoSubmit) {
                mOverlay.setVisibility(View.VISIBLE);
            }

            getSupportActionBar().hide();
        }

        if (getIntent().hasExtra(ARG_WORKFLOW_ACTION)) {
            mWorkflowAction = getIntent().getBooleanExtra(ARG_WORKFLOW_ACTION, false);
        }

        if (getIntent().hasExtra(ActionUtil.ARG_WORKFLOW_ACTION_VALUE)) {
            mWorkflowActionValue = getIntent().getParcelableExtra(ActionUtil.ARG_WORKFLOW_ACTION_VALUE);
        }

        if (getIntent().hasExtra(ActionUtil.ARG_WORKFLOW_ACTION_LOAD_ID)) {
            mWorkflowActionLoadId = getIntent().getStringExtra(ActionUtil.ARG_WORKFLOW_ACTION_LOAD_ID);
        }

        if (getIntent().hasExtra(ActionUtil.ARG_WORKFLOW_ACTION_STOP_NO)) {
            mWorkflowActionStopNo = getIntent().getLongExtra(ActionUtil.ARG_WORKFLOW_ACTION_STOP_NO, -1);
        }

        if (getIntent().hasExtra(ARG_ACTION_REQUEST_UUID)) {
            mActionRequestUuid = getIntent().getStringExtra(ARG_ACTION_REQUEST_UUID);
        }

        // Starts with the title-bar spinner hidden; send actions turn it on and the validation
        // callbacks turn it off.
        setSupportProgressBarIndeterminateVisibility(false);

        // The view model outlives configuration changes, so the progress dialog reference stays
        // across rotation.
        mViewModel = ViewModelProviders.of(this).get(NewConversationViewModel.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(LOG_TAG, "onSaveInstanceState()2");
        if (mProgressDialog != null) {
            Log.d(LOG_TAG, "saving PROGRESS_BAR_IS_SHOWING as true");
            outState.putBoolean(PROGRESS_BAR_IS_SHOWING, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.new_conversation_form, menu);
        mSendMenuItem = menu.findItem(R.id.action_send);
        String color = ThemeUtil.getTintColor(this);
        mSendMenuItem.getIcon().setTint(Color.parseColor(color));
        // Send stays disabled until the fragment has a form version; onFormVersionLoaded enables
        // it again.
        if (getFormFragment().getFormVersion() == null) {
            mSendMenuItem.setEnabled(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(LOG_TAG, "onOptionsItemSelected()");
    	// Handle presses on the action bar items
      int id = item.getItemId();

    	// Old errors are cleared first, so that only the errors of this attempt are shown.
    	if (id == R.id.action_send) {
            clearErrorMessages();
            // Server validation replaces the local check entirely and returns right away; its
            // result comes back through processValidationResult.
            if(isEnableServerValidation()) {
                Log.d(LOG_TAG, "Server side validation is enabled");

                performServerSideValidation();

                return true;
            }
            Log.d(LOG_TAG, "Server side validation is not enabled");
            FormFragment fragment = getFormFragment();
            // The fragment recomputes field visibility and then runs validate as its continuation,
            // so hidden fields are settled before checking; the result arrives in onValidated.
            fragment.determineAndToggleVisibility(fragment::validate);
    		setSupportProgressBarIndeterminateVisibility(true);

    		return true;
    	}
      return super.onOptionsItemSelected(item);
    }

    /**
     * The values are read on the main thread before the background task starts. Only the
     * validateForm request runs off the main thread, and onPostExecute runs back on the main
     * thread.
     */
    private void performServerSideValidation() {
        showProgressBar();
        final JsonElement json = getFormFragment().getValues();

        // Only a JSON object can be sent for validation; any other value ends the attempt and
        // hides the dialog without a request.
        if(json.isJsonObject()) {
            Log.d(LOG_TAG, "Found json object: " + json.isJsonObject());

            new AsyncTask<Void, Void, WorkflowManager.ValidationResponse>() {
                @Override protected WorkflowManager.ValidationResponse doInBackground(Void... params) {
                    return mWorkflowManager.validateForm(getFormFragment().getFormVersion()
                            .getUuid(), json.getAsJsonObject());
                }

                @Override protected void onPostExecute(WorkflowManager.ValidationResponse result) {
                    super.onPostExecute(result);

                    // Resetting the flag lets a later auto-submit event start validation again.
                    validationStarted = false;
                    processValidationResult(result);
                }
            }.execute();
        } else {
            Log.i(LOG_TAG, "Expected JsonObject, but got: " + json.getClass()
                    .getCanonicalName());

            validationStarted = false;

            hideProgressBar();
        }
    }

    private void clearErrorMessages() {
        Log.d(LOG_TAG, "clearErrorMessages()");
        FormFragment fragment = getFormFragment();
        fragment.clearValidationErrors();
    }

    /**
     * The outcome is chosen by validation status. PASSED goes on as validated, INVALID stays on
     * the form with errors shown, and INTEGRATION_FAILURE or ERROR still go on, but with the flag
     * false.
     */
    private void processValidationResult(WorkflowManager.ValidationResponse validationResponse) {
        Log.d(LOG_TAG, "processValidationResult() " + (validationResponse == null ? "validationResponse is null" :
                "status; " + validationResponse.getValidationStatus() + ", response: " + validationResponse.getResponse()));
        // A null response or a null status is only logged here.
        if(validationResponse != null && validationResponse.getValidationStatus() != null) {

            FormFragment fragment;

            switch (validationResponse.getValidationStatus()) {
                case PASSED: {
                    Log.d(LOG_TAG, "status.getValidationStatus() - PASSED");

                    onServerValidated(true);

                    setSupportProgressBarIndeterminateVisibility(true);
                    hideProgressBar();
                }
                break;

                // Any auto-submit is cancelled, so the user can correct the shown errors and send
                // by hand.
                case INVALID: {
                    Log.d(LOG_TAG, "status.getValidationStatus() - INVALID");

                    fragment = getFormFragment();
                    fragment.showValidationErrors(validationResponse.getResponse());

                    if (mAutoSubmit) {
                        mAutoSubmit = false;
                        mOverlay.setVisibility(View.GONE);
                        getSupportActionBar().show();
                    }

                    hideProgressBar();
                }
                break;

                // The submission continues with a false flag, which reaches the caller as
                // RESULT_SERVER_VALIDATED for workflow actions.
                case INTEGRATION_FAILURE: {
                    Log.d(LOG_TAG, "status.getValidationStatus() - INTEGRATION_FAILURE");

                    onServerValidated(false);

                    hideProgressBar();
                }
                break;

                case ERROR: {
                    Log.d(LOG_TAG, "status.getValidationStatus() - ERROR");

                    onServerValidated(false);

                    hideProgressBar();
                }

                break;

                default:
                    hideProgressBar(); break;
            }
        } else {
            Log.e(LOG_TAG, "validationResponse is null");
        }
    }

    /**
     * Indeterminate and not cancelable. It is stored in the view model so onResume can show it
     * again after rotation.
     */
    private void showProgressBar() {
        Log.d(LOG_TAG, "showProgressBar()");

        mViewModel.mProgressBar = ColoredProgressDialog.show(NewConversationFormActivity.this,
                getString(R.string.form_validation_progress_bar_title),
                getString(R.string.form_validation_progress_bar_message),
                true,
                false);
    }

    private void hideProgressBar() {
        Log.d(LOG_TAG, "hideProgressBar()");
        // dismiss can throw IllegalArgumentException once the dialog's window is gone. The finally
        // block always clears the reference, so a second hide does nothing.
        try {
            if(mViewModel.mProgressBar != null) {
                mViewModel.mProgressBar.dismiss();
            }
        } catch (IllegalArgumentException x) {
            // Activity may have changed, just suppress the error
            Log.w(LOG_TAG, "Progress dialog dismissed after activity changed", x);
        } finally {
            mViewModel.mProgressBar = null;
        }
    }

    /**
     * An absent extra means false.
     */
    private boolean isEnableServerValidation() {
        if(getIntent().hasExtra(ARG_ENABLE_SERVER_VALIDATION)) {
            return getIntent().getBooleanExtra(ARG_ENABLE_SERVER_VALIDATION, false);
        }

        return false;
    }

    /**
     * Runs only when the application has both a batch and a current document. It tags the document
     * with the form's scan-supported values, adds it to the batch, sends the whole batch, and then
     * clears the batch, the last load id and the current document, so the next submit starts
     * empty.
     */
    protected void sendDocuments() {
        Document currentDocument = ((Application) getApplication()).getCurrentDocument();
        if (((Application) getApplication()).getBatch() == null || currentDocument == null) {
            return;
        }

        FormFragment formFragment = getFormFragment();
        JsonObject metadata = formFragment.getValuesWithScanningSupported();
        if (metadata != null) {
            ScanFlowHelper.setMetadata(currentDocument, metadata);
        }

        ((Application) getApplication()).getBatch().add(currentDocument);

        Log.i(LOG_TAG, "DOCUMENT-UPLOAD - Sending Document (batch size: " + ((Application)
                getApplication()).getBatch().size() + "): " + currentDocument);
        // Plural text depends on batch size: a size of 1 gives "Sending document.", a size of 3
        // gives "Sending documents.".
        Toast.makeText(NewConversationFormActivity.this,
                "Sending document" + (((Application)
                        getApplication()).getBatch().size() > 1 ? "s." : "."), Toast.LENGTH_SHORT).show();
        mDocumentManager.send(((Application) getApplication()).getBatch());

        ((Application) getApplication()).clearBatch();
        ((Application) getApplication()).setLastLoadId(null);
        ((Application) getApplication()).clearCurrentDocument();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

        // Backing out of an action-request form triggers sync(false) and resets the request's
        // in-progress state.
        if (mActionRequestUuid != null && !mActionRequestUuid.isEmpty()) {
            mConversationManager.sync(false);

            actionRequestRepository.setInProgress(false);
        }
    }

    /**
     * Finds the fragment by the tag used in onCreate; returns null when none was added.
     */
    private FormFragment getFormFragment() {
        return (FormFragment) getSupportFragmentManager().findFragmentByTag(TAG_FORM_FRAGMENT);
    }

    /**
     * Local validation result from the fragment. Send is re-enabled and the spinner hidden whether
     * or not validation passed.
     */
    @Override
    public void onValidated(boolean locallyValidated) {

        validationStarted = false;

        if (mSendMenuItem != null) {
            mSendMenuItem.setEnabled(true);
        }
        setSupportProgressBarIndeterminateVisibility(false);

        if (locallyValidated) {
            // Documents are sent before the form data is saved or returned.
            sendDocuments();

            if (mWorkflowAction) {
                Log.d(LOG_TAG, "This is a workflow action!");

                finishWorkflowAction();
                return;
            } else {
                Log.d(LOG_TAG, "This is a regular form action!");

                // The activity is not finished here; it finishes when the matching
                // NewTransactionSavedEvent arrives.
                mConversationManager.saveNewConversation((FormFragment)
                        getSupportFragmentManager().findFragmentByTag(TAG_FORM_FRAGMENT), mLoadOrderNumber,
                        Tx.buildContext(mActionRequestUuid));

                if (mActionRequestUuid != null && !mActionRequestUuid.isEmpty()) {
                    actionRequestRepository.completeActionRequest();
                }
            }
        }
        else {
            // On failure an auto-submit turns into a normal form: the overlay is hidden, the
            // action bar shown, and the view scrolled to the first error.
            if (mAutoSubmit) {
                mAutoSubmit = false;
                mOverlay.setVisibility(View.GONE);
                getSupportActionBar().show();
            }

            FormFragment fragment = getFormFragment();
            fragment.scrollToFirstError();

            Toast.makeText(this, getString(R.string.message_fix_invalid_items), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Unlike onValidated, this always goes ahead with the submission; the flag only affects the
     * workflow result.
     */
    public void onServerValidated(boolean locallyValidated) {
        if (mSendMenuItem != null) {
            mSendMenuItem.setEnabled(true);
        }
        setSupportProgressBarIndeterminateVisibility(false);

        sendDocuments();

        if (mWorkflowAction) {
            Log.d(LOG_TAG, "This is a workflow action!");

            finishWorkflowActionServerValidated(locallyValidated);
            return;
        } else {
            Log.d(LOG_TAG, "This is a regular form action!");

            mConversationManager.saveNewConversation((FormFragment)
                    getSupportFragmentManager().findFragmentByTag(TAG_FORM_FRAGMENT), mLoadOrderNumber,
                    Tx.buildContext(mActionRequestUuid));

            if (mActionRequestUuid != null && !mActionRequestUuid.isEmpty()) {
                actionRequestRepository.completeActionRequest();
            }
        }
    }

    @Override
    public void onNoSuchFormVersion() {
        // The unsupported-feature dialog is shown only after at least one sync. Before that the
        // form stays open, and a sync event makes the fragment look for the version again.
        if (mConversationManager.hasEverSynced()) {
            Log.d(LOG_TAG, "Last synced: " + mConversationManager.getLastSynced());
            hideProgressBar();
            // Pressing OK finishes the activity.
            new AlertDialog.Builder(this).setMessage(
                    getString(R.string.message_unsupported_feature)).setPositiveButton("OK",
                    (dialog, which) -> finish()).create().show();
        }
    }

    @Override
    public void onFormVersionLoaded(FormVersion formVersion) {
        // Send is enabled as soon as the form version resolves.
        if (mSendMenuItem != null) {
            mSendMenuItem.setEnabled(true);
        }
    }

    @Override
    public FormVersion getFormVersion() {
        return null;
    }

    /**
     * Both a successful and a failed sync make the fragment try again to resolve its form version.
     */
    public void onEventMainThread(SynchronizeSucceededEvent event) {
        Log.d(LOG_TAG, "Synchronize succeeded event");
        FormFragment formFragment = getFormFragment();
        formFragment.refreshFormVersion();
    }

    public void onEventMainThread(SynchronizeFailedEvent event) {
        Log.d(LOG_TAG, "Synchronize failed event");
        FormFragment formFragment = getFormFragment();
        formFragment.refreshFormVersion();
    }

    /**
     * Greenrobot EventBus delivers onEvent on the posting thread. Every visibility computation
     * posts this event, so the flag makes only the first one start an auto-submit.
     */
    public void onEvent(FormVisibilityComputedEvent event) {
        Log.d(LOG_TAG, "FormVisibilityEvent: ");
        if(mAutoSubmit && !validationStarted) {
            validationStarted = true;
            Log.d(LOG_TAG, "Autosubmit: " + mAutoSubmit);

            if (isEnableServerValidation()) {
                Log.d(LOG_TAG, "Server side validation is enabled");

                performServerSideValidation();

            } else {
                FormFragment formFragment = getFormFragment();
                Log.d(LOG_TAG, "Perform local validation");

                formFragment.validate();
            }
        }
    }

    /**
     * Several transactions may be saved while this screen is open; the activity finishes only for
     * one that matches its action request, passing on ARG_TODO_HANDLE when given.
     */
    public void onEvent(NewTransactionSavedEvent event) {
        if (checkTransactionForActionRequest(event.getTransaction())) {
            Intent intent = new Intent();
            intent.putExtra(RESULT_TRANSACTION_ID, event.getTransaction().getId());

            String todoHandle = getIntent().getStringExtra("ARG_TODO_HANDLE");
            if (todoHandle != null) {
                intent.putExtra("ARG_TODO_HANDLE", todoHandle);
            }

            setResult(1, intent);
            finish();
        }
    }

    /**
     * With a request uuid, the transaction's context must contain it as a substring. Without one,
     * a transaction matches when it has no context or its context lacks the text
     * "action_request_uuid". For example, a null uuid with a null context returns true.
     */
    private boolean checkTransactionForActionRequest(Tx tx) {
        if (mActionRequestUuid != null) {
            return tx.getContext() != null && tx.getContext().contains(mActionRequestUuid);
        }
        else {
            return tx.getContext() == null ||
                    (tx.getContext() != null && !tx.getContext().contains("action_request_uuid"));
        }
    }

    /**
     * Builds the same result as finishWorkflowAction, but also marks server validation as enabled
     * and records its outcome.
     */
    public void finishWorkflowActionServerValidated(boolean locallyValidated) {
        Intent intent = new Intent();
        // Requires the fragment and its form version to be present, since both are dereferenced
        // here.
        JsonElement json = getFormFragment().getValues();

        intent.putExtra(RESULT_WORKFLOW_ACTION_UUID, getFormFragment().getFormVersion().getUuid());
        intent.putExtra(ARG_ENABLE_SERVER_VALIDATION, true);
        intent.putExtra(RESULT_SERVER_VALIDATED, locallyValidated);

        // Form data is passed as a JSON string, and only when the values form an object.
        if (json.isJsonObject()) {
            intent.putExtra(RESULT_WORKFLOW_ACTION_DATA, json.getAsJsonObject().toString());
        } else {
            Log.i(LOG_TAG, "Expected JsonObject, but got: " + json.getClass().getCanonicalName());
        }

        if (mWorkflowActionValue != null) {
            intent.putExtra(ActionUtil.ARG_WORKFLOW_ACTION_VALUE, mWorkflowActionValue);
        }

        if (mWorkflowActionLoadId != null) {
            intent.putExtra(ActionUtil.ARG_WORKFLOW_ACTION_LOAD_ID, mWorkflowActionLoadId);
        }

        // The stop number is forwarded only when the launch intent gave one.
        if (mWorkflowActionStopNo != -1) {
            intent.putExtra(ActionUtil.ARG_WORKFLOW_ACTION_STOP_NO, mWorkflowActionStopNo);
        }

        setResult(5523, intent);
        // The current document is cleared before finishing, so it is not reused by the next form.
        clearInlineDocumentCapture();
        finish();
    }

    /**
     * Returns the form uuid, its values and the caller's workflow context extras, without saving a
     * conversation.
     */
    public void finishWorkflowAction() {
        Intent intent = new Intent();
        JsonElement json = getFormFragment().getValues();

        intent.putExtra(RESULT_WORKFLOW_ACTION_UUID, getFormFragment().getFormVersion().getUuid());

        if (json.isJsonObject()) {
            intent.putExtra(RESULT_WORKFLOW_ACTION_DATA, json.getAsJsonObject().toString());
        } else {
            Log.i(LOG_TAG, "Expected JsonObject, but got: " + json.getClass().getCanonicalName());
        }

        if (mWorkflowActionValue != null) {
            intent.putExtra(ActionUtil.ARG_WORKFLOW_ACTION_VALUE, mWorkflowActionValue);
        }

        if (mWorkflowActionLoadId != null) {
            intent.putExtra(ActionUtil.ARG_WORKFLOW_ACTION_LOAD_ID, mWorkflowActionLoadId);
        }

        if (mWorkflowActionStopNo != -1) {
            intent.putExtra(ActionUtil.ARG_WORKFLOW_ACTION_STOP_NO, mWorkflowActionStopNo);
        }

        setResult(5523, intent);
        clearInlineDocumentCapture();
        finish();
    }

    private void clearInlineDocumentCapture() {
        Application application = (Application) getApplication();

        if (application.getCurrentDocument() != null) {
            application.clearCurrentDocument();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(LOG_TAG, "onActivityResult(): " + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Permission results are passed on to every attached fragment, so the form's fields receive
     * results of requests made through the activity.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // getFragments may return null in some support library versions, so it is guarded here.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override protected void onResume() {
        super.onResume();

        // Rotating while the progress bar is showing should restore it on resume
        if(mViewModel.mProgressBar != null) {
            hideProgressBar();
            showProgressBar();
        }
    }

    @Override protected void onPause() {
        super.onPause();
    }
}
