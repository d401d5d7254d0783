/*
 * Lists the states FormlessSheetViewModel publishes: Loading, Error carrying its cause, and
 * Success carrying the repository's form validation result.
 */
package com.tordevio.app.bottomsheet

import com.tordevio.sdk.messaging.forms.repository.FormRepository

sealed class FormlessSheetUiState {
    object Loading : FormlessSheetUiState()
    class Error(val exception: Throwable) : FormlessSheetUiState()
    class Success(
        val formValidationResult: FormRepository.FormValidationResult
    ) : FormlessSheetUiState()
}
