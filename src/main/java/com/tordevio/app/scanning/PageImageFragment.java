/*
 * Shows one scanned page as a zoomable image and, for document scans, scores its quality and warns
 * the user when the score is poor. onCreate reads the image set and scan flag from the arguments,
 * and onCreateView starts PreviewSetupTask. That task shows a progress dialog, decodes the bitmap
 * off the main thread, puts it in the view and notifies the host activity. For document scans it
 * then starts ImageScoreTask once, which stores the score, closes the same dialog (found by the
 * tag "ImageProcessProgressDialogFragment") and may show a snackbar. The host activity must
 * implement OnFragmentInteractionListener.
 */
package com.tordevio.app.scanning;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.auth.DriveAxleAuthentication;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.scanning.EnhancedImageSet;
import com.tordevio.sdk.scanning.ImageManager;
import com.tordevio.sdk.scanning.ImageSet;
import com.tordevio.sdk.scanning.TouchImageView;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.SimpleAlert;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.inject.InjectingFragment;
import com.tordevio.sdk.util.view.ImageProcessProgressDialogFragment;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;

import javax.inject.Inject;

public class PageImageFragment extends InjectingFragment {
    private static final String LOG_TAG = PageImageFragment.class.getName();

    /**
     * Keys under which newInstance stores the image set and scan flag, and from which onCreate
     * reads them back.
     */
    public static final String ARG_IMAGE_SET = "ARG_IMAGE_SET";
    public static final String ARG_IS_DOCUMENT_SCAN = "ARG_IS_DOCUMENT_SCAN";

    /**
     * Passed as the scale argument to both ImageManager bitmap loaders in PreviewSetupTask.
     */
    protected final int ZOOM_FACTOR = 2;

    @Inject protected SessionManager mSessionManager;

    @Inject protected IConfig mConfig;

    protected ImageSet mImageSet;

    protected TouchImageView mImage;
    protected ViewGroup mImageContainer;

    /**
     * Stays false when the fragment has no arguments; true selects the enhanced bitmap for
     * processed images and turns on quality scoring.
     */
    protected boolean mIsDocumentScan = false;

    /**
     * Created only while null, so each fragment instance scores its image at most once;
     * recycleBitmap also checks it before freeing a bitmap.
     */
    protected ImageScoreTask mScoreTask;

    /**
     * Set in onAttach and called after every successful preview load, including reloads after
     * rotation.
     */
    protected OnFragmentInteractionListener mListener;

    /**
     * Treats the page as a non-document scan, so scoring is skipped and the quality score is set
     * to 1.
     */
    public static PageImageFragment newInstance(ImageSet imageSet) {
        return newInstance(imageSet, false);
    }

