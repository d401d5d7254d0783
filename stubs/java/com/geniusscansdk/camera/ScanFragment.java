// Stand-in for Genius Scan SDK's ScanFragment: a camera fragment on the platform camera
// (android.hardware.Camera, as the app's own capture screen uses). It previews, sets the flash and
// takes pictures. Real-time border detection is part of the licensed SDK: when it is enabled, the
// licence check runs as the camera starts and its refusal goes to the border detector's listener.
package com.geniusscansdk.camera;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.geniusscansdk.camera.realtime.BorderDetector;
import com.geniusscansdk.core.GeniusScanSDK;
import com.geniusscansdk.core.LicenseException;
import com.geniusscansdk.core.RotationAngle;

import java.io.IOException;

public class ScanFragment extends Fragment {

    /** Told of the camera's state and each preview frame. */
    public interface Callback {
        void onCameraReady();

        void onCameraFailure();

        void onShutterTriggered();

        void onPreviewFrame(byte[] frame, int width, int height, int format);
    }

    /** The activity hosting the fragment gives it its callback. */
    public interface CameraCallbackProvider {
        Callback getCameraCallback();
    }

    private Camera mCamera;
    private SurfaceHolder mSurfaceHolder;
    private FlashMode mFlashMode = FlashMode.OFF;
    private boolean mPreviewAspectFill = true;
    private boolean mRealTimeDetectionEnabled;
    private boolean mAutoTriggerAnimationEnabled;
    private int mOverlayColor;
    private BorderDetector.BorderDetectorListener mBorderDetectorListener;

    /**
     * This always returns a plain ScanFragment on the platform camera, whatever the device.
     */
    public static ScanFragment createBestForDevice() {
        return new ScanFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SurfaceView preview = new SurfaceView(inflater.getContext());
        preview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceHolder = holder;
                startPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSurfaceHolder = null;
            }
        });
        return preview;
    }

    /** Opens the back camera and starts its preview; the callback hears whether that worked. */
    public void initializeCamera() {
        Callback callback = getCallback();
        if (mCamera == null) {
            try {
                mCamera = Camera.open();
            } catch (RuntimeException e) {
                mCamera = null;
            }
            if (mCamera == null) {
                if (callback != null) {
                    callback.onCameraFailure();
                }
                return;
            }
            applyFlashMode();
            mCamera.setPreviewCallback((data, camera) -> {
                Callback cb = getCallback();
                Camera.Size size = camera.getParameters().getPreviewSize();
                if (cb != null && size != null) {
                    cb.onPreviewFrame(data, size.width, size.height, camera.getParameters().getPreviewFormat());
                }
            });
            startPreview();
            if (callback != null) {
                callback.onCameraReady();
            }
        }
        // Border detection never runs here. The listener never gets a result and only hears of the
        // licence refusal, and only once detection is enabled and the listener is set before this
        // call.
        if (mRealTimeDetectionEnabled && mBorderDetectorListener != null) {
            try {
                GeniusScanSDK.checkInitialization();
            } catch (LicenseException e) {
                mBorderDetectorListener.onBorderDetectionFailure(e);
            }
        }
    }

    /** Takes a JPEG picture, then resumes the preview. */
    public void takePicture(ImageCaptureCallback callback) {
        if (mCamera == null) {
            callback.onError(new IllegalStateException("The camera is not initialized."));
            return;
        }
        try {
            mCamera.takePicture(() -> {
                Callback cb = getCallback();
                if (cb != null) {
                    cb.onShutterTriggered();
                }
            }, null, (data, camera) -> {
                camera.startPreview();
                // The rotation is always reported as ROTATION_0, however the device was held,
                // unlike the SDK, which reports how the captured image is turned.
                callback.onImageCaptured(data, RotationAngle.ROTATION_0);
            });
        } catch (RuntimeException e) {
            callback.onError(e);
        }
    }

    public void setFlashMode(FlashMode flashMode) {
        mFlashMode = flashMode;
        applyFlashMode();
    }

    /** Whether the preview fills the view, cropping, rather than fitting inside it. */
    public void setPreviewAspectFill(boolean aspectFill) {
        // The setting is only stored and nothing reads it, so the SurfaceView's preview is neither
        // cropped nor fitted.
        mPreviewAspectFill = aspectFill;
    }

    public void setRealTimeDetectionEnabled(boolean enabled) {
        mRealTimeDetectionEnabled = enabled;
    }

    public void setAutoTriggerAnimationEnabled(boolean enabled) {
        // The setting is only stored, and no trigger animation is ever shown.
        mAutoTriggerAnimationEnabled = enabled;
    }

    /** The colour of the detected border's overlay. */
    public void setOverlayColor(int color) {
        // The colour is only stored, and no border overlay is drawn.
        mOverlayColor = color;
    }

    public void setBorderDetectorListener(BorderDetector.BorderDetectorListener listener) {
        mBorderDetectorListener = listener;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private Callback getCallback() {
        return getActivity() instanceof CameraCallbackProvider
                ? ((CameraCallbackProvider) getActivity()).getCameraCallback() : null;
    }

    private void startPreview() {
        if (mCamera == null) {
            return;
        }
        try {
            if (mSurfaceHolder != null) {
                mCamera.setPreviewDisplay(mSurfaceHolder);
            }
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Callback callback = getCallback();
            if (callback != null) {
                callback.onCameraFailure();
            }
        }
    }

    private void applyFlashMode() {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        String mode = mFlashMode == FlashMode.ON ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
        if (parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains(mode)) {
            parameters.setFlashMode(mode);
            mCamera.setParameters(parameters);
        }
    }
}
