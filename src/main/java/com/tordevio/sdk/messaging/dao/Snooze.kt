/*
 * An immutable value that pairs an enabled flag with an expires_at string.
 */
package com.tordevio.sdk.messaging.dao

data class Snooze(
    val enabled: Boolean,
    val expires_at: String,
)
