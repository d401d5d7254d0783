/*
 * Drives the back camera's live preview inside a SurfaceView. start checks camera permission,
 * marks the view started and shows it; the camera opens at once if the surface is already valid,
 * otherwise later in surfaceCreated, which opens it only while mStarted is set. freeze stops
 * frames but keeps the camera so a later start just resumes; stop and surfaceDestroyed release it.
 * mCamera and mStarted are the state these calls share.
 */
package com.tordevio.sdk.messaging.forms.type;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;

/**
 * The camera preview of a barcode field. It shows the back camera while started; without camera
 * permission, starting asks for it instead.
 */
public class Preview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String LOG_TAG = Preview.class.getName();
    /**
     * Request code passed to requestPermissions, so the host's permission result can be matched to
     * this view.
     */
    public static final int REQUEST_CAMERA_PERMISSION = 7303;

    private Camera mCamera;
    /**
     * Set by start and cleared by stop; lets surfaceCreated reopen the camera after the surface is
     * rebuilt.
     */
    private boolean mStarted;

    public Preview(Context context) {
        this(context, null);
    }

    public Preview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * @return false when camera permission was asked for instead
     */
    public boolean start() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            Activity activity = findActivity();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                        REQUEST_CAMERA_PERMISSION);
            }
            // Returns false even when no Activity was found and nothing was asked.
            return false;
        }
        mStarted = true;
        setVisibility(View.VISIBLE);
        // A camera still held after freeze only needs its preview restarted.
        if (mCamera != null) {
            mCamera.startPreview();
        } else if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
            openCamera(getHolder());
        }
        return true;
    }

    /**
     * Holds the last frame on screen.
     */
    public void freeze() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    public void stop() {
        mStarted = false;
        releaseCamera();
        setVisibility(View.GONE);
    }

    private void openCamera(SurfaceHolder holder) {
        // Skips a second open while a camera is already held.
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open() gives the first back-facing camera, or null when the device has none.
            mCamera = Camera.open();
            if (mCamera == null) {
                Log.w(LOG_TAG, "No back camera");
                return;
            }
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(LOG_TAG, "Camera preview failed: ", e);
            // Releasing on failure sets mCamera back to null, so the next start or surfaceCreated
            // tries to open again.
            releaseCamera();
        }
    }

    private void releaseCamera() {
        // Does nothing when no camera is held, so stop followed by surfaceDestroyed releases only
        // once.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Walks the ContextWrapper chain down to an Activity; null when the chain ends without one.
     */
    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mStarted) {
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // mStarted stays set, so surfaceCreated opens the camera again when the surface comes
        // back.
        releaseCamera();
    }
}
