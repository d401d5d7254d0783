/*
 * Finishes capturing a document page: the user either adjusts crop bounds in an ImageCropFragment,
 * or, in photograph mode, the crop step is skipped with fixed bounds. finishCrop writes the bounds
 * onto the injected document's incomplete page. On a single background thread it shrinks the saved
 * image when autocapture is on, then asks the document to complete the page. The completion result
 * is passed back to the UI thread in handleComplete, which saves the page, dismisses the progress
 * dialog, uploads the document and starts the next screen. mDocument, mRemoteConfig and
 * mDocumentManager must be injected in onCreate before finishCrop runs.
 */
package com.tordevio.app.scanning;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.rescanning.RescanRequestDetailActivity;
import com.tordevio.app.todo.TodoListActivity;
import com.tordevio.sdk.scanning.CropBounds;
import com.tordevio.sdk.scanning.Document;
import com.tordevio.sdk.scanning.DocumentManager;
import com.tordevio.sdk.scanning.DocumentPage;
import com.tordevio.sdk.scanning.ImageManager;
import com.tordevio.sdk.scanning.ImageSet;
import com.tordevio.sdk.util.IRemoteConfig;
import com.tordevio.sdk.util.IntentHelper;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.view.ImageProcessProgressDialogFragment;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

public class ImageCropActivity extends AppCompatActivity {

  /**
   * Intent extra keys read from this activity's launch intent and forwarded, under the same keys,
   * to whichever activity handleComplete starts next.
   */
  public static final String ARG_BATCH = "ARG_BATCH";
  public static final String ARG_FIELD_VALUE_JSON = "ARG_FIELD_VALUE_JSON";
  public static final String ARG_ALLOW_LIBRARY_IMPORT = "ARG_ALLOW_LIBRARY_IMPORT";
  public static final String ARG_STARTED_FROM_DOC_PROPS = "ARG_STARTED_FROM_DOC_PROPS";
  public static final String ARG_PHOTOGRAPH_MODE = "ARG_PHOTOGRAPH_MODE";
  public static final String ARG_FORM_CODE = "ARG_FORM_CODE";
  public static final String ARG_ADD_DOC_TYPE = "ARG_ADD_DOC_TYPE";
  /**
   * The same tag is used to add the fragment and to find it, so after the activity is recreated
   * the restored fragment is reused rather than a second one being added.
   */
  protected static final String TAG_CROP_FRAGMENT = "TAG_CROP_FRAGMENT";
  @Inject protected DocumentManager mDocumentManager;
  @Inject protected Document mDocument;
  @Inject protected IRemoteConfig mRemoteConfig;
  protected ImageCropFragment mFragment;

  /**
   * Injection comes before any other work because photograph mode calls finishCrop straight from
   * here, and finishCrop reads the injected fields.
   */
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((InjectingApplication) getApplicationContext()).getAppComponent().inject(this);

    setContentView(R.layout.activity_image_crop);

