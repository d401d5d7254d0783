/*
 * Validates a form by its code through the repository and publishes the outcome as a
 * FormlessSheetUiState. startActionRequest cancels any collection still running, then collects
 * validateFormWithCode's flow in the view model scope and turns each result into Success or Error.
 * The state starts as Loading and is not set back to Loading on later calls, so the previous
 * outcome stays visible until the new flow emits. The factory builds the view model around a given
 * repository.
 */
package com.tordevio.app.bottomsheet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.tordevio.sdk.messaging.forms.repository.FormRepository
import com.tordevio.sdk.util.Action
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class FormlessSheetViewModel(private val formRepository: FormRepository) : ViewModel() {

    private val _uiState =
        MutableStateFlow<FormlessSheetUiState>(FormlessSheetUiState.Loading)
    val uiState: StateFlow<FormlessSheetUiState> = _uiState

    /**
     * Holds the collector started by the latest startActionRequest call so that the next call can
     * cancel it; it is null until the first call.
     */
    private var actionRequestJob: Job? = null

    fun startActionRequest(
        action: Action,
        formCode: String,
        fieldCodes: String,
        serverSideValidation: Boolean,
        loadOrderNumber: String?,
        actionRequestUuid: String?
    ) {
        // Each call replaces the collector of the previous call, so only the latest request
        // updates the UI state.
        actionRequestJob?.cancel()
        actionRequestJob = viewModelScope.launch {
            formRepository.validateFormWithCode(
                action,
                formCode,
                fieldCodes,
                serverSideValidation,
                loadOrderNumber,
                actionRequestUuid
            ).collect {
                // A result with no exception is a success, so getOrThrow on the next line returns
                // the value and does not throw.
                val exception = it.exceptionOrNull()
                if (exception == null) {
                    _uiState.value = FormlessSheetUiState.Success(it.getOrThrow())
                } else {
                    _uiState.value = FormlessSheetUiState.Error(exception)
                }
            }
        }
    }

    class ViewModelFactory(private val repository: FormRepository) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(FormlessSheetViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return FormlessSheetViewModel(repository) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
