/*
 * Open base class whose subclasses receive a SessionManager through field injection.
 */
package com.tordevio.app

import com.tordevio.sdk.auth.SessionManager

import javax.inject.Inject

open class SessionManagerInjectable {
    @Inject
    lateinit var sessionManager: SessionManager
}
