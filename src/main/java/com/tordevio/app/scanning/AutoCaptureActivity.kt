/*
 * Runs a camera screen that captures a document page either automatically, when the live border
 * detector reports a trigger, or on demand through the capture button. onCreate builds the
 * ScanFragment, wires the views, the flash toggle and the detector listener, and checks camera
 * permission. onResume then starts the camera only once that permission is held. Captured bytes go
 * to the inherited proceedWithCapturedImage; any failure is logged and opens a failure dialog, and
 * confirming that dialog closes the activity.
 */
package com.tordevio.app.scanning

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.tordevio.app.R
import com.tordevio.app.scanning.dialogs.AutoCaptureFailureDialogFragment
import com.tordevio.app.util.ThemeUtil
import com.tordevio.sdk.util.IConfig
import com.tordevio.sdk.util.IRemoteConfig
import com.tordevio.sdk.util.inject.InjectingApplication
import com.geniusscansdk.camera.FlashMode
import com.geniusscansdk.camera.ImageCaptureCallback
import com.geniusscansdk.camera.ScanFragment
import com.geniusscansdk.camera.realtime.BorderDetector
import com.geniusscansdk.core.QuadStreamAnalyzer
import com.geniusscansdk.core.RotationAngle

import javax.inject.Inject

class AutoCaptureActivity : CaptureActivity(), ScanFragment.CameraCallbackProvider, AutoCaptureFailureDialogFragment.Callbacks {

    /**
     * Starts true to match the FlashMode.ON set on the fragment in onCreate; the toggle listener
     * flips it and pushes the new mode to the fragment, and each capture reports it through
     * sendFlashAnalytics.
     */
    var mFlashEnabled = true
        private set
    private lateinit var mCaptureButton: ImageView
    private lateinit var mPromptText: TextView
    private lateinit var mFlashButton: ImageButton
    private lateinit var mImportButton: ImageButton
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mRescanMessage: ImageView
    /**
     * Read once in onCreate and set again by onCameraPermissionsGranted, so a later onResume can
     * initialize the camera.
     */
    private var mCameraPermission = false
    private lateinit var scanFragment: ScanFragment

    @Inject
    protected lateinit var mConfig: IConfig

    @Inject
    protected lateinit var mRemoteConfig: IRemoteConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (applicationContext as InjectingApplication).appComponent.inject(this)
        setContentView(R.layout.activity_auto_image_capture)

        // The fragment is committed before it is configured below; the setters are called on the
        // instance directly.
        scanFragment = ScanFragment.createBestForDevice()
        supportFragmentManager.beginTransaction().replace(R.id.camera_fragment_placeholder, scanFragment).commit()

        mCaptureButton = requireViewById(R.id.capture_button)
        mProgressBar = requireViewById(R.id.progress_bar)
        mRescanMessage = requireViewById(R.id.label_rescan)
        mImportButton = requireViewById(R.id.button_import)
        mFlashButton = requireViewById(R.id.button_flash_toggle)
        mPromptText = requireViewById(R.id.prompt_text)
        val doc = mDocument
        if (doc != null && doc.isRescanning) {
            val message = resources.getString(R.string.label_rescan)
            // The label string is formatted with the rescan page number and the page count, e.g.
            // rescanning page 2 of a 5-page document passes 2 and 5.
            val text = String.format(message, doc.rescanPageNumber, doc.pages.size)
            mRescanMessage.setImageBitmap(generateMessageBitmap(text))
            mRescanMessage.visibility = View.VISIBLE
        } else {
            mRescanMessage.visibility = View.GONE
        }
        mFlashButton.setOnClickListener {
            // The icon is chosen from the old state before it is flipped: when flash was on, the
            // off icon is shown and FlashMode.OFF is sent.
            mFlashButton.setImageResource(if (mFlashEnabled) R.drawable.ic_flash_off else R.drawable.ic_flash_on)
            mFlashEnabled = !mFlashEnabled
            scanFragment?.let { fragment ->
                fragment.setFlashMode(if (mFlashEnabled) FlashMode.ON else FlashMode.OFF)
            }
        }
        // A missing extra counts as true, so import is hidden only when the caller passes false
        // explicitly.
        mImportButton.visibility = if (intent.getBooleanExtra("ARG_ALLOW_LIBRARY_IMPORT", true)) View.VISIBLE else View.GONE

