/*
 * Open base class whose subclasses receive a DocumentManager through field injection.
 */
package com.tordevio.app

import com.tordevio.sdk.scanning.DocumentManager

import javax.inject.Inject

open class DocumentManagerInjectable {
    @Inject
    lateinit var documentManager: DocumentManager
}
