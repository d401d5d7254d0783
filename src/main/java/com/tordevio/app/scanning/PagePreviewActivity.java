/*
 * Shows one page of a document and lets the user rescan or delete it. The page arrives as a
 * required Parcelable extra and is injected, together with the shared document. A
 * PageImageFragment for the page's image set is added unless a restored one already exists.
 * Rescanning forwards the scan-flow extras to the capture activity and records the page number on
 * the document as the rescan target, and each resume clears that mark. Deleting opens a
 * confirmation dialog, and its onConfirm removes the page and closes the screen.
 */
package com.tordevio.app.scanning;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.sdk.scanning.Document;
import com.tordevio.sdk.scanning.DocumentPage;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.view.PageDeleteConfirmationDialogFragment;

import javax.inject.Inject;

public class PagePreviewActivity extends AppCompatActivity implements
        PageImageFragment.OnFragmentInteractionListener,
        PageDeleteConfirmationDialogFragment.Callbacks {
        
    /**
     * Tag under which the fragment is found again after recreation.
     */
    public static final String TAG_PAGE_IMAGE_FRAGMENT = "TAG_PAGE_IMAGE_FRAGMENT";
    
    protected static final String ARG_PAGE = "ARG_PAGE";


    /**
     * Extras copied from this activity's intent onto the capture intent in onRescanClick.
     */
    public static final String ARG_BATCH = "ARG_BATCH";
    public static final String ARG_PHOTOGRAPH_MODE = "ARG_PHOTOGRAPH_MODE";
    public static final String ARG_FIELD_VALUE_JSON = "ARG_FIELD_VALUE_JSON";
    public static final String ARG_FORM_CODE = "ARG_FORM_CODE";
    public static final String ARG_STARTED_FROM_DOC_PROPS = "ARG_STARTED_FROM_DOC_PROPS";
    public static final String ARG_ADD_DOC_TYPE = "ARG_ADD_DOC_TYPE";
    public static final String ARG_ALLOW_LIBRARY_IMPORT = "ARG_ALLOW_LIBRARY_IMPORT";


    @Inject
    protected IConfig mConfig;

    @Inject
    protected Document mDocument;

    /**
     * Supplies the activity class that onRescanClick starts.
     */
    @Inject
    protected CaptureManager mCaptureManager;

    protected DocumentPage mPage;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((InjectingApplication) getApplicationContext()).getAppComponent().inject(this);

        setContentView(R.layout.activity_page_preview);

        // Without the page there is nothing to show, so creation stops with an exception.
        if (!getIntent().hasExtra(ARG_PAGE)) {
            throw new IllegalArgumentException("PagePreviewActivity requires an ARG_PAGE extra");
        }

        mPage = getIntent().getParcelableExtra(ARG_PAGE);
        // The parceled page is injected from the application before its image set is read.
        mPage.inject((InjectingApplication)getApplication());
        
        PageImageFragment fragment = getFragment();
        // After recreation the fragment manager restores the fragment under its tag, so a new one
        // is added only on first creation; it gets the opposite of the photograph flag.
        if (fragment == null) {
            fragment = PageImageFragment.newInstance(mPage.getImageSet(), !isPhotograph());
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.layout_image, fragment, TAG_PAGE_IMAGE_FRAGMENT)
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the rescan mark on every resume, including the return from the capture screen.
        mDocument.clearRescanPageNumber();
    }

    /**
     * Missing boolean extras are forwarded as false, except library import, which defaults to
     * true.
     */
    public void onRescanClick(View view) {
        Intent intent = new Intent(this, mCaptureManager.getCaptureActivity());
        intent.putExtra(ARG_PHOTOGRAPH_MODE, isPhotograph());

        // was the activity started from the doc props
        intent.putExtra(ARG_STARTED_FROM_DOC_PROPS, getIntent().getBooleanExtra(ARG_STARTED_FROM_DOC_PROPS, false));
        intent.putExtra(ARG_BATCH, (Parcelable) getIntent().getParcelableExtra(ARG_BATCH));
        intent.putExtra(ARG_FIELD_VALUE_JSON, getIntent().getStringExtra(ARG_FIELD_VALUE_JSON));
        intent.putExtra(ARG_FORM_CODE, getIntent().getStringExtra(ARG_FORM_CODE));
        intent.putExtra(ARG_ADD_DOC_TYPE, getIntent().getBooleanExtra(ARG_ADD_DOC_TYPE, false));
        intent.putExtra(ARG_ALLOW_LIBRARY_IMPORT, getIntent().getBooleanExtra(ARG_ALLOW_LIBRARY_IMPORT, true));
        intent.putExtra("ARG_MOBILE_IMAGE_ENHANCEMENT",
                mPage.hasEnhancedImageSet());

        // The rescan target is set on the shared document just before capture starts.
        mDocument.setRescanPageNumber(mPage.getPageNumber());
        Analytics.logEvent(Analytics.ScanFlowEvent.SCAN_FLOW_PAGE_PREVIEW_RESCAN);
        startActivity(intent);
    }
    
    /**
     * Only shows the dialog; the page is removed in onConfirm.
     */
    public void onDeleteClick(View view) {
        PageDeleteConfirmationDialogFragment fragment = new PageDeleteConfirmationDialogFragment();
        fragment.show(getSupportFragmentManager(), "PageDeleteConfirmationDialogFragment");
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        
        // Runs after the back handling, so the closing screen slides out to the right.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button acts like back, animation included.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    protected PageImageFragment getFragment() {
        return (PageImageFragment) getSupportFragmentManager().findFragmentByTag(TAG_PAGE_IMAGE_FRAGMENT);
    }
    
    protected boolean isPhotograph() {
        return getIntent().getBooleanExtra(ARG_PHOTOGRAPH_MODE, false);
    }

    @Override
    public void onConfirm(DialogInterface dialog, int which) {
        // The page is removed from the shared document before the screen closes.
        mDocument.removePage(mPage);
        Analytics.logEvent(Analytics.ScanFlowEvent.SCAN_FLOW_PAGE_PREVIEW_DELETE);
        finish();
    }
    
    @Override
    public void onImageLoaded() {

    }
}
