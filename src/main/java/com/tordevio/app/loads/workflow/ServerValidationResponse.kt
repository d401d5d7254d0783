package com.tordevio.app.loads.workflow

/**
 * The body of a failed form validation (PUT /form_validation/{uuid}): the error message for each
 * field code the server rejected.
 */
data class ServerValidationResponse(var errors: Map<String, String>? = null)
