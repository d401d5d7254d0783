/*
 * Shows a captured page image so the user can adjust its crop corners. After injection in onCreate
 * supplies the document, the incomplete page's image set is read. onCreateView then starts
 * PreviewSetupTask, which shows a progress dialog, decodes the bitmap off the main thread and, on
 * success, builds a CropManager around the image's rect before starting CropBoundsTask. That task
 * detects corners in the background, then pushes them into the CropManager and the view, attaches
 * the touch listener, dismisses the progress dialog and shows the instruction toast. The
 * CropManager is shared by the tasks, the touch listener and getCropBounds, and later touches
 * replace the detected bounds.
 */
package com.tordevio.app.scanning;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.autocrop.CropBoundaryDetectOperation;
import com.tordevio.sdk.scanning.CropBounds;
import com.tordevio.sdk.scanning.CropImageView;
import com.tordevio.sdk.scanning.CropManager;
import com.tordevio.sdk.scanning.Document;
import com.tordevio.sdk.scanning.EnhancedImageSet;
import com.tordevio.sdk.scanning.ImageManager;
import com.tordevio.sdk.scanning.ImageSet;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.TimedToast;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.inject.InjectingFragment;
import com.tordevio.sdk.util.view.CameraAccessErrorDialogFragment;
import com.tordevio.sdk.util.view.ImageProcessProgressDialogFragment;
import com.geniusscansdk.core.DocumentDetector;
import com.geniusscansdk.core.Quadrangle;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class ImageCropFragment extends InjectingFragment {
  private static final String LOG_TAG = ImageCropFragment.class.getName();
  /**
   * Milliseconds CropBoundsTask waits for CropDetector; when the wait runs out it throws, the
   * exception is logged and no detected bounds are applied.
   */
  protected static final int AUTOCROP_TIMEOUT = 5000;
  /**
   * Target width of the copy that CropDetector analyses; its height follows the original aspect
   * ratio.
   */
  protected static final int AUTOCROP_WIDTH = 640;

  @Inject
  protected CaptureManager mCaptureManager;

  @Inject
  protected Document mDocument;
  @Inject
  protected IConfig mConfig;
  protected CropImageView mPreviewImage;
  /**
   * Created only once a bitmap has been decoded, so getCropBounds and the touch listener rely on
   * PreviewSetupTask having succeeded first.
   */
  protected CropManager mCropManager;
  protected ImageSet mImageSet;
  /**
   * Shown once crop bounds are rendered and cancelled by the first touch or by onDestroy; it is
   * null after either cancel.
   */
  protected Toast mInstructionToast = null;

  //////////////////////////////////////////////////////////////////////////////
  // Public API
  //////////////////////////////////////////////////////////////////////////////
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((InjectingApplication) getActivity().getApplicationContext()).getAppComponent().inject(this);

    // The instance, and with it mImageSet and mCropManager, survives activity recreation, so a new
    // view can reuse the existing CropManager's bounds in PreviewSetupTask.
    setRetainInstance(true);

    // Without an incomplete page mImageSet stays null, and PreviewSetupTask then reports a decode
    // failure.
    if (null != mDocument && null != mDocument.getIncompletePage()) {
      mImageSet = mDocument.getIncompletePage().getImageSet();
    }

    mInstructionToast = Toast.makeText(getActivity(), R.string.message_crop_instructions, Toast.LENGTH_LONG);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mInstructionToast != null) {
      TimedToast.cancel(mInstructionToast);
      mInstructionToast = null;
    }

    // Dismiss the progress dialog as needed
    Fragment frag = getParentFragmentManager().findFragmentByTag("ImageProcessProgressDialogFragment");
    if (frag instanceof DialogFragment) {
      DialogFragment progressDialog = (DialogFragment)frag;
      // The state-loss variant still dismisses when the host has already saved its state during
      // teardown.
      progressDialog.dismissAllowingStateLoss();
    }

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    ViewGroup ret = (ViewGroup)inflater.inflate(R.layout.fragment_image_crop,
                container, false);

    mPreviewImage = (CropImageView)ret.findViewById(R.id.image_preview);
    // The decoded bitmap only reaches mPreviewImage when the task's onPostExecute runs on the main
    // thread.
    new PreviewSetupTask().execute();

    return ret;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the decoded bitmap's memory as soon as the view goes, without waiting for the
    // fragment itself to be destroyed.
    recycleBitmap();
  }

  /**
   * Throws NullPointerException if called before PreviewSetupTask has created the CropManager.
   */
  public CropBounds getCropBounds() {
    return mCropManager.getCropBounds();
  }

  public CropImageView getPreviewImageView() {
    return mPreviewImage;
  }

  /**
   * Detaches the bitmap from the view before recycling it, so the view never draws a recycled
   * bitmap; any failure, including a drawable that is not a BitmapDrawable, is swallowed.
   */
  public void recycleBitmap() {
    try {
      BitmapDrawable imgDrawable = (BitmapDrawable)mPreviewImage.getDrawable();
      mPreviewImage.setImageBitmap(null);

      if(imgDrawable != null) {
        Bitmap bitmap = imgDrawable.getBitmap();
        if(bitmap != null) bitmap.recycle();
      }
    } catch (Throwable e) {             // Trap everything
    }
  }

  //////////////////////////////////////////////////////////////////////////////
  // Setup Task
  //////////////////////////////////////////////////////////////////////////////
  protected class PreviewSetupTask extends AsyncTask<Void, Void, Bitmap> {
    @Override
    public void onPreExecute() {
      // Shown under the tag that CropBoundsTask and onDestroy use to update and dismiss it.
      new ImageProcessProgressDialogFragment().show(getParentFragmentManager(), "ImageProcessProgressDialogFragment");
    }

    @Override
    public Bitmap doInBackground(Void... voids) {
      Context context = getContext();
      // A null context means the fragment is detached, which onPostExecute then leaves alone.
      if (context == null) {
        return null;
      }
      if (mImageSet == null) {
        return null;
      }

      Bitmap ret = null;

      try {
        // A DecodeException is logged and leaves ret null, which onPostExecute treats the same way
        // as a missing image set.
        ret = ImageManager.getBitmap(context, mImageSet);
      } catch (ImageManager.DecodeException ex) {
        Analytics.logException(ex);
      }

      return ret;
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
      // The user has left the screen: there is no fragment manager for the dialogs below.
      if (!isAdded()) {
        return;
      }
      if (bitmap != null) {
        mPreviewImage.setImageBitmap(bitmap);
        CropBounds boundsRatio;

        // CropManager is built around the view's rect for the bitmap just set; that rect may still
        // be empty, which CropBoundsTask checks later.
        Rect imageRect = mPreviewImage.getActualImageRect();

        if (mCropManager == null) {
          mCropManager = new CropManager(imageRect);
        } else {
          // When a retained instance builds a new view, the bounds already chosen are carried into
          // a manager built around the new rect.
          boundsRatio = mCropManager.getCropBounds();
          mCropManager = new CropManager(imageRect);
          mCropManager.setCropBounds(boundsRatio);
        }

        // The task keeps its own reference to this manager, so a later PreviewSetupTask that
        // replaces mCropManager does not redirect it.
        new CropBoundsTask(mCropManager).execute(bitmap);
      } else {  // -- Image could not be properly decoded; alert and exit
        String alertText = "";
        if (mImageSet != null) {
          alertText = "Could not decode bitmap at: " + mImageSet.getPreviewPath();
        } else {
          alertText = "Could not decode bitmap, ImageSet is null";
        }
        Analytics.logException(new Exception(alertText));

        (new CameraAccessErrorDialogFragment()).show(getParentFragmentManager(), "CameraAccessErrorDialogFragment");
      }
    }
  }

  // Task that automatically detects the crop bounds of the given bitmap (on a background thread),
  // then updates the ImagePreview and CropManager (on the main thread)
  protected class CropBoundsTask extends AsyncTask<Bitmap, Void, CropBounds> {
    /**
     * Shadows the fragment's field, and CropDetector, being nested in this task, also resolves
     * mCropManager to this copy.
     */
    protected CropManager mCropManager;

    public CropBoundsTask(CropManager cropManager) {
      super();
      mCropManager = cropManager;
    }

    @Override
    public void onPreExecute() {
      // Update the progress dialog
      Fragment frag = getParentFragmentManager().findFragmentByTag("ImageProcessProgressDialogFragment");
      if (frag instanceof ImageProcessProgressDialogFragment) {
        ImageProcessProgressDialogFragment progressDialog = (ImageProcessProgressDialogFragment)frag;
        progressDialog.setMessage(R.string.status_message_processing);
      }
    }

    @Override
    public CropBounds doInBackground(Bitmap... bitmaps) {
      Context context = getContext();
      CropBounds cropBounds = null;

      try {
        // When autocapture is available, the document detector runs directly on this background
        // thread with no timeout; otherwise CropDetector runs under AUTOCROP_TIMEOUT.
        if (context != null && mCaptureManager.isAutocaptureAvailable()) {
          // Run the GeniusScan document detection on a background thread
          DocumentDetector documentDetector = DocumentDetector.create(context);
          Quadrangle boundaryRect = documentDetector.detectDocument(bitmaps[0]);

          // An empty quadrangle means no document was found, which leaves cropBounds null so the
          // manager keeps its current bounds.
          if (!boundaryRect.isEmpty()) {
            cropBounds = CropBounds.fromFloatArray(boundaryRect.getPoints());
          }
        } else {
          // Run the CropDetector on a thread with a timeout and use fallback when it's a failure
          ExecutorService executor = Executors.newSingleThreadExecutor();
          try {
            // get throws TimeoutException after 5000 ms, which the outer catch logs; shutdown then
            // refuses new work but does not interrupt a detector that is still running.
            cropBounds = executor.submit(new CropDetector(bitmaps[0])).get(AUTOCROP_TIMEOUT, TimeUnit.MILLISECONDS);
          } finally {
            executor.shutdown();
          }
        }
      } catch (Exception e) {
        Analytics.logException(e);
      } finally {
        // Clears the varargs array's reference to the bitmap; the view still holds its own.
        bitmaps[0] = null;
      }

      return cropBounds;
    }

    @Override
    public void onPostExecute(CropBounds cropBounds) {
      // Determine if boundaries were found, by either method
      if (cropBounds != null) {
        mCropManager.setCropBounds(cropBounds);
      }

      // Use the preview's image rect if none has been set yet
      if (mCropManager.getImageRect().isEmpty()) {
        Rect imageRect = mPreviewImage.getActualImageRect();
        mCropManager.setImageRect(imageRect);
      }

      // Render the crop bounds
      mPreviewImage.setCropBounds(mCropManager.getCropBounds());
      // Touch editing is only enabled after detection finishes, so a touch cannot be overwritten
      // by detected bounds arriving later.
      mPreviewImage.setOnTouchListener(touchListener);
      mPreviewImage.setHelperText(true, "Drag to Move");

      // Dismiss the progress dialog as needed
      Fragment frag = null;
      try {
        // NOTE: findFragmentByTag() can throw java.lang.IllegalStateException when the fragment is not attached
        frag = getParentFragmentManager().findFragmentByTag("ImageProcessProgressDialogFragment");
      } catch (IllegalStateException ex) {
        Analytics.logException(ex);
      }
      if (frag instanceof DialogFragment) {
        DialogFragment progressDialog = (DialogFragment) frag;
        progressDialog.dismissAllowingStateLoss();
      }

      if (mInstructionToast != null) {
        mInstructionToast.show();
      }
    }

    protected class CropDetector implements Callable<CropBounds> {
      protected Bitmap bitmap;

      public CropDetector(Bitmap bitmap) {
        super();
        this.bitmap = bitmap;
      }

      @Override
      public CropBounds call() {
        final int origWidth = bitmap.getWidth();
        final int origHeight = bitmap.getHeight();
        // findCropCorners fills these eight corner values in the scaled image's coordinates.
        int[] cornerData = new int[8];

        // Downscale the bitmap to reduce memory usage: Do this WITHOUT filtering, otherwise we run out of memory fast on larger pics :(
        double ratio = ((double)AUTOCROP_WIDTH / origWidth);
        // Example: a 1280x960 bitmap gives ratio 0.5 and a 640x480 copy, while a 320-wide bitmap
        // gives ratio 2 and is enlarged to 640.
        int scaledWidth = (int)(origWidth * ratio);
        int scaledHeight = (int)(origHeight * ratio);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
        // Drops this detector's reference to the full-size bitmap; the original is not recycled
        // here.
        bitmap = null;

        long nowTime = System.currentTimeMillis(); // Start timer --
        CropBounds cropBounds = null;
        // mCropManager here is the task's manager; images in an EnhancedImageSet use the
        // imaging-library detector instead.
        if (mImageSet instanceof EnhancedImageSet) {
          int[] corners = new CropBoundaryDetectOperation().execute(scaledBitmap);
          if (corners != null) {
            Log.v(LOG_TAG, "Crop boundaries detected with imaging library: " + Arrays.toString(corners));
            // Maps scaled coordinates back to the original size, so 100 at ratio 0.5 becomes 200.
            corners = inverseScale(corners, ratio);
            cropBounds = CropBounds.fromIntArray(corners, origWidth, origHeight);
          } else {
            Log.v(LOG_TAG, "No crop boundaries detected with imaging library; defaulting to 2% borders");
          }
        } else if (mCropManager.findCropCorners(scaledWidth, scaledHeight, scaledBitmap, cornerData)) { // Find crop boundaries!
          Log.v(LOG_TAG, "Crop boundaries detected");

          // The detector was run on a downsized version of the original bitmap,
          // so scale the corner info up by the same amount
          for (int i = 0 ; i < 8 ; i++) {
            // Same mapping as inverseScale, done in place; the cast truncates, so 101 at ratio 0.3
            // gives 336.
            cornerData[i] = (int)(cornerData[i] / ratio);
          }

          cropBounds = CropBounds.fromIntArray(cornerData, origWidth, origHeight);
        } else {
          Log.v(LOG_TAG, "No crop boundaries detected; defaulting to 2% borders");
        }

        scaledBitmap.recycle();
        scaledBitmap = null;

        // Asks for a collection after the scaled copy is recycled; the runtime treats the request
        // only as a hint.
        System.gc();

        long debugTime = System.currentTimeMillis() - nowTime;
        Log.v(LOG_TAG, "Crop bounds processed in " + debugTime + "msec");

        // Null when neither detector found corners, and onPostExecute then leaves the manager's
        // bounds untouched.
        return cropBounds;
      }
    }

    /**
     * Divides each value by ratio, truncates toward zero and returns a new array.
     */
    private int[] inverseScale(int[] corners, double ratio) {
      return Arrays.stream(corners)
              .map(value -> (int)(value / ratio))
              .toArray();
    }
  }

  // Event Listeners
  protected View.OnTouchListener touchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
      // Cancel the instruction toast notification
      if (mInstructionToast != null) {
        TimedToast.cancel(mInstructionToast);
        mInstructionToast = null;
      }

      // Every touch turns zoom off before the CropManager handles the event.
      mPreviewImage.setZoomed(false);

      // CropManager interprets the gesture and returns the bounds to draw; returning true keeps
      // the view receiving the rest of the gesture.
      mPreviewImage.setCropBounds(mCropManager.onTouch(event));
      return true;
    }
  };
}
