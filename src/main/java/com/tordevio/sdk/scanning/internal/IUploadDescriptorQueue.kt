/*
 * Accepts UploadDescriptor objects. UploadDescriptorQueue implements this by starting each upload
 * at once.
 */
package com.tordevio.sdk.scanning.internal

interface IUploadDescriptorQueue {
    fun add(uploadDescriptor: UploadDescriptor)
}
