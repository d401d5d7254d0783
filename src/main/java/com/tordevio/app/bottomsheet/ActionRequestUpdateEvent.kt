/*
 * Event with no data, posted when fetching an action request fails.
 */
package com.tordevio.app.bottomsheet

class ActionRequestUpdateEvent
