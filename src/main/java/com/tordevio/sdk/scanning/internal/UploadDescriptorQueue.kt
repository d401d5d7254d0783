package com.tordevio.sdk.scanning.internal

/**
 * Starts the upload of each descriptor as soon as it is added.
 */
class UploadDescriptorQueue : IUploadDescriptorQueue {
    /**
     * Nothing is held, so each descriptor goes straight to upload() inside add.
     */
    override fun add(uploadDescriptor: UploadDescriptor) {
        uploadDescriptor.upload()
    }
}
