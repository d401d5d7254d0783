/*
 * Shows one page of a sent document and lets the user switch between its enhanced and original
 * preview image. onCreate injects dependencies, requires the page and details-URL extras, and
 * builds a CacheManager over the "sent-documents" cache. It then works out the starting version
 * from the page's URLs. getUrl turns the current mIsEnhanced flag into a preview URL. Both
 * onCreate and onVersionClick hand that URL to the RemoteCachedImageView in the same order: set
 * cache, set URL, load, invalidate. Up navigation and back both finish with a slide-out-right
 * transition.
 */
package com.tordevio.app.documents;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ToggleButton;

import com.tordevio.app.InjectingActionBarMotionActivity;
import com.tordevio.app.R;
import com.tordevio.app.scanning.PageImageFragment;
import com.tordevio.sdk.scanning.RemoteCachedImageView;
import com.tordevio.sdk.scanning.SentDocumentPage;
import com.tordevio.sdk.scanning.internal.CacheManager;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;

import javax.inject.Inject;

public class DocumentDetailPageActivity extends InjectingActionBarMotionActivity
    implements PageImageFragment.OnFragmentInteractionListener {
  private static final String LOG_TAG = DocumentDetailPageActivity.class.getName();
  public static final String TAG_PAGE_IMAGE_FRAGMENT = "TAG_PAGE_IMAGE_FRAGMENT";
  protected static final String ARG_PAGE = "ARG_PAGE";
  protected static final String ARG_SENT_DOC_DETAILS_URL = "ARG_SENT_DOC_DETAILS_URL";
  protected final int ZOOM_SIZE = 300;

  protected @Inject IConfig mConfig;

  protected SentDocumentPage mPage;
  protected String mDetailsUrl;
  protected ToggleButton mToggle;
  protected RemoteCachedImageView mImage;
  /**
   * True while the enhanced preview is shown. It starts true only when the page's full URL equals
   * its enhanced full URL, and onVersionClick inverts it.
   */
  protected boolean mIsEnhanced;
  protected CacheManager mCache;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ((InjectingApplication) getApplicationContext()).getAppComponent().inject(this);

    // Setup content view
    setContentView(R.layout.activity_document_detail_page);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);

    // Check params
    if (!getIntent().hasExtra(DocumentDetailPageActivity.ARG_PAGE)) {
      throw new IllegalArgumentException(
          "DocumentDetailPageActivity requires an ARG_PAGE extra");
    } else {
      mPage = (SentDocumentPage) getIntent().getParcelableExtra(DocumentDetailPageActivity.ARG_PAGE);
    }
    if (!getIntent().hasExtra(DocumentDetailPageActivity.ARG_SENT_DOC_DETAILS_URL)) {
      throw new IllegalArgumentException(
          "DocumentDetailPageActivity requires an ARG_SENT_DOC_DETAILS_URL extra");
    } else {
      mDetailsUrl = getIntent().getStringExtra(DocumentDetailPageActivity.ARG_SENT_DOC_DETAILS_URL);
    }

    // Set the action bar title
    getSupportActionBar().setTitle("Page " + String.valueOf(mPage.getPageNumber()));

    // Build the cache
    mCache = new CacheManager(this, "sent-documents");
    // The purge runs on every creation, before the image view is given this cache.
    mCache.purge(900000L);

    // Build version toggle button
    mIsEnhanced = mPage.getFullUrl().equals(mPage.getEnhancedFullUrl());
    mToggle = findViewById(R.id.button_version);
    // Checked means the original version is shown, so the toggle starts as the inverse of
    // mIsEnhanced. The ToggleButton flips itself on click while onVersionClick flips the flag,
    // which keeps the two in step.
    mToggle.setChecked(!mIsEnhanced);
    // Framework state restore is off, so the checked state comes from the page data computed above
    // and not from a saved value.
    mToggle.setSaveEnabled(false);

    // Build the image
    mImage = findViewById(R.id.image_page);
    mImage.setCache(mCache);
    Log.d(LOG_TAG, "Url: " + getUrl());
    mImage.setUrl(getUrl());
    mImage.load();
    mImage.invalidate();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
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
   * Reloads the image for the other version, setting the cache again before the new URL in the
   * same order onCreate uses.
   */
  public void onVersionClick(View v) {
    mIsEnhanced = !mIsEnhanced;
    mImage.setCache(mCache);
    mImage.setUrl(getUrl());
    mImage.load();
    mImage.invalidate();
  }

  /**
   * Picks between the preview URLs. The full URLs are used only to decide the initial state.
   */
  protected String getUrl() {
    if (mIsEnhanced) {
      return mPage.getEnhancedPreviewUrl();
    } else {
      return mPage.getOriginalPreviewUrl();
    }
  }

  @Override
  public void onImageLoaded() {}
}
