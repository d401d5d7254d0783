/*
 * Base screen for the scan flow that turns a camera capture or a library-picked image into an
 * image set, attaches it to the injected document's incomplete page and opens the image preview.
 * Subclasses supply the camera side: they call requestCameraPermission, get
 * onCameraPermissionsGranted once access is granted, and pass their captures to
 * proceedWithCapturedImage. Launch options arrive as intent extras under the ARG_ keys, and most
 * are forwarded unchanged to the preview screen.
 */
package com.tordevio.app.scanning

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.os.Parcelable
import android.text.TextPaint
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.tordevio.app.R
import com.tordevio.app.analytics.Analytics
import com.tordevio.app.analytics.AnalyticsWrapper
import com.tordevio.app.scanning.dialogs.CameraAccessPermissionDialogFragment
import com.tordevio.app.scanning.dialogs.LibraryImportFailureDialogFragment
import com.tordevio.sdk.scanning.Document
import com.tordevio.sdk.scanning.DocumentPage
import com.tordevio.sdk.scanning.EnhancedImageSetFactory
import com.tordevio.sdk.scanning.IImageSetFactory
import com.tordevio.sdk.scanning.ImageSet
import com.tordevio.sdk.scanning.ImageSetFactory
import dagger.Lazy
import java.io.IOException
import java.text.DecimalFormat
import javax.inject.Inject

abstract class CaptureActivity : AppCompatActivity(), CameraAccessPermissionDialogFragment.Callbacks {
  @JvmField
  @Inject
  protected var mAnalyticsWrapper: AnalyticsWrapper? = null

  @JvmField
  @Inject
  protected var mDocument: Document? = null

  /**
   * The page is resolved lazily, and is fetched only when a capture is committed in
   * proceedWithCapturedImage.
   */
  @JvmField
  @Inject
  protected var mDocumentPage: Lazy<DocumentPage>? = null

  /**
   * Called by proceedWithCapturedImage after the image set is built and logged, but before the
   * page is attached and the preview is started.
   */
  abstract fun onProceedToNextActivity()
  /**
   * Called from onRequestPermissionsResult when the camera request returns at least one grant.
   */
  abstract fun onCameraPermissionsGranted()

  /**
   * These flag getters read the launching intent on each call and fall back to false when the
   * extra is absent.
   */
  protected fun getPhotographMode(): Boolean {
    return intent.getBooleanExtra(ARG_PHOTOGRAPH_MODE, false)
  }

  protected fun isStartedFromDocProps(): Boolean {
    return intent.getBooleanExtra(ARG_STARTED_FROM_DOC_PROPS, false)
  }

  protected fun isImageEnhancementEnabled(): Boolean {
    return intent.getBooleanExtra(ARG_MOBILE_IMAGE_ENHANCEMENT, false)
  }

  protected fun getAllowLibraryImport() =
    intent.getBooleanExtra(ARG_ALLOW_LIBRARY_IMPORT, false)

