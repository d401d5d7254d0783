/*
 * Holder whose config field is set by field injection and stays null until then.
 */
package com.tordevio.sdk.scanning.workers

import com.tordevio.sdk.util.IConfig

import javax.inject.Inject

class ConfigInjectable {
    @JvmField
    @Inject
    var config: IConfig? = null
}
