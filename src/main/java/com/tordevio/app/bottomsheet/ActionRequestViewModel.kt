/*
 * Exposes an action request to the UI as a state flow that starts as Loading and keeps the last
 * value written to it. getActionRequest collects the repository's flow in the view model scope,
 * turning each successful result into ActionRequestFound and each failed one into Error. The
 * nested factory builds the view model around a given repository.
 */
package com.tordevio.app.bottomsheet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.tordevio.sdk.messaging.dao.ActionRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ActionRequestViewModel(
    private val actionRequestRepository: ActionRequestRepository
) : ViewModel() {

    sealed class ActionRequestUiState {
        object Loading : ActionRequestUiState()
        object Error : ActionRequestUiState()
        class ActionRequestFound(val actionRequest: ActionRequest) : ActionRequestUiState()
    }

    private val _uiState = MutableStateFlow<ActionRequestUiState>(ActionRequestUiState.Loading)
    val uiState: StateFlow<ActionRequestUiState> = _uiState

    /**
     * The flag goes to the repository unchanged, and the state is rewritten for every result the
     * returned flow emits, not only the first.
     */
    fun getActionRequest(hasSoundPlayed: Boolean) {
        viewModelScope.launch {
            actionRequestRepository.getActionRequest(hasSoundPlayed).collect {
                if (it.isSuccess) {
                    // getOrThrow cannot throw here because isSuccess was checked just above.
                    _uiState.value = ActionRequestUiState.ActionRequestFound(it.getOrThrow())
                } else {
                    _uiState.value = ActionRequestUiState.Error
                }
            }
        }
    }

    class ViewModelFactory(private val repository: ActionRequestRepository) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(ActionRequestViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return ActionRequestViewModel(repository) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class ActionRequestViewModel")
        }
    }
}
