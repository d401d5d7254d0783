/*
 * Compound view that shows a loading spinner until policy results arrive, then summarises them.
 * reset puts it back into the loading state, and setResults swaps in an icon, a passing-to-total
 * count and a background drawable. The drawable is chosen in this order: any error or a null list
 * gives a warning, no violations gives a pass, and a violation gives a fail only when at least one
 * violation is unmuted.
 */
package com.tordevio.app.loads

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tordevio.app.R
import com.tordevio.app.routing.TripPolicyResult

class PolicyButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0, defStyleRes: Int = 0)
    : LinearLayout(context, attrs, defStyle, defStyleRes) {

    lateinit var icon: ImageView
    lateinit var description: TextView
    lateinit var loading: View

    init {
        // Passing this as the root attaches the layout's children directly to this LinearLayout,
        // so the findViewById calls below resolve against it.
        inflate(context, R.layout.view_policy_button, this)

        icon = findViewById(R.id.policy_button_icon)
        description = findViewById(R.id.policy_button_text)
        loading = findViewById(R.id.policy_button_loading)

        orientation = LinearLayout.VERTICAL
    }

    /**
     * Call before starting a new policy check; the spinner stays until setResults runs.
     */
    fun reset() {
        loading.visibility = View.VISIBLE
        icon.visibility = View.GONE
        description.visibility = View.GONE
        setBackgroundResource(R.drawable.policy_button_error)
    }

    fun setResults(policies: List<TripPolicyResult>?) {
        loading.visibility = View.GONE
        icon.visibility = View.VISIBLE
        var backgroundRes = R.drawable.policy_button_error
        // An error on any single result hides the count for the whole list, even if the other
        // results are valid.
        if (policies == null || hasError(policies)) {
            icon.setImageDrawable(context.getDrawable(R.drawable.ic_warning))
            description.visibility = View.GONE
            setBackgroundResource(backgroundRes)
        } else {
            // A null violation counts as passing. For example, results with violation true, false
            // and null give "2/3" with hasErrors set.
            var passing = 0
            var total = 0
            var hasErrors = false
            for (result in policies) {
                total += 1

                val isViolation = result.violation
                if (isViolation != null && isViolation) {
                    hasErrors = true
                } else {
                    passing += 1
                }
            }

            description.visibility = View.VISIBLE
            description.text = "$passing/$total"

            if (!hasErrors) {
                backgroundRes = R.drawable.policy_button_pass
                icon.setImageDrawable(context.getDrawable(R.drawable.ic_outline_check_circle))
            } else {
                // Muted violations keep the neutral background
                if (hasUnmutedViolation(policies)) {
                    // When every violation is muted, backgroundRes keeps its initial
                    // policy_button_error value.
                    backgroundRes = R.drawable.policy_button_fail
                }
                icon.setImageDrawable(context.getDrawable(R.drawable.ic_outline_cancel))
            }
            setBackgroundResource(backgroundRes)
        }
    }

    /**
     * Returns on the first result whose violation is true and whose muted flag is false; an empty
     * list returns false.
     */
    private fun hasUnmutedViolation(results: List<TripPolicyResult>): Boolean {
        for (result in results) {
            val isViolation = result.violation
            if (isViolation != null && isViolation && !result.muted) {
                return true
            }
        }
        return false
    }

    /**
     * A null or empty error string is not an error; the first non-empty one returns true.
     */
    private fun hasError(results: List<TripPolicyResult>): Boolean {
        for (result in results) {
            val error = result.error
            if (error != null && error.isNotEmpty()) {
                return true
            }
        }
        return false
    }
}
