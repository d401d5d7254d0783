/*
 * Chooses which capture screen to launch: the auto-capture screen when a GeniusScan license key is
 * stored in the identity prefs, the SDK accepts it, and remote config enables auto-capture, and
 * otherwise the plain image capture screen. The SDK is set up lazily on the first positive check,
 * and the outcome is cached in a flag.
 */
package com.tordevio.app.scanning

import android.app.Activity
import android.app.Application
import com.tordevio.app.Prefs
import com.tordevio.app.analytics.Analytics
import com.tordevio.sdk.util.IRemoteConfig
import com.tordevio.sdk.util.inject.InjectingApplication
import com.geniusscansdk.core.GeniusScanSDK
import com.geniusscansdk.core.LicenseException
import javax.inject.Inject

open class CaptureManager(private val application: Application) {
  private var isGeniusScanInitialized = false

  @JvmField
  @Inject
  var mRemoteConfig: IRemoteConfig? = null

  init {
    (application as InjectingApplication).appComponent.inject(this)
  }

  open fun getCaptureActivity(): Class<out Activity> {
    return if (isAutocaptureAvailable)
      AutoCaptureActivity::class.java
    else
      ImageCaptureActivity::class.java
  }

  open val isAutocaptureAvailable: Boolean
    get() {
      val licenseKey: String? = Prefs.getIdentity(application)?.geniusScanCredentials?.androidGeniusScanKey
      // A missing or empty key resets the flag, so a key stored later triggers SDK setup again.
      isGeniusScanInitialized = if (licenseKey.isNullOrEmpty()) {
        false
      } else {
        if (!isGeniusScanInitialized) {
          try {
            GeniusScanSDK.setLicenseKey(application, licenseKey)
            GeniusScanSDK.checkInitialization()
            true
          } catch (e: LicenseException) {
            Analytics.logException(e)
            false
          }
        } else {
          true
        }
      }
      // Both conditions are read again on every access.
      return isGeniusScanInitialized && mRemoteConfig?.getAutocapture() == true
    }
}
