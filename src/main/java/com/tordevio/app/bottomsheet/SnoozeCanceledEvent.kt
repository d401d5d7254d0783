/*
 * Holds one read-only flag, fetchActionRequest, which is set at construction.
 */
package com.tordevio.app.bottomsheet

class SnoozeCanceledEvent(val fetchActionRequest: Boolean)
