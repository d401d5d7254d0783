/*
 * Route marker for links that should open the dashboard screen.
 */
package com.tordevio.app.deeplink

internal object DashboardLink : DeeplinkType()
