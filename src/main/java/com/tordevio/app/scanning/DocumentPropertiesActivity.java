/*
 * Takes one document from its properties to capture. onCreate injects the fields, shows the
 * properties fragment and, when asked, opens the page list straight away. The scan button either
 * validates the form, which answers in onValidated, or reads the load number; both paths end in
 * scan, which saves the values on mDocument and starts capture. From the page list, RESULT_OK
 * finishes this screen with the same result, while RESULT_BATCH swaps mDocument for a new current
 * document and shows the properties again with the carried values.
 */
package com.tordevio.app.scanning;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.tordevio.app.Application;
import com.tordevio.app.InjectingActionBarMotionActivity;
import com.tordevio.app.R;
import com.tordevio.sdk.messaging.dao.FormVersion;
import com.tordevio.sdk.messaging.forms.FormFragment;
import com.tordevio.sdk.scanning.BatchScanControl;
import com.tordevio.sdk.scanning.Document;
import com.tordevio.sdk.scanning.DocumentManager;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

/**
 * The properties of the document about to be scanned: the metadata form of ARG_FORM_CODE filled
 * with ARG_FIELD_JSON, or the load number without a form. Scan stores them on the current document
 * and opens capture; the crop screen comes back here with ARG_RESTART_PAGE_LIST, which opens the
 * page list to send the document.
 */
public class DocumentPropertiesActivity extends InjectingActionBarMotionActivity implements FormFragment.Callbacks {

  /**
   * Extra keys this screen reads: a form code picks the form over the load number, ARG_CUSTOM
   * holds a Bundle, and ARG_LOAD_ID is copied onto the document as its load reference in scan.
   */
  public static final String ARG_FORM_CODE = "ARG_FORM_CODE";
  public static final String ARG_FIELD_JSON = "ARG_FIELD_JSON";
  public static final String ARG_LOAD_ID = "ARG_LOAD_ID";
  public static final String ARG_CUSTOM = "ARG_CUSTOM";
  public static final String ARG_USE_FORM_SCAN_TYPE = "ARG_USE_FORM_SCAN_TYPE";
  public static final String ARG_RESTART_PAGE_LIST = "ARG_RESTART_PAGE_LIST";
  protected static final String TAG_PROPERTIES_FRAGMENT = "TAG_PROPERTIES_FRAGMENT";
  protected static final int REQUEST_PAGE_LIST = 0;

  /**
   * onActivityResult replaces this with the next current document of a batch, so later scans write
   * to that one, not the injected one.
   */
  @Inject protected Document mDocument;
  @Inject protected EventBus mEventBus;
  @Inject protected IConfig mConfig;
  @Inject protected DocumentManager mDocumentManager;
  @Inject protected CaptureManager mCaptureManager;

  protected Button mPrimaryActionButton;
  protected View mProgress;
  protected View mFormError;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((InjectingApplication) getApplicationContext()).getAppComponent().inject(this);
    setContentView(R.layout.activity_document_properties);
    mProgress = findViewById(R.id.layout_progress);
    mFormError = findViewById(R.id.layout_form_error);
    mProgress.setVisibility(View.GONE);
    mFormError.setVisibility(View.GONE);
    // Must run before showProperties, which enables mPrimaryActionButton and would throw on a null
    // button.
    initActionBar();

