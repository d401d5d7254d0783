/*
 * Declares a class with no fields, so its type is its only content.
 */
package com.tordevio.app.bottomsheet

class LoadCacheUpdateEvent
