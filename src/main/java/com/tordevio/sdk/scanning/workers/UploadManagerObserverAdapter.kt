/*
 * Wraps a Kotlin function as a LiveData observer of WorkInfo lists; equality and hash come from
 * the wrapped function, so two adapters of the same function count as one observer.
 */
package com.tordevio.sdk.scanning.workers

import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import kotlin.jvm.internal.FunctionAdapter

internal class UploadManagerObserverAdapter(private val function: (List<WorkInfo>) -> Unit) : Observer<List<WorkInfo>>, FunctionAdapter {
    override fun onChanged(t: List<WorkInfo>) {
        function(t)
    }

    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