  @Deprecated("Deprecated in Java")
  override fun onBackPressed() {
    super.onBackPressed()
    overridePendingTransition(
      R.anim.slide_in_right,
      R.anim.slide_out_right
    )
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ) {
    when (requestCode) {
      REQUEST_CAMERA_PERMISSION -> {
        // Only the camera permission is requested, so any grant means camera access.
        val permissionsGranted = grantResults.any { it == PackageManager.PERMISSION_GRANTED }
        if (permissionsGranted) {
          onCameraPermissionsGranted()
        } else {
          // When the system suggests a rationale, a dialog lets the user retry or leave through
          // the two callbacks below; otherwise the screen closes, since it cannot capture without
          // the camera.
          if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            CameraAccessPermissionDialogFragment()
              .show(supportFragmentManager, "CameraAccessPermissionDialogFragment")
          } else {
            finish()
          }
        }
      }

      else -> {
        // Requests with other codes go to the default handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
      }
    }
  }

  /**
   * Retrying sends a new request whose result comes back through onRequestPermissionsResult.
   */
  override fun onAcceptPermissionRecheck() {
    requestCameraPermission()
  }

  override fun onDenyPermissionRecheck() {
    finish()
  }

  fun onImportButtonClick(view: View) {
    mAnalyticsWrapper?.logEvent(Analytics.ScanFlowEvent.SCAN_FLOW_IMPORT)
    val intent = Intent()
      .setType("*/*").apply {
        putExtra(
          Intent.EXTRA_MIME_TYPES, arrayOf(
            "image/jpeg",
            "image/png"
          )
        )
      }
      .setAction(Intent.ACTION_GET_CONTENT)

    getContentLauncher.launch(intent)
  }

  /**
   * Launcher for picking an image from the library.
   * The picked image is passed on as a captured image; any failure shows
   * the library import failure dialog.
   */
  private val getContentLauncher: ActivityResultLauncher<Intent> =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
      if (result.resultCode != RESULT_OK) {
        // Any result other than RESULT_OK, including a cancelled picker, shows the failure dialog.
        return@registerForActivityResult showFailure(this@CaptureActivity)
      }

      result.data?.data?.let { uri ->
        try {
          // Library images are not rotated (fromCamera is false) and use the photograph mode this
          // screen was launched with; an unreadable image throws and lands in the catch below.
          proceedWithCapturedImage(ImageData.FromUri(uri), getPhotographMode(), false)
        } catch (e: Exception) {
          mAnalyticsWrapper?.logException(e)
          showFailure(this@CaptureActivity)
        }
      } ?: run {
        // A successful result that carries no URI also counts as a failure.
        showFailure(this@CaptureActivity)
      }
    }

  protected fun requestCameraPermission() {
    // The result arrives in onRequestPermissionsResult under REQUEST_CAMERA_PERMISSION.
    ActivityCompat.requestPermissions(this, arrayOf<String>(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION)
  }

  /**
   * The IOException is thrown before any navigation or page change, so a caller can report the
   * error and stay on this screen.
   */
  @Throws(IOException::class)
  protected fun proceedWithCapturedImage(data: ImageData, isPhotograph: Boolean, fromCamera: Boolean) {
    // Only the enhanced factory receives the photograph flag; without enhancement the flag affects
    // only the extra forwarded to the preview.
    val setFactory: IImageSetFactory = if (isImageEnhancementEnabled()) {
      EnhancedImageSetFactory(this, isPhotograph)
    } else {
      ImageSetFactory(this)
    }
    // The sealed ImageData makes this when exhaustive, and a null from either factory call becomes
    // the IOException.
    val imageSet: ImageSet = when (data) {
      is ImageData.FromUri -> setFactory.fromUri(data.uri)
      is ImageData.FromBytes -> setFactory.fromBytes(data.bytes)
    } ?: throw IOException("The image could not be read")
    imageSet.apply {
      val rect = imageRect

      sendCapturedImageSizeAnalytics(rect.width(), rect.height())

      if (fromCamera) {
        // Camera captures get a rotation of 90, while library imports are not rotated here.
        setRotation(90L)
      }
    }

    onProceedToNextActivity()

    // Attach the image set to the page
    val page = mDocumentPage?.get()
    page?.imageSet = imageSet
    //Set the page on the global document holder
    mDocument?.setIncompletePage(page)

    // Show the image preview
    startActivity(Intent(this, ImagePreviewActivity::class.java).apply {
      // The launch extras are copied so the preview sees the same options, except that photograph
      // mode is the value passed in.
      putExtra(ARG_ALLOW_LIBRARY_IMPORT, getAllowLibraryImport())
      putExtra(ARG_PHOTOGRAPH_MODE, isPhotograph)
      putExtra(ARG_BATCH, intent.getParcelableExtra<Parcelable>(ARG_BATCH))
      putExtra(ARG_FIELD_VALUE_JSON, intent.getStringExtra(ARG_FIELD_VALUE_JSON))
      putExtra(ARG_STARTED_FROM_DOC_PROPS, isStartedFromDocProps())
      putExtra(ARG_FORM_CODE, intent.getStringExtra(ARG_FORM_CODE))
      putExtra(ARG_ADD_DOC_TYPE, intent.getBooleanExtra(ARG_ADD_DOC_TYPE, false))
    })
    // This slide-left transition pairs with the slide-right one in onBackPressed.
    overridePendingTransition(
      R.anim.slide_in_left,
      R.anim.slide_out_left
    )
  }

  /**
   * A null flag means no flash state was available, and it logs the no-flash event.
   */
  protected fun sendFlashAnalytics(flashEnabled: Boolean?) {
    mAnalyticsWrapper?.apply {
      val flashCaptureEvent = when (flashEnabled) {
        true -> Analytics.ScanFlowEvent.CAPTURE_FLASH_ON
        false -> Analytics.ScanFlowEvent.CAPTURE_FLASH_OFF
        else -> Analytics.ScanFlowEvent.CAPTURE_NO_FLASH
      }
      logEvent(flashCaptureEvent)
    }
  }

  /**
   * Builds a translucent banner: a 300x50 bitmap filled with black at alpha 100 of 255, with the
   * message centered at x 150 on baseline y 25, then rotated 270 degrees into a 50x300 bitmap.
   */
  protected fun generateMessageBitmap(message: String): Bitmap {
    val bitmap = Bitmap.createBitmap(MESSAGE_WIDTH, MESSAGE_HEIGHT, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(Color.argb(100, 0, 0, 0))
    val textPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)
    textPaint.textAlign = Paint.Align.CENTER
    textPaint.color = resources.getColor(R.color.rescan_text)
    textPaint.textSize = 20f
    canvas.drawText(message, (MESSAGE_WIDTH / 2).toFloat(), 25f, textPaint)
    val matrix = Matrix()
    matrix.setRotate(270f)
    val rotatedBitmap = Bitmap.createBitmap(
      bitmap, 0, 0,
      MESSAGE_WIDTH, MESSAGE_HEIGHT, matrix, true
    )
    // The unrotated source is recycled right after it is copied, so only the returned bitmap stays
    // usable.
    bitmap.recycle()
    return rotatedBitmap
  }

  /**
   * Tells proceedWithCapturedImage where the image comes from: a content URI from the picker or
   * raw bytes, each read through the matching factory call.
   */
  sealed class ImageData {
    class FromUri(val uri: Uri) : ImageData()
    class FromBytes(val bytes: ByteArray) : ImageData()
  }

  /**
   * Megapixels are formatted with one decimal place: 1920x1080 is 2,073,600 pixels, or 2.0736,
   * which is logged as "2.1", and 640x480 gives ".3" with no leading zero.
   */
  private fun sendCapturedImageSizeAnalytics(width: Int, height: Int) {
    mAnalyticsWrapper?.logEvent(
      Analytics.ScanFlowEvent.ORIGINAL_IMAGE_MEGAPIXELS, hashMapOf(
        "megapixels" to DecimalFormat("#.0").format(width.toDouble() * height / 1000000)
      )
    )

    mAnalyticsWrapper?.logEvent(
      Analytics.ScanFlowEvent.ORIGINAL_IMAGE_DIMENSIONS, hashMapOf(
        "width" to width.toString(),
        "height" to height.toString()
      )
    )
  }

  private fun showFailure(activity: CaptureActivity) {
    LibraryImportFailureDialogFragment().show(
      activity.supportFragmentManager, "LibraryImportFailureDialogFragment"
    )
  }

  companion object {
    private const val MESSAGE_WIDTH = 300
    private const val MESSAGE_HEIGHT = 50
    /**
     * This is the request code matched in onRequestPermissionsResult.
     */
    const val REQUEST_CAMERA_PERMISSION = 103
    const val ARG_PHOTOGRAPH_MODE = "ARG_PHOTOGRAPH_MODE"
    const val ARG_MOBILE_IMAGE_ENHANCEMENT = "ARG_MOBILE_IMAGE_ENHANCEMENT"
    const val ARG_ALLOW_LIBRARY_IMPORT = "ARG_ALLOW_LIBRARY_IMPORT"
    const val ARG_BATCH = "ARG_BATCH"
    const val ARG_FIELD_VALUE_JSON = "ARG_FIELD_VALUE_JSON"
    const val ARG_STARTED_FROM_DOC_PROPS = "ARG_STARTED_FROM_DOC_PROPS"
    const val ARG_FORM_CODE = "ARG_FORM_CODE"
    const val ARG_ADD_DOC_TYPE = "ARG_ADD_DOC_TYPE"

    @JvmStatic
    var testImageData: ByteArray? = null
  }
}
