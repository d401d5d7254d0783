/*
 * Shows the just-captured page in a PageImageFragment, lets the user rotate it, and on Next checks
 * image quality before opening ImageCropActivity. The fragment is found by TAG_PAGE_IMAGE_FRAGMENT
 * and reports back through onImageLoaded, which re-enables the rotate button. The document's
 * incomplete page supplies the image set at start and receives the fragment's current set just
 * before the crop screen starts, which is where ImageCropFragment reads it. Intent extras arriving
 * here are forwarded to the crop screen.
 */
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.sdk.scanning.Document;
import com.tordevio.sdk.util.SimpleAlert;
import com.tordevio.sdk.util.inject.InjectingApplication;

import javax.inject.Inject;

// Displays a preview of the image, and gives the user the opportunity to retake it if necessary
public class ImagePreviewActivity extends AppCompatActivity implements PageImageFragment.OnFragmentInteractionListener {
   private static final String LOG_TAG = ImagePreviewActivity.class.getName();

   /**
    * Keys for intent extras that are read here and copied into the ImageCropActivity intent.
    */
   public static final String ARG_ADD_DOC_TYPE = "ARG_ADD_DOC_TYPE";
   public static final String ARG_BATCH = "ARG_BATCH";
   public static final String ARG_FORM_CODE = "ARG_FORM_CODE";
   public static final String ARG_FIELD_VALUE_JSON = "ARG_FIELD_VALUE_JSON";
   public static final String ARG_PHOTOGRAPH_MODE = "ARG_PHOTOGRAPH_MODE";
   public static final String TAG_PAGE_IMAGE_FRAGMENT = "TAG_PAGE_IMAGE_FRAGMENT";
   public static final String ARG_ALLOW_LIBRARY_IMPORT = "ARG_ALLOW_LIBRARY_IMPORT";
   public static final String ARG_STARTED_FROM_DOC_PROPS = "ARG_STARTED_FROM_DOC_PROPS";

   @Inject
   protected Document mDocument;

   protected Button mRotateButton;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
     ((InjectingApplication) this.getApplicationContext()).getAppComponent().inject(this);
     setContentView(R.layout.activity_image_preview);

      // The tag lookup stops a recreated activity from adding a second fragment over the one the
      // fragment manager restored; without an incomplete page no image is shown and the rotate
      // button stays disabled.
      if ((getFragment() == null) && (null != mDocument.getIncompletePage())) {
         // The second argument is true only outside photograph mode.
         PageImageFragment pageImageFragment = PageImageFragment.newInstance(mDocument.getIncompletePage().getImageSet(), !isPhotograph());
         getSupportFragmentManager().beginTransaction().add(R.id.layout_image, pageImageFragment, TAG_PAGE_IMAGE_FRAGMENT).commit();
      }

      mRotateButton = (Button) findViewById(R.id.button_rotate);
      // Stays disabled until the fragment calls onImageLoaded.
      mRotateButton.setEnabled(false);

      mRotateButton.setOnClickListener(v -> {
          // Rotate bitmap images
          getFragment().rotateImageCW();
          Analytics.logEvent(Analytics.ScanFlowEvent.SCAN_FLOW_PREVIEW_ROTATE);

          // Disable rotate button, until current rotate operation completes
          ImagePreviewActivity.this.mRotateButton.setEnabled(false);
      });

