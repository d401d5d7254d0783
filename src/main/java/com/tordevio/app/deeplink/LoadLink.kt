/*
 * Route to one load, identified by the order number path segment.
 */
package com.tordevio.app.deeplink

internal class LoadLink(val orderNumber: String) : DeeplinkType()
