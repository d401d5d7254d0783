/*
 * Holds a single loading flag for the progress display, true by default.
 */
package com.tordevio.app.bottomsheet

data class ActionProgressUiState(val isLoading: Boolean = true)
