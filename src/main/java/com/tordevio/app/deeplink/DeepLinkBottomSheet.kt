package com.tordevio.app.deeplink

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.tordevio.app.databinding.BottomSheetDeepLinkBinding

/**
 * The sheet the load list shows when a deep link named a load that could not be found.
 */
class DeepLinkBottomSheet @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = BottomSheetDeepLinkBinding.inflate(LayoutInflater.from(context), this, true)

    fun setBottomSheet(title: String, message: String) {
        binding.bottomSheetTitle.text = title
        binding.bottomSheetMessage.text = message
    }
}
