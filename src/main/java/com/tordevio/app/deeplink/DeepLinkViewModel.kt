/*
 * Parses a deep link URI into a DeeplinkType and publishes it as a StateFlow of DeepLinkState,
 * which stays at ParsingLink until the coroutine in handleDeeplink replaces the route.
 */
package com.tordevio.app.deeplink

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class DeepLinkViewModel : ViewModel() {

    private val _deeplinkState = MutableStateFlow(DeepLinkState())
    val deepLinkState: StateFlow<DeepLinkState> get() = _deeplinkState

    fun handleDeeplink(deeplink: Uri) {
        viewModelScope.launch {
            val link = parseDeeplink(deeplink)
            _deeplinkState.update { state -> state.copy(route = link) }
        }
    }

    private fun parseDeeplink(deeplink: Uri): DeeplinkType {
        // Routes by path segment count: one segment means dashboard and three mean a typed link,
        // e.g. /app/loads/123 gives LoadLink("123"); any other count, including zero, is unknown.
        return when (deeplink.pathSegments.size) {
            1 -> DashboardLink
            3 -> getLinkTypeWithParam(deeplink.pathSegments)
            else -> UnknownLink("Unknown deeplink: $deeplink")
        }
    }

    private fun getLinkTypeWithParam(paths: List<String>): DeeplinkType {
        // paths[1] is the link type (e.g. loads), paths[2] its ID (e.g. the order number)
        return when (paths[1]) {
            DeeplinkType.LOADS_TYPE -> LoadLink(paths[2])
            else -> UnknownLink("We do not support this link")
        }
    }
}
