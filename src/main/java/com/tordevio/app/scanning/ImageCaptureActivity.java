/*
 * Runs a full-screen capture screen on the legacy android.hardware.Camera API, producing one page
 * image for the shared Document either from the camera or from the device's image library. The
 * surface callbacks drive the camera's life: surfaceCreated opens it once CAMERA permission is
 * held, surfaceChanged chooses picture size, preview size, focus and flash and starts the preview,
 * and surfaceDestroyed stops and releases it. A tap moves mCurrentState from CAPTURE to TAKING,
 * optionally autofocuses, then takes a JPEG. jpegCallback and handleImportLibraryImageResult both
 * build an ImageSet, store it on a DocumentPage as the document's incomplete page and open
 * ImagePreviewActivity, with caller extras copied on by prepareIntent. mCamera, mInPreview,
 * mFlashEnabled and mCurrentState are shared between the UI handlers and the camera callbacks.
 */
package com.tordevio.app.scanning;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.analytics.AnalyticsWrapper;
import com.tordevio.sdk.scanning.Document;
import com.tordevio.sdk.scanning.DocumentPage;
import com.tordevio.sdk.scanning.EnhancedImageSetFactory;
import com.tordevio.sdk.scanning.ImageSet;
import com.tordevio.sdk.scanning.ImageSetFactory;
import com.tordevio.sdk.scanning.Scanbox;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.IRemoteConfig;
import com.tordevio.sdk.util.RemoteConfig;
import com.tordevio.sdk.util.SimpleAlert;
import com.tordevio.sdk.util.inject.InjectingActivity;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.Lazy;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * A take picture view with a surface preview of the camera display.
 * It optionally provides a surface for the user to easily crop the
 * image. Supports either still images or document scanning.
 */