    // Only on a fresh start. After recreation the fragment manager restores the properties
    // fragment, and the page list is not opened a second time.
    if (savedInstanceState == null) {
      String fieldJson = getIntent().getStringExtra(ARG_FIELD_JSON);
      showProperties(fieldJson);
      // The properties fragment is built first, so leaving the page list returns to properties
      // already filled from the same field JSON.
      if (getIntent().getBooleanExtra(ARG_RESTART_PAGE_LIST, false)) {
        showPageList(fieldJson);
      }
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Leaving the properties abandons the document.
    ((Application) getApplication()).clearCurrentDocument();
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode != REQUEST_PAGE_LIST) {
      return;
    }
    if (resultCode == RESULT_OK) {
      setResult(RESULT_OK);
      finish();
    } else if (resultCode == PageListActivity.RESULT_BATCH && data != null) {
      // Another document of the batch: a new current document, with the fields the batch carries
      // over already filled in.
      mDocument = ((Application) getApplication()).createCurrentDocument();
      // transferForBatch gets the batch and the finished document's field JSON. A null result
      // shows empty properties rather than failing.
      JsonObject carried = ScanFlowHelper.transferForBatch(getBatch(),
          data.getStringExtra(PageListActivity.ARG_FIELD_VALUE_JSON));
      showProperties(carried == null ? null : carried.toString());
    }
  }

  protected void initActionBar() {
    View customNav = LayoutInflater.from(this).inflate(R.layout.action_bar_actions, null);
    ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
        ActionBar.LayoutParams.WRAP_CONTENT,
        ActionBar.LayoutParams.MATCH_PARENT,
        Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    getSupportActionBar().setCustomView(customNav, lp);
    getSupportActionBar().setDisplayShowCustomEnabled(true);
    mPrimaryActionButton = customNav.findViewById(R.id.action_primary);
    mPrimaryActionButton.setText(R.string.label_scan);
    mPrimaryActionButton.setOnClickListener(this::onScanClick);
  }

  /**
   * Disabled until validation has answered, so a second tap cannot scan twice.
   */
  public void onScanClick(View view) {
    view.setEnabled(false);
    Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_PROPERTIES_FRAGMENT);
    // A form validates asynchronously and continues in onValidated. Any other fragment is cast to
    // DocumentPropertiesFragment and scans at once.
    if (fragment instanceof FormFragment) {
      mProgress.setVisibility(View.VISIBLE);
      ((FormFragment) fragment).validate();
    } else {
      // Without a form the values hold only the load number under CODE_LOAD_NUMBER, and an empty
      // field scans with {}.
      JsonObject values = new JsonObject();
      String loadNumber = ((DocumentPropertiesFragment) fragment).getLoadNumber();
      if (loadNumber != null) {
        values.addProperty(ScanFlowHelper.CODE_LOAD_NUMBER, loadNumber);
      }
      scan(values);
    }
  }

  @Override
  public void onValidated(boolean valid) {
    mProgress.setVisibility(View.GONE);
    if (valid) {
      mFormError.setVisibility(View.GONE);
      scan(((FormFragment) getSupportFragmentManager().findFragmentByTag(TAG_PROPERTIES_FRAGMENT)).getValues());
    } else {
      // After a failed validation the button is usable again, so the driver can correct the fields
      // and retry.
      mPrimaryActionButton.setEnabled(true);
      Toast.makeText(this, getString(R.string.message_fix_invalid_items), Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void onNoSuchFormVersion() {
    // Scanning stays blocked when the form version cannot be found, until showProperties runs
    // again and enables the button.
    mFormError.setVisibility(View.VISIBLE);
    mPrimaryActionButton.setEnabled(false);
  }

  @Override
  public void onFormVersionLoaded(FormVersion formVersion) {
    mFormError.setVisibility(View.GONE);
  }

  @Override
  public FormVersion getFormVersion() {
    return null;
  }

  /**
   * The form when there is a form code, otherwise the load number.
   */
  protected void showProperties(String fieldJson) {
    String formCode = getIntent().getStringExtra(ARG_FORM_CODE);
    Fragment fragment;
    if (formCode != null) {
      fragment = FormFragment.newInstance(formCode, fieldJson);
    } else {
      String loadNumber = null;
      // An absent or JSON null load number gives none. fieldJson must be the text of a JSON
      // object, since getAsJsonObject throws IllegalStateException for any other JSON.
      if (fieldJson != null) {
        JsonElement value = JsonParser.parseString(fieldJson).getAsJsonObject().get(ScanFlowHelper.CODE_LOAD_NUMBER);
        loadNumber = value != null && !value.isJsonNull() ? value.getAsString() : null;
      }
      fragment = DocumentPropertiesFragment.newInstance(loadNumber);
    }
    // replace keeps a single fragment under the tag, so the next batch document's properties take
    // the place of the previous ones.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.document_properties_container, fragment, TAG_PROPERTIES_FRAGMENT)
        .commit();
    // Re-enabled because onScanClick or onNoSuchFormVersion may have left it disabled.
    mPrimaryActionButton.setEnabled(true);
  }

  /**
   * Stores the properties on the current document, then captures its first page.
   */
  protected void scan(JsonObject values) {
    // All changes are made in memory and stored by the one save below, so capture starts with the
    // document already saved.
    if (getIntent().hasExtra(ARG_CUSTOM)) {
      ScanFlowHelper.saveToCustom(mDocument, getIntent().getBundleExtra(ARG_CUSTOM));
    }
    ScanFlowHelper.setMetadata(mDocument, values);
    if (getIntent().hasExtra(ARG_LOAD_ID)) {
      mDocument.setLoadReference(getIntent().getStringExtra(ARG_LOAD_ID));
    }
    // Only a document with no id yet gets the autocapture choice; one that already has an id keeps
    // the value it was saved with.
    if (mDocument.getId() == null) {
      mDocument.setAutocapture(mCaptureManager.isAutocaptureAvailable());
    }
    mDocument.save();

    // The capture class comes from the capture manager. It gets the same field JSON, form code,
    // batch, add-doc-type and library import extras that showPageList passes, plus photograph mode
    // from isPhotograph, the started-from-properties flag and the image enhancement flag.
    Intent capture = new Intent(this, mCaptureManager.getCaptureActivity());
    capture.putExtra(PageListActivity.ARG_PHOTOGRAPH_MODE, isPhotograph(values));
    capture.putExtra(PageListActivity.ARG_STARTED_FROM_DOC_PROPS, true);
    capture.putExtra(PageListActivity.ARG_FIELD_VALUE_JSON, values.toString());
    capture.putExtra(PageListActivity.ARG_FORM_CODE, getIntent().getStringExtra(ARG_FORM_CODE));
    capture.putExtra(PageListActivity.ARG_BATCH, (Parcelable) getBatch());
    capture.putExtra(PageListActivity.ARG_ADD_DOC_TYPE, getIntent().getBooleanExtra(PageListActivity.ARG_ADD_DOC_TYPE, false));
    capture.putExtra(PageListActivity.ARG_ALLOW_LIBRARY_IMPORT,
        getIntent().getBooleanExtra(PageListActivity.ARG_ALLOW_LIBRARY_IMPORT, true));
    capture.putExtra("ARG_MOBILE_IMAGE_ENHANCEMENT",
        mCaptureManager.mRemoteConfig != null && mCaptureManager.mRemoteConfig.isImageEnhancementEnabled());
    startActivity(capture);
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    // startActivity returns at once, so enabling here leaves the button ready for when the driver
    // comes back from capture.
    mPrimaryActionButton.setEnabled(true);
  }

  /**
   * The pages of the document just captured, to add more or send it.
   */
  protected void showPageList(String fieldJson) {
    Intent pageList = new Intent(this, PageListActivity.class);
    pageList.putExtra(PageListActivity.ARG_PHOTOGRAPH_MODE,
        getIntent().getBooleanExtra(PageListActivity.ARG_PHOTOGRAPH_MODE, false));
    pageList.putExtra(PageListActivity.ARG_FIELD_VALUE_JSON, fieldJson);
    pageList.putExtra(PageListActivity.ARG_FORM_CODE, getIntent().getStringExtra(ARG_FORM_CODE));
    pageList.putExtra(PageListActivity.ARG_BATCH, (Parcelable) getBatch());
    pageList.putExtra(PageListActivity.ARG_ADD_DOC_TYPE, getIntent().getBooleanExtra(PageListActivity.ARG_ADD_DOC_TYPE, false));
    pageList.putExtra(PageListActivity.ARG_ALLOW_LIBRARY_IMPORT,
        getIntent().getBooleanExtra(PageListActivity.ARG_ALLOW_LIBRARY_IMPORT, true));
    // Started for a result, unlike capture, so onActivityResult can finish this screen or start
    // the next batch document.
    startActivityForResult(pageList, REQUEST_PAGE_LIST);
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
  }

  /**
   * With ARG_USE_FORM_SCAN_TYPE the form's SCAN-MODE decides, otherwise ARG_PHOTOGRAPH_MODE.
   */
  protected boolean isPhotograph(JsonObject values) {
    // Example: with the flag set, a scan mode value of PHOTOGRAPH returns true, and a missing,
    // null or other mode returns false whatever ARG_PHOTOGRAPH_MODE says.
    if (getIntent().getBooleanExtra(ARG_USE_FORM_SCAN_TYPE, false)) {
      JsonElement mode = values.get(ScanFlowHelper.CODE_SCAN_MODE);
      return mode != null && !mode.isJsonNull() && "PHOTOGRAPH".equals(mode.getAsString());
    }
    return getIntent().getBooleanExtra(PageListActivity.ARG_PHOTOGRAPH_MODE, false);
  }

  protected BatchScanControl getBatch() {
    return getIntent().getParcelableExtra(PageListActivity.ARG_BATCH);
  }
}
