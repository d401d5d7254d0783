/*
 * Holds the current deep link route, defaulting to ParsingLink before parsing.
 */
package com.tordevio.app.deeplink

internal data class DeepLinkState(val route: DeeplinkType = ParsingLink)
