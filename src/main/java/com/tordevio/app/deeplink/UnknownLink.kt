/*
 * Marks a deep link as unrecognized and keeps its error text.
 */
package com.tordevio.app.deeplink

internal class UnknownLink(val errorString: String) : DeeplinkType()
