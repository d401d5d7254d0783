// Stand-in for Anko's bundleOf (org.jetbrains.anko): a Bundle from key-value pairs, as androidx's
// bundleOf makes it.
package org.jetbrains.anko

import android.os.Bundle

fun bundleOf(vararg params: Pair<String, Any?>): Bundle = androidx.core.os.bundleOf(*params)