public class ImageCaptureActivity extends InjectingActivity
    implements SurfaceHolder.Callback, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Intent extra keys this activity reads. Photograph mode (true) hides the crop guide and is
     * handed to EnhancedImageSetFactory. Most of these keys are copied onward to
     * ImagePreviewActivity by prepareIntent.
     */
    public static final String ARG_PHOTOGRAPH_MODE = "ARG_PHOTOGRAPH_MODE";
    public static final String ARG_BATCH = "ARG_BATCH";
    public static final String ARG_FIELD_VALUE_JSON = "ARG_FIELD_VALUE_JSON";
    public static final String ARG_STARTED_FROM_DOC_PROPS = "ARG_STARTED_FROM_DOC_PROPS";
    public static final String ARG_FORM_CODE = "ARG_FORM_CODE";
    public static final String ARG_MOBILE_IMAGE_ENHANCEMENT = "ARG_MOBILE_IMAGE_ENHANCEMENT";
    public static final String ARG_ADD_DOC_TYPE = "ARG_ADD_DOC_TYPE";
    public static final String ARG_ALLOW_LIBRARY_IMPORT = "ARG_ALLOW_LIBRARY_IMPORT"; // allow user to import image from device gallery

    /**
     * Request codes for the library chooser; onActivityResult maps 0 back to photograph mode and 1
     * to document mode.
     */
    public static final int REQUEST_LIBRARY_IMPORT_PHOTOGRAPH = 0;
    public static final int REQUEST_LIBRARY_IMPORT_DOCUMENT = 1;
    /**
     * When non-null, jpegCallback discards the camera's JPEG bytes and uses these instead, so a
     * capture always yields the same image.
     */
    public static byte[] testImageData;

    private static final String LOG_TAG = "com.tordevio.app.scanning.ImageCaptureActivity";
    /**
     * Only this code is handled in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 103;

    protected SurfaceView mSurfaceView;
    /**
     * True only between a successful startPreview and surfaceDestroyed; it decides whether
     * stopPreview is called before release.
     */
    protected boolean mInPreview = false;
    /**
     * Opened in surfaceCreated and released and nulled in surfaceDestroyed. It stays null while
     * permission is pending or if opening failed, so every user checks it first.
     */
    protected Camera mCamera;

    /**
     * A page is fetched with get() only once a captured or imported image is ready to attach.
     */
    @Inject protected Lazy<DocumentPage> mDocumentPage;
    @Inject protected Document mDocument;
    @Inject protected IConfig mConfig;
    @Inject protected AnalyticsWrapper mAnalyticsWrapper;
    @Inject protected IRemoteConfig mRemoteConfig;

    /**
     * Read once in onCreate; supplies the JPEG quality fraction and the maximum pixel count used
     * by the size pickers.
     */
    private IRemoteConfig.IImageCaptureParameters mRemoteParameters;


    protected ImageView mCameraNotice;
    protected ImageButton mImportButton;
    protected ImageButton mFlashButton;

    protected ProgressBar mProgressBar;

    protected ImageView mRescanMessage;


    /**
     * Three states: true means flash on, false means off, and null once configureFlash finds
     * FLASH_MODE_ON unsupported. jpegCallback logs a different analytics event for each of the
     * three.
     */
    private Boolean mFlashEnabled = true;

    /**
     * CAPTURE accepts taps. TAKING ignores them until onResume or a failed capture attempt sets
     * CAPTURE again.
     */
    protected enum CaptureState {CAPTURE, TAKING}
    protected CaptureState mCurrentState = CaptureState.CAPTURE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((InjectingApplication) getApplicationContext()).getAppComponent().inject(this);

        setContentView(R.layout.activity_image_capture);

        mSurfaceView = findViewById(R.id.camera_surface_view);
        // Registers this activity as the surface callback; surfaceCreated then opens the camera.
        initSurface();

        mCameraNotice = findViewById(R.id.label_instructions);
        mProgressBar = findViewById(R.id.progress_bar);
        mRescanMessage = findViewById(R.id.label_rescan);
        mImportButton = findViewById(R.id.button_import);
        mFlashButton = findViewById(R.id.button_flash_toggle);
        // configureFlash makes the button visible only when the camera reports FLASH_MODE_ON
        // support.
        mFlashButton.setVisibility(View.GONE);  // Default to off until we can check for support.

        Scanbox scanbox = findViewById(R.id.scanbox);
        // The crop guide is shown in document mode only.
        scanbox.setShowsCropGuide(!getPhotographMode());

        // When a page is being rescanned, the label's format string gets the page number and page
        // count, for example page 2 of 5. The result is drawn into a rotated bitmap rather than
        // set as text.
        if (mDocument.isRescanning()) {
            String rescanText = getResources().getString(R.string.label_rescan);
            int pageNumber = mDocument.getRescanPageNumber();
            int pageCount = mDocument.getPages().size();
            String formattedRescanText =
                String.format(rescanText, pageNumber, pageCount);
            Bitmap bitText = generateMessageBitmap(formattedRescanText);
            mRescanMessage.setImageBitmap(bitText);
            mRescanMessage.setVisibility(View.VISIBLE);
        } else {
            mRescanMessage.setVisibility(View.GONE);
        }

        // Flips the flash flag and its icon, then pushes the new mode to an open camera right away
        // so the next picture uses it.
        mFlashButton.setOnClickListener(v -> {
            Log.d(LOG_TAG, "Flash toggle clicked: " + mFlashEnabled);
            if (mFlashEnabled) {
                mFlashEnabled = false;
                mFlashButton.setImageResource(R.drawable.ic_flash_off);
            } else {
                mFlashEnabled = true;
                mFlashButton.setImageResource(R.drawable.ic_flash_on);
            }
            if (mCamera != null) {
                Camera.Parameters p = mCamera.getParameters();
                configureFlash(p);
                mCamera.setParameters(p);
            }
        });

        Intent intent = getIntent();
        // The import button shows unless the caller passes false; a missing extra counts as true.
        mImportButton.setVisibility(intent.getBooleanExtra(ARG_ALLOW_LIBRARY_IMPORT, true) ? View.VISIBLE : View.GONE);

        mRemoteParameters = mRemoteConfig.getImageCaptureParameters();
        // Document-level autocapture is turned off. onResume reads the remote autocapture flag
        // separately to choose the on-screen controls.
        mDocument.setAutocapture(false);
    }

    private void initSurface() {
        // Install a surface callback
        final SurfaceHolder holder = mSurfaceView.getHolder();
        holder.addCallback(this);
        // Push-buffer surfaces were required for camera preview on older platform versions; newer
        // versions set the type automatically.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Coming back to this screen, for instance from the preview, re-enables taps and hides the
        // spinner left by the last capture.
        mCurrentState = CaptureState.CAPTURE;
        mProgressBar.setVisibility(View.GONE);

        // With remote autocapture on, the instruction image is replaced by a capture button and a
        // prompt whose text depends on photograph or document mode.
        if (mRemoteConfig.getAutocapture()) {
            mCameraNotice.setVisibility(View.GONE);

            View captureButton = findViewById(R.id.capture_button);
            captureButton.setVisibility(View.VISIBLE);

            TextView promptText = findViewById(R.id.prompt_text);
            promptText.setVisibility(View.VISIBLE);

            if (getPhotographMode()) {
                promptText.setText(R.string.auto_capture_state_photo);
            } else {
                promptText.setText(R.string.auto_capture_state_manual);
            }
        } else {
            mCameraNotice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Generates a bitmap containing the given text.
     * @param text The text to add to the bitmap
     * @return The bitmap containing the text
     */
    protected Bitmap generateMessageBitmap(String text) {
        // Setup Bitmap object
        Bitmap ret = Bitmap.createBitmap(300, 50, Bitmap.Config.ARGB_8888);
        // The canvas is 300x50 pixels with a black fill at alpha 100 out of 255, so the camera
        // preview shows through behind the text.
        Canvas canvas = new Canvas(ret);
        canvas.drawColor(Color.argb(100, 0, 0, 0));

        // Draw the text
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Center alignment makes the x coordinate the text's middle. The y of 25 is the baseline,
        // so the glyphs sit mostly in the upper half.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getResources().getColor(R.color.rescan_text));
        textPaint.setTextSize(20);

        //draw the text centered.
        canvas.drawText(text, ret.getWidth()/2, ret.getHeight()/2, textPaint);

        //Rotate the bitmap 270'
        Matrix matrix = new Matrix();
        // Rotating by 270 degrees turns the 300x50 banner into a 50-wide, 300-tall bitmap that
        // reads along the side of the portrait preview.
        matrix.setRotate(270);
        Bitmap rotatedBitmap = Bitmap.createBitmap(ret, 0,0,
            ret.getWidth(), ret.getHeight(), matrix, true);
        // The unrotated source is no longer needed once the rotated copy exists, so its pixel
        // memory is freed at once.
        ret.recycle();

        return rotatedBitmap;
    }


    protected boolean getPhotographMode() {
        // Read from the launching intent on every call; a missing extra means document mode.
        return getIntent().getBooleanExtra(ARG_PHOTOGRAPH_MODE, false);
    }

    protected boolean isStartedFromDocProps() {
        return getIntent().getBooleanExtra(ARG_STARTED_FROM_DOC_PROPS, false);
    }

    protected boolean isImageEnhancementEnabled() {
        return getIntent().getBooleanExtra(ARG_MOBILE_IMAGE_ENHANCEMENT, false);
    }

    /**
     * Keeps sizes whose width/height ratio is within 0.05 of targetRatio, then picks the one whose
     * height is nearest the shorter display side. For example, with a target of 1.333 and a
     * 1080x2340 display (target height 1080), 1440x1080 (difference 0) beats 1280x960 (difference
     * 120).
     */
    protected Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, double targetRatio) {
        final double ASPECT_TOLERANCE = 0.05;
        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        Display display = getWindowManager().getDefaultDisplay();
        int targetHeight = Math.min(display.getHeight(), display.getWidth());
        // If the activity's display reports no size, the system window service's display height is
        // used instead.
        if (targetHeight <= 0) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            display = wm.getDefaultDisplay();
            targetHeight = display.getHeight();
        }

        // Try to find an size match aspect ratio and size
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            // The strict comparison keeps the earliest of several equally close sizes.
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            // When no size fits the ratio, the ratio is ignored and only the height distance
            // counts.
            Log.v(LOG_TAG, "No preview size match the aspect ratio");
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        Log.v(LOG_TAG, String.format("Optimal preview size is %sx%s", optimalSize.width, optimalSize.height));
        return optimalSize;
    }

    protected static boolean isSupported(String item, List<String> supportedValues) {
        // A null list means the camera reports no values, so nothing counts as supported.
        return supportedValues != null && supportedValues.indexOf(item) >= 0;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(LOG_TAG, "surfaceChanged()");
        if (holder.getSurface() == null) {
            Log.d(LOG_TAG, "holder.getSurface() == null");
            return;
        }

        // The camera is still null while permission is pending; onRequestPermissionsResult calls
        // this method again once it is open.
        if (mCamera == null) return;

        Log.d(LOG_TAG, "Rotation: " +getWindowManager().getDefaultDisplay().getRotation());
        // The preview is turned 90 degrees to show upright on a portrait screen.
        mCamera.setDisplayOrientation(90);
        setCameraParameters(width, height);

        // Apply the parameters, then start the preview.
        try {
            // Called after setCameraParameters has applied everything. On failure mInPreview stays
            // false and a toast is shown.
            mCamera.startPreview();
            mInPreview = true;
        }
        catch (Exception e) {
            Log.w(LOG_TAG, "Error starting preview: " + e.getMessage());
            Toast.makeText(this, "Error starting preview.", Toast.LENGTH_SHORT).show();
        }
    }

    protected void setCameraParameters(int width, int height) {
        Camera.Parameters parameters = mCamera.getParameters();
        // Remote quality is a fraction scaled to the camera's 0..100 range. For example, 0.85
        // becomes 85, and anything above 1.0 is capped at 100.
        parameters.setJpegQuality(Math.min(Math.round(mRemoteParameters.getJpegQuality() * 100f), 100));

        // A null result leaves the camera's current picture size in place.
        Camera.Size pictureSize = getBestPictureSize(parameters.getSupportedPictureSizes());
        if (pictureSize != null) {
            Log.v(mConfig.getTag(), "Setting picture size: " + sizeInfo(pictureSize));
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }

        // Re-read so the aspect ratio reflects the size actually in effect, chosen or default. For
        // example, 2592x1944 gives 1.333.
        pictureSize = parameters.getPictureSize();
        double pictureAspectRatio = (double) pictureSize.width / pictureSize.height;
        Camera.Size previewSize = getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), pictureAspectRatio);
        if (previewSize != null)
            parameters.setPreviewSize(previewSize.width, previewSize.height);

        // Height and width are passed swapped because the preview is shown rotated 90 degrees. For
        // example, a 1440x1080 preview is laid out as 1080 wide by 1440 tall.
        previewSize = parameters.getPreviewSize();
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                mSurfaceView.setLayoutParams(buildLayoutParams(previewSize.height, previewSize.width));
                break;
            case Surface.ROTATION_180:
                mSurfaceView.setLayoutParams(buildLayoutParams(previewSize.height, previewSize.width));
                break;
            case Surface.ROTATION_90:
                mSurfaceView.setLayoutParams(buildLayoutParams(previewSize.height, previewSize.width));
                break;
            case Surface.ROTATION_270:
                mSurfaceView.setLayoutParams(buildLayoutParams(previewSize.height, previewSize.width));
                break;
        }

        List<String> supportedSceneModes = parameters.getSupportedSceneModes();
        Log.v(LOG_TAG, "Supported scene modes: " + supportedSceneModes);
        // Returns false when neither continuous-picture nor auto focus is supported.
        boolean focusSet = configureFocus(parameters);

        // Only set auto mode if there is no supported focus mode; if both are
        // supported, assume that's deliberate and works.
        if (!focusSet && isSupported(Camera.Parameters.SCENE_MODE_AUTO, supportedSceneModes)) {
            Log.i(LOG_TAG, "Unable to set focus or flash mode as desired, falling back to auto mode.");
            // Switching to the auto scene mode may change which focus modes are accepted, so focus
            // is attempted once more afterwards.
            parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
            focusSet = configureFocus(parameters);
            if (!focusSet) {
                Log.e(LOG_TAG, "Unable to set focus or flash in auto scene mode");
            }
        }

        // Besides setting the flash mode, this shows the flash button or marks the device as
        // having no flash.
        configureFlash(parameters);

        parameters.setPictureFormat(ImageFormat.JPEG);
        // The JPEG is left in sensor orientation; jpegCallback sets the ImageSet rotation to 90
        // instead.
        parameters.setRotation(0);

        width = parameters.getPreviewSize().width;
        height = parameters.getPreviewSize().height;

        // None of the changes above reach the camera until this single setParameters call.
        mCamera.setParameters(parameters);
    }

    /**
     * Sets focus mode. Returns whether it was able to do so or not, or where it is not
     * possible to set a focus mode.
     */
    protected boolean configureFocus(Camera.Parameters parameters) {
        // Continuous-picture focus is preferred over auto. When neither applies, the focus mode is
        // left unchanged and false tells the caller to try the auto scene mode.
        if (shouldContinuousFocus(parameters)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (canAutoFocus(parameters)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        } else {
            return false;
        }
        return true;
    }

    protected void configureFlash(Camera.Parameters parameters) {
        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        Log.v(LOG_TAG, "Supported flash modes: " + supportedFlashModes);
        // Called from both setCameraParameters and the flash toggle, so each call re-derives the
        // mode from mFlashEnabled.
        if (isSupported(Camera.Parameters.FLASH_MODE_ON, supportedFlashModes)) {
            Log.d(LOG_TAG, "Flash enabled: " + mFlashEnabled);
            mFlashButton.setVisibility(View.VISIBLE);

            if (mFlashEnabled) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            } else {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
        } else {
            Log.d(LOG_TAG, "Device has no flash");
            // Null records that the camera has no flash, for jpegCallback's analytics.
            mFlashEnabled = null;
        }
    }

    /**
     * Scales the surface to fit inside the display while keeping the preview's ratio. For example,
     * a 1080x1440 preview (0.75) on a 1080x2340 display (0.46) is wider in ratio, so width becomes
     * 1080 and height becomes 1080/0.75 = 1440. The surface view's existing LayoutParams object is
     * modified and returned.
     */
    protected ViewGroup.LayoutParams buildLayoutParams(int previewWidth, int previewHeight) {
        Display display = getWindowManager().getDefaultDisplay();
        final ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();
        double previewAspectRatio = (float) previewWidth / previewHeight;
        float displayAspectRatio = (float)display.getWidth() / display.getHeight();
        if (previewAspectRatio > displayAspectRatio) {
            layoutParams.width = display.getWidth();
            layoutParams.height = (int)(layoutParams.width / previewAspectRatio);
        } else {
            layoutParams.height = display.getHeight();
            layoutParams.width = (int)(layoutParams.height * previewAspectRatio);
        }
        return layoutParams;
    }

    /**
     * Determines the maximum picture size, up to a point.
     *
     * It uses our list of likely "ideal" sizes, searching for them in order, and
     * returning the first that is supported by the camera. If none of our preferred sizes
     * are possible options, then we fall back on returning the largest size under the
     * configured maximum image size.
     */
    protected Camera.Size getBestPictureSize(List<Camera.Size> sizes) {
        // With a null list the caller keeps the camera's default picture size.
        if (sizes == null) return null;

        // The order of items to look for; highest priority first.
        int preferredSizes[][] = {
            {2592,1944},
            {2592,1936},
            {2560,1920},
            {2048,1536},
            {1600,1200}
        };

        Camera.Size pictureSize = null;
        // The preferred list is used only when the remote maximum equals the default; any other
        // value goes straight to the biggest-under-maximum search.
        int maxImageSize = mRemoteParameters.getMaxImageSize();

        // Only check our preferred sizes if we are using the defaults; assume if they've
        // pushed a different size, that they want something making use of their new
        // maximum.
        if (maxImageSize == RemoteConfig.getDefaultParams().getMaxImageSize()) {
            Log.v(LOG_TAG, "Determining best picture size from: " + sizesInfo(sizes));
            // Stops at the first preferred entry the camera offers, so the table's order sets
            // priority.
            for (int si = 0; (si < preferredSizes.length) && (pictureSize == null); ++si) {
                int w = preferredSizes[si][0];
                int h = preferredSizes[si][1];
                for (Camera.Size size : sizes) {
                    if ((size.width == w) && (size.height == h)) {
                        Log.v(LOG_TAG, "Found preferred size: " + sizeInfo(size));
                        pictureSize = size;
                        break;
                    }
                }
            }
        }

        if (pictureSize == null) {
            // Try finding the largest size under the max size.
            pictureSize = getBiggestPictureSize(sizes, true);
            Log.v(LOG_TAG, "None of our preferred image sizes were available, using largest under limit: " + sizeInfo(pictureSize));

            // Fall back to the largest size, period.
            if (pictureSize == null) {
                // Reached only when every size is at or above the maximum; the largest one is then
                // used regardless.
                pictureSize = getBiggestPictureSize(sizes, false);
                Log.v(LOG_TAG, "None of our preferred image sizes were available, using largest (bigger than max): " + sizeInfo(pictureSize));
            }
        }

        return pictureSize;
    }

    /**
     * Finds the largest picture size, if any, from the given list.
     * @param sizes List of picture sizes to examine.
     * @param onlyWithinMax If true, returns only sizes under the configured maximum image size. If false,
     *  returns any size, whether it exceeds the maximum or not.
     * @return The biggest size, or null if none were found.
     */
    protected Camera.Size getBiggestPictureSize(List<Camera.Size> sizes, boolean onlyWithinMax) {
        // For example, with a maximum of 5,000,000: among 2592x1944 (5,038,848) and 2048x1536
        // (3,145,728), onlyWithinMax picks 2048x1536, while without it 2592x1944 wins. On equal
        // pixel counts the earlier size is kept, because the comparison is strict.
        Camera.Size pictureSize = null;
        int maxImageSize = mRemoteParameters.getMaxImageSize();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                int imageSize = size.height * size.width;
                if ((pictureSize == null || (pictureSize.height * pictureSize.width < imageSize)) && (!onlyWithinMax || (imageSize < maxImageSize)))
                    pictureSize = size;
            }
        }
        return pictureSize;
    }

    protected String sizeInfo(Camera.Size size) {
        if (size != null) {
            return size.width + "x" + size.height;
        } else {
            return "(null)";
        }
    }

    protected String sizesInfo(List<Camera.Size> sizes) {
        String ret = "";
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                ret += " " + sizeInfo(size);
                // Each size is logged with its width/height ratio, for example "2592x1944
                // (1.3333333333333333)".
                ret += " (" + (size.width / (double)size.height) + ")";
            }
        }
        return ret;
    }

    /**
     * Determines whether we should use continuous focus mode or not.
     * This is controlled via Firebase Remote Config, which also supplies a list of
     * device models that use it regardless.
     */
    protected boolean shouldContinuousFocus(Camera.Parameters parameters) {
        // Remote values are read on every call, so changes fetched while the screen is open take
        // effect at the next setCameraParameters.
        boolean shouldContinuousFocus = FirebaseRemoteConfig.getInstance().getBoolean("use_continuous_focus");
        String exceptionModelsString = FirebaseRemoteConfig.getInstance().getString("continuous_focus_exception_models");
        Log.d(LOG_TAG, "Exception models: " + exceptionModelsString);
        List<String> exceptionModels;
        // The model list is split on commas with no trimming, so an entry must equal Build.MODEL
        // exactly to match.
        if (exceptionModelsString != null)
            exceptionModels = Arrays.asList(exceptionModelsString.split(","));
        else
            exceptionModels = new ArrayList<String>();

        boolean canFocusContinuously = canContinuousFocus(parameters);

        // Either the global flag or a listed model enables continuous focus, but only if the
        // camera supports FOCUS_MODE_CONTINUOUS_PICTURE.
        if (shouldContinuousFocus && canFocusContinuously)
            return true;
        else if (exceptionModels.contains(Build.MODEL) && canFocusContinuously)
            return true;
        else
            return false;
    }

    /**
     * Determines if auto focus is supported by the camera's parameters.
     *
     * @param parameters The camera parameters of the camera in question.
     * @return True if auto focus is supported, false if not.
     */
    protected boolean canAutoFocus(Camera.Parameters parameters) {
        // A null list of focus modes yields false through isSupported.
        List<String> focusModes = parameters.getSupportedFocusModes();
        Log.v(LOG_TAG, "Supported focus modes: " + focusModes);
        return isSupported(Camera.Parameters.FOCUS_MODE_AUTO, focusModes);
    }

    /**
     * Determines if continuous focus is supported by the camera's parameters.
     *
     * @param parameters The camera parameters of the camera in question.
     * @return True if continuous focus is supported, false if not.
     */
    protected boolean canContinuousFocus(Camera.Parameters parameters) {
        List<String> focusModes = parameters.getSupportedFocusModes();
        return isSupported(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, focusModes);
    }

    protected void setPreviewDisplay(SurfaceHolder holder) {
        try {
            // Nothing is attached while the camera is null. Any failure, including the checked
            // IOException, is rethrown unchecked.
            if (mCamera != null)
                mCamera.setPreviewDisplay(holder);
        } catch (Throwable e) {
            throw new RuntimeException("setPreviewDisplay failed", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(LOG_TAG, "surfaceCreated()");

        try {
            // Without permission this starts the request and leaves mCamera null; the permission
            // result handler re-runs this method after a grant.
            if(checkAndRequestPermissions()) {
                // Opens the first back-facing camera.
                mCamera = Camera.open();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // An open failure, for example when the camera is held elsewhere, shows an alert whose
            // button finishes the activity.
            SimpleAlert.showAlert(this, getResources().getString(R.string.app_name), getResources().getString(R.string.message_camera_error),
                    false, (dialog, which) -> {
                        dialog.dismiss();
                        ImageCaptureActivity.this.finish();
                    });
        }

        // Runs even when no camera was opened; setPreviewDisplay then does nothing.
        setPreviewDisplay(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview is stopped only if it was started. Release then frees the camera for other
        // apps, and nulling it makes later taps and callbacks skip it.
        if (mCamera != null) {
            if (mInPreview) {
                mCamera.stopPreview();
                mInPreview = false;
            }
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides out to the right, mirroring the left slide used when moving forward to the
        // preview.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    public void onSurfaceClick(View v) {
        // Switching to TAKING blocks repeated taps from starting a second capture. onResume, or a
        // failure to start the capture, puts the state back to CAPTURE.
        if (mCamera != null && mCurrentState == CaptureState.CAPTURE) {
            // Logged before the state change, so each accepted tap records the flash setting used
            // for its capture.
            Log.d(LOG_TAG, "onSurfaceClick - Flash enabled: " + mFlashEnabled);
            mCurrentState = CaptureState.TAKING;
            Camera.Parameters p = mCamera.getParameters();
            // Autofocus runs before the shot whenever the camera supports auto mode, even if
            // continuous focus was configured.
            if (canAutoFocus(p)) {
                try {
                    // Fires once focusing ends; the success flag is ignored and the picture is
                    // taken either way. mCamera is checked again because the surface may have been
                    // destroyed meanwhile.
                    mCamera.autoFocus((success, c) -> {
                        if (mCamera != null) {
                            try {
                                mCamera.takePicture(null, null, jpegCallback);
                            } catch (Exception e) {
                                // A failed takePicture resets the state so the next tap can retry,
                                // and leaves the spinner hidden.
                                mAnalyticsWrapper.logException(e);
                                mCurrentState = CaptureState.CAPTURE;
                                return;
                            }

                            // The spinner appears only after takePicture was accepted.
                            mProgressBar.setVisibility(View.VISIBLE);
                            mCameraNotice.setVisibility(View.GONE);
                        }
                    });
                } catch (RuntimeException e) {
                    // autoFocus itself can throw; the state is reset and no capture is in
                    // progress.
                    mAnalyticsWrapper.logException(e);
                    mCurrentState = CaptureState.CAPTURE;
                    mProgressBar.setVisibility(View.GONE);
                    mCameraNotice.setVisibility(View.GONE);
                }
            } else {
                // Without auto focus the shot is taken immediately; an exception here is not
                // caught.
                mCamera.takePicture(null, null, jpegCallback);
                mProgressBar.setVisibility(View.VISIBLE);
                mCameraNotice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives the JPEG bytes, logs the picture size and flash state to analytics, turns the bytes
     * into an ImageSet and hands it to the preview screen.
     */
    Camera.PictureCallback jpegCallback = (data, camera) -> {
        Camera.Size pictureSize = camera.getParameters().getPictureSize();

        // Log megapixels for analytics.
        Map<String, String> params = new HashMap<String, String>();
        // Megapixels use the "#.0" pattern. For example, 2592x1944 = 5.038848 logs "5.0", and
        // 640x480 = 0.3072 logs ".3".
        params.put("megapixels", new DecimalFormat("#.0").format((pictureSize.width * pictureSize.height) / 1000000.0));
        mAnalyticsWrapper.logEvent(Analytics.ScanFlowEvent.ORIGINAL_IMAGE_MEGAPIXELS, params);

        params = new HashMap<String, String>();
        params.put("width", String.valueOf(pictureSize.width));
        params.put("height", String.valueOf(pictureSize.height));
        mAnalyticsWrapper.logEvent(Analytics.ScanFlowEvent.ORIGINAL_IMAGE_DIMENSIONS, params);

        // Null means no flash support, checked before unboxing the Boolean.
        if (mFlashEnabled == null) {
            Analytics.logEvent(Analytics.ScanFlowEvent.CAPTURE_NO_FLASH);
        } else if (mFlashEnabled) {
            Analytics.logEvent(Analytics.ScanFlowEvent.CAPTURE_FLASH_ON);
        } else {
            Analytics.logEvent(Analytics.ScanFlowEvent.CAPTURE_FLASH_OFF);
        }

        // When testing, replace the jpeg data with something consistent by including this.
        if (testImageData != null) {
            data = testImageData;
        }

        try {
            ImageSet imageSet = null;
            // The enhancement extra chooses the factory; only the enhanced factory also receives
            // photograph mode.
            if (isImageEnhancementEnabled()) {
                imageSet = new EnhancedImageSetFactory(ImageCaptureActivity.this, getPhotographMode()).fromBytes(data);
            } else {
                imageSet = new ImageSetFactory(ImageCaptureActivity.this).fromBytes(data);
            }

            // Rotation 90 pairs with the 90-degree preview orientation and the unrotated JPEG from
            // parameters.setRotation(0).
            imageSet.setRotation(90);

            Log.d(LOG_TAG, "After Image Capture, the imageSet = " + imageSet.toString());
            mProgressBar.setVisibility(View.GONE);
            
            com.tordevio.sdk.scanning.DocumentPage page = mDocumentPage.get();
            page.setImageSet(imageSet);
            // The page is stored on the shared document as its incomplete page before the preview
            // screen starts.
            mDocument.setIncompletePage(page);

            Intent intent = new Intent(ImageCaptureActivity.this, ImagePreviewActivity.class);
            // The import flag is forwarded with the same default of true that onCreate uses.
            intent.putExtra(ARG_ALLOW_LIBRARY_IMPORT, getIntent().getBooleanExtra(ARG_ALLOW_LIBRARY_IMPORT, true));
            intent.putExtra(ARG_PHOTOGRAPH_MODE, getPhotographMode());
            // Copies the caller's batch, field values, form code and flags onward.
            intent = prepareIntent(intent);

            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } catch (Throwable e) {
            // Any failure in building or handing off the image shows an alert whose button
            // finishes the activity.
            e.printStackTrace();
            SimpleAlert.showAlert(ImageCaptureActivity.this, "Oops!",
                    "Error capturing image. Details: " + e.getMessage(),
                    (dialog, which) -> {
                        dialog.dismiss();
                        ImageCaptureActivity.this.finish();
                    });
        }
    };

    public void onImportButtonClick(View v) {
        // Mode comes from this screen's own intent and picks the request code in
        // importImageFromLibrary.
        importImageFromLibrary(getPhotographMode());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results and unknown request codes go to the superclass.
        if (requestCode == REQUEST_LIBRARY_IMPORT_DOCUMENT && resultCode == Activity.RESULT_OK) {
            handleImportLibraryImageResult(data, false);
        } else if (requestCode == REQUEST_LIBRARY_IMPORT_PHOTOGRAPH && resultCode == Activity.RESULT_OK) {
            handleImportLibraryImageResult(data, true);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void importImageFromLibrary(boolean photographMode) {
        Intent intent = new Intent();
        String[] importTypes = new String[] { "image/jpeg", "image/png" };

        // The wildcard type together with EXTRA_MIME_TYPES limits the chooser to JPEG and PNG
        // files.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, importTypes);
        intent.setAction(Intent.ACTION_GET_CONTENT);

        Analytics.logEvent(Analytics.ScanFlowEvent.SCAN_FLOW_IMPORT);

        // The request code carries photograph or document mode through to onActivityResult.
        startActivityForResult(Intent.createChooser(intent, "Select Image"), photographMode ? REQUEST_LIBRARY_IMPORT_PHOTOGRAPH : REQUEST_LIBRARY_IMPORT_DOCUMENT);
    }

    protected void handleImportLibraryImageResult(Intent data, boolean photographMode) {
        // Only called for RESULT_OK, where the chosen content Uri is in data.
        Uri uri = data.getData();

        try {
            ImageSet imageSet = null;
            if (isImageEnhancementEnabled()) {
                imageSet = new EnhancedImageSetFactory(ImageCaptureActivity.this, photographMode).fromUri(uri);
            } else {
                imageSet = new ImageSetFactory(ImageCaptureActivity.this).fromUri(uri);
            }

            // Same handoff as a camera capture, except that no rotation is set and the page gets a
            // number.
            com.tordevio.sdk.scanning.DocumentPage page = mDocumentPage.get();
            page.setImageSet(imageSet);
            //Set pageNumber as document size + 1
            page.setPageNumber(mDocument.getPages().size() + 1);
            mDocument.setIncompletePage(page);

            Intent intent = new Intent(ImageCaptureActivity.this, ImagePreviewActivity.class);
            intent.putExtra(ARG_PHOTOGRAPH_MODE, photographMode);
            intent = prepareIntent(intent);

            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

        } catch (Throwable e) {
            Log.e(LOG_TAG, "Exception turning library image into imageset", e);
            e.printStackTrace();
            // On failure the user stays on the capture screen with the camera still available.
            SimpleAlert.showAlert(ImageCaptureActivity.this, "Sorry!", "We are not able to import your selection.");
        }
    }

    protected Intent prepareIntent(Intent intent) {
        // The cast selects the Parcelable overload of putExtra; an absent batch is forwarded as
        // null.
        intent.putExtra(ImageCaptureActivity.ARG_BATCH, (Parcelable) getIntent().getParcelableExtra(ImageCaptureActivity.ARG_BATCH));
        intent.putExtra(ImageCaptureActivity.ARG_FIELD_VALUE_JSON, getIntent().getStringExtra(ImageCaptureActivity.ARG_FIELD_VALUE_JSON));
        intent.putExtra(ImageCaptureActivity.ARG_STARTED_FROM_DOC_PROPS, isStartedFromDocProps());
        intent.putExtra(ImageCaptureActivity.ARG_FORM_CODE, getIntent().getStringExtra(ImageCaptureActivity.ARG_FORM_CODE));
        // A missing flag is forwarded as false.
        intent.putExtra(ImageCaptureActivity.ARG_ADD_DOC_TYPE, getIntent().getBooleanExtra(ImageCaptureActivity.ARG_ADD_DOC_TYPE, false));
        return intent;
    }

    private boolean checkAndRequestPermissions() {
        // Only CAMERA is checked. Any missing permission is requested, and false tells
        // surfaceCreated not to open the camera yet.
        int camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // The request is asynchronous; the answer arrives in onRequestPermissionsResult under
            // REQUEST_CAMERA_PERMISSION.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_CAMERA_PERMISSION);
            return false;
        }
        return true;
    }

    @Override public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION: {
                // Every result must be granted; the first denial stops the scan.
                boolean allPermissionGranted = true;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        allPermissionGranted = false;
                        break;
                    }
                }
                // The surface already exists, so its callbacks are replayed by hand to open the
                // camera, attach the preview, apply parameters and start it.
                if (allPermissionGranted) {
                    initSurface();
                    surfaceCreated(mSurfaceView.getHolder());
                    surfaceChanged(mSurfaceView.getHolder(), 0, mSurfaceView.getWidth(), mSurfaceView.getHeight());
                } else {
                    // After an ordinary denial the system still allows asking again, so a dialog
                    // explains why. OK asks again and Cancel finishes the activity.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        builder.setMessage("This permission is required to scan documents or take photos.")
                                .setTitle("Important permission required");
                        builder.setPositiveButton("OK", (dialog, id) -> ActivityCompat.requestPermissions(ImageCaptureActivity.this,
                                new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION));
                        builder.setNegativeButton("Cancel", (dialog, id) -> finish()
                        );
                        builder.show();
                    } else {
                        // Permission permanently denied; nothing to do without the camera.
                        finish();
                    }
                }
            }
        }
    }
}
