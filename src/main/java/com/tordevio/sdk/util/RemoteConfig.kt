/*
 * Wraps Firebase Remote Config behind IRemoteConfig. Construction installs bundled XML defaults,
 * update() fetches and activates newer values, and the getters read JSON or string keys, parse
 * them with the shared Gson and compare against Build.MODEL. Every getter catches any exception,
 * reports it to Analytics and returns a conservative fallback (false or defaultParams), so a parse
 * failure never reaches callers.
 */
package com.tordevio.sdk.util

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.tordevio.app.Prefs
import com.tordevio.app.analytics.Analytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.tmctrans.app.R

class RemoteConfig : IRemoteConfig {

    /**
     * Resolved on first use, which is the init block below.
     */
    private val remoteConfig by lazy {
        FirebaseRemoteConfig.getInstance()
    }

    /**
     * Maps snake_case JSON keys onto camelCase properties, e.g. max_image_size to maxImageSize and
     * disabled_models to disabledModels.
     */
    val gson: Gson = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .create()

    init {
        // The defaults let getString return bundled values before any fetch has been activated.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
    }

    /**
     * Updates the remote config settings and downloads the latest config file
     *
     * @param context   the context used to store the config version once fetched
     * @param interval  the minimum time (in seconds) between config fetches
     */
    override fun update(context: Context, interval: Long) {
        val settings = FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(interval).build()
        remoteConfig.setConfigSettingsAsync(settings)
        // The fetch honours the interval, so a call made within it may be served from cache, and
        // fetched values reach the getters only after activate.
        remoteConfig.fetch(interval).addOnCompleteListener { task ->
            if (task.isSuccessful) {
                Log.i(LOG_TAG, "Remote config is fetched.")
                remoteConfig.activate()
                // The fixed version is stored only when the fetch succeeds; a failure just logs
                // and leaves the active values unchanged.
                Prefs.setVersion(context, 35867L)
            } else {
                Log.w(LOG_TAG, "Remote config fetch failed: ${task.exception}")
            }
        }
    }


    /** @return image enhancement enabled status for the current device model */
    override fun isImageEnhancementEnabled(): Boolean {
        return isImageEnhancementEnabled(FirebaseRemoteConfig.getInstance(), Build.MODEL)
    }

    /**
     * Takes the config and model as arguments so tests can supply both.
     */
    @VisibleForTesting
    fun isImageEnhancementEnabled(firebaseRemoteConfig: FirebaseRemoteConfig, model: String): Boolean {

        return try {

            val jsonString = firebaseRemoteConfig.getString("use_image_enhancement_android")
            val imageEnhancement = gson.fromJson(jsonString, UseImageEnhancement::class.java)

            // A null list excludes no model and a null flag means off. Example: enabled true with
            // disabled_models ["X"] gives false on model X and true elsewhere.
            val modelExcluded = imageEnhancement.disabledModels?.contains(model) ?: false
            val enabled = imageEnhancement.enabled ?: false

            enabled && !modelExcluded
        } catch (e: Exception) {
            Analytics.logException(e)
            false
        }
    }

    /**
     * @return an object with image encoder parameters. provides defaults if for some reason
     * remote config is unavailable
     */
    override fun getImageCaptureParameters(): IRemoteConfig.IImageCaptureParameters {

        try {
            val json = remoteConfig.getString("image_capture_parameters")
            val remoteParams = gson.fromJson(json, ImageCaptureParameters::class.java)

            // A device on the remote deny list gets the built-in defaults instead of the remote
            // values.
            return if (remoteParams.modelDenyList.contains(Build.MODEL)) {
                defaultParams
            } else {
                remoteParams
            }

        } catch (e: Exception) {
            Analytics.logException(e)
            return defaultParams
        }
    }

    override fun getAutocapture(): Boolean = try {
        // toBoolean is true only for "true", ignoring case; any other text yields false.
        remoteConfig.getString("use_autocapture").toBoolean()
    } catch (e: Exception ) {
        Analytics.logException(e)
        false
    }

    ///////////////////////////////////////////////////////////////////////////
    // Constants
    ///////////////////////////////////////////////////////////////////////////

    companion object {
        const val LOG_TAG = "RemoteConfig"

        /**
         * Returned when remote parameters are unreadable or deny this device.
         */
        @JvmStatic
        val defaultParams = ImageCaptureParameters(
            maxImageSize = 6_000_000,
            jpegQuality = 0.7F,
            modelDenyList = listOf()
        )
    }

    ///////////////////////////////////////////////////////////////////////////
    // DTOs
    ///////////////////////////////////////////////////////////////////////////

    data class ImageCaptureParameters(
        override val maxImageSize: Int,
        override val jpegQuality: Float,
        override val modelDenyList: List<String>
    ) : IRemoteConfig.IImageCaptureParameters

    data class UseImageEnhancement(
        val disabledModels: List<String>?,
        val enabled: Boolean?
    )
}
