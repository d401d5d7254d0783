/*
 * Compound view that inflates its progress layout into itself and shows a FormlessSheetUiState. It
 * shows a spinner while loading, and a sent message with an icon on success.
 */
package com.tordevio.app.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import com.tordevio.app.R
import com.tordevio.app.databinding.ViewActionProgressBinding
import com.tordevio.sdk.messaging.forms.repository.FormRepository

class ActionProgressView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ViewActionProgressBinding.inflate(LayoutInflater.from(context), this, true)

    fun bind(state: FormlessSheetUiState) {
        when (state) {
            is FormlessSheetUiState.Success -> {
                showMessageSent()
            }
            is FormlessSheetUiState.Loading -> {
                setLoadingVisibility(true)
            }
            is FormlessSheetUiState.Error -> {
                // A server validation error is shown as sent, just like success. Any other error
                // leaves the view unchanged.
                if (state.exception is FormRepository.ServerValidationException) {
                    showMessageSent()
                }
            }
        }
    }

    // Sets the text and shows the icon but never hides them, so a later Loading state shows the
    // spinner next to the sent message.
    private fun showMessageSent() {
        setLoadingVisibility(false)
        binding.progressText.text = context.getString(R.string.message_sent)
        binding.messageSentIcon.isVisible = true
    }

    private fun setLoadingVisibility(visible: Boolean) {
        binding.actionProgressIndicator.isVisible = visible
    }
}
