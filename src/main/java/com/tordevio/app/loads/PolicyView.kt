/*
 * Inflates one policy row and fills it from a policy and its evaluation result: title and text, an
 * icon colored by outcome, a mute button and a multi-line reason field. The result object is
 * shared state that the view writes into: each edit of the reason field is copied to
 * result.reason, and pressing the button sets result.muted. Each call to setPolicyAndResults adds
 * one more text watcher to the same field.
 */
package com.tordevio.app.loads

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.tordevio.app.R
import com.tordevio.app.routing.TripPolicyResult
import com.tordevio.sdk.loads.TripPolicy
import com.tordevio.sdk.util.Strings

/** This view will render a policy result into a user facing View */
class PolicyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0, defStyleRes: Int = 0) : LinearLayout(context, attrs, defStyle, defStyleRes) {
    private val LOG_TAG = javaClass.canonicalName
    var button: ImageButton
    var icon: ImageView
    var description: TextView
    var reason: EditText
    var title: TextView

    init {
        inflate(context, R.layout.list_item_policy, this)
        button = findViewById(R.id.policy_mute)
        icon = findViewById(R.id.policy_icon)
        description = findViewById(R.id.policy_text)
        reason = findViewById(R.id.policy_mute_reason)
        title = findViewById(R.id.policy_title)
        orientation = VERTICAL
    }

    /**
     * A null or false violation counts as a pass: the icon becomes a green check and the button is
     * hidden. A true violation shows a cancel icon, which is red, or gray when the result is
     * already muted.
     */
    fun setPolicyAndResults(policy: TripPolicy, result: TripPolicyResult) {
        description.text = result.displayText
        title.text = result.title
        // These three settings let a long reason wrap onto as many lines as needed instead of
        // scrolling sideways.
        reason.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        reason.setHorizontallyScrolling(false)
        reason.maxLines = Int.MAX_VALUE
        // Keep the entered mute reason on the result
        reason.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                result.reason = s?.toString()
            }
        })
        // The null check comes first because violation is nullable, so null falls through to the
        // passing branch.
        if (result.violation != null && result.violation!!) {
            if (result.muted) {
                icon.colorFilter = PorterDuffColorFilter(resources.getColor(R.color.gray), PorterDuff.Mode.SRC_IN)
                button.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.gray))
                // The reason field appears only for an already muted result whose stored reason
                // fails Strings.isValid while the policy demands one.
                if (!Strings.isValid(result.reason) && policy.muteReasonRequired) {
                    reason.visibility = VISIBLE
                }
            } else {
                icon.colorFilter = PorterDuffColorFilter(resources.getColor(R.color.red), PorterDuff.Mode.SRC_IN)
            }
            icon.setImageDrawable(context.getDrawable(R.drawable.ic_outline_cancel))
        } else {
            icon.setImageDrawable(context.getDrawable(R.drawable.ic_outline_check_circle))
            icon.colorFilter = PorterDuffColorFilter(resources.getColor(R.color.green), PorterDuff.Mode.SRC_IN)
            button.visibility = GONE
        }
        // These returns leave the button without a click handler. For example, muted=true with
        // reason "late" returns here, but muted=true with reason=null and a required reason
        // reaches the handler below.
        if (result.muted && result.reason != null) {
            return
        }
        if (result.muted && !policy.muteReasonRequired) {
            return
        }
        // Pressing the button mutes the result and turns the icon and button gray. It also reveals
        // the reason field when the policy requires a reason.
        button.setOnClickListener {
            if (policy.muteReasonRequired != null && policy.muteReasonRequired) {
                reason.visibility = VISIBLE
            }
            result.muted = true
            // Removing the handler inside itself makes the mute a one-time action for this view.
            button.setOnClickListener(null)
            icon.colorFilter = PorterDuffColorFilter(resources.getColor(R.color.gray), PorterDuff.Mode.SRC_IN)
            button.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.gray))
        }
    }

}
