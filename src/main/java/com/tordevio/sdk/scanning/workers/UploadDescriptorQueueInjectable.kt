package com.tordevio.sdk.scanning.workers

import com.tordevio.sdk.scanning.internal.IUploadDescriptorQueue

import javax.inject.Inject

/**
 * Wrapper-class for [IUploadDescriptorQueue], for injection from the app.
 */
class UploadDescriptorQueueInjectable {

    /**
     * Injected [IUploadDescriptorQueue] from the delegating app.
     */
    @Inject
    lateinit var mUploadDescriptorQueue: IUploadDescriptorQueue
}
