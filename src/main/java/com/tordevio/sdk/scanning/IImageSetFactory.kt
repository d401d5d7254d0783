/*
 * Builds an ImageSet from raw bytes or a Uri. Either method may return null or throw
 * FileNotFoundException or IOException.
 */
package com.tordevio.sdk.scanning

import android.net.Uri

import java.io.FileNotFoundException
import java.io.IOException

interface IImageSetFactory {
    @Throws(FileNotFoundException::class, IOException::class)
    fun fromBytes(data: ByteArray): ImageSet?

    @Throws(FileNotFoundException::class, IOException::class)
    fun fromUri(uri: Uri): ImageSet?
}
