/*
 * Initial route meaning the deep link has not been parsed yet.
 */
package com.tordevio.app.deeplink

internal object ParsingLink : DeeplinkType()
