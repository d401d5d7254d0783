/*
 * Describes remotely supplied settings: update refreshes them for a context and interval, and the
 * getters expose autocapture, image capture limits and whether enhancement is on.
 */
package com.tordevio.sdk.util

import android.content.Context

interface IRemoteConfig {
    fun update(context: Context, interval: Long)

    fun getAutocapture(): Boolean
    fun getImageCaptureParameters(): IImageCaptureParameters
    fun isImageEnhancementEnabled(): Boolean

    interface IImageCaptureParameters {
        val maxImageSize: Int
        val jpegQuality: Float
        val modelDenyList: List<String>
    }
}