        scanFragment.apply {
            setPreviewAspectFill(false)
            // In photograph mode live detection is off, so the detector prompts and automatic
            // trigger below do not apply and capture comes from the button.
            setRealTimeDetectionEnabled(!getPhotographMode())
            setAutoTriggerAnimationEnabled(true)
            setFlashMode(FlashMode.ON)
            setOverlayColor(Color.parseColor(ThemeUtil.getTintColor(this@AutoCaptureActivity)))
        }

        if (getPhotographMode()) {
            setPrompt(R.string.auto_capture_state_photo)
        }
        scanFragment.setBorderDetectorListener(object : BorderDetector.BorderDetectorListener {
            override fun onBorderDetectionResult(result: QuadStreamAnalyzer.Result?) {

                // A null result is ignored; NOT_FOUND and SEARCHING share one prompt,
                // ABOUT_TO_TRIGGER shows the found prompt, TRIGGER captures, and any other status
                // leaves the prompt unchanged.
                result?.let {
                    when (it.status) {
                        QuadStreamAnalyzer.Status.NOT_FOUND -> setPrompt(R.string.auto_capture_state_finding)
                        QuadStreamAnalyzer.Status.SEARCHING -> setPrompt(R.string.auto_capture_state_finding)
                        QuadStreamAnalyzer.Status.TRIGGER -> takePicture()
                        QuadStreamAnalyzer.Status.ABOUT_TO_TRIGGER -> setPrompt(R.string.auto_capture_state_found)
                        else -> {}
                    }
                }
            }

            override fun onBorderDetectionFailure(e: Exception?) {
                e?.let {
                    mAnalyticsWrapper?.logException(e)
                }
            }
        })

        mCameraPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

        if (!mCameraPermission) {
            requestCameraPermission()
        }
        mDocument?.setAutocapture(true)
    }

    override fun onStart() {
        super.onStart()
        mFlashButton.isEnabled = true
    }

    override fun onResume() {
        super.onResume()

        // Without permission the camera is not started here; it is started on a later resume once
        // onCameraPermissionsGranted has set the flag.
        if (mCameraPermission) {
            scanFragment.initializeCamera()
        }

        // Resets the busy state each time the screen returns to the foreground.
        mProgressBar.visibility = View.GONE
        mCaptureButton.visibility = View.VISIBLE
    }

    override fun onCameraPermissionsGranted() {
        mCameraPermission = true
    }

    override fun onProceedToNextActivity() {
        mProgressBar.visibility = View.GONE
    }

    override fun onConfirmAutoCaptureFailure() {
        finish()
    }

    private fun setPrompt(@StringRes resId: Int) {
        // Routed through runOnUiThread so detector callbacks can update the prompt whatever thread
        // they arrive on.
        runOnUiThread { mPromptText.setText(resId) }
    }

    private fun takePicture() {
        // The flash button stays disabled during capture and is enabled again only in onStart.
        runOnUiThread { mFlashButton.isEnabled = false }
        scanFragment.takePicture(object : ImageCaptureCallback {
            override fun onImageCaptured(imageData: ByteArray?, rotationAngle: RotationAngle?) {
                sendFlashAnalytics(mFlashEnabled)
                (testImageData ?: imageData)?.let {
                    try {
                        proceedWithCapturedImage(ImageData.FromBytes(it), getPhotographMode(), true)
                    } catch (e: Exception) {
                        mAnalyticsWrapper?.logException(e)
                        // Both failure paths open the same dialog, and its confirmation ends the
                        // activity through onConfirmAutoCaptureFailure.
                        AutoCaptureFailureDialogFragment().show(supportFragmentManager, "AutoCaptureFailureDialogFragment")
                    }
                }
            }

            override fun onError(e: Exception?) {
                e?.let { mAnalyticsWrapper?.logException(e) }
                AutoCaptureFailureDialogFragment().show(supportFragmentManager, "AutoCaptureFailureDialogFragment")
            }
        })
    }

    fun onCaptureClick(view: View) {
        // Manual capture follows the same path as the detector's TRIGGER status.
        takePicture()
    }

    override fun getCameraCallback(): ScanFragment.Callback {
        // The camera callbacks only log their events, and preview frames are ignored.
        return object : ScanFragment.Callback {
            override fun onCameraReady() {
                Log.d(LOG_TAG, "onCameraReady")
            }

            override fun onCameraFailure() {
                Log.d(LOG_TAG, "onCameraFailure")
            }

            override fun onShutterTriggered() {
                Log.d(LOG_TAG, "onShutterTriggered")
            }

            override fun onPreviewFrame(frame: ByteArray?, width: Int, height: Int, format: Int) {
                // Noop. Not using.
            }
        }
    }

    companion object {
        private const val LOG_TAG = "AutoCaptureActivity"
    }
}
