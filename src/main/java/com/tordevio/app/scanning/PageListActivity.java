package com.tordevio.app.scanning;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.tordevio.app.Application;
import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.documents.DocumentListActivity;
import com.tordevio.app.rescanning.RescanRequestDetailActivity;
import com.tordevio.sdk.loads.dao.Todo;
import com.tordevio.sdk.scanning.BatchScanControl;
import com.tordevio.sdk.scanning.Document;
import com.tordevio.sdk.scanning.DocumentManager;
import com.tordevio.sdk.scanning.DocumentPage;
import com.tordevio.sdk.scanning.RescanManager;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.IRemoteConfig;
import com.tordevio.sdk.util.IntentHelper;
import com.tordevio.sdk.util.SimpleAlert;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dagger.Lazy;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PageListActivity extends AppCompatActivity implements
                                                        PageListFragment.OnFragmentInteractionListener {

    /**
     * Intent extra keys. Most are read from the launching intent and copied unchanged onto the
     * capture and preview intents, so those screens see the same flow settings.
     */
    public static final String ARG_PHOTOGRAPH_MODE = "ARG_PHOTOGRAPH_MODE";
    public static final String ARG_STARTED_FROM_DOC_PROPS = "ARG_STARTED_FROM_DOC_PROPS";
    public static final String ARG_FIELD_VALUE_JSON = "ARG_FIELD_VALUE_JSON";
    public static final String ARG_BATCH = "ARG_BATCH";
    public static final String INLINE_DOCUMENT = "INLINE_DOCUMENT";
    public static final String ARG_ALLOW_LIBRARY_IMPORT = "ARG_ALLOW_LIBRARY_IMPORT";
    /**
     * Bundle key holding mBatchDialogShowing, so the dialog can be shown again after the activity
     * is recreated.
     */
    public static final String BATCH_DIALOG_KEY = "BATCH_DIALOG_KEY";

    // Scan Flow extras
    public static final String ARG_LOAD_ID = "ARG_LOAD_ID";
    public static final String ARG_LOAD_NUMBER = "ARG_LOAD_NUMBER";
    public static final String ARG_RESCAN_REQUEST_ID = "ARG_RESCAN_REQUEST_ID";
    public static final String ARG_DOC_TYPES = "ARG_DOC_TYPES";
    public static final String ARG_FORM_CODE = "ARG_FORM_CODE";
    public static final String ARG_CUSTOM = "ARG_CUSTOM";
    /**
     * Read by isPassthru; passthru mode is on only when this extra is present and true.
     */
    public static final String ARG_PASSTHRU = "ARG_PASSTHRU";
    public static final String ARG_ADD_DOC_TYPE = "ARG_ADD_DOC_TYPE";

    /**
     * Request codes. onActivityResult acts only on REQUEST_CAPTURE_PASSTHROUGH and
     * REQUEST_PREVIEW, so results from a REQUEST_CAPTURE launch are not handled.
     */
    public static final int REQUEST_CAPTURE = 0;
    public static final int REQUEST_PREVIEW = 1;
    public static final int REQUEST_CAPTURE_PASSTHROUGH = 3;

    /**
     * RESULT_REFRESH is expected from the preview screen and triggers a fragment refresh.
     * RESULT_BATCH is returned to the caller when the user chooses another document in a form-code
     * flow.
     */
    public static final int RESULT_REFRESH = 1;
    public static final int RESULT_BATCH = 2;

    protected static final String TAG_PAGE_LIST_FRAGMENT = "TAG_PAGE_LIST_FRAGMENT";

    private static final String LOG_TAG = PageListActivity.class.getName();

    /**
     * The document being built. It is injected, then replaced by onDocumentChanged and again when
     * the batch dialog starts a new document.
     */
    @Inject
    protected
    Document mDocument;
    /**
     * Documents queued for one send; sendDocuments appends mDocument and hands the whole list to
     * the document manager.
     */
    @Inject
    @Named("batch")
    protected List<Document> mBatch;
    @Inject
    protected IConfig mConfig;
    @Inject
    protected IRemoteConfig mRemoteConfig;
    @Inject
    protected DocumentManager mDocumentManager;
    @Inject
    protected RescanManager mRescanManager;

    /**
     * Assigned in onCreate; sendDocuments uses it to log each upload.
     */
    private Logger LOG;
    /**
     * True from showBatchDialog until a dialog button clears it. It is saved and restored across
     * recreation.
     */
    protected boolean mBatchDialogShowing;

    @Inject
    protected CaptureManager mCaptureManager;

    /**
     * Lazy, so the page object is created only on the first get().
     */
    @Inject
    protected Lazy<DocumentPage> mDocumentPage;

    protected boolean mIsEnhanced;
    protected boolean mIsPhotograph;
    /**
     * Set only by initActionBar, and re-enabled when the batch dialog is cancelled.
     */
    protected Button mPrimaryActionButton;

    /**
     * Injection must run first, since every later step reads injected fields. The page list
     * fragment is added only when there is no saved state, because the fragment manager restores
     * an existing one itself.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inject dependencies
        ((InjectingApplication) getApplicationContext()).getAppComponent().inject(this);

        mIsPhotograph = getIntent().getBooleanExtra(ARG_PHOTOGRAPH_MODE, false);
        // Read once here and forwarded to the capture screen in showImageCapture.
        mIsEnhanced = ((IRemoteConfig) mRemoteConfig).isImageEnhancementEnabled();

        LOG = LoggerFactory.getLogger(PageListActivity.class);
        // The inline flag is stored on the document and saved, so onNextClick and initActionBar
        // can read it from the document later.
        if (this.getIntent().hasExtra(INLINE_DOCUMENT)) {
            mDocument.setIsInlineDocumentCapture(this.getIntent().getBooleanExtra(INLINE_DOCUMENT, false));
            mDocument.save();
        }

        // Each extra is applied only if present; absent extras leave the document's existing
        // values as they are.
        if (isPassthru()) {
            if (getIntent().hasExtra(ARG_LOAD_ID)) {
                mDocument.setLoadReference(getIntent().getStringExtra(ARG_LOAD_ID));
            }
            if (getIntent().hasExtra(ARG_LOAD_NUMBER)) {
                mDocument.setLoadNumber(getIntent().getStringExtra(ARG_LOAD_NUMBER));
            }
            if (getIntent().hasExtra(ARG_RESCAN_REQUEST_ID)) {
                mDocument.setRescanRequestId(getIntent().getStringExtra(ARG_RESCAN_REQUEST_ID));
            }
            // This extra uses a literal key rather than a constant; sendBatch later returns the
            // handle to the caller.
            if (getIntent().hasExtra("ARG_TODO_HANDLE")) {
                mDocument.setTodoHandle(getIntent().getStringExtra("ARG_TODO_HANDLE"));
            }
            if (getIntent().hasExtra(ARG_DOC_TYPES)) {
                mDocument.setDocTypes(getIntent().getStringArrayExtra(ARG_DOC_TYPES));
            }

            if (getIntent().hasExtra(ARG_CUSTOM)) {
                Bundle custom = getIntent().getBundleExtra(ARG_CUSTOM);
                ScanFlowHelper.saveToCustom(mDocument, custom);
            }

            if (getIntent().hasExtra(ARG_LOAD_NUMBER) ||
                getIntent().hasExtra(ARG_RESCAN_REQUEST_ID) ||
                getIntent().hasExtra(ARG_LOAD_ID) || getIntent().hasExtra("ARG_TODO_HANDLE")) {

                // A new document is saved first; an existing one has its pages reloaded
                if (mDocument.getId() == null) {
                    // Autocapture availability is recorded only when the document is first saved.
                    mDocument.setAutocapture(mCaptureManager.isAutocaptureAvailable());
                    mDocument.save();
                } else {
                    mDocument.refreshPages();
                    mDocument.saveJson();
                }
            }

            // Skipped after recreation, when the metadata was already saved and capture already
            // launched; running it again would reapply the metadata and open a second capture
            // screen.
            if (savedInstanceState == null) {
                if (getIntent().hasExtra(ARG_FIELD_VALUE_JSON)) {
                    String json = getIntent().getStringExtra(ARG_FIELD_VALUE_JSON);
                    if (json != null) {
                        JsonObject metadata = null;
                        try {
                            // Malformed JSON throws and is caught, and a non-object element such
                            // as an array is only logged. In both cases metadata stays null.
                            JsonElement element = new Gson().fromJson(json, JsonElement.class);
                            if (element.isJsonObject()) {
                                metadata = element.getAsJsonObject();
                            } else {
                                Log.e(LOG_TAG, "Unexpected field json: " + json + "; ignoring");
                            }
                        } catch (Exception e) {
                            Log.e(LOG_TAG, "Error parsing DocumentPropertiesActivity " +
                                           "ARG_FIELD_VALUE_JSON values: " + json, e);
                        }
                        // Runs even when parsing failed, passing null metadata.
                        ScanFlowHelper.setMetadata(mDocument, metadata);
                        mDocument.save();
                        mDocument.saveJson();
                    }
                }
                // Launched as passthrough, so cancelling capture clears the current document and
                // closes this screen. This happens whether or not field JSON was given.
                showImageCapture(mIsPhotograph, true);
            }
        }

        System.gc();

        setContentView(R.layout.activity_page_list);

        // The fragment and action bar are set up only outside passthru mode. In passthru mode,
        // only inline capture gets the action bar, through the check below.
        if (!isPassthru()) {
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.container,
                                                                   PageListFragment
                                                                           .newInstance(mDocument,
                                                                                        mIsPhotograph),
                                                                   TAG_PAGE_LIST_FRAGMENT)
                        .commit();
            }
            initActionBar();
        }

        // In non-passthru inline mode, initActionBar has already run above, so this call inflates
        // and sets the custom view a second time.
        if (mDocument.getIsInlineDocumentCapture()) {
            initActionBar();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(BATCH_DIALOG_KEY, mBatchDialogShowing);
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows the batch dialog again after recreation, since the dialog itself does not survive
     * recreation.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mBatchDialogShowing = savedInstanceState.getBoolean(BATCH_DIALOG_KEY);
        if (mBatchDialogShowing) {
            showBatchDialog();
        }
    }

    /**
     * Recycles the fragment's bitmaps. If the document belongs to a rescan request, it opens that
     * request's screen. It then clears the application's current document, so the next scan starts
     * from a fresh one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (getFragment() != null) {
            getFragment().recycleBitmaps();
        }
        if (mDocument.getRescanRequestId() != null) {
            Intent refreshIntent = new Intent(this, RescanRequestDetailActivity.class);
            // CLEAR_TOP removes the activities above an existing detail screen rather than
            // stacking a new one on top.
            refreshIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            refreshIntent.putExtra(ARG_RESCAN_REQUEST_ID, mDocument.getRescanRequestId());
            startActivity(refreshIntent);
        }
        ((Application) getApplication()).clearCurrentDocument();
        this.overridePendingTransition(R.anim.slide_in_right,
                                       R.anim.slide_out_right);
    }

    /**
     * A cancelled passthrough capture discards the document and leaves, since in passthru mode
     * there is no page list to return to.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAPTURE_PASSTHROUGH && resultCode == RESULT_CANCELED) {
            // canceled out of passthrough capture so clear and finish
            ((Application) getApplication()).clearCurrentDocument();
            finish();
        } else if (requestCode == REQUEST_PREVIEW && resultCode == RESULT_REFRESH) {

            // Reloads the page list after the preview screen reports RESULT_REFRESH.
            getFragment().refresh();
        }
    }

    /**
     * The tapped view is disabled first so a second tap cannot send twice. It is re-enabled by
     * onValidation or by cancelling the batch dialog. Inline capture only finishes, without
     * sending.
     */
    public void onNextClick(View view) {
        view.setEnabled(false);
        if (!mDocument.getIsInlineDocumentCapture()) {
            sendBatch();
        } else {
            finish();
        }
    }

    /**
     * Returns null when no fragment with this tag was added, as in passthru mode.
     */
    protected PageListFragment getFragment() {
        return (PageListFragment) getSupportFragmentManager().findFragmentByTag(TAG_PAGE_LIST_FRAGMENT);
    }

    /**
     * Replaces the action bar content with a custom view whose primary button reads Send, or
     * Confirm for inline capture. The button is kept so the batch dialog's cancel can re-enable
     * it.
     */
    protected void initActionBar() {
        View customNav = LayoutInflater.from(this)
                .inflate(R.layout.action_bar_actions, null);

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        getSupportActionBar().setCustomView(customNav, lp);
        // TODO: Cleanup capture button handling
        mPrimaryActionButton = getSupportActionBar()
                .getCustomView()
                .findViewById(R.id.action_primary);
        if (!mDocument.getIsInlineDocumentCapture()) {
            mPrimaryActionButton.setText(R.string.action_send);
        } else {
            mPrimaryActionButton.setText(R.string.action_confirm);
        }
        getSupportActionBar().setDisplayShowCustomEnabled(true);
    }

    /**
     * A null intent or a missing extra both count as not passthru.
     */
    protected boolean isPassthru() {
        return getIntent() != null && getIntent().hasExtra(ARG_PASSTHRU) &&
               getIntent().getBooleanExtra(ARG_PASSTHRU, false);
    }

    protected boolean isStartedFromDocProps() {
        return getIntent().getBooleanExtra(ARG_STARTED_FROM_DOC_PROPS, false);
    }

    /**
     * Appends the current document, sends the whole batch, then clears the application's current
     * document, batch and last load id. For example, with two documents already queued the batch
     * holds three, so the toast reads "Sending documents.".
     */
    protected void sendDocuments() {
        mBatch.add(mDocument);
        LOG.info("DOCUMENT-UPLOAD - Sending Document (batch size: " + mBatch.size() + "): " + mDocument
                .toString());
        ((Application) getApplication()).clearCurrentDocument();
        Toast.makeText(this,
                       "Sending document"
                               .concat(mBatch.size() > 1 ? "s." : "."),
                       Toast.LENGTH_SHORT)
             .show();
        mDocumentManager.send(mBatch);
        ((Application) getApplication()).clearBatch();
        ((Application) getApplication()).setLastLoadId(null);
    }

    protected void sendBatch() {
        if (getIntent().getBooleanExtra(PageListActivity.ARG_ALLOW_LIBRARY_IMPORT, true)) {
            Analytics.logEvent(Analytics.ScanFlowEvent.CAPTURE_IMPORT_ENABLED);
        } else {
            Analytics.logEvent(Analytics.ScanFlowEvent.CAPTURE_IMPORT_DISABLED);
        }

        String rescanRequestId = mDocument.getRescanRequestId();
        String todoHandle = mDocument.getTodoHandle();
        if (rescanRequestId != null) {
            sendDocuments();

            Intent refreshIntent = new Intent(this, RescanRequestDetailActivity.class);
            refreshIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The completed id uses its own key, unlike the ARG_RESCAN_REQUEST_ID extra sent on
            // back press.
            refreshIntent.putExtra("ARG_COMPLETED_RESCAN_ID", rescanRequestId);
            startActivity(refreshIntent);
        } else if (todoHandle != null) {
            sendDocuments();

            Intent intent = new Intent();
            intent.putExtra("ARG_TODO_TYPE", Todo.Type.SCAN_FLOW.toString());
            intent.putExtra("ARG_TODO_HANDLE", todoHandle);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            handleDone();
        }
    }

    /**
     * The batch prompt appears only when ARG_BATCH is present and holds a non-null value. A null
     * value can arrive here because showImageCapture and onPreviewPageClick forward the extra even
     * when it is absent.
     */
    protected void handleDone() {
        // This hook is where that batch scan decision is made
        if (this.getIntent().hasExtra(ARG_BATCH) &&
            this.getIntent().getParcelableExtra(ARG_BATCH) != null) {
            showBatchDialog();
        } else {
            sendDocuments();
            handleNextActivity();
        }
    }

    /**
     * Marks the dialog closed, finishes with RESULT_OK, and opens the document list unless mBatch
     * at this point holds exactly one document with a launch URI. For example, one document with a
     * URI skips the list, while two documents show it even if both have URIs.
     */
    protected void handleNextActivity() {
        Log.d(LOG_TAG, "handleNextActivity()");
        mBatchDialogShowing = false;
        setResult(RESULT_OK);
        // finish only schedules the close, so startActivity below still runs from this activity.
        finish();
        boolean launchDocList = true;

        if (mBatch != null && mBatch.size() == 1) {
            Document d = mBatch.get(0);
            if (d.getLaunchUri() != null) {
                launchDocList = false;
                Log.d(LOG_TAG, "Launch Uri is not null");
            }
        }

        if (launchDocList) {
            Intent intent = new Intent(this, DocumentListActivity.class);
            intent.putExtra("ARG_FROM_SCAN_FLOW", true);
            startActivity(intent);
        } else {
            Log.d(LOG_TAG, "Skipping Document List");
        }
    }

    /**
     * Requires ARG_BATCH to hold a BatchScanControl; handleDone and the restored flag reach this
     * method only in that case. Both buttons share one listener, which sends the current document
     * first. A non-positive choice then ends the flow, and the positive choice starts the next
     * document.
     */
    protected void showBatchDialog() {
        BatchScanControl batchInfo = getIntent().getParcelableExtra(ARG_BATCH);
        mBatchDialogShowing = true;
        BatchScanControl.BatchPrompt prompt = batchInfo.getBatchPrompt();
        DialogInterface.OnClickListener batchListener =
                (dialog, which) -> {
                    sendDocuments();
                    if (which != DialogInterface.BUTTON_POSITIVE) {
                        handleNextActivity();
                    } else {
                        mBatchDialogShowing = false;
                        String fieldValueJson = getIntent().getStringExtra(ARG_FIELD_VALUE_JSON);
                        IntentHelper.dumpExtras(LOG_TAG, getIntent());
                        // With a form code, the caller starts the next document, so the field JSON
                        // goes back with RESULT_BATCH. Otherwise a new current document is created
                        // here and capture restarts in passthrough mode.
                        if (getIntent().getStringExtra(ARG_FORM_CODE) != null) {
                            Intent intent = new Intent();
                            intent.putExtra(ARG_FIELD_VALUE_JSON, fieldValueJson);
                            setResult(RESULT_BATCH, intent);
                            finish();
                        } else {
                            mDocument =
                                    ((Application) getApplication()).createCurrentDocument();
                            JsonObject metadata = ScanFlowHelper.transferForBatch((BatchScanControl) getIntent().getParcelableExtra(
                                            ARG_BATCH), fieldValueJson);
                            // transferForBatch can return null, in which case the new document
                            // gets no metadata.
                            if (metadata != null) {
                                ScanFlowHelper.setMetadata(mDocument, metadata);
                            }
                            showImageCapture(mIsPhotograph, true);
                        }
                    }
                };

        // Uses the control's prompt text and captions when present, otherwise default strings.
        // Cancelling only re-enables the primary button and leaves mBatchDialogShowing set.
        if (prompt != null) {
            SimpleAlert.getBuilder(this,
                                   getString(R.string.batch_dialog_title),
                                   prompt.getText())
                       .setPositiveButton(prompt.getAffirmativeCaption(), batchListener)
                       .setNegativeButton(prompt.getNegativeCaption(), batchListener)
                       .setOnCancelListener(di -> mPrimaryActionButton.setEnabled(true))
                       .create()
                       .show();
        } else {
            SimpleAlert.getBuilder(this,
                                   getString(R.string.batch_dialog_title),
                                   getString(R.string.batch_dialog_default_message))
                       .setPositiveButton(R.string.batch_dialog_default_positive,
                                          batchListener)
                       .setNegativeButton(R.string.batch_dialog_default_negative,
                                          batchListener)
                       .setOnCancelListener(di -> mPrimaryActionButton.setEnabled(true))
                       .create()
                       .show();
        }
    }

    /**
     * The capture activity class comes from the capture manager. Flow extras are forwarded with
     * the same defaults used here: add-doc-type false, library import true. requestPassthru picks
     * the request code, and so whether a cancel closes this screen.
     */
    protected void showImageCapture(boolean isPhotograph, boolean requestPassthru) {
        Intent imageCapture = new Intent(this, (mCaptureManager).getCaptureActivity());
        if (isPhotograph) {
            imageCapture.putExtra(ARG_PHOTOGRAPH_MODE, true);
        }
        imageCapture.putExtra(ARG_STARTED_FROM_DOC_PROPS, isStartedFromDocProps());

        IntentHelper.dumpExtras(LOG_TAG, getIntent());

        // The cast selects the Parcelable overload of putExtra. A missing ARG_BATCH is forwarded
        // as an explicit null, which handleDone checks for.
        imageCapture.putExtra(ARG_BATCH, (Parcelable) getIntent().getParcelableExtra(ARG_BATCH));
        imageCapture.putExtra(ARG_FIELD_VALUE_JSON, getIntent().getStringExtra(ARG_FIELD_VALUE_JSON));
        imageCapture.putExtra(ARG_FORM_CODE, getIntent().getStringExtra(ARG_FORM_CODE));
        imageCapture.putExtra(ARG_ADD_DOC_TYPE, getIntent().getBooleanExtra(ARG_ADD_DOC_TYPE, false));
        imageCapture.putExtra(ARG_ALLOW_LIBRARY_IMPORT, getIntent().getBooleanExtra(ARG_ALLOW_LIBRARY_IMPORT, true));
        imageCapture.putExtra("ARG_MOBILE_IMAGE_ENHANCEMENT", mIsEnhanced);

        if (requestPassthru) {
            startActivityForResult(imageCapture, REQUEST_CAPTURE_PASSTHROUGH);
        } else {
            startActivityForResult(imageCapture, REQUEST_CAPTURE);
        }
        this.overridePendingTransition(R.anim.slide_in_left,
                                       R.anim.slide_out_left);
    }

    /**
     * Opens the preview for one page with the same flow extras as capture; a RESULT_REFRESH from
     * it reloads the list.
     */
    @Override
    public void onPreviewPageClick(DocumentPage page) {
        Intent startIntent = new Intent(this, PagePreviewActivity.class);
        startIntent.putExtra("ARG_PAGE", page);
        startIntent.putExtra(ARG_PHOTOGRAPH_MODE, mIsPhotograph);
        startIntent.putExtra(ARG_STARTED_FROM_DOC_PROPS, isStartedFromDocProps());
        startIntent.putExtra(ARG_BATCH, (Parcelable) getIntent().getParcelableExtra(ARG_BATCH));
        startIntent.putExtra(ARG_FIELD_VALUE_JSON, getIntent().getStringExtra(ARG_FIELD_VALUE_JSON));
        startIntent.putExtra(ARG_FORM_CODE, getIntent().getStringExtra(ARG_FORM_CODE));
        startIntent.putExtra(ARG_ADD_DOC_TYPE, getIntent().getBooleanExtra(ARG_ADD_DOC_TYPE, false));
        startIntent.putExtra(ARG_ALLOW_LIBRARY_IMPORT, getIntent().getBooleanExtra(ARG_ALLOW_LIBRARY_IMPORT, true));
        startActivityForResult(startIntent, REQUEST_PREVIEW);
    }

    @Override
    public void onPageCountUpdate(int count) {
        this.getSupportActionBar().setTitle("Pages (" + count + ")");
    }

    /**
     * Looks the button up by id in the current view hierarchy rather than through
     * mPrimaryActionButton.
     */
    @Override
    public void onValidation(boolean passedValidation) {
        findViewById(R.id.action_primary).setEnabled(passedValidation);
    }

    /**
     * Handles when the user clicks on the Add Page button
     */
    @Override
    public void onAddPageClick() {
        // Requested as non-passthrough, so cancelling this extra capture keeps the page list open.
        showImageCapture(mIsPhotograph, false);
    }

    /**
     * Adopts the fragment's document, reapplies the inline flag from the intent, and makes the
     * document the application's current one, so later sends and clears act on it.
     */
    @Override
    public void onDocumentChanged(Document doc) {
        mDocument = doc;
        if (getIntent().hasExtra(INLINE_DOCUMENT)) {
            mDocument.setIsInlineDocumentCapture(getIntent().getBooleanExtra(INLINE_DOCUMENT, false));
        }
        ((Application) getApplication()).setCurrentDocument(mDocument);
    }
}