      initActionBar();
   }

   protected boolean isPhotograph() {
      // A missing extra means normal page mode.
      return getIntent().getBooleanExtra(ARG_PHOTOGRAPH_MODE, false);
   }

   protected boolean isStartedFromDocProps() { return getIntent().getBooleanExtra(ARG_STARTED_FROM_DOC_PROPS, false); }

   @Override
   protected void onResume() {
      super.onResume();
      Button actionPrimary = (Button)findViewById(R.id.action_primary);
      // Re-enables Next, which onNextClick disabled, when the user returns to this screen, for
      // example by backing out of the crop screen.
      if(actionPrimary != null) actionPrimary.setEnabled(true);
   }

   public void initActionBar() {
     LayoutInflater inflator = LayoutInflater.from(this);
     View actionView = inflator.inflate(R.layout.action_bar_actions, null);

     androidx.appcompat.app.ActionBar.LayoutParams lp = new androidx.appcompat.app.ActionBar.LayoutParams(
           ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
     getSupportActionBar().setCustomView(actionView, lp);
     getSupportActionBar().setDisplayShowCustomEnabled(true);
   }

   protected void showCropScreen()
   {
      try {
         // Stores the fragment's current image set, including any rotation, on the page that the
         // crop screen reads.
         mDocument.getIncompletePage().setImageSet(getFragment().getImageSet());
         Intent intent = new Intent(this, ImageCropActivity.class);
         intent.putExtra(ARG_PHOTOGRAPH_MODE, isPhotograph());
         intent.putExtra(ARG_STARTED_FROM_DOC_PROPS, isStartedFromDocProps());
         intent.putExtra(ARG_BATCH, (Parcelable) getIntent().getParcelableExtra(ARG_BATCH));
         intent.putExtra(ARG_FIELD_VALUE_JSON, getIntent().getStringExtra(ARG_FIELD_VALUE_JSON));
         intent.putExtra(ARG_FORM_CODE, getIntent().getStringExtra(ARG_FORM_CODE));
         intent.putExtra(ARG_ADD_DOC_TYPE, getIntent().getBooleanExtra(ARG_ADD_DOC_TYPE, false));
         // Library import defaults to allowed, while the other boolean extras default to false.
         intent.putExtra(ARG_ALLOW_LIBRARY_IMPORT, getIntent().getBooleanExtra(ARG_ALLOW_LIBRARY_IMPORT, true));
         startActivity(intent);
         overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
      } catch (Exception e) {
         // Failures are logged, this screen stays open, and the next button is enabled again.
         Log.w(LOG_TAG, "Error in showCropScreen(): " + e.getMessage());
         Button actionPrimary = (Button) findViewById(R.id.action_primary);
         if (actionPrimary != null) actionPrimary.setEnabled(true);
      }
   }

   public void onNextClick(View view) {
      // Disabling first stops a double tap from starting the crop screen twice; the button is
      // enabled again by onResume or by a failed showCropScreen.
      view.setEnabled(false);

      // Retake backs out of this screen to capture again, and confirm goes on to cropping despite
      // the warning.
      DialogInterface.OnClickListener retakeListener = (dialogInterface, i) -> onBackPressed();
      DialogInterface.OnClickListener confirmListener = (dialogInterface, i) -> showCropScreen();

      PageImageFragment fragment = getFragment();
      if (null != fragment && fragment.isQualityDialogEnabled()) {
         // Bad quality is checked before low quality, so an image flagged as both gets the
         // stronger warning.
         if(getFragment().isBadQuality()) {
            SimpleAlert.getBuilder(this,
                  getString(R.string.title_image_quality_dialog),
                  getString(R.string.message_image_quality_dialog_bad))
                  .setPositiveButton(R.string.retake_image_quality_dialog_bad, retakeListener)
                  .setNegativeButton(R.string.confirm_image_quality_dialog_bad, confirmListener)
                  .setCancelable(true)
                  .create().show();
         } else if(getFragment().isLowQuality()) {
            SimpleAlert.getBuilder(this,
                  getString(R.string.title_image_quality_dialog),
                  getString(R.string.message_image_quality_dialog_marginal))
                  .setPositiveButton(R.string.retake_image_quality_dialog_marginal, retakeListener)
                  .setNegativeButton(R.string.confirm_image_quality_dialog_marginal, confirmListener)
                  .setCancelable(true)
                  .create().show();
         } else {
            showCropScreen();
         }
      } else {
         showCropScreen();
      }
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
      // Slides the opposite way from the transition used when the crop screen opens.
      overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
   }

   /**
    * Returns null until the fragment has been added under TAG_PAGE_IMAGE_FRAGMENT.
    */
   protected PageImageFragment getFragment() {
      return (PageImageFragment) getSupportFragmentManager().findFragmentByTag(TAG_PAGE_IMAGE_FRAGMENT);
   }

   @Override
  public void onImageLoaded()
  {
     mRotateButton.setEnabled(true);
  }
}
