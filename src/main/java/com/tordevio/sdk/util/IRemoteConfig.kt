package com.tordevio.sdk.util

import android.content.Context

interface IRemoteConfig {
    fun update(context: Context, interval: Long)

    val autocapture: Boolean
    val imageCaptureParameters: IImageCaptureParameters
    val isImageEnhancementEnabled: Boolean

    /**
     * Limits applied to captured images: maximum size, JPEG quality and denied device models.
     */
    interface IImageCaptureParameters {
        fun getMaxImageSize(): Int
        fun getJpegQuality(): Float
        fun getModelDenyList(): List<String>
    }
}
