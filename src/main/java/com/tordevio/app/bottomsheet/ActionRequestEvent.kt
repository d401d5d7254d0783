/*
 * Event carrying one ActionRequest, handled by the overlay activity's onEvent.
 */
package com.tordevio.app.bottomsheet

import com.tordevio.sdk.messaging.dao.ActionRequest

class ActionRequestEvent(val actionRequest: ActionRequest)