    public static PageImageFragment newInstance(ImageSet imageSet, boolean isDocumentScan) {
        PageImageFragment fragment = new PageImageFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_IMAGE_SET, imageSet);
        args.putBoolean(ARG_IS_DOCUMENT_SCAN, isDocumentScan);
        fragment.setArguments(args);
        return fragment;
    }

    public PageImageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection goes through the activity's application, so it needs an attached activity.
        // Retaining the instance keeps mImageSet (with its rotation) and mScoreTask across
        // configuration changes.
        super.onCreate(savedInstanceState);
        ((InjectingApplication) getActivity().getApplicationContext()).getAppComponent().inject(this);

        setRetainInstance(true);

        // Without arguments mImageSet stays null, and onCreateView then throws.
        if (getArguments() != null) {
            mImageSet = getArguments().getParcelable(ARG_IMAGE_SET);
            mIsDocumentScan = getArguments().getBoolean(ARG_IS_DOCUMENT_SCAN);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes a progress dialog still open from a pending task so it does not outlive the
        // fragment; this is the same lookup as dismissProgress.
        FragmentManager childFragmentManager = getParentFragmentManager();
        Fragment f = childFragmentManager.findFragmentByTag("ImageProcessProgressDialogFragment");
        if(f instanceof DialogFragment) {
            ((DialogFragment)f).dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_page_image, container, false);
        mImage = (TouchImageView) viewGroup.findViewById(R.id.image);
        mImageContainer = (ViewGroup)viewGroup.findViewById(R.id.container_image);

        // PreviewSetupTask, rotation and the quality checks all dereference mImageSet, so a
        // missing image set fails here at view creation.
        if (mImageSet == null) {
            throw new IllegalArgumentException("PageImageFragment requires a non-null ARG_IMAGE_SET argument");
        }

        // Setup the preview image
        new PreviewSetupTask().execute();

        return viewGroup;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Frees the preview bitmap's pixel memory as soon as the view goes away, unless it is still
        // being scored.
        recycleBitmap();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Rotation steps 90 degrees modulo 360, so 270 becomes 0. The old bitmap is freed and the
     * preview is decoded again from mImageSet with the new rotation. statusMessage is set after
     * construction but before execute, so the dialog shows the rotating text instead of the
     * loading default.
     */
    public void rotateImageCW() {
        mImageSet.setRotation((mImageSet.getRotation() + 90) % 360);

        PreviewSetupTask task = new PreviewSetupTask();
        task.statusMessage = getString(R.string.status_message_rotating);
        recycleBitmap();
        task.execute();
        mImage.invalidate();
    }

    public ImageSet getImageSet() {
        return mImageSet;
    }

    /**
     * Returns true only when the authentication, its drive-axle part and the showQualityDialog
     * flag are all present and the flag is true. A null flag counts as false.
     */
    public boolean isQualityDialogEnabled() {
        boolean showQualityDialog = false;
        Authentication auth = mSessionManager.getAuthentication();
        if (
                auth != null &&
                        mSessionManager.getAuthentication().getDriveAxleAuthentication() != null) {

            DriveAxleAuthentication.DriveAxleConfigurationFields config =
                    mSessionManager.getAuthentication().getDriveAxleAuthentication().getConfiguration();
            if (config.getShowQualityDialog() != null && config.getShowQualityDialog()) {
                showQualityDialog = true;
            }

        }

        return showQualityDialog;
    }

    /**
     * Does not check authentication for null itself; ImageScoreTask calls it only after checking
     * that authentication exists and reports drive-axle authentication. A null threshold means
     * never bad. Example: with maxBadQuality 0.3, a score of 0.2 is bad.
     */
    public boolean isBadQuality() {
        DriveAxleAuthentication.DriveAxleConfigurationFields config =
                mSessionManager.getAuthentication().getDriveAxleAuthentication().getConfiguration();

        return (config.getMaxBadQuality() != null && mImageSet.getQualityScore() < config.getMaxBadQuality());
    }

    /**
     * Both checks use a strict less-than, so a score equal to the threshold passes. ImageScoreTask
     * tests bad first, so a score under both thresholds gets only the bad warning. Example: with
     * maxBad 0.3 and minGood 0.6, a score of 0.45 is low but not bad.
     */
    public boolean isLowQuality() {
        DriveAxleAuthentication.DriveAxleConfigurationFields config =
                mSessionManager.getAuthentication().getDriveAxleAuthentication().getConfiguration();

        return (config.getMinGoodQuality() != null && mImageSet.getQualityScore() < config.getMinGoodQuality());
    }


    protected class ImageScoreTask extends AsyncTask<Bitmap, Void, Float> {

        @Override
        protected Float doInBackground(Bitmap... params) {
            ImageManager im = new ImageManager();
            return im.scoreImageQuality(params[0]);
        }

        @Override
        public void onPostExecute(Float result) {
            // A NaN score is stored as 0, so it falls below any positive threshold and triggers
            // the warning.
            if(result != null && result.isNaN()) {
                Log.w(LOG_TAG, "ImageScore returned NaN.");
                result = 0f;
            }

            // The score is stored before the isAdded check, so the image set keeps it even if the
            // screen is gone.
            mImageSet.setQualityScore(result);
            // The user has left the screen: there is no progress or snackbar to update.
            if (!isAdded()) {
                return;
            }
            dismissProgress();

            if (mSessionManager.getAuthentication() != null &&
                    mSessionManager.getAuthentication() != null &&
                    mSessionManager.getAuthentication().isDriveAxleAuthenticated()
                    ) {
                // Both snackbars stay until dismissed, are shown inside the image container, and
                // their retake action triggers the activity's back handling.
                if (isBadQuality()) {
                    Snackbar snackBar = Snackbar.with(getActivity())
                            .text(R.string.message_image_quality_snackbar_bad)
                            .type(SnackbarType.MULTI_LINE)
                            .color(getResources().getColor(R.color.background_bad_quality_warning))
                            .actionLabel(getString(R.string.retake_action_label))
                            .duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE)
                            .actionListener(snackbar -> getActivity().onBackPressed());
                    SnackbarManager.show(snackBar, mImageContainer);
                } else if (isLowQuality()) {
                    Snackbar snackBar = Snackbar.with(getActivity())
                            .text(R.string.message_image_quality_snackbar_marginal)
                            .type(SnackbarType.MULTI_LINE)
                            .color(getResources().getColor(R.color.background_low_quality_warning))
                            .actionLabel(getString(R.string.retake_action_label))
                            .duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE)
                            .actionListener(snackbar -> getActivity().onBackPressed());
                    SnackbarManager.show(snackBar, mImageContainer);
                }
            }
        }

    }

    /**
     * Detaches the bitmap from the view first. It is recycled only when no score task exists or
     * the task has finished; while scoring runs the bitmap is only detached. Catching Throwable
     * also covers a drawable that is not a BitmapDrawable, and mImage being null before the view
     * exists.
     */
    protected void recycleBitmap() {
        try {
            BitmapDrawable drawable = (BitmapDrawable)mImage.getDrawable();
            mImage.setImageBitmap(null);
            if(drawable != null) {
                Bitmap bitmap = drawable.getBitmap();
                // The bitmap the score task still reads is left to the garbage collector.
                if(bitmap != null && (mScoreTask == null || mScoreTask.getStatus() == AsyncTask.Status.FINISHED)) {
                    bitmap.recycle();
                }
            }
        } catch(Throwable error) {
            // Failures while releasing the preview bitmap are ignored
        }
    }

    protected void dismissProgress() {
        // Looks up the dialog that PreviewSetupTask.onPreExecute showed under this tag, so each
        // load or rotation is closed by whichever task finishes last.
        FragmentManager childFragmentManager = getParentFragmentManager();
        Fragment f = childFragmentManager.findFragmentByTag("ImageProcessProgressDialogFragment");
        if(f instanceof DialogFragment) {
            ((DialogFragment)f).dismissAllowingStateLoss();
        }
    }

    protected class PreviewSetupTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * The initializer runs when the task is constructed, which lets rotateImageCW replace the
         * message before onPreExecute reads it.
         */
        protected String statusMessage = getString(R.string.status_message_loading);

        /**
         * Runs on the main thread before decoding and shows the dialog under the tag that
         * dismissProgress and ImageScoreTask look up.
         */
        public void onPreExecute() {
            ImageProcessProgressDialogFragment spinner = new ImageProcessProgressDialogFragment();
            spinner.setMessage(statusMessage);
            spinner.show(getParentFragmentManager(),
                    "ImageProcessProgressDialogFragment");
        }

        public Bitmap doInBackground(Void... args) {
            // A detached fragment has no context, and decoding is skipped; onPostExecute then
            // returns early because the fragment is not added.
            Context context = getContext();
            if(context == null)
                return null;

            try {
                // The enhanced bitmap is used only for a processed EnhancedImageSet in a document
                // scan; every other case decodes the plain bitmap. A decode failure is logged and
                // returns null, which takes the error path in onPostExecute.
                if (mImageSet instanceof EnhancedImageSet && mIsDocumentScan &&
                        ((EnhancedImageSet) mImageSet).isProcessed()) {
                    return ImageManager.getEnhancedBitmap(context, (EnhancedImageSet) mImageSet, ZOOM_FACTOR);
                } else {
                    return ImageManager.getBitmap(context, mImageSet, ZOOM_FACTOR);
                }
            } catch(ImageManager.DecodeException error) {
                Analytics.logException(error);
                return null;
            }
        }

        public void onPostExecute(Bitmap bm) {
            // The user has left the screen: there is no progress or alert to update.
            if (!isAdded()) {
                return;
            }
            if (bm != null) {
                mImage.setImageBitmap(bm);
                mImage.setZoom(1f);

                // Tell the hosting activity that the image is loaded
                mListener.onImageLoaded();

                // Score the image quality for document scans once (a rotated or reloaded preview keeps
                // the score), otherwise mark it as quality score 1
                if (mScoreTask == null && mIsDocumentScan) {
                    mScoreTask = new ImageScoreTask();
                    mScoreTask.execute(bm);
                    // The dialog stays open with its message switched to the quality text, and
                    // ImageScoreTask closes it when scoring ends. If the fragment manager cannot
                    // be obtained, the exception is logged and the message is left as is.
                    FragmentManager childFragmentManager = null;
                    try {
                        childFragmentManager = getParentFragmentManager();
                    } catch (IllegalStateException error) {
                        Analytics.logException(error);
                    }
                    Fragment f = childFragmentManager != null ? childFragmentManager.findFragmentByTag("ImageProcessProgressDialogFragment") : null;
                    if (f instanceof ImageProcessProgressDialogFragment) {
                        ((ImageProcessProgressDialogFragment) f).setMessage(R.string.message_image_quality);
                    }
                }
                else {
                    // Reached for non-document scans and for reloads after scoring has started.
                    // Only non-document scans get the score 1, so a document scan keeps its
                    // measured score.
                    if (!mIsDocumentScan) {
                        mImageSet.setQualityScore(1f);
                    }
                    dismissProgress();
                }
            } else {
                // A null bitmap means the decode failed or there was no context. The dialog is
                // closed, the preview path is logged, and an alert is shown whose button finishes
                // the activity.
                FragmentManager childFragmentManager = null;
                try {
                    childFragmentManager = getParentFragmentManager();
                }
                catch(IllegalStateException error) {
                    Analytics.logException(error);
                }
                Fragment f = childFragmentManager != null ? childFragmentManager.findFragmentByTag("ImageProcessProgressDialogFragment") : null;
                if (f instanceof DialogFragment) {
                    ((DialogFragment) f).dismissAllowingStateLoss();
                }

                Log.e(LOG_TAG, "Could not decode bitmap at: " + mImageSet.getPreviewPath());
                SimpleAlert.showAlert(getActivity(), getResources().getString(R.string.app_name),
                        getResources().getString(R.string.message_camera_error), false,
                        (dialog, which) -> {
                    dialog.dismiss();
                    getActivity().finish();
                });
            }
        }
    }


    /**
     * onAttach casts the activity to this type and throws ClassCastException when it does not
     * implement it.
     */
    public interface OnFragmentInteractionListener {
        void onImageLoaded();
    }

}