    // In photograph mode no crop fragment is added and the action bar is not customised; the page
    // is finished at once with constant bounds.
    if (this.getIntent().getBooleanExtra(ARG_PHOTOGRAPH_MODE, false)) {
      finishCrop(CropBounds.fromIntArray(new int[] {0, 0, 1, 0, 1, 1, 0, 1}, 1, 1));
    } else {
      // The fragment manager restores fragments after recreation, so a fragment is created and
      // added only when none is found under the tag.
      if (getFragment() == null) {
        mFragment = new ImageCropFragment();
        getSupportFragmentManager()
            .beginTransaction()
            .add(R.id.container, mFragment, TAG_CROP_FRAGMENT)
            .commit();
      }
      initActionBar();
    }
  }

  /**
   * The view is inflated with a null parent, so its root layout params are ignored; lp1 supplies
   * them instead: wrap-content width, full height, aligned right and vertically centred.
   */
  public void initActionBar() {
    final LayoutInflater inflater = LayoutInflater.from(this);
    final View v = inflater.inflate(R.layout.action_bar_actions, null);
    ActionBar.LayoutParams lp1 = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
        ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    getSupportActionBar().setCustomView(v, lp1);
    getSupportActionBar().setDisplayShowCustomEnabled(true);
  }

  protected ImageCropFragment getFragment() {
    return (ImageCropFragment) getSupportFragmentManager().findFragmentByTag(TAG_CROP_FRAGMENT);
  }

  /**
   * Does nothing when no crop fragment is attached, as on a fresh start in photograph mode.
   */
  protected void recycleBitmap() {
    if (getFragment() != null) {
      getFragment().recycleBitmap();
    }
  }

  protected boolean isStartedFromDocProps() {
    return getIntent().getBooleanExtra(ARG_STARTED_FROM_DOC_PROPS, false);
  }

  /**
   * Releases the fragment's bitmap before the background task may decode the page image again. The
   * progress dialog is shown only when the document has an enhanced image set or autocapture is
   * on, and handleComplete later finds it by the same tag.
   */
  protected void finishCrop(CropBounds bounds) {
    recycleBitmap();

    if (mDocument.hasEnhancedImageSet() || mRemoteConfig.getAutocapture()) {
      DialogFragment dialog = new ImageProcessProgressDialogFragment();
      dialog.show(getSupportFragmentManager(), "ImageProcessProgressDialogFragment");
    }

    // With no incomplete page, the failure is logged and no bounds are set; imageSet is then null,
    // so resizing is skipped, but completePage is still requested.
    DocumentPage incompletePage = mDocument == null ? null : mDocument.getIncompletePage();

    if (incompletePage != null) {
      incompletePage.setCropBounds(bounds);
    } else {
      Analytics.logException(
          new Exception("Attempted to finish null incomplete page on " + mDocument));
    }

    IRemoteConfig.IImageCaptureParameters parameters =
        mRemoteConfig.getImageCaptureParameters();

    int maxImageSize = parameters.getMaxImageSize();
    // JPEG quality is stored as a fraction and converted to a 0–100 scale with an upper cap; for
    // example, 0.85 gives 85, and 1.2 gives 120, which is capped to 100.
    int imageQuality = Math.min(Math.round(parameters.getJpegQuality() * 100f), 100);

    ImageSet imageSet = incompletePage != null ? incompletePage.getImageSet() : null;

    // shutdown() right after submit still lets the submitted task run to the end; the executor
    // only stops taking new tasks, so its thread ends once the task finishes.
    ExecutorService executor = Executors.newSingleThreadExecutor();
    executor.submit(() -> {
      try {
      // If autocapture is enabled, shrink the image to the maximum size
      if (imageSet != null && mRemoteConfig.getAutocapture()) {
        // Load the original image
        Bitmap original = imageSet.getImageBitmap(false);

        // Check if it needs resizing
        if (original != null && original.getWidth() * original.getHeight() > maxImageSize) {
          // maxImageSize is compared against width times height, so it is a pixel count. For
          // example, a 4000×3000 image has 12,000,000 pixels and is resized when the limit is
          // 8,000,000.
          Bitmap resized = ImageManager.resizeToFit(original, maxImageSize);
          try {
            ImageManager.saveBitmap(resized, imageSet.getImagePath(), imageQuality);
          } catch (IOException e) {
            Analytics.logException(e);
          }
          // The resized copy is recycled whether or not saving succeeded; the saved file, not this
          // bitmap, is what the rest of the flow uses.
          resized.recycle();
        }
      }

      // Both the success and error paths go through runOnUiThread, because handleComplete touches
      // fragments and starts activities. On an error the user must accept the alert first, and
      // then the same handleComplete runs.
      mDocument.completePage((completedPage, ex) -> {
        if (ex != null) {
          Analytics.logException(ex);
          runOnUiThread(() -> new AlertDialog.Builder(ImageCropActivity.this)
              .setTitle(getString(R.string.image_enhancement_failure))
              .setPositiveButton(R.string.action_accept, (dialog, which) -> {
                dialog.dismiss();
                handleComplete(completedPage);
              }).show());
        } else {
          runOnUiThread(() -> handleComplete(completedPage));
        }
      });
      } catch (RuntimeException e) {
        Analytics.logException(e);
        runOnUiThread(() -> handleComplete(null));
      }
    });
    executor.shutdown();
  }

  /**
   * Runs on the UI thread. dismissAllowingStateLoss is used because this can run after the
   * activity has saved its state.
   */
  private void handleComplete(DocumentPage completedPage) {
    if (completedPage != null) {
      completedPage.save();
    }
    Fragment fragment = getSupportFragmentManager().findFragmentByTag("ImageProcessProgressDialogFragment");
    if (fragment instanceof DialogFragment) {
      ((DialogFragment) fragment).dismissAllowingStateLoss();
    }
    mDocumentManager.upload(mDocument);
    if (mDocument.getRescanRequestId() != null) {
      Intent intent = new Intent(ImageCropActivity.this, RescanRequestDetailActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("ARG_RESTART_PAGE_LIST", true);
      intent.putExtra("ARG_RESCAN_REQUEST_ID", mDocument.getRescanRequestId());
      // Library import defaults to allowed when the launching intent did not set it; the same
      // default applies on every branch.
      intent.putExtra(ARG_ALLOW_LIBRARY_IMPORT,
          getIntent().getBooleanExtra(ARG_ALLOW_LIBRARY_IMPORT, true));
      // Preserve the photograph flag when launching a rescan
      intent.putExtra(ARG_PHOTOGRAPH_MODE,
          getIntent().getBooleanExtra(ARG_PHOTOGRAPH_MODE, false));
      startActivity(intent);
    } else if (mDocument.getTodoHandle() != null) {
      Intent intent = new Intent(ImageCropActivity.this, TodoListActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("ARG_RESTART_PAGE_LIST", true);
      intent.putExtra(ARG_ALLOW_LIBRARY_IMPORT,
          getIntent().getBooleanExtra(ARG_ALLOW_LIBRARY_IMPORT, true));
      startActivity(intent);
    } else if (isStartedFromDocProps()) {
      Intent intent = new Intent(ImageCropActivity.this, DocumentPropertiesActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("ARG_RESTART_PAGE_LIST", true);
      intent.putExtra("ARG_FIELD_JSON", getIntent().getStringExtra(ARG_FIELD_VALUE_JSON));
      intent.putExtra(ARG_BATCH, (Parcelable) getIntent().getParcelableExtra(ARG_BATCH));
      intent.putExtra(ARG_FORM_CODE, getIntent().getStringExtra(ARG_FORM_CODE));
      intent.putExtra(ARG_PHOTOGRAPH_MODE,
          getIntent().getBooleanExtra(ARG_PHOTOGRAPH_MODE, false));
      intent.putExtra(ARG_ADD_DOC_TYPE, getIntent().getBooleanExtra(ARG_ADD_DOC_TYPE, false));
      intent.putExtra(ARG_ALLOW_LIBRARY_IMPORT,
          getIntent().getBooleanExtra(ARG_ALLOW_LIBRARY_IMPORT, true));
      startActivity(intent);
    } else {
      Intent pageList = new Intent(ImageCropActivity.this, PageListActivity.class);
      pageList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      pageList.putExtra(ARG_ALLOW_LIBRARY_IMPORT,
          getIntent().getBooleanExtra(ARG_ALLOW_LIBRARY_IMPORT, true));
      // Batch-related extras go to the page list only when a batch was passed in, and the form
      // code only when it was present.
      if (getIntent().hasExtra(ARG_BATCH)) {
        IntentHelper.dumpExtras("eleos.ImageCropActivity", this.getIntent());
        pageList.putExtra(ARG_BATCH, (Parcelable) getIntent().getParcelableExtra(ARG_BATCH));
        getIntent().getStringExtra(ARG_FIELD_VALUE_JSON);
        pageList.putExtra(ARG_FIELD_VALUE_JSON, getIntent().getStringExtra(ARG_FIELD_VALUE_JSON));
        pageList.putExtra(ARG_PHOTOGRAPH_MODE, getIntent().getBooleanExtra(ARG_PHOTOGRAPH_MODE, false));
        pageList.putExtra(ARG_ADD_DOC_TYPE, getIntent().getBooleanExtra(ARG_ADD_DOC_TYPE, false));
        if (getIntent().hasExtra(ARG_FORM_CODE)) {
          pageList.putExtra(ARG_FORM_CODE, getIntent().getStringExtra(ARG_FORM_CODE));
        }
      }
      startActivity(pageList);
    }

    // The slide-left transition here pairs with the slide-right transition used when going back.
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
  }

  /**
   * Disabling the button stops a second tap from starting another crop finish; nothing in this
   * class re-enables it.
   */
  public void onNextClick(View v) {
    v.setEnabled(false);
    finishCrop(getFragment().getCropBounds());
  }

  /**
   * The crop bitmap is released after the back navigation starts, since the screen is being left
   * and its fragment's image is no longer needed.
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

    recycleBitmap();
  }
}
